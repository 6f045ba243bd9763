/*
 * Static facade over one shared asynchronous client and one synchronous client, both created once
 * when the class is loaded. Each method passes its arguments unchanged to one of these clients and
 * returns the library's RequestHandle. Every method except postSync uses the asynchronous client,
 * so the handler receives the response after the call has returned. All callers share the same
 * client instances, so changing one through getHttpClient affects every later request.
 */
package com.android.tcd.galbs.common.http;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.BinaryHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;
import com.loopj.android.http.SyncHttpClient;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

public class HttpClient {
	/**
	 * Used by every get, post, download and upload call, and never reassigned after the static
	 * block runs.
	 */
	private static AsyncHttpClient asyncHttp;
	private static SyncHttpClient syncHttp;
	
	static {
		
		asyncHttp = new AsyncHttpClient();
		syncHttp = new SyncHttpClient();
	}
	
	public static RequestHandle get(String url, RequestParams params, ResponseHandlerInterface responseHandler){
		return asyncHttp.get(url, params, responseHandler);
	}
	
	public static RequestHandle get(Context c, String url, 
			ResponseHandlerInterface responseHandler){
		return asyncHttp.get(c, url, responseHandler);
	}
	
	public static RequestHandle get(Context c, String url, RequestParams params, 
			ResponseHandlerInterface responseHandler){
		return asyncHttp.get(c, url, params, responseHandler);
	}
	
	public static RequestHandle get(Context c, String url, Header[] headers, RequestParams params,
			ResponseHandlerInterface responseHandler){
		return asyncHttp.get(c, url, headers, params, responseHandler);
	}
	
	public static RequestHandle post(String url, ResponseHandlerInterface responseHandler) {
		return asyncHttp.post(url, responseHandler);
	}
	
	public static RequestHandle post(String url, RequestParams params, ResponseHandlerInterface responseHandler){
		return asyncHttp.post(url, params, responseHandler);
	}
	
	public static RequestHandle post(Context c, String url, RequestParams params, ResponseHandlerInterface responseHandler){
		return asyncHttp.post(c, url, params, responseHandler);
	}
	
	public static RequestHandle post(Context c, String url, HttpEntity entity, String contentType,
			ResponseHandlerInterface responseHandler){
		return asyncHttp.post(c, url, entity, contentType, responseHandler);
	}
	
	public static RequestHandle post(Context c, String url, Header[] headers, RequestParams params,
			String contentType, ResponseHandlerInterface responseHandler) {
		return asyncHttp.post(c, url, headers, params, contentType, responseHandler);
	}
	
	public static RequestHandle post(Context c, String url, Header[] headers, HttpEntity entity,
			String contentType, ResponseHandlerInterface responseHandler) {
		return asyncHttp.post(c, url, headers, entity, contentType, responseHandler);
	}
	
	/**
	 * Plain GET with no parameters; the only difference from get is that the handler must be
	 * binary.
	 */
	public static RequestHandle download(String url, BinaryHttpResponseHandler responseHandler) {
		return asyncHttp.get(url, responseHandler);
	}
	
	/**
	 * Does exactly the same as post(url, params, handler); only the name sets it apart.
	 */
	public static RequestHandle upload(String url, RequestParams params, 
			ResponseHandlerInterface responseHandler) {
		return asyncHttp.post(url, params, responseHandler);
	}
	
	
	/**
	 * Returns the shared instance itself, so settings such as timeouts or headers changed on it
	 * apply to every later asynchronous call made here.
	 */
	public static AsyncHttpClient getHttpClient() {
		return asyncHttp;
	}

	/**
	 * The only method that uses the synchronous client, so it blocks the calling thread until the
	 * response has been handed to the handler.
	 */
	public static RequestHandle postSync(Context c, String url, HttpEntity entity, String contentType,
			ResponseHandlerInterface responseHandler){
		return syncHttp.post(c, url, entity, contentType, responseHandler);
	}
	
}

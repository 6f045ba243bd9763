package com.android.tcd.galbs.common.http;

import android.content.Context;

import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

/**
 * 一次POST请求：设置请求体后异步发送，以文本形式交回应答
 */
public class GalHttpRequest {
	private Context context;

	private String url;

	private HttpEntity entity;

	private GalHttpRequest(Context context, String url) {
		this.context = context;
		this.url = url;
	}

	public static GalHttpRequest requestWithURL(Context context, String url) {
		return new GalHttpRequest(context, url);
	}

	public void setEntity(HttpEntity entity) {
		this.entity = entity;
	}

	/**
	 * POSTs the entity through HttpClient; the callback, if any, gets the reply text or the
	 * failure on the thread loopj answers on.
	 */
	public void startAsynRequestString(final GalHttpLoadTextCallBack callBack) {
		HttpClient.post(context, url, entity, null, new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				if (callBack != null) {
					callBack.textLoaded(responseString);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				if (callBack != null) {
					callBack.loadFailed(statusCode, throwable);
				}
			}
		});
	}

	public interface GalHttpLoadTextCallBack {
		/**
		 * @param text the reply body (UTF-8)
		 */
		public void textLoaded(String text);

		/**
		 * @param statusCode HTTP status, 0 when no reply arrived
		 */
		public void loadFailed(int statusCode, Throwable error);
	}
}

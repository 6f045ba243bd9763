/*
 * Sends a list of exception logs as the binary body of an asynchronous request to the URL in the
 * app's string resources. The payload is an ExceptionMessage built from the logs and a
 * ProtocolHead tagged SYNC_ERR_LOG. The response text goes to the given callback.
 */
package com.android.tcd.galbs.common.util;

import android.content.Context;

import com.android.tcd.galbs.common.R;
import com.android.tcd.galbs.common.entity.ExceptionLog;
import com.android.tcd.galbs.common.entity.ProtocolConst;
import com.android.tcd.galbs.common.entity.ProtocolHead;
import com.android.tcd.galbs.common.http.GalHttpRequest;
import com.android.tcd.galbs.protocol.ExceptionMessage;

import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.entity.ByteArrayEntity;

public class SendExceptionLogMsg{
	
	public static void send(List<ExceptionLog> logList, Context context, GalHttpRequest.GalHttpLoadTextCallBack callBack) {
		String url = context.getString(R.string.url);
		GalHttpRequest request = GalHttpRequest.requestWithURL(
				context, url);
		
		ProtocolHead ph = null;
				
		try {		
			ph = new ProtocolHead(context, ProtocolConst.RequestIdentity.SYNC_ERR_LOG);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// If the header cannot be built, nothing is sent and the callback is never called.
		if(null != ph) {
			ExceptionMessage exceptionMsg = new ExceptionMessage(logList, ph);
			byte[] bytes = exceptionMsg.wrap().array();
			
			HttpEntity entity = new ByteArrayEntity(bytes);

			request.setEntity(entity);
			request.startAsynRequestString(callBack);
		}
		
	}

}

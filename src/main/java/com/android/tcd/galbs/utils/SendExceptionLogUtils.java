/*
 * Wraps a batch of error logs and a protocol head into one message and posts its bytes as the body
 * to the system-management URL from string resources. The reply and any failure are only written
 * to the log, so nothing here deletes or retries the logs.
 */
package com.android.tcd.galbs.utils;

import android.content.Context;

import com.android.tcd.galbs.R;
import com.android.tcd.galbs.common.entity.ProtocolHead;
import com.android.tcd.galbs.common.http.HttpClient;
import com.android.tcd.galbs.entity.ExceptionLog;
import com.android.tcd.galbs.protocol.ExceptionMessage;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestHandle;

import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.entity.ByteArrayEntity;

/**
 * 向服务器发送错误日志
 */
public class SendExceptionLogUtils {

	/**
	 * 发送一批错误日志，结果只记录到日志中；数据库中的日志由调用者删除
	 * 
	 * @param context
	 * @param logList 要发送的错误日志
	 * @return 这次请求的句柄
	 */
	public static RequestHandle send(Context context, List<ExceptionLog> logList) {
		ProtocolHead protocolHead = new ProtocolHead(context, null);
		ExceptionMessage msg = new ExceptionMessage(logList, protocolHead);
		byte[] bytes = msg.wrap().array();
		HttpEntity entity = new ByteArrayEntity(bytes);
		// The returned RequestHandle lets the caller cancel the post. Both callbacks run through
		// the app's HttpClient wrapper.
		return HttpClient.post(context, context.getResources().getString(R.string.system_manage_url),
				entity, null, new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						// A null body is logged as "null". A non-null body is decoded with the
						// platform default charset.
						DialogUtils.logMsg("send exception logs resp:"
								+ (responseBody == null ? null : new String(responseBody)));
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
							Throwable error) {
						DialogUtils.logMsg("send exception logs onFailure:" + error);
					}
				});
	}
}

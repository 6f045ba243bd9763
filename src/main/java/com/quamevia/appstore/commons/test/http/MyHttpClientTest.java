/*
 * Android test that asks MyHttpClient whether the device is on a mobile or WiFi network and prints
 * the result; nothing is asserted.
 */
package com.quamevia.appstore.commons.test.http;

import android.test.AndroidTestCase;

import com.android.tcd.galbs.common.http.MyHttpClient;

public class MyHttpClientTest extends AndroidTestCase {
	/**
	 * @throws Throwable 
	 * 测试获取当前手机网络是移动网络还是WiFi
	 */
	public void testHttpClient() throws Throwable{
		MyHttpClient.NetType nType = MyHttpClient.checkNetworkType(mContext);
		System.out.println(nType);
	}
}

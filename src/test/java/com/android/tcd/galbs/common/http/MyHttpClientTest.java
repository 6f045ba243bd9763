/*
 * Checks how MyHttpClient.checkNetworkType combines the active NetworkInfo from the shadowed
 * ConnectivityManager with the preferred APN served by ApnProvider. The test then checks the
 * matching client from getNewInstance. No active network gives a disabled type and a null client.
 * Wi-Fi and non-WAP mobile give OTHER_NET with no proxy, and each WAP type gives a client with its
 * own DEFAULT_PROXY.
 */
package com.android.tcd.galbs.common.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.DetailedState;

import com.android.tcd.galbs.common.http.MyHttpClient.NetType;
import com.android.tcd.galbs.common.util.ApnProvider;

import org.apache.http.client.HttpClient;
import org.apache.http.conn.params.ConnRoutePNames;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class MyHttpClientTest {
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void networkTypeDecidesClientAndProxy() {
		// The preferred APN starts as the CT WAP entry; the CM WAP id is kept to switch to later.
		ApnProvider apns = ApnProvider.install();
		apns.preferred = apns.add("ctwap", "ctwap@mycdma.cn", null);
		long cmwap = apns.add("cmwap", null, null);

		// A null active network means no connection at all.
		active(null);
		assertEquals(NetType.TYPE_NET_WORK_DISABLED, MyHttpClient.checkNetworkType(context));
		assertNull(MyHttpClient.getNewInstance(context));

		active(network(ConnectivityManager.TYPE_WIFI, null));
		assertEquals(NetType.TYPE_OTHER_NET, MyHttpClient.checkNetworkType(context));
		assertNull(proxy(MyHttpClient.getNewInstance(context)));

		// The NetworkInfo extra says "cmwap", yet with the CT entry preferred the result is
		// CT_WAP.
		active(network(ConnectivityManager.TYPE_MOBILE, "cmwap"));
		assertEquals(NetType.TYPE_CT_WAP, MyHttpClient.checkNetworkType(context));
		Object ctProxy = proxy(MyHttpClient.getNewInstance(context));
		assertNotNull(ctProxy);

		apns.preferred = cmwap;
		// With "cmwap" in both the extra info and the preferred APN the type becomes CM_CU_WAP,
		// and its proxy must differ from the CT one.
		assertEquals(NetType.TYPE_CM_CU_WAP, MyHttpClient.checkNetworkType(context));
		Object cmProxy = proxy(MyHttpClient.getNewInstance(context));
		assertNotNull(cmProxy);
		assertNotEquals(ctProxy, cmProxy);

		// Extra info "cmnet" gives OTHER_NET even though the preferred APN is still cmwap.
		active(network(ConnectivityManager.TYPE_MOBILE, "cmnet"));
		assertEquals(NetType.TYPE_OTHER_NET, MyHttpClient.checkNetworkType(context));
	}

	private void active(NetworkInfo info) {
		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
	}

	/**
	 * A connected network of the given type whose extra info carries the APN name.
	 */
	private static NetworkInfo network(int type, String apn) {
		NetworkInfo info = ShadowNetworkInfo.newInstance(DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED);
		shadowOf(info).setExtraInfo(apn);
		return info;
	}

	/**
	 * A null DEFAULT_PROXY means the client connects directly.
	 */
	private static Object proxy(HttpClient client) {
		return client.getParams().getParameter(ConnRoutePNames.DEFAULT_PROXY);
	}
}

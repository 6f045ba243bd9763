package com.android.tcd.galbs.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.DetailedState;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.android.tcd.galbs.TestSupport;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiManager;

/**
 * The network-selection threads on the shadowed radios. Each thread holds the shared lock until
 * its task ends; the test ends each task with its public resetNetWork and an interrupt, which cuts
 * the wait for the restoration (not the waits before a message).
 */
@RunWith(RobolectricTestRunner.class)
public class NetSelectThreadsTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final List<Integer> codes = new ArrayList<Integer>();
	private final Handler handler = new Handler(Looper.getMainLooper(), m -> codes.add(m.what));
	private WifiManager wifi;
	private TelephonyManager phone;
	private ApnProvider apns;

	@Before
	public void setUp() throws Exception {
		TestSupport.resetStatics();
		wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		apns = ApnProvider.install();
		apns.preferred = apns.add("cmnet", null, null);
	}

	@Test
	public void smartSelectReportsTheConnectionAndRestoresTheUserSettings() throws Exception {
		// Weak Wi-Fi (so no probe of the internet) is given up for the connected mobile network.
		ShadowWifiManager.setSignalLevelInPercent(0f);
		user(true, true);
		connected(true, true);
		SmartNetSelectThread smart = new SmartNetSelectThread(app, handler);
		smart.start();
		awaitCode(2, 10000);
		assertFalse(wifi.isWifiEnabled());
		end(smart, smart::resetNetWork);
		assertTrue(wifi.isWifiEnabled() && phone.isDataEnabled());

		// Nothing connects: the thread turns Wi-Fi on, and when stopped while waiting for it, turns
		// it off again and reports nothing.
		user(false, false);
		connected(false, false);
		smart = new SmartNetSelectThread(app, handler);
		smart.start();
		assertTrue(TestSupport.idleUntil(wifi::isWifiEnabled, 10000));
		end(smart, () -> { });
		assertTrue(codes.isEmpty());
		assertFalse(wifi.isWifiEnabled() || phone.isDataEnabled());
	}

	@Test
	public void selectWapReportsWifiApnFailureAndTheSwitchedApn() throws Exception {
		user(true, false);
		connected(true, false);
		SelectWapNetThread wap = new SelectWapNetThread(app, handler);
		wap.start();
		awaitCode(0, 10000);
		end(wap, wap::resetNetWork);

		// The WAP APN belongs to another operator than the SIM's.
		long cmwap = apns.add("cmwap", null, "46000");
		shadowOf(phone).setSimOperator("46001");
		connected(false, true);
		wap = new SelectWapNetThread(app, handler);
		wap.start();
		awaitCode(2, 10000);
		assertEquals(ApnUtil.NetType.NET, ApnUtil.getInstance(app).getCurrNetType());
		end(wap, wap::resetNetWork);

		// Mobile data off: the thread turns it on, the radio connects, the APN becomes WAP.
		shadowOf(phone).setSimOperator("46000");
		user(false, false);
		connected(false, false);
		wap = new SelectWapNetThread(app, handler);
		wap.start();
		assertTrue(TestSupport.idleUntil(phone::isDataEnabled, 10000));
		connected(false, true);
		awaitCode(1, 40000);
		assertEquals(cmwap, apns.preferred);
		end(wap, wap::resetNetWork);
		assertFalse(wifi.isWifiEnabled() || phone.isDataEnabled());
	}

	@Test
	public void selectOnlyWapLeavesWifiForTheWapApn() throws Exception {
		user(true, true);
		connected(true, true);
		apns.preferred = apns.add("cmwap", null, null);
		SelectOnlyWapThread only = new SelectOnlyWapThread(app, handler);
		only.start();
		awaitCode(1, 10000);
		assertFalse(wifi.isWifiEnabled());
		end(only, only::resetNetWork);
		assertTrue(wifi.isWifiEnabled() && phone.isDataEnabled());

		// No WAP APN of the SIM's operator to switch to.
		apns.preferred = apns.add("uninet", null, null);
		shadowOf(phone).setSimOperator("46000");
		only = new SelectOnlyWapThread(app, handler);
		only.start();
		awaitCode(2, 10000);
		end(only, only::resetNetWork);
	}

	private void user(boolean wifiOn, boolean dataOn) {
		wifi.setWifiEnabled(wifiOn);
		shadowOf(phone).setDataEnabled(dataOn);
	}

	private void connected(boolean wifiUp, boolean mobileUp) {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, network(ConnectivityManager.TYPE_WIFI, wifiUp));
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, network(ConnectivityManager.TYPE_MOBILE, mobileUp));
	}

	private static NetworkInfo network(int type, boolean up) {
		return ShadowNetworkInfo.newInstance(up ? DetailedState.CONNECTED : DetailedState.DISCONNECTED, type, 0, true,
				up ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
	}

	private void awaitCode(int code, long millis) throws InterruptedException {
		assertTrue(TestSupport.idleUntil(() -> !codes.isEmpty(), millis));
		assertEquals(Integer.valueOf(code), codes.remove(0));
	}

	/** Ends the task and cuts the wait for its restoration; the thread then lets the lock go. */
	private static void end(Thread thread, Runnable reset) throws InterruptedException {
		reset.run();
		thread.interrupt();
		thread.join(15000);
		assertFalse(thread.isAlive());
	}
}

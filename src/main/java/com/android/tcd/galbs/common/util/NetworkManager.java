package com.android.tcd.galbs.common.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;

/**
 * 查询和切换GPRS（移动数据）与WIFI
 */
public class NetworkManager {
	/**
	 * getWifiSignalLevel returns 0 (weakest) to WIFI_LEVELS - 1.
	 */
	private static final int WIFI_LEVELS = 5;

	private ConnectivityManager cm;

	private WifiManager wm;

	private TelephonyManager tm;

	public NetworkManager(Context context) {
		Context app = context.getApplicationContext() == null ? context : context.getApplicationContext();
		cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		wm = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
	}

	public boolean isMobileConnected() {
		return isConnected(ConnectivityManager.TYPE_MOBILE);
	}

	public boolean isWifiConnected() {
		return isConnected(ConnectivityManager.TYPE_WIFI);
	}

	private boolean isConnected(int type) {
		NetworkInfo info = cm == null ? null : cm.getNetworkInfo(type);
		return info != null && info.isConnected();
	}

	/**
	 * 移动数据开关是否打开（不代表已连接）。
	 * Android 8.0 and later ask TelephonyManager; older systems the hidden
	 * ConnectivityManager.getMobileDataEnabled. false when neither answers.
	 */
	public boolean gprsEnabled() {
		try {
			if (Build.VERSION.SDK_INT >= 26) {
				return tm != null && tm.isDataEnabled();
			}
			return (Boolean) ConnectivityManager.class.getMethod("getMobileDataEnabled").invoke(cm);
		} catch (Exception e) {
			return false;
		}
	}

	public boolean wifiEnabled() {
		return wm != null && wm.isWifiEnabled();
	}

	/**
	 * @return whether the request was accepted
	 */
	public boolean openWifi() {
		return wm != null && wm.setWifiEnabled(true);
	}

	public boolean closeWifi() {
		return wm != null && wm.setWifiEnabled(false);
	}

	public boolean openGprs() {
		return setGprs(true);
	}

	public boolean closeGprs() {
		return setGprs(false);
	}

	/**
	 * Same split as gprsEnabled: TelephonyManager.setDataEnabled from Android 8.0, the hidden
	 * ConnectivityManager.setMobileDataEnabled before. Systems that refuse (no permission, no such
	 * method) leave the setting as it was and give false.
	 */
	private boolean setGprs(boolean enabled) {
		try {
			if (Build.VERSION.SDK_INT >= 26) {
				if (tm == null) {
					return false;
				}
				tm.setDataEnabled(enabled);
			} else {
				ConnectivityManager.class.getMethod("setMobileDataEnabled", boolean.class).invoke(cm, enabled);
			}
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Signal level of the current Wi-Fi connection, 0 to 4; 0 without a connection.
	 */
	public int getWifiSignalLevel() {
		WifiInfo info = wm == null ? null : wm.getConnectionInfo();
		if (info == null) {
			return 0;
		}
		return WifiManager.calculateSignalLevel(info.getRssi(), WIFI_LEVELS);
	}
}

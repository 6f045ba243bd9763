/*
 * Reports SIM and line details from the Android TelephonyManager, which every method fetches from
 * the Context it is given. getSIMState turns the platform's SIM state code into the SIMStatue
 * enum. readSIMCard joins the state word and seven SIM and network values into one '@'-separated
 * text. getSimIMSI, getIMEI and getPhoneNum each read one identifier, keep a non-empty result in a
 * static field for later calls, and return DEFAULT_IMSI when the platform gives nothing. Each of
 * those three first passes its cached value to TotalLogUtil.logOut.
 */
package com.android.tcd.galbs.common.util;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.android.tcd.galbs.common.SensitiveConstants;

public class TeleStatuesCheck {

	//无SIM卡返回值
	public static final String DEFAULT_IMSI = SensitiveConstants.getDEFAULTIMSI();
	public static final String DEFAULT_OM_IMSI = SensitiveConstants.getDEFAULTOMIMSI();

	/**
	 * Caches for getPhoneNum, getSimIMSI and getIMEI. While a field is null or empty, its accessor
	 * queries TelephonyManager again.
	 */
	private static String PHONE = null;
	private static String IMSI = null;
	private static String IMEI = null;

	/**
	 * getIndex numbers the six states 1 to 6 in the enum's own scheme, so getSIMState maps the
	 * TelephonyManager constants by name rather than through getType.
	 */
	public enum SIMStatue {
		SIM_STATE_UNKNOWN(1),//未知状态 
		SIM_STATE_ABSENT(2),//没插卡 
		SIM_STATE_PIN_REQUIRED(3),//锁定状态，需要用户的PIN码解锁 
		SIM_STATE_PUK_REQUIRED(4),//锁定状态，需要用户的PUK码解锁 
		SIM_STATE_NETWORK_LOCKED(5),//锁定状态，需要网络的PIN码解锁 
		SIM_STATE_READY(6);//就绪状态 

		private int index;

		SIMStatue(int index) {
			this.index = index;
		}

		public int getIndex() {
			return index;
		}

		/**
		 * Reverse of getIndex: any number outside 1 to 6, such as 0 or 7, falls back to
		 * SIM_STATE_UNKNOWN.
		 */
		public SIMStatue getType(int index) {

			switch (index) {
				case 1:
					return SIM_STATE_UNKNOWN;
				case 2:
					return SIM_STATE_ABSENT;
				case 3:
					return SIM_STATE_PIN_REQUIRED;
				case 4:
					return SIM_STATE_PUK_REQUIRED;
				case 5:
					return SIM_STATE_NETWORK_LOCKED;
				case 6:
					return SIM_STATE_READY;
				default:
					return SIM_STATE_UNKNOWN;
			}
		}
	}


	/**
	 * 检测sim卡状态
	 *
	 * @param mContext
	 */
	public static SIMStatue getSIMState(Context mContext) {
		TelephonyManager tm = (TelephonyManager) mContext
				.getSystemService(Context.TELEPHONY_SERVICE);
		// Starts as UNKNOWN because the switch below has no default branch, so a platform state it
		// does not list is reported as unknown.
		SIMStatue statue = SIMStatue.SIM_STATE_UNKNOWN;
		switch (tm.getSimState()) {
			case TelephonyManager.SIM_STATE_ABSENT:

				statue = SIMStatue.SIM_STATE_ABSENT;

				break;
			case TelephonyManager.SIM_STATE_NETWORK_LOCKED:

				statue = SIMStatue.SIM_STATE_NETWORK_LOCKED;
				break;
			case TelephonyManager.SIM_STATE_PIN_REQUIRED:
				statue = SIMStatue.SIM_STATE_PIN_REQUIRED;
				break;
			case TelephonyManager.SIM_STATE_PUK_REQUIRED:
				statue = SIMStatue.SIM_STATE_PUK_REQUIRED;
				break;
			case TelephonyManager.SIM_STATE_READY:
				statue = SIMStatue.SIM_STATE_READY;
				break;
			case TelephonyManager.SIM_STATE_UNKNOWN:
				statue = SIMStatue.SIM_STATE_UNKNOWN;
				break;
		}

		return statue;
	}

	/**
	 * 读取SIM卡信息
	 *
	 * @param mContext
	 */
	public static String readSIMCard(Context mContext) {
		TelephonyManager tm = (TelephonyManager) mContext
				.getSystemService(Context.TELEPHONY_SERVICE);

		StringBuffer sb = new StringBuffer();
		// The state word comes first. Each check below then appends exactly one '@' field, using a
		// placeholder text where the value is empty, so the seven fields keep a fixed order. A
		// state not listed here leaves the first field empty, and the text then starts with '@'.
		switch (tm.getSimState()) {
			case TelephonyManager.SIM_STATE_ABSENT:
				sb.append("无卡");
				break;
			case TelephonyManager.SIM_STATE_NETWORK_LOCKED:
				sb.append("需要NetworkPIN解锁");
				break;
			case TelephonyManager.SIM_STATE_PIN_REQUIRED:
				sb.append("需要PIN解锁");
				break;
			case TelephonyManager.SIM_STATE_PUK_REQUIRED:
				sb.append("需要PUK解锁");
				break;
			case TelephonyManager.SIM_STATE_READY:
				sb.append("良好");
				break;
			case TelephonyManager.SIM_STATE_UNKNOWN:
				sb.append("未知状态");
				break;
		}

		// The serial number is the first '@' field, and a null serial is replaced by placeholder
		// text so later fields keep their position.
		if (tm.getSimSerialNumber() != null)
			sb.append("@" + tm.getSimSerialNumber().toString());
		else
			sb.append("@无法取得SIM卡号");

		if (tm.getSimOperator().equals(""))
			sb.append("@无法取得供货商代码");
		else
			sb.append("@" + tm.getSimOperator().toString());

		if (tm.getSimOperatorName().equals(""))
			sb.append("@无法取得供货商");
		else
			sb.append("@" + tm.getSimOperatorName().toString());

		if (tm.getSimCountryIso().equals(""))
			sb.append("@无法取得国籍");
		else
			sb.append("@" + tm.getSimCountryIso().toString());

		if (tm.getNetworkOperator().equals(""))
			sb.append("@无法取得网络运营商");
		else
			sb.append("@" + tm.getNetworkOperator());

		if (tm.getNetworkOperatorName().equals(""))
			sb.append("@无法取得网络运营商名称");
		else
			sb.append("@" + tm.getNetworkOperatorName());

		// Any type other than NETWORK_TYPE_UNKNOWN is appended as its int code.
		if (tm.getNetworkType() == TelephonyManager.NETWORK_TYPE_UNKNOWN)
			sb.append("@无法取得网络类型");
		else
			sb.append("@" + tm.getNetworkType());
		return sb.toString();
	}

	/**
	 * 获取当前设置的imsi
	 *
	 * @param context
	 * @return
	 */
	public static String getSimIMSI(Context context) {
		TotalLogUtil.logOut(30029, IMSI);
		// TextUtils.isEmpty treats null and "" alike, so the first call, or any call after an
		// empty read, queries the platform. An empty result is still stored in IMSI, which is why
		// DEFAULT_IMSI is returned instead.
		if (TextUtils.isEmpty(IMSI)) {
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			IMSI = tm.getSubscriberId();
			if (TextUtils.isEmpty(IMSI))
				return DEFAULT_IMSI;
		}
		return IMSI;
	}

	/**
	 * 获取imei
	 *
	 * @param context
	 * @return
	 */
	public static String getIMEI(Context context) {
		TotalLogUtil.logOut(30030, IMEI);
		if (TextUtils.isEmpty(IMEI)) {
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			IMEI = tm.getDeviceId();
			if (TextUtils.isEmpty(IMEI))
				return DEFAULT_IMSI;
		}
		return IMEI;
	}


	/**
	 * 获取电话号码
	 *
	 * @param
	 * @return
	 */
	public static String getPhoneNum(Context context) {
		TotalLogUtil.logOut(30031, PHONE);
		if (TextUtils.isEmpty(PHONE)) {
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			PHONE = tm.getLine1Number();
			if (TextUtils.isEmpty(PHONE))
				return DEFAULT_IMSI;
			// PHONE first holds the raw line number and is then overwritten with the converted
			// number, so later calls return the converted form from the cache.
			PHONE = PhoneUtils.removeChinaAreaMsisdn(PHONE);
		}
		return PHONE;
	}
}

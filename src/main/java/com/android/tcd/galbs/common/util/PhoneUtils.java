package com.android.tcd.galbs.common.util;

import android.text.TextUtils;

/**
 * 号码工具
 */
public class PhoneUtils {

	/**
	 * 去掉中国区号：+86、0086，以及后跟11位手机号的86。
	 * "+8613800100500" and "8613800100500" give "13800100500"; "86123456" stays as it is, since
	 * what follows 86 is not a mobile number. Null or empty is returned unchanged.
	 */
	public static String removeChinaAreaMsisdn(String msisdn) {
		if (TextUtils.isEmpty(msisdn)) {
			return msisdn;
		}
		if (msisdn.startsWith("+86")) {
			return msisdn.substring(3);
		}
		if (msisdn.startsWith("0086")) {
			return msisdn.substring(4);
		}
		if (msisdn.startsWith("86") && msisdn.substring(2).matches("1\\d{10}")) {
			return msisdn.substring(2);
		}
		return msisdn;
	}
}

/*
 * Keeps the message-center number in a private shared-preferences file and hands out a checked
 * value through one lazily created instance. getMsgCenter reads the cached field or, if that is
 * empty, the stored value, and checks it with isCenterNum; when the check fails it returns
 * DEFAULT_SMSC instead. setMsgCenter stores only non-empty input but always replaces the cached
 * field.
 */
package com.android.tcd.galbs.common.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.android.tcd.galbs.common.SensitiveConstants;

public class MsgCenter {
	public static final String SMSC_SHARE_PREF = SensitiveConstants.getSMSCSHAREPREF();
	
	public static final String SMSC_KEY = SensitiveConstants.getSMSCKEY();
	
	private static final String DEFAULT_SMSC = SensitiveConstants.getDEFAULTSMSC();
	
	private String msgCenter;
	
	private SharedPreferences smscSp = null;
	
	private static MsgCenter instance;
	
	private MsgCenter(Context context) {
		smscSp = context.getSharedPreferences(SMSC_SHARE_PREF,
				Context.MODE_PRIVATE);
	}
	
	/**
	 * Only the first context is used to open the preferences; later calls return the same instance
	 * whatever context they pass.
	 */
	public synchronized static MsgCenter getInstance(Context context)
	{
		if(instance == null)
		{
			instance = new MsgCenter(context);
		}
		return instance;
	}
	
	private boolean isCenterNum(String num) {
		
		boolean flag = false;
		
		if(TextUtils.isEmpty(num)) {
			return flag;
		}
		
		// 去掉国家区号前缀
		if(num.startsWith("+86")
				|| num.startsWith("0086")) {
			// indexOf("6") finds the 6 inside the prefix, so "+86…" gives index 2 and keeps the
			// text from index 3, and "0086…" gives 3 and keeps it from index 4.
			int start = num.indexOf("6");
			num = num.substring(start + 1);
		}
		
		// matches() needs the whole remaining string to fit the pattern, so any extra digits make
		// the check fail.
		if(num.matches("(1380|1301)[0-9]{4}5\\d0")) {
			flag = true;
		}
		return flag;
	}
	
	public String getMsgCenter() {
		// An empty cache, including one left by setMsgCenter with empty input, is reloaded from
		// preferences and falls back to DEFAULT_SMSC.
		if(TextUtils.isEmpty(msgCenter)) {
			msgCenter = smscSp.getString(SMSC_KEY, DEFAULT_SMSC);
		}
		
		if(isCenterNum(msgCenter)) {
			msgCenter = PhoneUtils.removeChinaAreaMsisdn(msgCenter);
			return msgCenter;
		} else {
			return DEFAULT_SMSC;
		}
	}
	
	public void setMsgCenter(String msgCenter) {
		if(!TextUtils.isEmpty(msgCenter)) {
			smscSp.edit().putString(SMSC_KEY, msgCenter).commit();
		}
		
		this.msgCenter = msgCenter;
	}
}

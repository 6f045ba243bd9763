/*
 * Reads the system's preferred APN to classify the connection as WAP or NET, and can point the
 * preferred APN at a WAP entry. Both paths query the telephony carriers provider through the
 * resolver of a singleton. A row counts as WAP through isWap: its user begins with ctwap, or its
 * lower-cased apn is in WAP_APNS. Provider errors are caught and reported as NET or false, not
 * thrown.
 */
package com.android.tcd.galbs.common.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.android.tcd.galbs.common.SensitiveConstants;

import java.util.Locale;

/**
 * 读取并切换首选APN（NET与WAP之间）
 */
public class ApnUtil {
	/**
	 * WAP：首选APN是ctwap/cmwap/3gwap/uniwap；NET：其他APN，或读不到首选APN
	 */
	public enum NetType {
		WAP, NET
	}

	private static final Uri PREFERRED_APN_URI = Uri.parse("content://telephony/carriers/preferapn");

	private static final Uri APN_URI = Uri.parse("content://telephony/carriers");

	/**
	 * Also the prefix isWap accepts in the user column.
	 */
	private static final String CTWAP = SensitiveConstants.getCTWAP();

	private static final String[] WAP_APNS = { CTWAP, SensitiveConstants.getCMWAP(),
			SensitiveConstants.getWAP3G(), SensitiveConstants.getUNIWAP() };

	/**
	 * Built from the context of the first getInstance call; later contexts are ignored.
	 */
	private static ApnUtil instance;

	private ContentResolver resolver;

	private TelephonyManager tm;

	private ApnUtil(Context context) {
		resolver = context.getContentResolver();
		tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	}

	public synchronized static ApnUtil getInstance(Context context) {
		if (instance == null) {
			instance = new ApnUtil(context);
		}
		return instance;
	}

	/**
	 * Reads the preferred APN as MyHttpClient does (columns apn and user); NET when the APN
	 * provider is missing or refuses the query.
	 */
	public NetType getCurrNetType() {
		Cursor c = null;
		try {
			c = resolver.query(PREFERRED_APN_URI, null, null, null, null);
			// Only the first preferred row is looked at. A null cursor or an empty result falls
			// through to NET.
			if (c != null && c.moveToFirst() && isWap(getString(c, "apn"), getString(c, "user"))) {
				return NetType.WAP;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return NetType.NET;
	}

	/**
	 * 将首选APN切换为当前运营商的WAP接入点
	 * 
	 * @return true when a WAP APN was found and the preferred APN now points to it
	 */
	public boolean netToWap() {
		Cursor c = null;
		try {
			// The four placeholders match the four entries of WAP_APNS in order.
			StringBuilder selection = new StringBuilder("lower(apn) IN (?,?,?,?)");
			String[] args = WAP_APNS;
			// getSimOperator gives the SIM operator code, for example MCC+MNC. Empty or null means
			// no filter on the operator.
			String numeric = tm == null ? null : tm.getSimOperator();
			// Only the APNs of the SIM's own operator, when the SIM tells it.
			if (!TextUtils.isEmpty(numeric)) {
				selection.append(" AND numeric = ?");
				// A new five-element array, so WAP_APNS itself stays as it is.
				args = new String[] { WAP_APNS[0], WAP_APNS[1], WAP_APNS[2], WAP_APNS[3], numeric };
			}
			c = resolver.query(APN_URI, null, selection.toString(), args, null);
			// Rows without an _id are skipped. The first WAP row found wins.
			while (c != null && c.moveToNext()) {
				String id = getString(c, "_id");
				if (id != null && isWap(getString(c, "apn"), getString(c, "user"))) {
					ContentValues values = new ContentValues();
					values.put("apn_id", id);
					// True only when the provider reports at least one updated row.
					return resolver.update(PREFERRED_APN_URI, values, null, null) > 0;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return false;
	}

	private static boolean isWap(String apn, String user) {
		// This check comes before the apn check, so a matching user makes the row WAP even when
		// apn is null.
		if (!TextUtils.isEmpty(user) && user.startsWith(CTWAP)) {
			return true;
		}
		if (apn == null) {
			return false;
		}
		// Locale.US keeps the lower-casing independent of the device language.
		apn = apn.toLowerCase(Locale.US);
		for (String wap : WAP_APNS) {
			if (wap.equals(apn)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * null when the cursor has no such column.
	 */
	private static String getString(Cursor c, String column) {
		int index = c.getColumnIndex(column);
		return index < 0 ? null : c.getString(index);
	}
}

package com.android.tcd.galbs;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.telephony.SmsManager;

import com.android.internal.telephony.ISms;
import com.android.internal.telephony.ISmsImplBase;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowServiceManager;

import stubs.server.BackendServer;

/**
 * Shared by the tests: the back-end stand-in, waiting on the main looper, the app's singletons, SMS PDUs.
 */
public final class TestSupport {

	/** The guardian IMSI the app sends under Robolectric (no SIM: the default IMSI). */
	public static final String GUARDIAN = "000000000000000";

	private TestSupport() {
	}

	/** Starts the back-end stand-in at the port the string resources name, seeded with the sample. */
	public static BackendServer startServer() throws Exception {
		return BackendServer.start(BackendServer.DEFAULT_PORT, "stubs/server/sample.json");
	}

	/** Runs the main looper until the condition holds; false when it still does not after the time. */
	public static boolean idleUntil(BooleanSupplier condition, long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return true;
			}
			if (System.currentTimeMillis() > end) {
				return false;
			}
			Thread.sleep(20);
		}
	}

	/**
	 * The app keeps singletons that hold the first Context they saw and statics that outlive a test;
	 * each test starts from none of them, as a new process would.
	 */
	public static void resetStatics() throws Exception {
		clear("com.android.tcd.galbs.dao.PupilInfoDao", "instance");
		clear("com.android.tcd.galbs.utils.CommonsDataUtils", "commonsDataUtils");
		clear("com.android.tcd.galbs.common.util.ApplicationManager", "instance");
		clear("com.android.tcd.galbs.common.util.ApnUtil", "instance");
		clear("com.android.tcd.galbs.common.util.ConfigUtils", "instance");
		clear("com.android.tcd.galbs.common.util.MsgCenter", "instance");
		clear("com.android.tcd.galbs.common.dao.impl.KeyWordsDaoImpl", "instance");
		clear("com.android.tcd.galbs.common.dao.impl.ErrorLogDaoImpl", "instance");
		clear("com.android.tcd.galbs.common.util.TeleStatuesCheck", "PHONE");
		clear("com.android.tcd.galbs.common.util.TeleStatuesCheck", "IMSI");
		clear("com.android.tcd.galbs.common.util.TeleStatuesCheck", "IMEI");
		com.android.tcd.galbs.activity.MainActivity.type = 0;
		com.android.tcd.galbs.utils.MsgCommand.openTrajectoryMsg = "GJ10";
	}

	/**
	 * Gives Robolectric the SMS service a phone has (SmsManager.getDefault() asks it for the
	 * subscription before it divides or sends a message) and forgets the last message sent.
	 */
	public static void smsService() {
		shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();
		ShadowServiceManager.addBinderService("isms", ISms.class, new ISmsImplBase() {
			@Override
			public int getPreferredSmsSubscription() {
				return 1;
			}

			@Override
			public boolean isImsSmsSupportedForSubscriber(int subId) {
				return false;
			}
		});
	}

	private static void clear(String className, String fieldName) throws Exception {
		Field field = Class.forName(className).getDeclaredField(fieldName);
		field.setAccessible(true);
		field.set(null, null);
	}

	/**
	 * An SMS-DELIVER PDU as the radio hands it on: from an international number (digits after the
	 * '+', or a national one without it), the body in UCS-2, no SMSC address.
	 */
	public static byte[] smsPdu(String from, String body) {
		ByteArrayOutputStream pdu = new ByteArrayOutputStream();
		pdu.write(0x00); // no SMSC
		pdu.write(0x04); // SMS-DELIVER, no more messages
		boolean international = from.startsWith("+");
		String digits = international ? from.substring(1) : from;
		pdu.write(digits.length());
		pdu.write(international ? 0x91 : 0x81);
		String padded = digits.length() % 2 == 0 ? digits : digits + "F";
		for (int i = 0; i < padded.length(); i += 2) {
			pdu.write(Character.digit(padded.charAt(i + 1), 16) << 4 | Character.digit(padded.charAt(i), 16));
		}
		pdu.write(0x00); // protocol id
		pdu.write(0x08); // UCS-2
		pdu.writeBytes(new byte[] { 0x62, 0x21, 0x71, 0x21, 0x21, 0x00, 0x23 }); // time stamp, GMT+8
		byte[] text = body.getBytes(StandardCharsets.UTF_16BE);
		pdu.write(text.length);
		pdu.writeBytes(text);
		return pdu.toByteArray();
	}
}

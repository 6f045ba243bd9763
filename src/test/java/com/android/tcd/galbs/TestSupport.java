package com.android.tcd.galbs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.ImageView;

import com.android.internal.telephony.ISms;
import com.android.internal.telephony.ISmsImplBase;

import com.android.tcd.galbs.common.http.HttpClient;
import com.android.tcd.galbs.dao.PupilInfoDao;
import com.android.tcd.galbs.entity.PupilInfo;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import com.sun.net.httpserver.HttpServer;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedMessageQueue;
import org.robolectric.shadows.ShadowServiceManager;

import stubs.server.BackendData;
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

	/** Per test: the app's statics reset, then the back-end stand-in running until the test ends. */
	public static final class Backend extends ExternalResource {
		private BackendServer server;
		private HttpServer empty;

		@Override
		protected void before() throws Throwable {
			resetStatics();
			server = startServer();
		}

		@Override
		protected void after() {
			server.stop();
			if (empty != null) {
				empty.stop(0);
			}
		}

		/** From now on the port answers every request with an empty body. */
		public void replyEmpty() throws IOException {
			server.stop();
			empty = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), BackendServer.DEFAULT_PORT), 0);
			empty.createContext("/", exchange -> {
				exchange.sendResponseHeaders(200, 0);
				exchange.close();
			});
			empty.start();
		}

		public BackendData data() {
			return server.getData();
		}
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
		// Replies to an earlier test's requests must not reach this test's main looper.
		HttpClient.getHttpClient().cancelAllRequests(true);
		ThreadPoolExecutor pool = (ThreadPoolExecutor) HttpClient.getHttpClient().getThreadPool();
		for (int i = 0; i < 500 && pool.getActiveCount() > 0; i++) {
			Thread.sleep(20);
		}
		((ShadowPausedMessageQueue) Shadow.extract(Looper.getMainLooper().getQueue())).reset();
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
		clear("com.android.tcd.galbs.utils.DialogUtils", "progressDialog");
		com.android.tcd.galbs.activity.MainActivity.type = 0;
		com.android.tcd.galbs.utils.MsgCommand.openTrajectoryMsg = "GJ10";
	}

	/**
	 * Takes a head image as a user does: the opener shows the pop-up, "camera" is chosen, and the
	 * crop writes a 3x2 PNG at the Uri it was handed, which is returned.
	 */
	public static Uri takeHeadPhoto(Activity activity, View opener) throws IOException {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Robolectric.setupContentProvider(PickerProvider.class, MediaStore.AUTHORITY);
		opener.performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.pop_window_item1).performClick();
		ShadowActivity screen = shadowOf(activity);
		Intent camera = screen.getNextStartedActivity();
		screen.receiveResult(camera, Activity.RESULT_OK, null);
		Intent crop = screen.getNextStartedActivity();
		Uri out = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		ImageIO.write(new BufferedImage(3, 2, BufferedImage.TYPE_INT_RGB), "png", new File(out.getPath()));
		screen.receiveResult(crop, Activity.RESULT_OK, null);
		return out;
	}

	/** True once the image loader has put the 3x2 photo of takeHeadPhoto into the view. */
	public static boolean showsPhoto(ImageView view) {
		return view.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth() == 3;
	}

	/** Asserts the photo reached the stand-in for the ward, and its Uri the app's prefs and DB. */
	public static void assertHeadImageStored(BackendData data, String ward, Uri photo) throws IOException {
		assertArrayEquals(Files.readAllBytes(Paths.get(photo.getPath())), data.getUploadedFile(ward));
		Context app = RuntimeEnvironment.getApplication();
		assertEquals(photo.toString(), app.getSharedPreferences("curPupilInfo", 0).getString("curHeadImgUri", null));
		assertEquals(photo.toString(), PupilInfoDao.getInstance(app).getPupilByPhone(ward).getAvatorUrl());
	}

	/** Makes the phone the current ward, in the prefs and DB. */
	public static void seedCurrentWard(String phone, String nickname) {
		Context app = RuntimeEnvironment.getApplication();
		app.getSharedPreferences("curPupilInfo", 0).edit().putString("curPhoneNum", phone)
				.putString("curNickname", nickname).commit();
		PupilInfoDao.getInstance(app).addPupil(new PupilInfo(phone, nickname, "", 1));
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

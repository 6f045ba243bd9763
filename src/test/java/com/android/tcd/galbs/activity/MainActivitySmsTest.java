/*
 * Exercises MainActivity's SMS commands end to end. tap opens a button and its menu item. send
 * confirms the dialog and fires the sent and delivery PendingIntents that the shadow SmsManager
 * kept. reply broadcasts SMS_RECEIVED built from PDUs. Each operation goes confirm, send, wait for
 * the ward's reply, then show it in the head info, a dialog, a toast or a started activity. A wait
 * ends on a reply, an incoming call or the 180-second timeout. The helpers idle the main looper
 * after each step so the activity's handlers have run.
 */
package com.android.tcd.galbs.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.android.tcd.galbs.R;
import com.android.tcd.galbs.TestSupport;

import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSmsManager.TextSmsParams;
import org.robolectric.shadows.ShadowToast;

/**
 * The main screen's SMS commands to the ward's phone and the ward's replies.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivitySmsTest {

	private static final String WARD = "13800138001";

	@Rule
	public final TestSupport.Backend backend = new TestSupport.Backend();
	private MainActivity activity;

	@Before
	public void setUp() throws Exception {
		TestSupport.smsService();
		prefs("curPupilInfo").edit().putString("curPhoneNum", WARD).commit();
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	@Test
	public void locateShowsTheWardsReplyInTheHeadInfo() throws Exception {
		tap(R.id.location, -1);
		assertSent("DW", send(Activity.RESULT_OK));
		assertEquals("被监护人已经接收短信，正在处理中......", text(R.id.info));
		// The sender carries the +86 prefix, yet it still counts as WARD.
		reply("+86" + WARD, "位置:深圳市南山区科技园");
		assertTrue(activity.findViewById(R.id.head_info).isShown());
		assertEquals("位置:深圳市南山区科技园", text(R.id.head_info_item_txt));
		assertFalse(activity.findViewById(R.id.center_info).isShown());
	}

	@Test
	public void repliesCountOnlyFromTheWardWhileAnOperationWaits() throws Exception {
		tap(R.id.location, -1);
		send(Activity.RESULT_OK);
		// A message from another number while the locate waits changes nothing; the later message
		// from WARD is still taken as the reply.
		reply("13900000000", "别人的短信");
		assertFalse(activity.findViewById(R.id.head_info).isShown());
		reply(WARD, "位置:深圳市福田区");
		assertEquals("位置:深圳市福田区", text(R.id.head_info_item_txt));
	}

	@Test
	public void anIncomingCallEndsTheWait() throws Exception {
		tap(R.id.location, -1);
		send(Activity.RESULT_OK);
		// A ringing call state with a phone-state broadcast ends the wait, so the center info
		// hides and a later reply is ignored.
		shadowOf(activity.getSystemService(TelephonyManager.class)).setCallState(TelephonyManager.CALL_STATE_RINGING);
		activity.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
		idle();
		assertFalse(activity.findViewById(R.id.center_info).isShown());
		reply(WARD, "位置:深圳市福田区");
		assertFalse(activity.findViewById(R.id.head_info).isShown());
	}

	@Test
	public void noReplyWithin180SecondsShowsTheTimeout() throws Exception {
		// a reply after some seconds leaves the next operation its whole 180 seconds
		tap(R.id.location, -1);
		send(Activity.RESULT_OK);
		// Five real seconds pass before the first reply, yet the second wait must still last over
		// 178 seconds; its timer therefore starts at its own send, with 2 seconds of slack below
		// 180.
		Thread.sleep(5000);
		reply(WARD, "位置:深圳市南山区");
		tap(R.id.location, -1);
		send(Activity.RESULT_OK);
		long start = System.currentTimeMillis();
		assertTrue(TestSupport.idleUntil(() -> dialogText().contains("被监护人处理超时"), 200_000));
		assertTrue(System.currentTimeMillis() - start > 178_000);
		assertFalse(activity.findViewById(R.id.center_info).isShown());
		reply(WARD, "位置:深圳市福田区");
		assertFalse(activity.findViewById(R.id.head_info).isShown());
	}

	@Test
	public void openTrackingSendsTheIntervalAndFollowsTheReplies() throws Exception {
		tap(R.id.trajectory, 1);
		assertSent("GJ10", send(Activity.RESULT_OK));
		// Opening tracking takes two replies: the first shows the progress text, and the second
		// fills phone_edit with the ward's number.
		reply(WARD, "轨迹成功开启");
		assertEquals("轨迹开启成功，即将进入轨迹界面......", text(R.id.info));
		reply(WARD, "轨迹已开启,请登录查看");
		TextView phone = activity.findViewById(R.id.phone_edit);
		assertEquals(WARD, phone.getText().toString());

		// A stored trajectoryMsgKey replaces the default command, so GJ30 is sent instead of GJ10.
		prefs("com.android.tcd.trajectoryInfo").edit().putString("trajectoryMsgKey", "GJ30").commit();
		tap(R.id.trajectory, 1);
		assertSent("GJ30", send(Activity.RESULT_OK));
		reply(WARD, "您不是授权监护人");
		assertEquals("您不是授权监护人", dialogText());

		tap(R.id.trajectory, 1);
		send(Activity.RESULT_OK);
		// a long reply comes in two parts
		reply(WARD, "查看轨迹访问链接:http://tracker.example 。用户名：", WARD + "，密码：123456");
		// Confirming the dialog for the two-part reply leads to TrajectoryActivity with six points
		// in TRAJECTORY_DATAS; idleUntil waits up to 10 seconds for it to start.
		answer(DialogInterface.BUTTON_POSITIVE);
		assertTrue(TestSupport.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null, 10_000));
		Intent track = shadowOf(activity).getNextStartedActivity();
		assertEquals(TrajectoryActivity.class.getName(), track.getComponent().getClassName());
		assertEquals(6, ((List<?>) track.getSerializableExtra(MainActivity.TRAJECTORY_DATAS)).size());
	}

	@Test
	public void closeTrackingVoiceMonitorAndCloseFenceShowTheReply() throws Exception {
		// Each row holds a button, its menu item (-1 for none) and the expected SMS; the ward's
		// reply is the command plus a success suffix, shown as the dialog message.
		Object[][] commands = { { R.id.trajectory, 2, "TZGJ" }, { R.id.voice_monitor, -1, "JT" }, { R.id.safe_fence, 2, "GBWL" } };
		for (Object[] command : commands) {
			tap((Integer) command[0], (Integer) command[1]);
			assertSent((String) command[2], send(Activity.RESULT_OK));
			reply(WARD, command[2] + "执行成功");
			assertEquals(command[2] + "执行成功", dialogText());
		}
	}

	@Test
	public void openFenceLocatesThenSendsTheRadius() throws Exception {
		tap(R.id.safe_fence, 0);
		assertTrue(dialogText().startsWith("亲,暂时无法查看,开启围栏试试"));

		tap(R.id.safe_fence, 1);
		// Opening the fence locates first: DW goes out, and only the location reply triggers WL
		// plus the radius, 500 when safeFenceRadius is unset.
		assertSent("DW", send(Activity.RESULT_OK));
		reply(WARD, "位置:深圳市南山区科技园");
		assertSent("WL500", send(Activity.RESULT_OK));
		reply(WARD, "围栏已开启");
		// After the fence reply, SafeFenceActivity starts with the location text as its centre,
		// and item 0 later reopens it with that same centre.
		assertFence("位置:深圳市南山区科技园");
		tap(R.id.safe_fence, 0);
		assertFence("位置:深圳市南山区科技园");

		prefs("safeFenceInfo").edit().putInt("safeFenceRadius", 800).commit();
		tap(R.id.safe_fence, 1);
		send(Activity.RESULT_OK);
		reply(WARD, "位置:深圳市福田区");
		assertSent("WL800", send(Activity.RESULT_OK));
		reply(WARD, "围栏开启失败");
		assertEquals("围栏开启失败", ShadowToast.getTextOfLatestToast());

		tap(R.id.safe_fence, 1);
		send(Activity.RESULT_OK);
		// A failed location reply ends the fence operation with the general failure toast.
		reply(WARD, "获取位置失败");
		assertEquals("围栏操作失败", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void cancellingSendsNothingAndAFailedSendShowsTheCauses() throws Exception {
		tap(R.id.location, -1);
		answer(DialogInterface.BUTTON_NEGATIVE);
		assertNull(shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams());
		assertFalse(activity.findViewById(R.id.center_info).isShown());

		tap(R.id.voice_monitor, -1);
		// send skips the delivery broadcast for any result other than RESULT_OK; here the failure
		// dialog lists the causes and no wait is shown.
		send(SmsManager.RESULT_ERROR_GENERIC_FAILURE);
		assertTrue(dialogText().startsWith("语音监控发送短信失败,可能原因如下:1,被监护人号码设置错误"));
		assertFalse(activity.findViewById(R.id.center_info).isShown());
	}

	private static SharedPreferences prefs(String name) {
		return RuntimeEnvironment.getApplication().getSharedPreferences(name, 0);
	}

	/** Taps a main screen button, then the item of the list it opens (none when negative). */
	private void tap(int button, int item) {
		activity.findViewById(button).performClick();
		if (item >= 0) {
			ViewGroup content = activity.findViewById(android.R.id.content);
			// The menu is the last child added to the content view, found by its list id;
			// performItemClick is given no view, only the position and id.
			ListView list = content.getChildAt(content.getChildCount() - 1).findViewById(R.id.activity_common_dialog_list);
			list.performItemClick(null, item, item);
		}
		idle();
	}

	private static void answer(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		idle();
	}

	/** Confirms sending; the radio reports the result and, when sent, the delivery. */
	private TextSmsParams send(int result) throws Exception {
		answer(DialogInterface.BUTTON_POSITIVE);
		TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
		// Fires the sent PendingIntent with the chosen result code, as the radio would report it.
		sms.getSentIntent().send(activity, result, null);
		idle();
		if (result == Activity.RESULT_OK) {
			sms.getDeliveryIntent().send(activity, Activity.RESULT_OK, null);
			idle();
		}
		return sms;
	}

	private static void assertSent(String text, TextSmsParams sms) {
		assertEquals(WARD, sms.getDestinationAddress());
		assertEquals(text, sms.getText());
	}

	private void assertFence(String centre) {
		Intent fence = shadowOf(activity).getNextStartedActivity();
		assertEquals(SafeFenceActivity.class.getName(), fence.getComponent().getClassName());
		assertEquals(centre, fence.getStringExtra("safeFenceCenter"));
	}

	private void reply(String from, String... parts) {
		Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED");
		// One PDU per part, all carried in a single broadcast, as a multi-part message arrives.
		Object[] pdus = new Object[parts.length];
		for (int i = 0; i < parts.length; i++) {
			pdus[i] = TestSupport.smsPdu(from, parts[i]);
		}
		sms.putExtra("pdus", pdus);
		sms.putExtra("format", "3gpp");
		activity.sendBroadcast(sms);
		idle();
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static String dialogText() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Returns an empty string when no dialog has been shown, so contains checks inside
		// idleUntil do not fail on null.
		return dialog == null ? "" : shadowOf(dialog).getMessage().toString();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}

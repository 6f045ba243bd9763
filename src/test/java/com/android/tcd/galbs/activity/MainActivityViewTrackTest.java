/*
 * Tests MainActivity's track view, reached through the first menu item, with TestSupport.Backend
 * in place. start stores a ward and a login in preferences before building the screen, and
 * viewTrack taps the trajectory button and picks that item. Results arrive asynchronously, so each
 * check polls with TestSupport.idleUntil. With a working login the screen starts
 * TrajectoryActivity with the points. With a failed login it drops the stored password and shows
 * its login form, whose messages are awaited through awaitDialog.
 */
package com.android.tcd.galbs.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.android.tcd.galbs.R;
import com.android.tcd.galbs.TestSupport;
import com.android.tcd.galbs.entity.LonLattude;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The main screen's "查看轨迹" against the back-end stand-in: stored login or the login dialog, then the
 * last hour's track.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityViewTrackTest {

	@Rule
	public final TestSupport.Backend backend = new TestSupport.Backend();

	@Test
	public void storedLoginOpensTrackWithThePoints() throws Exception {
		MainActivity activity = start("13800138001", "123456");
		viewTrack(activity);
		assertTrue(TestSupport.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null, 10000));
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(TrajectoryActivity.class.getName(), next.getComponent().getClassName());
		List<?> points = (List<?>) next.getSerializableExtra("trajectoryDatas");
		// All six points arrive in trajectoryDatas, and the last one's latitude is a six-decimal
		// string.
		assertEquals(6, points.size());
		assertEquals("22.568800", ((LonLattude) points.get(5)).getLat());
	}

	@Test
	public void wrongPasswordClearsLoginThenDialogLoginFindsTooFewPoints() throws Exception {
		MainActivity activity = start("13800138002", "wrong");
		viewTrack(activity);
		// The failed login removes the stored password key, and the login form appears on the next
		// viewTrack.
		assertTrue(TestSupport.idleUntil(() -> !login().contains("curLoginInfoPassword"), 10000));

		viewTrack(activity);
		EditText password = (EditText) activity.findViewById(R.id.password_edit);
		assertTrue(password.isShown());
		// Logging in with the password field still empty gives the wrong-input dialog, which is
		// dismissed before the forgotten-password dialog is opened.
		activity.findViewById(R.id.login_button).performClick();
		awaitDialog("密码输入有误。").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		activity.findViewById(R.id.forget_password_btn).performClick();
		awaitDialog("在短信收件箱中查看号码13800138002对应的密码");

		password.setText("abc123");
		activity.findViewById(R.id.login_button).performClick();
		AlertDialog offer = awaitDialog("暂时还没有轨迹数据");
		// A successful dialog login stores the typed password, but too few points start nothing
		// and an offer dialog appears instead.
		assertEquals("abc123", login().getString("curLoginInfoPassword", null));
		assertNull(shadowOf(activity).peekNextStartedActivity());
		// Declining the offer leads to the date dialog, which is recognised by its title.
		offer.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertTrue(TestSupport.idleUntil(() -> "选则你要查询的日期".equals(String.valueOf(
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())), 1000));
	}

	/** The main screen with a current ward and a stored login. */
	private static MainActivity start(String ward, String password) {
		Context app = RuntimeEnvironment.getApplication();
		app.getSharedPreferences("curPupilInfo", Context.MODE_PRIVATE).edit().putString("curPhoneNum", ward).commit();
		login().edit().putString("curLoginInfoUsername", ward).putString("curLoginInfoPassword", password).commit();
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** The trajectory button, then "查看轨迹" in the menu it has just added. */
	private static void viewTrack(MainActivity activity) {
		activity.findViewById(R.id.trajectory).performClick();
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		// The menu is the last view added to the content frame, and its first entry must be the
		// track view.
		ListView menu = (ListView) content.getChildAt(content.getChildCount() - 1).findViewById(R.id.activity_common_dialog_list);
		assertEquals("查看轨迹", menu.getAdapter().getItem(0));
		menu.performItemClick(menu.getAdapter().getView(0, null, menu), 0, 0);
	}

	/** The dialog shown last, once its message holds the text. */
	private static AlertDialog awaitDialog(String text) throws Exception {
		// String.valueOf keeps a null message from throwing while the poll waits up to 10 seconds.
		assertTrue(text, TestSupport.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()).contains(text), 10000));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static SharedPreferences login() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("curLoginInfo", Context.MODE_PRIVATE);
	}
}

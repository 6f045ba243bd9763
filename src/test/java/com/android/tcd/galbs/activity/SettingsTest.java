/*
 * Drives the settings screens through Robolectric: SetActivity2 and SetActivity each run the same
 * scenario in settingsScreen, and the nickname screen has its own test. settingsScreen first
 * checks the empty state. It then writes a nickname and a head-image URI into the curPupilInfo
 * prefs and pauses and resumes, so the screen reads them again. Finally it clicks each entry and
 * uses assertStarted to check the activity that entry starts.
 */
package com.android.tcd.galbs.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.tcd.galbs.R;
import com.android.tcd.galbs.TestSupport;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The settings screens (SetActivity2, and SetActivity by intent), the help text and the nickname
 * screen.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	/**
	 * The curPupilInfo prefs the screens read; tests write the current phone, nickname and head
	 * URI here before a screen is built.
	 */
	private SharedPreferences prefs;

	@Before
	public void setUp() throws Exception {
		TestSupport.resetStatics();
		prefs = RuntimeEnvironment.getApplication().getSharedPreferences("curPupilInfo", 0);
		// Destroy only when inited, since no earlier test may have set the singleton up.
		if (ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().destroy(); // its first Context is another test's
		}
	}

	@Test
	public void setActivity2() throws Exception {
		settingsScreen(SetActivity2.class);
	}

	@Test
	public void setActivity() throws Exception {
		settingsScreen(SetActivity.class);
	}

	@Test
	public void nicknameScreenRefusesTheSameNameAndSendsToSetupWithoutAWard() {
		// The stored nickname is also the field's starting text, so saving it unchanged gets only
		// the toast.
		prefs.edit().putString("curPhoneNum", "13800138001").putString("curNickname", "小明").commit();
		Activity screen = Robolectric.buildActivity(SetNicknameActivity.class).setup().get();
		assertEquals("小明", ((TextView) screen.findViewById(R.id.activity_set_nickname_edit)).getText().toString());
		screen.findViewById(R.id.activity_set_nickname_save).performClick();
		assertEquals("亲,当前已使用该昵称", ShadowToast.getTextOfLatestToast());

		// With the prefs cleared there is no current phone, so saving brings the phone dialog, and
		// its positive button leads to StartActivity and finishes the screen.
		prefs.edit().clear().commit();
		screen = Robolectric.buildActivity(SetNicknameActivity.class).setup().get();
		screen.findViewById(R.id.activity_set_nickname_save).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("请正确设置被监护人手机号码", shadowOf(dialog).getMessage());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idle the main looper so whatever the click queued runs before the started intent is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		assertStarted(screen, StartActivity.class);
		assertTrue(screen.isFinishing());
	}

	private void settingsScreen(Class<? extends Activity> screenClass) throws Exception {
		// Each screen gets an explicit intent naming its own class.
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(screenClass,
				new Intent(RuntimeEnvironment.getApplication(), screenClass)).setup();
		Activity screen = controller.get();
		TextView nickname = (TextView) screen.findViewById(R.id.nickname_txt);
		final ImageView head = (ImageView) screen.findViewById(R.id.head_img);
		// Empty prefs give an empty nickname and the no_login drawable.
		assertEquals("", nickname.getText().toString());
		assertEquals(R.drawable.no_login, shadowOf(head.getDrawable()).getCreatedFromResId());

		// An 8 by 8 RGB PNG in the cache dir makes the head-image URI point at a real decodable
		// file.
		File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "head.png");
		ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", png);
		prefs.edit().putString("curNickname", "小明").putString("curHeadImgUri", Uri.fromFile(png).toString()).commit();
		// Pausing and resuming makes the screen read the prefs again; the nickname shows at once,
		// but the image is waited for.
		controller.pause().resume();
		assertEquals("小明", nickname.getText().toString());
		assertTrue("head image from the prefs", TestSupport.idleUntil(
				() -> shadowOf(head.getDrawable()).getCreatedFromResId() != R.drawable.no_login, 10000));

		screen.findViewById(R.id.activity_set_usehelp).performClick();
		// The intent the settings screen started is passed to buildActivity, so UseHelpActivity
		// opens as it was asked to.
		Activity help = Robolectric.buildActivity(UseHelpActivity.class, assertStarted(screen, UseHelpActivity.class)).setup().get();
		assertEquals(help.getString(R.string.use_help), ((TextView) help.findViewById(R.id.help_txt)).getText().toString());
		screen.findViewById(R.id.activity_set_phone).performClick();
		assertStarted(screen, SetPupilActivity.class);
		screen.findViewById(R.id.activity_set_nickname).performClick();
		assertStarted(screen, SetNicknameActivity.class);

		// The grant entry shows a list inside the screen, not a new activity. Item 0 starts
		// GrantAuthorizationActivity with OperaTionADD and hides the list, and item 1 starts it
		// with OperaTionDEL.
		screen.findViewById(R.id.activity_set_grant).performClick();
		ListView menu = (ListView) screen.findViewById(R.id.activity_common_dialog_list);
		assertTrue(menu.isShown());
		menu.performItemClick(null, 0, 0);
		assertEquals("OperaTionADD", assertStarted(screen, GrantAuthorizationActivity.class).getStringExtra("OperaTion"));
		assertTrue(!menu.isShown());
		menu.performItemClick(null, 1, 1);
		assertEquals("OperaTionDEL", assertStarted(screen, GrantAuthorizationActivity.class).getStringExtra("OperaTion"));

		// With no messages, the system-message entry opens an alert dialog instead of a screen.
		screen.findViewById(R.id.activity_set_system_msg).performClick();
		assertEquals("暂时还没有新消息", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	/**
	 * getNextStartedActivity takes the intent off the queue, so each call checks the next start in
	 * order; the intent is returned so its extras can be checked.
	 */
	private static Intent assertStarted(Activity from, Class<? extends Activity> to) {
		Intent started = shadowOf(from).getNextStartedActivity();
		assertEquals(to.getName(), started.getComponent().getClassName());
		return started;
	}
}

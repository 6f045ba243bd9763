/*
 * Runs StartActivity against the Backend rule's data and checks each start-up branch: no network,
 * a changed subscriber ID, first run with no stored guardian, the phone-entry setup screen, and a
 * stored login. Each test first writes the curImsi, curPupilInfo and curLoginInfo prefs and
 * PupilInfoDao. It then builds the activity and reads the outcome as the next started intent, a
 * dialog or a toast. nextStarted and awaitDialog use idleUntil because these results arrive after
 * setup returns, while save idles the main looper just once.
 */
package com.android.tcd.galbs.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.EditText;

import com.android.tcd.galbs.R;
import com.android.tcd.galbs.TestSupport;
import com.android.tcd.galbs.dao.PupilInfoDao;
import com.android.tcd.galbs.entity.PupilInfo;

import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/**
 * The start screen against the back-end stand-in: network check, guardian change, first-run ward list,
 * the setup screen, and login with the last hour's track.
 */
@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

	/**
	 * The ward the backend data marks as current for the guardian, whose login with 123456 has a
	 * track.
	 */
	private static final String WARD = "13800138001";
	@Rule
	public final TestSupport.Backend backend = new TestSupport.Backend();
	private Context app;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
	}

	@Test
	public void withoutNetworkShowsDialogAndExits() throws Exception {
		// Both mobile and Wi-Fi are set to disconnected, so neither type counts as a connection.
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		for (int type : new int[] { ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI }) {
			shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, NetworkInfo.State.DISCONNECTED));
		}
		StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
		// Here the activity finishes from the dialog's positive button.
		awaitDialog("网络连接存在问题").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(TestSupport.idleUntil(activity::isFinishing, 1000));
	}

	@Test
	public void firstRunLoadsWardsFromBackendThenEntersMain() throws Exception {
		// With no curImsi stored, this takes the first-run path: both of the backend's wards end
		// up in PupilInfoDao, the current one in the prefs, the guardian as curImsi, and
		// MainActivity opens.
		StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
		assertEquals(MainActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
		assertEquals(2, PupilInfoDao.getInstance(app).getAllPupils().size());
		assertNotNull(PupilInfoDao.getInstance(app).getPupilByPhone("13800138002"));
		assertEquals(WARD, prefs("curPupilInfo").getString("curPhoneNum", null));
		assertEquals("小明", prefs("curPupilInfo").getString("curNickname", null));
		assertEquals(TestSupport.GUARDIAN, prefs("curImsi").getString("curImsi", null));
	}

	@Test
	public void newImsiClearsStoredWardData() {
		// The stored curImsi is the guardian's, but the telephony subscriber ID is set to a
		// different value, so start-up sees a changed guardian.
		prefs("curImsi").edit().putString("curImsi", TestSupport.GUARDIAN).commit();
		prefs("curPupilInfo").edit().putString("curPhoneNum", WARD).commit();
		prefs("curLoginInfo").edit().putString("curLoginInfoUsername", WARD).putString("curLoginInfoPassword", "123456").commit();
		PupilInfoDao.getInstance(app).addPupil(new PupilInfo(WARD, null, null, 1));
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSubscriberId("460001234567890");

		StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
		// The new ID replaces the old one, and the ward phone, the password and the DAO rows are
		// cleared. getAllPupils then gives null rather than an empty list, and the setup screen
		// with save_btn is shown.
		assertEquals("460001234567890", prefs("curImsi").getString("curImsi", null));
		assertFalse(prefs("curPupilInfo").contains("curPhoneNum"));
		assertFalse(prefs("curLoginInfo").contains("curLoginInfoPassword"));
		assertNull(PupilInfoDao.getInstance(app).getAllPupils());
		assertNotNull(activity.findViewById(R.id.save_btn));
	}

	@Test
	public void setupScreenSavesWard() throws Exception {
		// A matching curImsi and one stored ward, but no current phone, open the setup screen; the
		// stored ward lets the duplicate case be tried.
		prefs("curImsi").edit().putString("curImsi", TestSupport.GUARDIAN).commit();
		PupilInfoDao.getInstance(app).addPupil(new PupilInfo("13800138002", null, null, 0));
		StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();

		// Entries in order: a non-numeric phone gets the dialog, the already stored phone a toast,
		// and a number the backend refuses a dialog with nothing added on the backend; 13800138004
		// is then accepted.
		save(activity, "abc");
		awaitDialog("请正确设置被监护人手机号码");
		save(activity, "13800138002");
		assertEquals("该号码已在监护人列表中,不能够重复添加", ShadowToast.getTextOfLatestToast());

		save(activity, "13900000000");
		awaitDialog("该号码没有开通被监护功能");
		assertFalse(backend.data().getWardPhones(TestSupport.GUARDIAN).contains("13900000000"));

		save(activity, "13800138004");
		assertEquals(MainActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
		assertEquals("13800138004", prefs("curPupilInfo").getString("curPhoneNum", null));
		assertNotNull(PupilInfoDao.getInstance(app).getPupilByPhone("13800138004"));
		// getIsCurrent of 1 shows that the backend also made the saved ward current.
		assertEquals(1, backend.data().getWard(TestSupport.GUARDIAN, "13800138004").getIsCurrent());
	}

	@Test
	public void storedLoginOpensLastHourTrack() throws Exception {
		// The right password for WARD yields six points, passed to TrajectoryActivity as the
		// trajectoryDatas list.
		Intent next = nextStarted(startWithLogin(WARD, "123456"));
		assertEquals(TrajectoryActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(6, ((List<?>) next.getSerializableExtra("trajectoryDatas")).size());
	}

	@Test
	public void noTrackOrFailedLoginEntersMain() throws Exception {
		// This ward logs in but has no track, so a dialog comes before MainActivity.
		StartActivity activity = startWithLogin("13800138002", "abc123");
		awaitDialog("暂时还没有轨迹数据").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals(MainActivity.class.getName(), nextStarted(activity).getComponent().getClassName());

		// An unknown phone and a wrong password both end in MainActivity, and the wrong password
		// is removed from curLoginInfo.
		assertEquals(MainActivity.class.getName(), nextStarted(startWithLogin("13900000000", "x")).getComponent().getClassName());
		assertEquals(MainActivity.class.getName(), nextStarted(startWithLogin(WARD, "wrong")).getComponent().getClassName());
		assertFalse(prefs("curLoginInfo").contains("curLoginInfoPassword"));

		// An empty backend reply also ends in MainActivity, even with the right login.
		backend.replyEmpty();
		assertEquals(MainActivity.class.getName(), nextStarted(startWithLogin(WARD, "123456")).getComponent().getClassName());
	}

	/** Starts with a current ward and a stored login. */
	private StartActivity startWithLogin(String ward, String password) {
		// A matching curImsi keeps start-up off the guardian-change path, so only the stored login
		// decides what opens.
		prefs("curImsi").edit().putString("curImsi", TestSupport.GUARDIAN).commit();
		prefs("curPupilInfo").edit().putString("curPhoneNum", ward).commit();
		prefs("curLoginInfo").edit().putString("curLoginInfoUsername", ward).putString("curLoginInfoPassword", password).commit();
		return Robolectric.buildActivity(StartActivity.class).setup().get();
	}

	/** The activity it starts next, once the replies have come in. */
	private static Intent nextStarted(StartActivity activity) throws Exception {
		// peek leaves the intent queued, so the get below returns that same intent and takes it
		// off.
		assertTrue(TestSupport.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null, 10000));
		return shadowOf(activity).getNextStartedActivity();
	}

	/** The dialog shown last, once its message holds the text. */
	private static AlertDialog awaitDialog(String text) throws Exception {
		// Waits both for a dialog and for its message to hold the text, since an earlier dialog
		// may still be the latest; String.valueOf turns a null message into text that can be
		// searched.
		assertTrue(text, TestSupport.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()).contains(text), 10000));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private void save(StartActivity activity, String phone) {
		((EditText) activity.findViewById(R.id.set_phone)).setText(phone);
		activity.findViewById(R.id.save_btn).performClick();
		// One idle lets the click's queued work run, so a toast can be read at once; replies from
		// the backend are waited on with awaitDialog or nextStarted instead.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private SharedPreferences prefs(String name) {
		// MODE_PRIVATE is 0, the same mode the other tests pass for these files.
		return app.getSharedPreferences(name, Context.MODE_PRIVATE);
	}
}

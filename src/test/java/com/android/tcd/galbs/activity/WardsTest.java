/*
 * Tests the ward screens end to end under Robolectric. SetPupilActivity lists wards and switches
 * or deletes the current one, and AddPupilActivity validates and saves a new ward. setUp stores
 * one current ward in both the DAO and the "curPupilInfo" preferences. Each test then checks the
 * effect of a screen action in four places: those preferences, the DAO's isCurrent flags, the back
 * end's ward phones for TestSupport.GUARDIAN, and the visible views. Deletion and saving finish
 * off the calling thread, so the tests poll with TestSupport.idleUntil instead of asserting right
 * away.
 */
package com.android.tcd.galbs.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.provider.ContactsContract;
import android.widget.ListView;
import android.widget.TextView;

import com.android.tcd.galbs.PickerProvider;
import com.android.tcd.galbs.R;
import com.android.tcd.galbs.TestSupport;
import com.android.tcd.galbs.dao.PupilInfoDao;
import com.android.tcd.galbs.entity.PupilInfo;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The ward list (SetPupilActivity with PupilsAdapter) and adding a ward, against the back-end
 * stand-in; the app's DB and prefs start with the seed's current ward 13800138001.
 */
@RunWith(RobolectricTestRunner.class)
public class WardsTest {

	/**
	 * JUnit applies this rule around every test; its data() is read afterwards to see which ward
	 * phones reached the back end.
	 */
	@Rule
	public final TestSupport.Backend backend = new TestSupport.Backend();
	/**
	 * One DAO and one preferences handle, shared by setUp and both tests, so the assertions read
	 * the same stores the activities write.
	 */
	private PupilInfoDao dao;
	private SharedPreferences prefs;

	@Before
	public void setUp() throws Exception {
		// The adapter is a static field and outlives any one activity, so clearing it keeps an
		// earlier test's list from being reused here.
		SetPupilActivity.adapter = null;
		// Registers PickerProvider under the contacts authority, so AddPupilActivity's contact
		// lookups resolve to it, including PickerProvider.CONTACT in the second test.
		Robolectric.setupContentProvider(PickerProvider.class, ContactsContract.AUTHORITY);
		dao = PupilInfoDao.getInstance(RuntimeEnvironment.getApplication());
		// The last argument 1 matches getIsCurrent()'s 1 in the assertions, so this ward starts as
		// the current one.
		dao.addPupil(new PupilInfo("13800138001", "小明", "", 1));
		prefs = RuntimeEnvironment.getApplication().getSharedPreferences("curPupilInfo", 0);
		// commit() writes synchronously, so the activity already sees the current ward when it is
		// created.
		prefs.edit().putString("curPhoneNum", "13800138001").putString("curNickname", "小明").commit();
	}

	@Test
	public void chosenWardBecomesCurrentAndRemovedWardLeavesBackEndAndDb() throws Exception {
		// Added with 0, so it is listed but not current, which gives the list two rows.
		dao.addPupil(new PupilInfo("13800138002", "小红", "", 0));
		// A fence value is stored only so the test can show that switching wards empties
		// "safeFenceInfo".
		RuntimeEnvironment.getApplication().getSharedPreferences("safeFenceInfo", 0).edit()
				.putString("safeFenceRadius", "500").commit();
		Activity screen = Robolectric.buildActivity(SetPupilActivity.class).setup().get();
		TextView curPhone = (TextView) screen.findViewById(R.id.activity_set_phone_cur_phone);
		assertEquals("13800138001", curPhone.getText().toString());
		ListView list = (ListView) screen.findViewById(R.id.activity_set_phone_list);
		assertEquals(2, list.getAdapter().getCount());

		// Row 1 holds the second ward. Clicking it makes that ward current in the preferences, the
		// DB flags and the header, and clears the old ward's fence settings.
		row(list, 1).performClick();
		assertEquals("13800138002", prefs.getString("curPhoneNum", null));
		assertEquals("小红", prefs.getString("curNickname", null));
		assertEquals(1, dao.getPupilByPhone("13800138002").getIsCurrent());
		assertEquals(0, dao.getPupilByPhone("13800138001").getIsCurrent());
		assertEquals("13800138002", curPhone.getText().toString());
		assertEquals("小红", ((TextView) screen.findViewById(R.id.activity_set_phone_cur_nickname)).getText().toString());
		assertTrue("the old ward's fence is gone", RuntimeEnvironment.getApplication()
				.getSharedPreferences("safeFenceInfo", 0).getAll().isEmpty());

		// The row's delete control opens a confirmation dialog, and its positive button starts the
		// removal, which completes asynchronously; the wait gives up after 10 s.
		row(list, 1).findViewById(R.id.item_pupil_del).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(TestSupport.idleUntil(() -> dao.getPupilByPhone("13800138002") == null, 10000));
		assertEquals(Arrays.asList("13800138001"), backend.data().getWardPhones(TestSupport.GUARDIAN));
		assertEquals(1, list.getAdapter().getCount());
		// Deleting the ward that was current removes curPhoneNum entirely (null, not ""), and the
		// header text becomes empty.
		assertNull("the removed current ward is no longer current", prefs.getString("curPhoneNum", null));
		assertEquals("", curPhone.getText().toString());
	}

	@Test
	public void addedWardFromContactsBecomesCurrentAndRefreshesTheOpenList() throws Exception {
		// The ward list is opened first and kept alive, so the last assertion can show that it
		// refreshed after the save without being recreated.
		Activity wardList = Robolectric.buildActivity(SetPupilActivity.class).setup().get();
		Activity screen = Robolectric.buildActivity(AddPupilActivity.class).setup().get();
		TextView phone = (TextView) screen.findViewById(R.id.activity_add_phone_edit);
		TextView nickname = (TextView) screen.findViewById(R.id.activity_add_phone_nickname_edit);
		// "abc" is rejected with an alert dialog. The already stored 13800138001 is rejected with
		// a toast instead, and neither attempt saves anything.
		phone.setText("abc");
		screen.findViewById(R.id.activity_add_phone_save).performClick();
		assertEquals("请正确设置被监护人手机号码", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		phone.setText("13800138001");
		screen.findViewById(R.id.activity_add_phone_save).performClick();
		assertEquals("该号码已在监护人列表中,不能够重复添加", ShadowToast.getTextOfLatestToast());

		// The picker must be an ACTION_PICK on the contacts URI started for a result. The result
		// fed back names PickerProvider.CONTACT, and the activity reads that contact's number and
		// name into the two fields.
		screen.findViewById(R.id.select_phone).performClick();
		IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		assertEquals(ContactsContract.Contacts.CONTENT_URI, pick.intent.getData());
		shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(PickerProvider.CONTACT));
		assertEquals("13800138004", phone.getText().toString());
		assertEquals("小刚", nickname.getText().toString());

		screen.findViewById(R.id.activity_add_phone_save).performClick();
		// Saving goes to the back end first and the activity finishes only afterwards, so
		// isFinishing marks the point where the stores can be checked.
		assertTrue(TestSupport.idleUntil(screen::isFinishing, 10000));
		assertEquals("13800138004", prefs.getString("curPhoneNum", null));
		assertEquals("小刚", prefs.getString("curNickname", null));
		assertEquals(1, dao.getPupilByPhone("13800138004").getIsCurrent());
		assertEquals(0, dao.getPupilByPhone("13800138001").getIsCurrent());
		assertTrue(backend.data().getWardPhones(TestSupport.GUARDIAN).contains("13800138004"));
		assertEquals(2, ((ListView) wardList.findViewById(R.id.activity_set_phone_list)).getAdapter().getCount());
	}

	/** The list's row as laid out on the screen. */
	private static android.view.View row(ListView list, int position) {
		// Draining the main looper runs pending layout and posted updates. Without it getChildAt
		// may return null or a row from before the last change. The index counts visible children,
		// which equals the adapter position while both rows fit on screen.
		shadowOf(Looper.getMainLooper()).idle();
		return list.getChildAt(position);
	}
}

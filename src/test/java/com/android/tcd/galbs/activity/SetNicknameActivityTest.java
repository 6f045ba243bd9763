/*
 * Checks that saving a nickname with a trailing space sends it to the backend as typed but stores
 * it trimmed, in both the curPupilInfo prefs and PupilInfoDao, and then closes the screen. The
 * Backend rule supplies the data read in the first assertion.
 */
package com.android.tcd.galbs.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.android.tcd.galbs.R;
import com.android.tcd.galbs.TestSupport;
import com.android.tcd.galbs.dao.PupilInfoDao;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Saving the current ward's nickname.
 */
@RunWith(RobolectricTestRunner.class)
public class SetNicknameActivityTest {

	private static final String WARD = "13800138001";
	@Rule
	public final TestSupport.Backend backend = new TestSupport.Backend();

	@Test
	public void saveSendsTheNicknameThenStoresItTrimmedAndCloses() throws Exception {
		TestSupport.seedCurrentWard(WARD, "小明");
		Activity a = Robolectric.buildActivity(SetNicknameActivity.class).setup().get();
		((EditText) a.findViewById(R.id.activity_set_nickname_edit)).setText("明明 ");
		a.findViewById(R.id.activity_set_nickname_save).performClick();
		// The screen finishes only after the save, so waiting for that keeps the checks below from
		// reading the stores too early.
		assertTrue(TestSupport.idleUntil(a::isFinishing, 10000));

		// The backend keeps the space while the local stores drop it, so trimming is done only for
		// the local copies.
		assertEquals("明明 ", backend.data().getWard(TestSupport.GUARDIAN, WARD).getNickName());
		assertEquals("明明", a.getSharedPreferences("curPupilInfo", 0).getString("curNickname", null));
		assertEquals("明明", PupilInfoDao.getInstance(a).getPupilByPhone(WARD).getNickName());
	}
}

/*
 * Robolectric test that drives AddPupilActivity through the full add-ward flow: take a head photo,
 * enter the ward's phone and nickname, then save. It waits until the BackendServer data holds both
 * the uploaded file and the nickname. It then checks that the activity is finishing and that the
 * photo, the current ward and the nickname are stored locally.
 */
package com.android.tcd.galbs.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ImageView;

import com.android.tcd.galbs.R;
import com.android.tcd.galbs.TestSupport;
import com.android.tcd.galbs.dao.PupilInfoDao;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.server.BackendData;

/**
 * Adding a ward with a nickname and a head image.
 */
@RunWith(RobolectricTestRunner.class)
public class AddPupilActivityTest {

	/** Has an account and is nobody's ward yet. */
	private static final String WARD = "13800138004";
	@Rule
	public final TestSupport.Backend backend = new TestSupport.Backend();

	@Test
	public void saveAddsTheWardThenSendsItsNicknameAndHeadImage() throws Exception {
		Activity a = Robolectric.buildActivity(AddPupilActivity.class).setup().get();
		Uri photo = TestSupport.takeHeadPhoto(a, a.findViewById(R.id.activity_add_phone_head_img_more));
		ImageView head = (ImageView) a.findViewById(R.id.head_img);
		// The image loader fills the view asynchronously, so the main looper is idled for up to 10
		// seconds until the 3-pixel-wide photo appears.
		assertTrue(TestSupport.idleUntil(() -> TestSupport.showsPhoto(head), 10000));

		((EditText) a.findViewById(R.id.activity_add_phone_edit)).setText(WARD);
		((EditText) a.findViewById(R.id.activity_add_phone_nickname_edit)).setText("小刚");
		a.findViewById(R.id.activity_add_phone_save).performClick();
		BackendData data = backend.data();
		// Both the upload and the nickname, filed under the guardian's IMSI, must arrive within 10
		// seconds.
		assertTrue(TestSupport.idleUntil(() -> data.getUploadedFile(WARD) != null
				&& "小刚".equals(data.getWard(TestSupport.GUARDIAN, WARD).getNickName()), 10000));
		assertTrue(a.isFinishing());
		TestSupport.assertHeadImageStored(data, WARD, photo);
		assertEquals(WARD, a.getSharedPreferences("curPupilInfo", 0).getString("curPhoneNum", null));
		assertEquals("小刚", PupilInfoDao.getInstance(a).getPupilByPhone(WARD).getNickName());
	}
}

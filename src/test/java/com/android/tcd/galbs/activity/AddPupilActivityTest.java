package com.android.tcd.galbs.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.SharedPreferences;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ImageView;

import com.android.tcd.galbs.R;
import com.android.tcd.galbs.TestSupport;
import com.android.tcd.galbs.dao.PupilInfoDao;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.server.BackendData;
import stubs.server.BackendServer;

/**
 * Adding a ward with a nickname and a head image.
 */
@RunWith(RobolectricTestRunner.class)
public class AddPupilActivityTest {

	/** Has an account and is nobody's ward yet. */
	private static final String WARD = "13800138004";
	private BackendServer server;

	@Before
	public void setUp() throws Exception {
		TestSupport.resetStatics();
		server = TestSupport.startServer();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void saveAddsTheWardThenSendsItsNicknameAndHeadImage() throws Exception {
		Activity a = Robolectric.buildActivity(AddPupilActivity.class).setup().get();
		Uri photo = TestSupport.takeHeadPhoto(a, a.findViewById(R.id.activity_add_phone_head_img_more));
		ImageView head = (ImageView) a.findViewById(R.id.head_img);
		assertTrue(TestSupport.idleUntil(() -> TestSupport.showsPhoto(head), 10000));

		((EditText) a.findViewById(R.id.activity_add_phone_edit)).setText(WARD);
		((EditText) a.findViewById(R.id.activity_add_phone_nickname_edit)).setText("小刚");
		a.findViewById(R.id.activity_add_phone_save).performClick();
		BackendData data = server.getData();
		assertTrue(TestSupport.idleUntil(() -> data.getUploadedFile(WARD) != null
				&& "小刚".equals(data.getWard(TestSupport.GUARDIAN, WARD).getNickName()), 10000));
		assertTrue(a.isFinishing());

		TestSupport.assertHeadImageStored(server, WARD, photo);
		SharedPreferences cur = a.getSharedPreferences("curPupilInfo", 0);
		assertEquals(WARD, cur.getString("curPhoneNum", null));
		assertEquals("小刚", cur.getString("curNickname", null));
		assertEquals("小刚", PupilInfoDao.getInstance(a).getPupilByPhone(WARD).getNickName());
	}
}

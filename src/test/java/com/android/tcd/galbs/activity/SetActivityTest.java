/*
 * Checks that choosing a head photo on SetActivity ends with the photo shown in head_img and
 * stored against the current ward in the Backend rule's data. seedCurrentWard runs before the
 * activity is built, so setup already sees that ward.
 */
package com.android.tcd.galbs.activity;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.net.Uri;
import android.widget.ImageView;

import com.android.tcd.galbs.R;
import com.android.tcd.galbs.TestSupport;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Changing the current ward's head image from the settings screen.
 */
@RunWith(RobolectricTestRunner.class)
public class SetActivityTest {

	private static final String WARD = "13800138001";
	@Rule
	public final TestSupport.Backend backend = new TestSupport.Backend();

	@Test
	public void croppedPhotoIsUploadedForTheCurrentWardThenStoredAndShown() throws Exception {
		TestSupport.seedCurrentWard(WARD, "小明");
		Activity a = Robolectric.buildActivity(SetActivity.class).setup().get();
		Uri photo = TestSupport.takeHeadPhoto(a, a.findViewById(R.id.activity_set_headimg));
		ImageView head = (ImageView) a.findViewById(R.id.head_img);
		// The photo can appear after takeHeadPhoto returns, so idleUntil keeps checking until it
		// shows or the 10000 bound runs out.
		assertTrue(TestSupport.idleUntil(() -> TestSupport.showsPhoto(head), 10000));
		TestSupport.assertHeadImageStored(backend.data(), WARD, photo);
	}
}

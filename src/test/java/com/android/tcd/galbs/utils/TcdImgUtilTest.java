/*
 * Changes the current ward's head image through the main screen's picture. The test seeds a
 * current ward, starts the main activity and takes a photo on its picture view. It then waits for
 * the view to show the photo and checks that the back-end stored that image for the ward.
 */
package com.android.tcd.galbs.utils;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.net.Uri;
import android.widget.ImageView;

import com.android.tcd.galbs.R;
import com.android.tcd.galbs.TestSupport;
import com.android.tcd.galbs.activity.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Changing the current ward's head image from the main screen's picture.
 */
@RunWith(RobolectricTestRunner.class)
public class TcdImgUtilTest {

	private static final String WARD = "13800138001";
	@Rule
	public final TestSupport.Backend backend = new TestSupport.Backend();

	@Test
	public void croppedPhotoIsUploadedForTheCurrentWardThenStoredAndShown() throws Exception {
		// The ward must be seeded before the activity starts so that the main screen has a current
		// ward.
		TestSupport.seedCurrentWard(WARD, "小明");
		Activity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		ImageView head = (ImageView) a.findViewById(R.id.center_picture);
		Uri photo = TestSupport.takeHeadPhoto(a, head);
		// The upload and display happen off the test thread, so the test polls for up to ten
		// seconds.
		assertTrue(TestSupport.idleUntil(() -> TestSupport.showsPhoto(head), 10000));
		// Checks the backend record for this ward against the photo taken above.
		TestSupport.assertHeadImageStored(backend.data(), WARD, photo);
	}
}

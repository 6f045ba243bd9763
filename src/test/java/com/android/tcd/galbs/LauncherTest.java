/*
 * Robolectric test that takes the launch intent the package manager reports for the app and checks
 * that it names GuideActivity. It then builds that activity with the intent and checks that its
 * pager is shown with five pages.
 */
package com.android.tcd.galbs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.android.tcd.galbs.activity.GuideActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as a launcher would: the manifest's launcher activity, on a first run.
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

	@Test
	public void launcherActivityShowsTheGuidePages() throws Exception {
		// Clears the app's singletons and statics so state from another test in this JVM cannot
		// change what the launch shows.
		TestSupport.resetStatics();
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.android.tcd.galbs");
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		assertEquals(GuideActivity.class, launcher);

		Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
		ViewPager pager = (ViewPager) activity.findViewById(R.id.view_pager);
		assertEquals(5, pager.getAdapter().getCount());
		assertTrue(pager.isShown());
	}
}

/*
 * Checks the ways GuideActivity hands over to StartActivity. A stored IMSI in the curImsi
 * preferences skips the guide on creation, and the back key leaves at once. Starting a drag on the
 * pager leaves only from the page at index 4. assertLeftForStart requires both a started
 * StartActivity intent and that the guide is finishing.
 */
package com.android.tcd.galbs.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;

import com.android.tcd.galbs.R;
import com.android.tcd.galbs.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The guide's ways on to StartActivity (its first-run pages are LauncherTest's).
 */
@RunWith(RobolectricTestRunner.class)
public class GuideActivityTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.resetStatics();
	}

	@Test
	public void storedImsiGoesStraightToStart() {
		RuntimeEnvironment.getApplication().getSharedPreferences("curImsi", 0).edit()
				.putString("curImsi", TestSupport.GUARDIAN).commit();
		assertLeftForStart(Robolectric.buildActivity(GuideActivity.class).setup().get());
	}

	@Test
	public void backOrDragOnLastPageLeavesForStart() {
		Activity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
		guide.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertLeftForStart(guide);

		guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
		ViewPager pager = (ViewPager) guide.findViewById(R.id.view_pager);
		// A fake drag on the first page must start nothing, so the later assertion shows that
		// leaving depends on the page.
		pager.beginFakeDrag();
		pager.endFakeDrag();
		assertNull("dragging on the first page stays", shadowOf(guide).getNextStartedActivity());
		// Jumps without animation to index 4, the page this test treats as the last; beginning a
		// drag there is enough to leave.
		pager.setCurrentItem(4, false);
		pager.beginFakeDrag();
		assertLeftForStart(guide);
	}

	private static void assertLeftForStart(Activity guide) {
		assertEquals(StartActivity.class.getName(),
				shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
		assertTrue(guide.isFinishing());
	}
}

/*
 * Opens TrajectoryIntervalActivity once per interval, taps each of the five circles in turn and
 * saves. Each round checks the label, the slider circle's place and the stored command. The rounds
 * depend on one another: each reopening starts at the interval the last save stored, so they must
 * run in order within one test.
 */
package com.android.tcd.galbs.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.tcd.galbs.R;
import com.android.tcd.galbs.TestSupport;
import com.android.tcd.galbs.utils.CommonsDataUtils;
import com.android.tcd.galbs.utils.MsgCommand;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The tracking interval: the tapped minutes become the open-tracking command.
 */
@RunWith(RobolectricTestRunner.class)
public class TrajectoryIntervalActivityTest {

	@Before
	public void setUp() throws Exception {
		// Statics are reset once before the loop, not per round, so each save carries into the
		// next round.
		TestSupport.resetStatics();
	}

	@Test
	public void tappedIntervalIsSavedAsTheTrackingCommand() {
		int[] circles = { R.id.cir1, R.id.cir2, R.id.cir3, R.id.cir4, R.id.cir5 };
		int[] minutes = { 10, 15, 30, 45, 60 };
		for (int i = 0; i < circles.length; i++) {
			TrajectoryIntervalActivity activity = Robolectric.buildActivity(TrajectoryIntervalActivity.class).setup().get();
			TextView label = (TextView) activity.findViewById(R.id.slide_btn);
			// reopened where the last save left it (at first the default, 10 minutes)
			int last = Math.max(i - 1, 0);
			assertEquals(minutes[last] + "分钟", label.getText().toString());
			// The slider's starting place is read from its leftMargin, which must equal the target
			// circle's left edge.
			assertEquals(activity.findViewById(circles[last]).getLeft(),
					((RelativeLayout.LayoutParams) activity.findViewById(R.id.slide_circle).getLayoutParams()).leftMargin);
			activity.findViewById(circles[i]).performClick();
			assertEquals(minutes[i] + "分钟", label.getText().toString());
			// the circle stays on the tapped one through the layout pass a new text asks for
			label.requestLayout();
			View root = activity.getWindow().getDecorView();
			// Measuring and laying out at the window's present size runs the pass that the new
			// label asks for, without changing dimensions.
			root.measure(MeasureSpec.makeMeasureSpec(root.getWidth(), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(root.getHeight(), MeasureSpec.EXACTLY));
			root.layout(0, 0, root.getWidth(), root.getHeight());
			assertEquals(activity.findViewById(circles[i]).getLeft(), activity.findViewById(R.id.slide_circle).getLeft());
			activity.findViewById(R.id.interval_save).performClick();
			assertTrue(activity.isFinishing());
			// Saving writes the same GJ-plus-minutes string to the static openTrajectoryMsg and to
			// the trajectoryInfo prefs, for example GJ45 after tapping cir4.
			assertEquals("GJ" + minutes[i], MsgCommand.openTrajectoryMsg);
			assertEquals("GJ" + minutes[i], activity.getSharedPreferences(CommonsDataUtils.trajectoryInfo, 0)
					.getString(CommonsDataUtils.trajectoryMsgKey, null));
		}
	}
}

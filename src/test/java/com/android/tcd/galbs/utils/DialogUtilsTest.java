/*
 * Shows the progress dialog twice on one activity, then calls dismiss once. Both the first dialog
 * and the latest one must end up closed, so a second show cannot leave an earlier dialog on
 * screen.
 */
package com.android.tcd.galbs.utils;

import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.Dialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The progress dialog the screens show while they wait for the back-end.
 */
@RunWith(RobolectricTestRunner.class)
public class DialogUtilsTest {

	@Test
	public void aProgressDialogShownAgainLeavesNoneBehindOnceDismissed() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		DialogUtils.showProgresssDialog(activity, 5);
		// The first dialog is kept so it can still be checked after the second show.
		Dialog first = ShadowDialog.getLatestDialog();
		DialogUtils.showProgresssDialog(activity, 5);
		DialogUtils.dismissProgressDialog();
		assertFalse(first.isShowing());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}

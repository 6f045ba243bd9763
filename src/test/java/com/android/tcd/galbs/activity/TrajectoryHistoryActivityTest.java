/*
 * Gives TrajectoryHistoryActivity 45 shuffled points and checks the [address, time] rows: newest
 * first, twenty per page, with load-more and pull-to-refresh each adding a page. It then checks
 * that picking a day replaces the rows with that day's track from the Backend rule. awaitRows
 * waits for a row count and checks the order, and loadMore clicks the footer.
 */
package com.android.tcd.galbs.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.MotionEvent;
import android.widget.DatePicker;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;

import com.android.tcd.galbs.R;
import com.android.tcd.galbs.TestSupport;
import com.android.tcd.galbs.entity.LonLattude;
import com.android.tcd.galbs.utils.CommonsDataUtils;
import com.android.tcd.galbs.views.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The history list: a day's points twenty at a time, as addresses, newest first.
 */
@RunWith(RobolectricTestRunner.class)
public class TrajectoryHistoryActivityTest {
	@Rule
	public final TestSupport.Backend backend = new TestSupport.Backend();

	/** Waits for the list to hold count rows, newest first, the first one at the time given. */
	private static ListAdapter awaitRows(XListView list, int count, String newest) throws Exception {
		// XListView wraps the rows with header and footer views, so counts and items are read from
		// the wrapped adapter.
		ListAdapter adapter = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		assertTrue(TestSupport.idleUntil(() -> adapter.getCount() == count, 15000));
		// Index 1 of each row is the time and index 0 the address; times in yyyy-MM-dd HH:mm:ss
		// order correctly when compared as strings.
		assertEquals(newest, ((String[]) adapter.getItem(0))[1]);
		for (int i = 1; i < count; i++) {
			assertTrue(((String[]) adapter.getItem(i - 1))[1].compareTo(((String[]) adapter.getItem(i))[1]) > 0);
		}
		return adapter;
	}

	private static void loadMore(XListView list) {
		// The last position of the wrapping adapter is the footer, and clicking it asks for the
		// next page.
		list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
	}

	@Test
	public void pagesComeInTwentiesAndAPickedDayRestartsThem() throws Exception {
		// 45 points at 08:00 .. 08:44 (Baidu coordinates) in mixed order; the oldest is far from any place
		ArrayList<LonLattude> points = new ArrayList<LonLattude>();
		for (int k = 0; k < 45; k++) {
			// 7 and 45 share no factor, so k * 7 % 45 hits every i from 0 to 44 exactly once in
			// mixed order: k = 1 gives 08:07, k = 2 gives 08:14, k = 7 gives 08:04.
			int i = k * 7 % 45;
			// The 08:00 point is put far away; every other point lies i times 0.00001 north of
			// 39.9896, 116.323.
			points.add(TrajectoryActivityTest.point(i == 0 ? 40.3 : 39.9896 + i * 0.00001, i == 0 ? 116.8 : 116.323,
					String.format("2026-03-01 08:%02d:00", i)));
		}
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TrajectoryHistoryActivity.class)
				.putExtra(TrajectoryHistoryActivity.addressData, points);
		TrajectoryHistoryActivity activity = Robolectric.buildActivity(TrajectoryHistoryActivity.class, intent).setup().get();
		XListView list = (XListView) activity.findViewById(R.id.activity_history_trajectoty_list);
		// The first page holds the 20 newest, 08:44 down to 08:25.
		ListAdapter adapter = awaitRows(list, 20, "2026-03-01 08:44:00");
		assertEquals("北京市，海淀区中关村大街27号", ((String[]) adapter.getItem(0))[0]);
		loadMore(list);
		awaitRows(list, 40, "2026-03-01 08:44:00");
		// pull to refresh: the next page too, all but the far point
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, 400, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 400, 0));
		// The third page leaves 44 rows ending at 08:01; the far 08:00 point never shows, so the
		// list stops short of 45.
		assertEquals("2026-03-01 08:01:00", ((String[]) awaitRows(list, 44, "2026-03-01 08:44:00").getItem(43))[1]);
		loadMore(list);
		// A further load has nothing to add: a toast, with the count unchanged.
		assertEquals("没有更多数据", ShadowToast.getTextOfLatestToast());
		assertEquals(44, adapter.getCount());

		// yesterday's track of the current ward from the back-end; its points from 13:00 on
		// lie over 2 km from any listed place
		CommonsDataUtils.getInstances(activity).setUserName("13800138001");
		activity.findViewById(R.id.activity_history_trajectoty_more).performClick();
		AlertDialog picker = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		// Yesterday is taken from the real clock, and the expected date strings are built the same
		// way.
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_MONTH, -1);
		((DatePicker) picker.findViewById(R.id.date_picker)).updateDate(day.get(Calendar.YEAR),
				day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		String date = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(day.getTime());
		// Five backend rows with the newest at 12:00; the oldest, at 08:00, still gets an address.
		awaitRows(list, 5, date + " 12:00:00");
		assertEquals("深圳市，南山区科苑路15号", ((String[]) adapter.getItem(4))[0]);
		assertEquals(date + " 08:00:00", ((String[]) adapter.getItem(4))[1]);
	}

	@Test
	public void noPointsClosesTheScreen() {
		// Built without the points extra, the screen has nothing to show and finishes with a toast
		// naming today's date in yyyy年MM月dd日 form.
		TrajectoryHistoryActivity activity = Robolectric.buildActivity(TrajectoryHistoryActivity.class).setup().get();
		assertTrue(ShadowToast.showedToast("暂时还没有" + new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA)
				.format(Calendar.getInstance().getTime()) + "的轨迹数据"));
		assertTrue(activity.isFinishing());
	}
}

/*
 * Opens SafeFenceActivity with a centre extra and inspects its map. A geocoded address gives a
 * marker, an info window showing the address and a circle whose radius comes from safeFenceRadius,
 * 500 by default. The set button shows a slider, and touch sends raw-x motion events to it. On
 * release the radius and the slider's x are stored, so a reopened screen shows both. Centres that
 * do not geocode, or a missing network, leave the map empty and show a toast.
 */
package com.android.tcd.galbs.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.tcd.galbs.R;
import com.android.tcd.galbs.TestSupport;
import com.android.tcd.galbs.utils.CommonsDataUtils;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Circle;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MapView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The safe fence: a circle around the ward's geocoded place, its radius set with the slider.
 */
@RunWith(RobolectricTestRunner.class)
public class SafeFenceActivityTest {
	private static final String CENTRE = "北京市，海淀区中关村大街27号";

	@Before
	public void setUp() throws Exception {
		TestSupport.resetStatics();
	}

	private static SafeFenceActivity open(String centre) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SafeFenceActivity.class)
				.putExtra(SafeFenceActivity.safeFenceCenter, centre);
		SafeFenceActivity activity = Robolectric.buildActivity(SafeFenceActivity.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	private static BaiduMap map(SafeFenceActivity activity) {
		return ((MapView) activity.findViewById(R.id.bmapView)).getMap();
	}

	private static void touch(View view, int action, float rawX) {
		// Builds an event at rawX with y fixed at 10, since the slider moves by x alone.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, rawX, 10, 0));
	}

	@Test
	public void fenceCircleFollowsTheSliderAndIsSaved() throws Exception {
		SafeFenceActivity activity = open(CENTRE);
		BaiduMap map = map(activity);
		Marker marker = (Marker) map.getOverlays().get(0);
		// The marker must sit on CENTRE's geocoded coordinates to within 1e-9.
		assertEquals(39.989610, marker.getPosition().latitude, 1e-9);
		assertEquals(116.322980, marker.getPosition().longitude, 1e-9);
		assertEquals(marker.getPosition(), map.getInfoWindow().getPosition());
		View info = map.getInfoWindow().getBitmapDescriptor().getView();
		assertTrue(((TextView) info.findViewById(R.id.location_txt)).getText().toString().contains("中关村大街27号"));
		// Overlay 0 is the marker and overlay 1 is the circle, here at the default 500 metres.
		assertEquals(500, ((Circle) map.getOverlays().get(1)).getRadius());

		activity.findViewById(R.id.set_btn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Button slider = (Button) activity.findViewById(R.id.slide_btn);
		// The slider's range is the line's width: x 0 is the left end and x line the right end,
		// which shows 2500.
		int line = activity.findViewById(R.id.slide_line).getWidth();
		touch(slider, MotionEvent.ACTION_DOWN, 0);
		touch(slider, MotionEvent.ACTION_MOVE, line);
		assertEquals("2500米", slider.getText().toString());
		touch(slider, MotionEvent.ACTION_MOVE, line + 10); // past the end: ignored
		assertEquals("2500米", slider.getText().toString());
		// Half the line gives 1500, midway between 500 at the left and 2500 at the right; on
		// release both that radius and the x, line / 2, are saved.
		touch(slider, MotionEvent.ACTION_MOVE, line / 2);
		touch(slider, MotionEvent.ACTION_UP, line / 2);
		assertEquals("1500米", slider.getText().toString());
		SharedPreferences prefs = activity.getSharedPreferences(CommonsDataUtils.safeFenceInfo, Context.MODE_PRIVATE);
		assertEquals(1500, prefs.getInt(CommonsDataUtils.safeFenceRadius, 0));
		assertEquals(line / 2, prefs.getInt(SafeFenceActivity.btnXKey, 0));
		activity.findViewById(R.id.set_safefence_save).performClick();
		// Saving leaves the circle at the slider's 1500 metres.
		assertEquals(1500, ((Circle) map.getOverlays().get(1)).getRadius());

		// reopened: the saved radius, the slider where it was left
		activity = open(CENTRE);
		assertEquals(1500, ((Circle) map(activity).getOverlays().get(1)).getRadius());
		activity.findViewById(R.id.set_btn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The reopened slider is laid out at the saved x.
		assertEquals(line / 2, activity.findViewById(R.id.slide_btn).getLeft());
		assertEquals("1500米", ((Button) activity.findViewById(R.id.slide_btn)).getText().toString());
	}

	@Test
	public void unusableCentreOrNoNetworkShowsNoFence() throws Exception {
		String failed = "无法获取被监护人当前位置，安全围栏开启失败";
		// A centre without the separating comma, or with nothing after it, gives the location
		// failure; a well-formed centre that finds no result gives the not-found toast.
		String[][] cases = { { "北京市海淀区中关村大街27号", failed }, { "北京市，", failed },
				{ "北京市，无名路1号", "抱歉，未能找到结果" } };
		for (String[] c : cases) {
			SafeFenceActivity activity = open(c[0]);
			assertEquals(c[0], c[1], ShadowToast.getTextOfLatestToast());
			assertTrue(map(activity).getOverlays().isEmpty());
		}
		// Robolectric's Wi-Fi is down; now mobile data is gone too
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		SafeFenceActivity activity = open(CENTRE);
		assertEquals("亲,网络不给力,请检查你的网络连接", ShadowToast.getTextOfLatestToast());
		// With no connection the screen shows the network toast and finishes.
		assertTrue(activity.isFinishing());
	}
}

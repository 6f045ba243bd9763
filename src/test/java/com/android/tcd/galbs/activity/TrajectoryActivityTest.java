/*
 * Builds TrajectoryActivity from an intent of LonLattude points and checks the map overlays,
 * marker taps and buttons. point builds entries from JSON, and start puts them in the
 * trajectoryDatas extra. tap turns a marker's position into screen pixels and sends an ACTION_UP
 * there, and more opens the menu and clicks an item. Overlays come in a fixed order: one marker
 * per point, newest first, then the polyline through them.
 */
package com.android.tcd.galbs.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ListView;

import com.android.tcd.galbs.R;
import com.android.tcd.galbs.TestSupport;
import com.android.tcd.galbs.entity.LonLattude;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.Gson;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The track map: the intent's GPS points drawn in Baidu coordinates, newest first.
 */
@RunWith(RobolectricTestRunner.class)
public class TrajectoryActivityTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.resetStatics();
	}

	/** A track point in GCJ-02 (the app adds about 0.006 / 0.0065 for Baidu's BD-09). */
	static LonLattude point(double lat, double lon, String time) {
		// lat, lon and createTime are given as JSON strings, so getLat returns text that is later
		// read back with Double.parseDouble.
		return new Gson().fromJson("{lat:'" + lat + "',lon:'" + lon + "',createTime:'" + time + "'}", LonLattude.class);
	}

	private static TrajectoryActivity start(ArrayList<LonLattude> points) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TrajectoryActivity.class)
				.putExtra("trajectoryDatas", points);
		// setup runs create through resume, so the overlays already exist when this returns.
		return Robolectric.buildActivity(TrajectoryActivity.class, intent).setup().get();
	}

	/** An ACTION_UP where the stand-in map draws the marker; the toast it brings. */
	private static String tap(MapView view, Overlay marker) throws Exception {
		LatLng p = ((Marker) marker).getPosition();
		MapStatus s = view.getMap().getMapStatus();
		// 256 pixels span 360 degrees at zoom 0, and the span doubles with each zoom level; at
		// zoom 18 that gives about 186413 pixels per degree of longitude.
		double scale = 256.0 / 360 * Math.pow(2, s.zoom);
		float x = (float) (view.getWidth() / 2.0 + (p.longitude - s.target.longitude) * scale);
		// Latitude is stretched by 1 over the cosine of the centre latitude (about 1.305 at 40
		// degrees), and y grows downward, hence the minus.
		float y = (float) (view.getHeight() / 2.0 - (p.latitude - s.target.latitude) * scale
				/ Math.cos(Math.toRadians(s.target.latitude)));
		// Resetting means the wait below sees only the toast this tap brings.
		ShadowToast.reset();
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
		assertTrue(TestSupport.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null, 5000));
		return ShadowToast.getTextOfLatestToast();
	}

	private static Intent more(TrajectoryActivity activity, int item) {
		activity.findViewById(R.id.set_btn).performClick();
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		// The menu is the last child added to the content view, so it is looked up there.
		ListView menu = (ListView) content.getChildAt(content.getChildCount() - 1)
				.findViewById(R.id.activity_common_dialog_list);
		menu.performItemClick(null, item, item);
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void trackIsDrawnNewestFirstAndMarkersTellTheirAddress() throws Exception {
		// A 3 by 2 PNG stored as curHeadImgUri lets the start marker's icon be checked for the
		// photo.
		File head = File.createTempFile("head", ".png");
		ImageIO.write(new BufferedImage(3, 2, BufferedImage.TYPE_INT_RGB), "png", head);
		RuntimeEnvironment.getApplication().getSharedPreferences("curPupilInfo", 0).edit()
				.putString("curHeadImgUri", Uri.fromFile(head).toString()).commit();
		// near 海淀区中关村大街27号 once converted; the oldest one far from every listed place
		TrajectoryActivity activity = start(new ArrayList<LonLattude>(Arrays.asList(
				point(39.9838, 116.3168, "2026-03-01 10:20:00"),
				point(39.9836, 116.3165, "2026-03-01 10:30:00"),
				point(40.2, 116.6, "2026-03-01 10:10:00"))));
		MapView mapView = (MapView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		List<Overlay> overlays = mapView.getMap().getOverlays();
		// Three markers, one per point, and then the polyline.
		assertEquals(4, overlays.size());
		// Each input moved by about 0.006 in latitude and 0.0065 in longitude, newest first: the
		// 10:30 point gives 39.9836 + 0.006 = 39.9896 and 116.3165 + 0.0065 = 116.3230, and the
		// 0.0005 tolerance covers the rest.
		double[][] expected = { { 39.9896, 116.3230 }, { 39.9898, 116.3233 }, { 40.206, 116.6065 } };
		List<LatLng> line = ((Polyline) overlays.get(3)).getPoints();
		for (int i = 0; i < 3; i++) {
			LatLng p = ((Marker) overlays.get(i)).getPosition();
			assertEquals(expected[i][0], p.latitude, 0.0005);
			assertEquals(expected[i][1], p.longitude, 0.0005);
			// Each polyline vertex equals the marker at the same index, so the line keeps the
			// newest-first order.
			assertEquals(p, line.get(i));
		}
		// the start marker's icon is made with the head image in it
		assertTrue(TestSupport.showsPhoto(((Marker) overlays.get(0)).getIcon().getView().findViewById(R.id.center_picture)));
		// The second marker uses the cur_address_icon resource rather than a built view.
		assertEquals(R.drawable.cur_address_icon, ((Marker) overlays.get(1)).getIcon().getResourceId());

		// The newest point lies near a listed address and gets it as a toast; the oldest lies far
		// from all of them and gets the not-found toast.
		assertEquals("北京市，海淀区中关村大街27号", tap(mapView, overlays.get(0)));
		assertEquals("抱歉，未能找到结果", tap(mapView, overlays.get(2)));

		// "更多": the history with the drawn points, or the interval screen; the main button
		Intent history = more(activity, 0);
		assertEquals(TrajectoryHistoryActivity.class.getName(), history.getComponent().getClassName());
		List<?> passed = (List<?>) history.getSerializableExtra(TrajectoryHistoryActivity.addressData);
		assertEquals("2026-03-01 10:30:00", ((LonLattude) passed.get(0)).getCreateTime());
		assertEquals(((Marker) overlays.get(2)).getPosition().latitude,
				Double.parseDouble(((LonLattude) passed.get(2)).getLat()), 0);
		assertEquals(TrajectoryIntervalActivity.class.getName(), more(activity, 1).getComponent().getClassName());
		activity.findViewById(R.id.main_btn).performClick();
		assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void noPointsClosesTheScreen() {
		// An empty list brings the toast and finishes the screen during setup.
		TrajectoryActivity activity = start(new ArrayList<LonLattude>());
		assertEquals("没有获取到轨迹信息.....", ShadowToast.getTextOfLatestToast());
		assertTrue(activity.isFinishing());
	}
}

/*
 * Stand-in for the Baidu map SDK that lets the app run on the JVM (no native map engine,
 * no network). Only the members the app calls are here.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A view holding one {@link BaiduMap}. Nothing is drawn; a tap is handed to the map, which
 * passes the nearest marker to its marker-click listener.
 */
public class MapView extends View {
	private final BaiduMap map;
	private Point zoomControlsPosition;
	private boolean paused;
	private boolean destroyed;

	/** Inflated from XML; the map starts with the default status. */
	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		map = new BaiduMap(null);
	}

	public MapView(Context context, BaiduMapOptions options) {
		super(context);
		map = new BaiduMap(options != null ? options.mapStatus : null);
	}

	public BaiduMap getMap() {
		return map;
	}

	/** Where the zoom controls sit, in pixels of this view. */
	public void setZoomControlsPosition(Point position) {
		zoomControlsPosition = position;
	}

	public Point getZoomControlsPosition() {
		return zoomControlsPosition;
	}

	/** Taps are ignored while paused. */
	public void onPause() {
		paused = true;
	}

	public void onResume() {
		paused = false;
	}

	/** Clears the map and its marker-click listener; the view takes no more taps. */
	public void onDestroy() {
		destroyed = true;
		map.clear();
		map.setOnMarkerClickListener(null);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (paused || destroyed) {
			return false;
		}
		if (event.getAction() == MotionEvent.ACTION_UP) {
			map.onTap(event.getX(), event.getY(), getWidth(), getHeight());
		}
		return true;
	}
}

/*
 * Stand-in for the Baidu map SDK that lets the app run on the JVM (no native map engine,
 * no network). Only the members the app calls are here.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/**
 * A bubble shown above a point, shifted by yOffset pixels (negative is up).
 */
public final class InfoWindow {
	private final BitmapDescriptor bitmapDescriptor;
	private final LatLng position;
	private final int yOffset;
	private final OnInfoWindowClickListener listener;

	/** Told when the info window is tapped. */
	public interface OnInfoWindowClickListener {
		void onInfoWindowClick();
	}

	/**
	 * @param listener may be null when taps on the window need no answer
	 */
	public InfoWindow(BitmapDescriptor bitmapDescriptor, LatLng position, int yOffset,
			OnInfoWindowClickListener listener) {
		if (bitmapDescriptor == null || position == null) {
			throw new IllegalArgumentException("an info window needs a bitmap and a position");
		}
		this.bitmapDescriptor = bitmapDescriptor;
		this.position = position;
		this.yOffset = yOffset;
		this.listener = listener;
	}

	public BitmapDescriptor getBitmapDescriptor() {
		return bitmapDescriptor;
	}

	public LatLng getPosition() {
		return position;
	}

	public int getYOffset() {
		return yOffset;
	}

	public OnInfoWindowClickListener getListener() {
		return listener;
	}
}

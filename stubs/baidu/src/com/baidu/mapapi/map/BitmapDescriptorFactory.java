/*
 * Stand-in for the Baidu map SDK that lets the app run on the JVM (no native map engine,
 * no network). Only the members the app calls are here.
 */
package com.baidu.mapapi.map;

import android.view.View;

/**
 * Creates {@link BitmapDescriptor}s.
 */
public final class BitmapDescriptorFactory {

	private BitmapDescriptorFactory() {
	}

	public static BitmapDescriptor fromResource(int resourceId) {
		if (resourceId == 0) {
			throw new IllegalArgumentException("resource id must not be 0");
		}
		return new BitmapDescriptor(resourceId, null);
	}

	public static BitmapDescriptor fromView(View view) {
		if (view == null) {
			throw new IllegalArgumentException("view must not be null");
		}
		return new BitmapDescriptor(0, view);
	}
}

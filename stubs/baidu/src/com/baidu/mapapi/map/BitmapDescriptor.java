/*
 * Stand-in for the Baidu map SDK that lets the app run on the JVM (no native map engine,
 * no network). Only the members the app calls are here.
 */
package com.baidu.mapapi.map;

import android.view.View;

/**
 * An icon for a marker or info window: a drawable resource or a view.
 */
public final class BitmapDescriptor {
	private final int resourceId;
	private final View view;

	BitmapDescriptor(int resourceId, View view) {
		this.resourceId = resourceId;
		this.view = view;
	}

	/** The drawable resource id, or 0 when built from a view. */
	public int getResourceId() {
		return resourceId;
	}

	/** The view the icon was built from, or null when built from a resource. */
	public View getView() {
		return view;
	}
}

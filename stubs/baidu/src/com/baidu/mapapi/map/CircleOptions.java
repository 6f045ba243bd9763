/*
 * Stand-in for the Baidu map SDK that lets the app run on the JVM (no native map engine,
 * no network). Only the members the app calls are here.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/**
 * Describes a {@link Circle}; the centre is required. Radius defaults to 0 m, fill to opaque black.
 */
public final class CircleOptions extends OverlayOptions {
	private LatLng center;
	private int radius;
	private int fillColor = 0xFF000000;

	public CircleOptions center(LatLng center) {
		this.center = center;
		return this;
	}

	/** Radius in metres. */
	public CircleOptions radius(int radius) {
		this.radius = radius;
		return this;
	}

	public CircleOptions fillColor(int color) {
		this.fillColor = color;
		return this;
	}

	@Override
	Overlay createOverlay() {
		if (center == null) {
			throw new IllegalStateException("a circle needs a centre");
		}
		if (radius < 0) {
			throw new IllegalStateException("radius must not be negative");
		}
		return new Circle(center, radius, fillColor);
	}
}

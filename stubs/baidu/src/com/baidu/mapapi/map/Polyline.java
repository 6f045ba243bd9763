/*
 * Stand-in for the Baidu map SDK that lets the app run on the JVM (no native map engine,
 * no network). Only the members the app calls are here.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

/**
 * A line through points.
 */
public final class Polyline extends Overlay {
	private final List<LatLng> points;
	private final int width;
	private final int color;

	Polyline(List<LatLng> points, int width, int color) {
		this.points = points;
		this.width = width;
		this.color = color;
	}

	/** The points, in order (an unmodifiable copy). */
	public List<LatLng> getPoints() {
		return points;
	}

	/** Line width in pixels. */
	public int getWidth() {
		return width;
	}

	/** ARGB colour. */
	public int getColor() {
		return color;
	}
}

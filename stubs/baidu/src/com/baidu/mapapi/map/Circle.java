/*
 * Stand-in for the Baidu map SDK that lets the app run on the JVM (no native map engine,
 * no network). Only the members the app calls are here.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/**
 * A filled circle with a radius in metres.
 */
public final class Circle extends Overlay {
	private final LatLng center;
	private final int radius;
	private final int fillColor;

	Circle(LatLng center, int radius, int fillColor) {
		this.center = center;
		this.radius = radius;
		this.fillColor = fillColor;
	}

	public LatLng getCenter() {
		return center;
	}

	/** Radius in metres. */
	public int getRadius() {
		return radius;
	}

	/** ARGB fill colour. */
	public int getFillColor() {
		return fillColor;
	}
}

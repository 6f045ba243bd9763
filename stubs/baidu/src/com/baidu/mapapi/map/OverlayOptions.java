/*
 * Stand-in for the Baidu map SDK that lets the app run on the JVM (no native map engine,
 * no network). Only the members the app calls are here.
 */
package com.baidu.mapapi.map;

/**
 * Describes an overlay to add to the map.
 */
public abstract class OverlayOptions {

	OverlayOptions() {
	}

	/** Makes the overlay from the values set so far; later changes to the options do not affect it. */
	abstract Overlay createOverlay();
}

/*
 * Stand-in for the Baidu map SDK that lets the app run on the JVM (no native map engine,
 * no network). Only the members the app calls are here.
 */
package com.baidu.mapapi.map;

/**
 * Options for a {@link MapView} created in code.
 */
public final class BaiduMapOptions {
	MapStatus mapStatus;

	/** The status the map starts with. */
	public BaiduMapOptions mapStatus(MapStatus status) {
		this.mapStatus = status;
		return this;
	}
}

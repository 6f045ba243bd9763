/*
 * Stand-in for the Baidu map SDK that lets the app run on the JVM (no native map engine,
 * no network). Only the members the app calls are here.
 */
package com.baidu.mapapi.map;

/**
 * Creates {@link MapStatusUpdate}s.
 */
public final class MapStatusUpdateFactory {

	private MapStatusUpdateFactory() {
	}

	/** An update that replaces the whole status. */
	public static MapStatusUpdate newMapStatus(MapStatus status) {
		if (status == null) {
			throw new IllegalArgumentException("status must not be null");
		}
		return new MapStatusUpdate(status);
	}
}

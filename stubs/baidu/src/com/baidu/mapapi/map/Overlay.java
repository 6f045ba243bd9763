/*
 * Stand-in for the Baidu map SDK that lets the app run on the JVM (no native map engine,
 * no network). Only the members the app calls are here.
 */
package com.baidu.mapapi.map;

/**
 * Something drawn on the map; made by {@link BaiduMap#addOverlay}.
 */
public abstract class Overlay {

	Overlay() {
	}
}

/*
 * Stand-in for the Baidu map SDK that lets the app run on the JVM (no native map engine,
 * no network). Only the members the app calls are here.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The map shown by one {@link MapView}: its overlays, info window, status and marker-click listener.
 */
public class BaiduMap {
	/** Pixels per degree of longitude at zoom 0 (256 px span the whole 360 degrees). */
	private static final double PIXELS_PER_DEGREE_AT_ZOOM_0 = 256.0 / 360.0;

	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private final UiSettings uiSettings = new UiSettings();
	private InfoWindow infoWindow;
	private MapStatus mapStatus;
	private OnMarkerClickListener onMarkerClickListener;

	/** Told when a marker is tapped. */
	public interface OnMarkerClickListener {
		/** @return true if the click was handled */
		boolean onMarkerClick(Marker marker);
	}

	BaiduMap(MapStatus mapStatus) {
		this.mapStatus = mapStatus != null ? mapStatus : new MapStatus.Builder().build();
	}

	/** Adds the overlay the options describe and returns it (a {@link Marker}, {@link Polyline} or {@link Circle}). */
	public Overlay addOverlay(OverlayOptions options) {
		if (options == null) {
			throw new IllegalArgumentException("options must not be null");
		}
		Overlay overlay = options.createOverlay();
		overlays.add(overlay);
		return overlay;
	}

	/** Removes every overlay and the info window. */
	public void clear() {
		overlays.clear();
		infoWindow = null;
	}

	/** Shows the window, replacing the one shown before. */
	public void showInfoWindow(InfoWindow infoWindow) {
		this.infoWindow = infoWindow;
	}

	public void setMapStatus(MapStatusUpdate update) {
		if (update == null) {
			throw new IllegalArgumentException("update must not be null");
		}
		mapStatus = update.status;
	}

	public MapStatus getMapStatus() {
		return mapStatus;
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		onMarkerClickListener = listener;
	}

	/** The overlays on the map, oldest first (an unmodifiable copy). */
	public List<Overlay> getOverlays() {
		return Collections.unmodifiableList(new ArrayList<Overlay>(overlays));
	}

	/** The info window shown, or null. */
	public InfoWindow getInfoWindow() {
		return infoWindow;
	}

	/**
	 * A tap at (x, y) in a view of the given size: the marker nearest the tap goes to the listener.
	 * Markers are placed with a linear projection around the status centre, the centre at the
	 * middle of the view and the scale doubling with each zoom level.
	 */
	void onTap(float x, float y, int viewWidth, int viewHeight) {
		if (onMarkerClickListener == null) {
			return;
		}
		double lngScale = PIXELS_PER_DEGREE_AT_ZOOM_0 * Math.pow(2, mapStatus.zoom);
		// a degree of latitude is longer than one of longitude away from the equator
		double latScale = lngScale / Math.cos(Math.toRadians(mapStatus.target.latitude));
		Marker nearest = null;
		double nearestDistance = Double.MAX_VALUE;
		for (Overlay overlay : overlays) {
			if (!(overlay instanceof Marker)) {
				continue;
			}
			LatLng p = ((Marker) overlay).getPosition();
			double px = viewWidth / 2.0 + (p.longitude - mapStatus.target.longitude) * lngScale;
			double py = viewHeight / 2.0 - (p.latitude - mapStatus.target.latitude) * latScale;
			double distance = Math.hypot(px - x, py - y);
			if (distance < nearestDistance) {
				nearestDistance = distance;
				nearest = (Marker) overlay;
			}
		}
		if (nearest != null) {
			onMarkerClickListener.onMarkerClick(nearest);
		}
	}
}

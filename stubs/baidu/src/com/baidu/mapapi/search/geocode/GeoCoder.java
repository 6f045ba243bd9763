/*
 * Stand-in for the Baidu map SDK that lets the app run on the JVM (no native map engine,
 * no network). Only the members the app calls are here.
 */
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult.ERRORNO;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Geocodes from a place list instead of the network. The list is a UTF-8 text file, one
 * place a line as {@code city|address|lat|lng}; blank lines and lines starting with # are
 * skipped. Its path is the system property {@code baidu.places}, by default
 * {@code stubs/baidu/places.txt} relative to the working directory. The file is read on each
 * request, and answers are posted to the listener on the main thread.
 */
public class GeoCoder {
	public static final String PLACES_PROPERTY = "baidu.places";
	public static final String DEFAULT_PLACES = "stubs/baidu/places.txt";
	/** Reverse geocoding answers only with a place at most this far away, in metres. */
	public static final double REVERSE_RADIUS = 2000;
	/** Mean earth radius in metres. */
	private static final double EARTH_RADIUS = 6371000;

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private OnGetGeoCoderResultListener listener;
	private boolean destroyed;

	private GeoCoder() {
	}

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		this.listener = listener;
	}

	/**
	 * Finds the first listed place whose city equals the option's city and whose address
	 * contains the option's address.
	 * 
	 * @return false if this coder was destroyed or the option lacks city or address
	 */
	public boolean geocode(GeoCodeOption option) {
		if (destroyed || option == null || option.city == null || option.address == null) {
			return false;
		}
		LatLng found = null;
		for (Place place : readPlaces()) {
			if (place.city.equals(option.city) && place.address.contains(option.address)) {
				found = place.location;
				break;
			}
		}
		final GeoCodeResult result = found != null ? new GeoCodeResult(ERRORNO.NO_ERROR, found)
				: new GeoCodeResult(ERRORNO.RESULT_NOT_FOUND, null);
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (!destroyed && listener != null) {
					listener.onGetGeoCodeResult(result);
				}
			}
		});
		return true;
	}

	/**
	 * Finds the listed place nearest the option's point, if within {@link #REVERSE_RADIUS};
	 * its address is given as "city，address" (full-width comma).
	 * 
	 * @return false if this coder was destroyed or the option lacks a point
	 */
	public boolean reverseGeoCode(ReverseGeoCodeOption option) {
		if (destroyed || option == null || option.location == null) {
			return false;
		}
		Place nearest = null;
		double nearestDistance = Double.MAX_VALUE;
		for (Place place : readPlaces()) {
			double distance = distance(option.location, place.location);
			if (distance < nearestDistance) {
				nearestDistance = distance;
				nearest = place;
			}
		}
		final ReverseGeoCodeResult result = nearest != null && nearestDistance <= REVERSE_RADIUS
				? new ReverseGeoCodeResult(ERRORNO.NO_ERROR, nearest.city + "，" + nearest.address)
				: new ReverseGeoCodeResult(ERRORNO.RESULT_NOT_FOUND, null);
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (!destroyed && listener != null) {
					listener.onGetReverseGeoCodeResult(result);
				}
			}
		});
		return true;
	}

	/** Stops this coder; answers not yet delivered are dropped. */
	public void destroy() {
		destroyed = true;
		listener = null;
	}

	/** Haversine distance in metres. */
	private static double distance(LatLng a, LatLng b) {
		double dLat = Math.toRadians(b.latitude - a.latitude);
		double dLng = Math.toRadians(b.longitude - a.longitude);
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(a.latitude)) * Math.cos(Math.toRadians(b.latitude))
				* Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 2 * EARTH_RADIUS * Math.asin(Math.min(1, Math.sqrt(h)));
	}

	/** Reads the place list; a missing file or a malformed line is an error. */
	private static List<Place> readPlaces() {
		String path = System.getProperty(PLACES_PROPERTY, DEFAULT_PLACES);
		List<Place> places = new ArrayList<Place>();
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(
				new FileInputStream(path), "UTF-8"))) {
			String line;
			int lineNo = 0;
			while ((line = reader.readLine()) != null) {
				lineNo++;
				line = line.trim();
				if (line.length() == 0 || line.startsWith("#")) {
					continue;
				}
				String[] parts = line.split("\\|");
				if (parts.length != 4) {
					throw new IllegalStateException(path + ":" + lineNo + ": expected city|address|lat|lng");
				}
				try {
					places.add(new Place(parts[0].trim(), parts[1].trim(), new LatLng(
							Double.parseDouble(parts[2].trim()), Double.parseDouble(parts[3].trim()))));
				} catch (NumberFormatException e) {
					throw new IllegalStateException(path + ":" + lineNo + ": bad coordinate", e);
				}
			}
		} catch (IOException e) {
			throw new IllegalStateException("cannot read place list " + path, e);
		}
		return places;
	}

	/** One line of the place list. */
	private static final class Place {
		final String city;
		final String address;
		final LatLng location;

		Place(String city, String address, LatLng location) {
			this.city = city;
			this.address = address;
			this.location = location;
		}
	}
}

/*
 * Converts trajectory coordinates from GCJ-02 to the BD-09 system used by Baidu maps.
 * ConvertLonLat parses each point's lat and lon strings, runs them through Convert_GCJ02_To_BD09
 * and writes the results back as strings. The input points are therefore changed in place and also
 * returned in a new list.
 */
package com.android.tcd.galbs.utils;

import com.android.tcd.galbs.entity.LonLattude;
import com.baidu.mapapi.model.LatLng;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 将 GCJ-02 坐标转为百度坐标
 * 
 * 
 */
public class ConvertLonLatUtil {
	/**
	 * Computed as pi * 3000 / 180; it scales the arguments of the small sine and cosine
	 * corrections below.
	 */
	static final double x_pi = 3.14159265358979324 * 3000.0 / 180.0; // 常数

	/**
	 * 将非百度地图的坐标系转换成百度地图的坐标系
	 */
	public static List<LonLattude> ConvertLonLat(List<LonLattude> list) {
		List<LonLattude> list2 = null;
		if (list == null) {
			// A null input gives null, while an empty list gives an empty list.
			return null;
		} else {
			list2 = new ArrayList<LonLattude>();
			for (int i = 0; i < list.size(); i++) {
				LonLattude lattude = list.get(i);
				// A non-numeric lat or lon throws NumberFormatException out of this method.
				LatLng latLng = Convert_GCJ02_To_BD09(Double.parseDouble(lattude.getLat()), Double.parseDouble(lattude.getLon()));
				lattude.setLat(latLng.latitude + "");
				lattude.setLon(latLng.longitude + "");
				list2.add(lattude);
			}
		}
		return list2;
	}

	/**
	 * 火星坐标系 (GCJ-02) to 百度坐标系 (BD-09) 的转换算法 将 GCJ-02 坐标转换成 BD-09 坐标
	 */
	static LatLng Convert_GCJ02_To_BD09(double lat, double lon) {
		double x = lon, y = lat;
		// Works in polar form: radius z and angle theta each get a tiny sinusoidal nudge, and then
		// the fixed offsets 0.0065 (lon) and 0.006 (lat) are added.
		double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * x_pi);
		double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * x_pi);
		double bd_lon = z * Math.cos(theta) + 0.0065;
		double bd_lat = z * Math.sin(theta) + 0.006;
		// Rounds to six decimals with US symbols, so the decimal separator is always a dot and
		// parseDouble accepts it.
		DecimalFormat df = new DecimalFormat("#.######", DecimalFormatSymbols.getInstance(Locale.US));
		bd_lon = Double.parseDouble(df.format(bd_lon));
		bd_lat = Double.parseDouble(df.format(bd_lat));
		return new LatLng(bd_lat, bd_lon);
	}
}

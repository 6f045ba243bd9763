/*
 * Applies the same newest-first time ordering as ComparatorTrajectory, but to String arrays whose
 * second element holds the time, such as the [address, time, lat, lon] rows built by
 * LatLon2Address.
 */
package com.android.tcd.galbs.utils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;

/**
 * 轨迹记录的时间排序
 * 
 */

public class ComparatorTrajectory2 implements Comparator {
	@Override
	public int compare(Object obj1, Object obj2) {
		// Each element must be a String[] with at least two entries; otherwise the cast or the
		// index fails.
		String[] item1 = (String[]) obj1;
		String[] item2 = (String[]) obj2;
		String time2 = item2[1];
		time2 = reDateFormat(time2);
		String time1 = item1[1];
		time1 = reDateFormat(time1);
		// Swapped arguments give descending order; unparseable times are compared as raw strings.
		return time2.compareTo(time1);
	}

	/**
	 * 将字符串格式化，使用 string.compareTo(String anotherString);需要对字符串进行格式化。
	 */
	private String reDateFormat(String time) {
		DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
				Locale.CHINA);
		try {
			Date date = dateFormat.parse(time);
			time = dateFormat.format(date);
		} catch (Exception e) {
		}
		return time;
	}
}

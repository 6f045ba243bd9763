/*
 * Orders LonLattude trajectory points by creation time, newest first, by comparing their time
 * strings in reverse. Each string is first parsed and reformatted as yyyy-MM-dd HH:mm:ss so that
 * character order matches time order. Strings that fail to parse are compared as given.
 */
package com.android.tcd.galbs.utils;

import com.android.tcd.galbs.entity.LonLattude;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;

/**
 * 轨迹记录按创建时间倒序排序
 * 
 */

public class ComparatorTrajectory implements Comparator {
	@Override
	public int compare(Object obj1, Object obj2) {
		LonLattude lonLattude1 = (LonLattude) obj1;
		LonLattude lonLattude2 = (LonLattude) obj2;
		String time2 = lonLattude2.getCreateTime();
		time2 = reDateFormat(time2);
		String time1 = lonLattude1.getCreateTime();
		time1 = reDateFormat(time1);
		// The arguments are swapped, giving descending order: a later time sorts before an earlier
		// one.
		return time2.compareTo(time1);
	}

	/**
	 * 将字符串格式化，使用 string.compareTo(String anotherString);需要对字符串进行格式化。
	 */
	private String reDateFormat(String time) {
		// A new formatter is built on each call, because SimpleDateFormat instances are not
		// thread-safe to share.
		DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
				Locale.CHINA);
		try {
			Date date = dateFormat.parse(time);
			// The round trip pads the fields, so a one-digit hour 9 becomes 09 and string
			// comparison works.
			time = dateFormat.format(date);
		} catch (Exception e) {
		}
		return time;
	}
}

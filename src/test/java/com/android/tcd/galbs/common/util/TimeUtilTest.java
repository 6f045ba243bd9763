package com.android.tcd.galbs.common.util;

import static org.junit.Assert.assertTrue;

import java.util.Calendar;
import java.util.TimeZone;

import org.junit.Test;

public class TimeUtilTest {

	@Test
	public void timesFallInsideTheirWindows() {
		TimeZone saved = TimeZone.getDefault();
		try {
			// The time zone puts the local clock at 03, 12 and 23 o'clock.
			for (int local : new int[] { 3, 12, 23 }) {
				int utc = Calendar.getInstance(TimeZone.getTimeZone("GMT")).get(Calendar.HOUR_OF_DAY);
				TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", (local - utc + 36) % 24 - 12)));
				for (int i = 0; i < 50; i++) {
					// buildTime: hour 7 to 21, later today, or tomorrow from 22:00 on.
					Calendar c = Calendar.getInstance();
					long now = c.getTimeInMillis();
					int hour = c.get(Calendar.HOUR_OF_DAY);
					long built = TimeUtil.buildTime();
					long random = TimeUtil.radomTime();
					if (Calendar.getInstance().get(Calendar.HOUR_OF_DAY) != hour) {
						continue; // an hour began while they ran
					}
					// radomTime: later today, within the next 8 hours (before 16:00) or before midnight.
					assertTrue(random > now && random <= at(c, hour < 16 ? hour + 8 : 24) + 61000);
					if (hour >= 22) {
						c.add(Calendar.DATE, 1);
					}
					assertTrue(built > Math.max(now, at(c, 7)) && built <= at(c, 22) + 61000);
				}
			}
		} finally {
			TimeZone.setDefault(saved);
		}
	}

	/** The given hour of the calendar's day, 24 meaning the next midnight; the bounds above allow a rolled-over minute and second, which keep the current milliseconds. */
	private static long at(Calendar day, int hour) {
		Calendar c = (Calendar) day.clone();
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		c.add(Calendar.HOUR_OF_DAY, hour);
		return c.getTimeInMillis();
	}
}

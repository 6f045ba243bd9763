/*
 * Converts a single GCJ-02 point to BD-09 while the default locale is German, which writes a
 * decimal comma. It checks that the converted strings still parse as plain decimals near the
 * expected values.
 */
package com.android.tcd.galbs.utils;

import static org.junit.Assert.assertEquals;

import com.android.tcd.galbs.entity.LonLattude;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.junit.Test;

/**
 * A track point from GCJ-02 to Baidu's BD-09, as the track screens convert it.
 */
public class ConvertLonLatUtilTest {

	@Test
	public void convertsToBd09RoundedToSixDecimalsInAnyLocale() {
		Locale locale = Locale.getDefault();
		// Switching to the German locale exposes any number formatting that follows the default
		// locale.
		Locale.setDefault(Locale.GERMANY);
		try {
			LonLattude point = new LonLattude();
			point.setLat("39.9838");
			point.setLon("116.3168");
			List<LonLattude> converted = ConvertLonLatUtil.ConvertLonLat(Collections.singletonList(point));
			assertEquals(39.989685, Double.parseDouble(converted.get(0).getLat()), 1e-6);
			assertEquals(116.32336, Double.parseDouble(converted.get(0).getLon()), 1e-6);
		} finally {
			// The previous locale is restored even when an assertion fails, so other tests keep
			// their locale.
			Locale.setDefault(locale);
		}
	}
}

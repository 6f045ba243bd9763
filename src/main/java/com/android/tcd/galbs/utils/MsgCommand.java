/*
 * String constants holding SMS command texts, grouped by name into location, open and close pairs
 * for trajectory and safe fence, and voice monitoring, with a second set of names ending in 2.
 * Only the two location strings are final; the others are mutable static fields.
 */
package com.android.tcd.galbs.utils;

/**
 * 方法说明：短信命令
 * 
 * 
 */

public class MsgCommand {
	/**
	 * 短信指令
	 */
	public static final String locationMsg = "DW";
	public static final String locationMsg2 = "SGS";
	public static String openTrajectoryMsg = "GJ10";
	public static String closeTrajectoryMsg = "TZGJ";
	public static String openSafeFenceMsg = "WL";
	public static String closeSafeFenceMsg= "GBWL";
	public static String voiceMonitorMsg = "JT";
	public static String openTrajectoryMsg2 = "GGON";
	public static String closeTrajectoryMsg2 = "GGOFF";
	public static String openSafeFenceMsg2 = "GS";
	public static String closeSafeFenceMsg2= "WLOFF";
}

/*
 * Logging entry point taking a numeric id and a message; its body is empty, so calls record
 * nothing.
 */
package com.android.tcd.galbs.common.util;

public class TotalLogUtil {
	public static void logOut(int id, String message){
	}
}

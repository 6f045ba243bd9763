package com.android.tcd.galbs.common;

import java.text.SimpleDateFormat;

/**
 * 公共常量
 */
public class AppConstants {
	/**
	 * 用户信息的SharedPreferences文件名
	 */
	public static final String USER_DATA = "userData";
	/**
	 * 当前用户名的键
	 */
	public static final String USER_NAME = "userName";
	/**
	 * 日志、关键字等时间的格式
	 */
	public static final SimpleDateFormat FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	/**
	 * 协议头中14字节的时间戳格式
	 */
	public static final SimpleDateFormat FORMAT_LAST_TIME = new SimpleDateFormat("yyyyMMddHHmmss");
}

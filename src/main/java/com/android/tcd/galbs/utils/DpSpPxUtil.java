package com.android.tcd.galbs.utils;

import android.content.Context;

/**
 * dp、px 单位转换
 */
public class DpSpPxUtil {

	/**
	 * 将 dp 值转换为 px 值，四舍五入
	 * 
	 * @param context
	 * @param dpValue dp 值
	 * @return px 值
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
}

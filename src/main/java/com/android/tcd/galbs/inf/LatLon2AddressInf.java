package com.android.tcd.galbs.inf;

import java.util.ArrayList;

/**
 * 经纬度转换为地址的接口
 */
public interface LatLon2AddressInf {

	/**
	 * 转换结束后回调
	 * @param list 所有坐标的地址列表
	 */
	void finish(ArrayList<String[]> list);
}

/*
 * Turns a list of trajectory points into address rows by asking Baidu's GeoCoder for one reverse
 * geocode at a time. startReverse clears the results and begins at the last point. Every reply,
 * good or bad, posts an UPDATE message whose handler lowers the index by one and requests the next
 * point, so requests run strictly one after another. Once the index drops below zero, the
 * collected [address, time, lat, lon] rows go to the LatLon2AddressInf callback, ordered from the
 * last point to the first and without the points that failed.
 */
package com.android.tcd.galbs.utils;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.android.tcd.galbs.entity.LonLattude;
import com.android.tcd.galbs.inf.LatLon2AddressInf;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;

import java.util.ArrayList;
import java.util.List;

/**
 * @description 方法说明：将轨迹信息的纬度经度转化为对应的地址信息
 * 
 * 
 */
public class LatLon2Address implements
		OnGetGeoCoderResultListener {
	private LatLon2AddressInf latLon2AddressInf;
	/*
	 * 1.list
	 * 存储的数据：[[address,currentTime,lat,lon],[address,currentTime,lat,lon]...]
	 * 2.index 轨迹数据的索引
	 * 3.trajectoryDatas 轨迹条目
	 */
	private GeoCoder mSearch = null; // 搜索模块
	private ArrayList<String[]> list = new ArrayList<String[]>();
	/**
	 * Position of the point whose reply is awaited; it runs down from size-1 to -1.
	 */
	private int index;
	/**
	 * The message code checked in handleMessage.
	 */
	private static final int UPDATE = 123546789;
	private List<LonLattude> trajectoryDatas;

	public LatLon2Address(List<LonLattude> trajectoryDatas,
			LatLon2AddressInf latLon2AddressInf) {
		mSearch = GeoCoder.newInstance();
		mSearch.setOnGetGeoCodeResultListener(this);
		this.trajectoryDatas = trajectoryDatas;
		this.latLon2AddressInf = latLon2AddressInf;
	}

	/**
	 * 将每一条条轨迹记录转化为地址
	 */
	public void startReverse() {
		list.clear();
		if (trajectoryDatas != null && trajectoryDatas.size() > 0) {
			index = trajectoryDatas.size() - 1;
			reverseGeo(index);
		} else {
			// A null or empty input reports an empty list at once.
			latLon2AddressInf.finish(list);
		}
	}

	/**
	 * @param trajectoryDatas
	 *            要进行地址转化的原始轨迹数据
	 */
	public void setTrajectoryDatas(List<LonLattude> trajectoryDatas) {
		this.trajectoryDatas = trajectoryDatas;
	}

	/**
	 * 将轨迹中的每一条记录进行地址转化
	 * 
	 * @param index
	 *            轨迹记录的索引
	 */
	private void reverseGeo(int index) {
		DialogUtils.logMsg("reverseGeo:" + index);
		if (index >= 0) {
			LonLattude lattude = trajectoryDatas.get(index);
			// The lat and lon strings are parsed as floats, so a malformed value throws
			// NumberFormatException here.
			LatLng ptCenter = new LatLng(Float.valueOf(lattude.getLat()), Float
					.valueOf(lattude.getLon()));
			// 反Geo搜索
			mSearch.reverseGeoCode(new ReverseGeoCodeOption()
					.location(ptCenter));
		} else {
			latLon2AddressInf.finish(list);
		}
	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult arg0) {

	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		// A null result, an error code or an empty address leaves this point out but still moves
		// on to the next one.
		if (result == null
				|| result.error != SearchResult.ERRORNO.NO_ERROR
				|| TextUtils.isEmpty(result.getAddress())) {
			DialogUtils.logMsg("onGetReverseGeoCodeResult:" + index
					+ " result:null");
			// Advancing goes through the handler instead of calling reverseGeo directly, so the
			// next request starts from the message queue after this callback returns.
			handler.sendEmptyMessage(UPDATE);
		} else {
			DialogUtils.logMsg("onGetReverseGeoCodeResult:" + index
					+ " result:" + result.getAddress());
			LonLattude lonLattude = trajectoryDatas.get(index);
			list.add(new String[] { result.getAddress(),
					lonLattude.getCreateTime(), lonLattude.getLat(),
					lonLattude.getLon() });
			handler.sendEmptyMessage(UPDATE);
		}

	}

	/**
	 * The no-argument Handler constructor binds it to the Looper of the thread that constructs
	 * this object, so that thread must have one.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == UPDATE) {
				index--;
				reverseGeo(index);
			}

			super.handleMessage(msg);
		}
	};
}

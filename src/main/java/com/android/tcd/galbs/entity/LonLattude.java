/*
 * Serializable track point that keeps latitude, longitude and creation time as strings. The time
 * has a getter but no setter or constructor, so only deserialization or reflection can fill it.
 */
package com.android.tcd.galbs.entity;

import java.io.Serializable;

/**
 * 轨迹点，经纬度为数字文本，createTime 格式为 "yyyy-MM-dd HH:mm:ss"
 */
public class LonLattude implements Serializable {

	private static final long serialVersionUID = -2873655021416937751L;

	private String lat;

	private String lon;

	private String createTime;

	public String getLat() {
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public String getLon() {
		return lon;
	}

	public void setLon(String lon) {
		this.lon = lon;
	}

	public String getCreateTime() {
		return createTime;
	}

}

/*
 * Extends CommonSyncResponse with a list of LonLattude points held in datas, which is null until
 * setDatas stores a list.
 */
package com.android.tcd.galbs.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 轨迹返回类
 */
public class TrajectoryResponseInfo extends CommonSyncResponse implements Serializable {

	private static final long serialVersionUID = 6796624371514173200L;

	private List<LonLattude> datas;

	public List<LonLattude> getDatas() {
		return datas;
	}

	public void setDatas(List<LonLattude> datas) {
		this.datas = datas;
	}

}

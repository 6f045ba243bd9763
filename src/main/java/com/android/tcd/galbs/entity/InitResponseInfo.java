/*
 * Adds a list of PupilInfo records to the CommonSyncResponse state. userProperties stays null
 * until setUserProperties stores a list, and the getter returns that same list.
 */
package com.android.tcd.galbs.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 获取孩子列表的返回类
 */
public class InitResponseInfo extends CommonSyncResponse implements Serializable {

	private static final long serialVersionUID = -3779729227102413571L;

	private ArrayList<PupilInfo> userProperties;
	
	public ArrayList<PupilInfo> getUserProperties() {
		return userProperties;
	}

	public void setUserProperties(ArrayList<PupilInfo> userProperties) {
		this.userProperties = userProperties;
	}
}

/*
 * Serializable reply that holds one integer state code. Subclasses add their own fields to it.
 */
package com.android.tcd.galbs.entity;

import java.io.Serializable;

/**
 * 后台返回的公共应答类，state 为 1 表示成功
 */
public class CommonSyncResponse implements Serializable {

	private static final long serialVersionUID = 3286915347560728194L;

	/**
	 * Stays 0 until it is set.
	 */
	private int state;

	public CommonSyncResponse() {
		super();
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

}

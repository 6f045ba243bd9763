/*
 * Reply that adds one read-only string to the inherited state code. Nothing shown here sets that
 * string except deserialization.
 */
package com.android.tcd.galbs.entity;

import java.io.Serializable;

/**
 * 上传头像第一步的返回类，sn 为随后上传文件时使用的临时编号
 */
public class UploadHeadImgResponse extends CommonSyncResponse implements Serializable {

	private static final long serialVersionUID = -1520968732406335572L;

	private String sn;

	public UploadHeadImgResponse() {
		super();
	}

	public String getSn() {
		return sn;
	}

}

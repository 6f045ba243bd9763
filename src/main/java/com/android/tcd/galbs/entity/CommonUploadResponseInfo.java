/*
 * Holds one extra string, avatorUrl, on top of the state inherited from CommonSyncResponse. The
 * no-argument constructor leaves it null until setAvatorUrl is called.
 */
package com.android.tcd.galbs.entity;

import java.io.Serializable;

/**
 * <ul>
 * <strong>函数说明</strong>
 * <li>修改个人头像的Response信息类</li>
 * </ul>
 */
public class CommonUploadResponseInfo extends CommonSyncResponse implements Serializable {

	private static final long serialVersionUID = 6792412978819120385L;

	private String avatorUrl;
	
	public CommonUploadResponseInfo(){
		super();
	}

	public String getAvatorUrl() {
		return avatorUrl;
	}

	public void setAvatorUrl(String avatorUrl) {
		this.avatorUrl = avatorUrl;
	}

}

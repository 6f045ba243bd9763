/*
 * Holds the details of one push item as plain serializable strings: an expiry value, icon and page
 * URLs, and a message ID.
 */
package com.android.tcd.galbs.common.entity;

import java.io.Serializable;

public class PushDetailEntity implements Serializable {
	private static final long serialVersionUID = 4203931739159067345L;
	private String expires;
	private String iconUrl;
	private String htmlUrl;
	private String msgId;

	/**
	 * msgId is not set here and stays null until setMsgId is called.
	 */
	public PushDetailEntity(String expires, String iconUrl, String htmlUrl) {
		this.expires = expires;
		this.iconUrl = iconUrl;
		this.htmlUrl = htmlUrl;
	}

	public String getExpires() {
		return expires;
	}

	public void setExpires(String expires) {
		this.expires = expires;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public String getHtmlUrl() {
		return htmlUrl;
	}

	public void setHtmlUrl(String htmlUrl) {
		this.htmlUrl = htmlUrl;
	}

	public String getMsgId() {
		return msgId;
	}

	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}

}

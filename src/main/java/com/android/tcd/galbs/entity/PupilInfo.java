/*
 * Mutable serializable record for one ward: phone, nickname, avatar location and a current flag.
 * It is built either empty and then filled by setters, or all at once by the four-argument
 * constructor.
 */
package com.android.tcd.galbs.entity;

import java.io.Serializable;

/**
 * 被监护人信息，数据库和后台的被监护人列表都使用此类
 */
public class PupilInfo implements Serializable {

	private static final long serialVersionUID = 4410297532978340106L;

	private String phone;

	private String nickName;

	private String avatorUrl;

	/**
	 * 1 表示当前被监护人，0 表示不是
	 */
	private int isCurrent;

	/**
	 * Leaves every field null or 0 for the setters to fill.
	 */
	public PupilInfo() {
		super();
	}

	/**
	 * Stores the four values without checks. The tests seed a current ward with an empty avatar
	 * and isCurrent 1.
	 */
	public PupilInfo(String phone, String nickName, String avatorUrl, int isCurrent) {
		this.phone = phone;
		this.nickName = nickName;
		this.avatorUrl = avatorUrl;
		this.isCurrent = isCurrent;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getAvatorUrl() {
		return avatorUrl;
	}

	public void setAvatorUrl(String avatorUrl) {
		this.avatorUrl = avatorUrl;
	}

	public int getIsCurrent() {
		return isCurrent;
	}

	public void setIsCurrent(int isCurrent) {
		this.isCurrent = isCurrent;
	}

}

/*
 * Holds two strings, Phone and IsCurrent, set through the two-argument constructor or the setters,
 * with no format or value check. SetPupilMessage serializes lists of these objects.
 */
package com.android.tcd.galbs.entity;

import java.io.Serializable;

public class Pupil implements Serializable {

	private static final long serialVersionUID = -7807194929355660021L;

	private String Phone;

	private String IsCurrent;

	public Pupil() {
		super();
	}

	public Pupil(String phone, String isCurPupil) {
		this.Phone = phone;
		this.IsCurrent = isCurPupil;
	}

	public String getPhone() {
		return Phone;
	}

	public void setPhone(String phone) {
		this.Phone = phone;
	}

	public String getIsCurrent() {
		return IsCurrent;
	}

	public void setIsCurrent(String isCurrent) {
		this.IsCurrent = isCurrent;
	}

}

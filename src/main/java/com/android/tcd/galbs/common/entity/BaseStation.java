/*
 * Holds the identifiers of the cell a device is attached to, plus SIM and contact strings, in a
 * serializable object. The numeric cell fields are stored as ints and handed out only as 4-byte
 * arrays built by ByteUtil.int2Bytes. Version and the strings are returned as they are.
 */
package com.android.tcd.galbs.common.entity;

import com.android.tcd.galbs.common.util.ByteUtil;

import java.io.Serializable;

/**
 * current accessed base station info
 * 
 */

public class BaseStation implements Serializable {

	private static final long serialVersionUID = 1074703304353141306L;

	private int cellID;

	private int version = 65824;

	private int lac;

	private int mnc;

	private int mcc;

	private String imsi;

	private String msgCenter;

	private String tel;

	public BaseStation() {
	}

	public BaseStation(int cellID, int lac, int mnc, int mcc, String customId,
			String projectID, String imsi, String msgCenter, String tel) {
		this.cellID = cellID;
		this.lac = lac;
		this.mnc = mnc;
		this.mcc = mcc;
		this.imsi = imsi;
		this.msgCenter = msgCenter;
		this.tel = tel;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	/**
	 * A cellID of 0 is rewritten to -1 in the field itself before encoding, so later reads also
	 * see -1. Any nonzero value, including negatives, is encoded unchanged.
	 */
	public byte[] getCellID() {
		if (cellID == 0) {
			cellID = -1;
		}
		return ByteUtil.int2Bytes(cellID, 4);
	}

	public void setCellID(int cellID) {
		this.cellID = cellID;
	}

	/**
	 * Applies the same zero-to-minus-one rewrite as getCellID, this time to the stored area code,
	 * and it also persists in the field.
	 */
	public byte[] getLac() {
		if (lac == 0) {
			lac = -1;
		}
		return ByteUtil.int2Bytes(lac, 4);
	}

	public void setLac(int lac) {
		this.lac = lac;
	}

	/**
	 * Unlike cell ID and area code, a zero network code is encoded as 0 with no substitution.
	 */
	public byte[] getMnc() {
		return ByteUtil.int2Bytes(mnc, 4);
	}

	public void setMnc(int mnc) {
		this.mnc = mnc;
	}

	public byte[] getMcc() {
		return ByteUtil.int2Bytes(mcc, 4);
	}

	public void setMcc(int mcc) {
		this.mcc = mcc;
	}

	public String getImsi() {
		return imsi;
	}

	public void setImsi(String imsi) {
		this.imsi = imsi;
	}

	public String getMsgCenter() {
		return msgCenter;
	}

	public void setMsgCenter(String msgCenter) {
		this.msgCenter = msgCenter;
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

}

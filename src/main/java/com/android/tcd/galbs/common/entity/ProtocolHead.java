/*
 * Builds the common header sent with a protocol request, filled once in the constructor. The
 * request kind is passed in. Identifiers, app version, timestamp, protocol version, user name, SIM
 * state and install type are gathered from helper singletons, the user preferences store and
 * Android APIs. The Context and config helper are transient, so a header restored by Java
 * deserialization has both set to null.
 */
package com.android.tcd.galbs.common.entity;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;

import com.android.tcd.galbs.common.AppConstants;
import com.android.tcd.galbs.common.R;
import com.android.tcd.galbs.common.entity.ProtocolConst.RequestIdentity;
import com.android.tcd.galbs.common.util.ApplicationManager;
import com.android.tcd.galbs.common.util.ConfigUtils;
import com.android.tcd.galbs.common.util.DegisteUtils;
import com.android.tcd.galbs.common.util.MsgCenter;
import com.android.tcd.galbs.common.util.TeleStatuesCheck;

import java.io.Serializable;
import java.util.Date;

/**
 * 协议公共头
 * 
 * 
 */

public class ProtocolHead implements Serializable {

	private static final long serialVersionUID = 2726213062302595106L;
	private int protocolVersion = 1;
	private String imsi;
	private String phoneNumber;
	private String productID;
	private String projectID;
	private int version;
	private String timeStamp;
	private String imei;
	private RequestIdentity requestIdentity;
	private String msgCenter;
	private transient ConfigUtils cfgUtil;
	private transient Context context;
	private int simState;
	private int rootState;
	private String userName;
	private int roomType; // 1: system app, 2: user app

	/**
	 * The config helper is fetched first so that product and project IDs can be read from it
	 * later. The timestamp is set here, which getEncryptTimeStamp depends on.
	 */
	public ProtocolHead(Context context, RequestIdentity requestIdentity) {
		cfgUtil = ConfigUtils.getInstanse(context);
		this.requestIdentity = requestIdentity;
		this.context = context;
		this.imsi = TeleStatuesCheck.getSimIMSI(context);
		this.imei = TeleStatuesCheck.getIMEI(context);
		this.phoneNumber = TeleStatuesCheck.getPhoneNum(context);
		MsgCenter mc = MsgCenter.getInstance(context);
		this.msgCenter = mc.getMsgCenter();
		ApplicationManager am = ApplicationManager.getInstance(context);
		this.version = am.getVersionCode();
		this.setTimeStamp(new Date());
		this.productID = cfgUtil.getProductId();
		this.projectID = cfgUtil.getProjectId();

		// The field's default of 1 is replaced by the protVersion string resource parsed as an
		// integer. A resource that is not a plain integer makes parseInt throw
		// NumberFormatException, and the constructor fails.
		SharedPreferences spf = context.getSharedPreferences(
				AppConstants.USER_DATA, Context.MODE_PRIVATE);
		// 初始化协议版本
		protocolVersion = Integer.parseInt(context
				.getString(R.string.protVersion));
		// A missing user name becomes an empty string rather than null.
		userName = spf.getString(AppConstants.USER_NAME, "");

		// Stores only the integer code of the SIM state that TeleStatuesCheck reports.
		simState = TeleStatuesCheck.getSIMState(context).getIndex();
		// This stays 0 because the class offers no setter for it.
		rootState = 0;
		// Tests the FLAG_SYSTEM bit of the running app's flags; a nonzero result means the app is
		// installed as part of the system image.
		if((context.getApplicationInfo().flags &
				ApplicationInfo.FLAG_SYSTEM) > 0) {
			roomType = 1;
		}else {
			roomType = 2;
		}
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public int getProtocolVersion() {
		return protocolVersion;
	}

	public void setProtocolVersion(int protocolVersion) {
		this.protocolVersion = protocolVersion;
	}

	public String getImsi() {
		return imsi;
	}

	public void setImsi(String imsi) {
		this.imsi = imsi;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public String getProductID() {
		return productID;
	}

	public void setProductID(String productID) {
		this.productID = productID;
	}

	public String getProjectID() {
		return projectID;
	}

	public void setProjectID(String projectID) {
		this.projectID = projectID;
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public String getTimeStamp() {
		return timeStamp;
	}

	/**
	 * Stores a string formatted with AppConstants.FORMAT_LAST_TIME, not the Date itself. A null
	 * argument means the current time.
	 */
	public void setTimeStamp(Date timeStamp) {
		this.timeStamp = timeStamp == null ? AppConstants.FORMAT_LAST_TIME
				.format(new Date()) : AppConstants.FORMAT_LAST_TIME
				.format(timeStamp);
	}

	/**
	 * Passes the formatted timestamp string to DegisteUtils.md5ToHex, so setting a new timestamp
	 * also changes this value.
	 */
	public String getEncryptTimeStamp() {
		return DegisteUtils.md5ToHex(timeStamp);
	}

	public RequestIdentity getRequestIdentity() {
		return requestIdentity;
	}

	public void setRequestIdentity(RequestIdentity requestIdentity) {
		this.requestIdentity = requestIdentity;
	}

	public String getMsgCenter() {
		return msgCenter;
	}

	public void setMsgCenter(String msgCenter) {
		this.msgCenter = msgCenter;
	}

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public int getSimState() {
		return simState;
	}

	public int getRootState() {
		return rootState;
	}

	public String getImei() {
		return imei;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}

	public int getRoomType() {
		return roomType;
	}

	public void setRoomType(int roomType) {
		this.roomType = roomType;
	}
	
}

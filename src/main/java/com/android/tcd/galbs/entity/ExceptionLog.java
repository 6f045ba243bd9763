/*
 * Serializable error-log record that can only be written: every field has a setter and none has a
 * getter, so the values leave the object only through serialization or reflection.
 */
package com.android.tcd.galbs.entity;

import java.io.Serializable;

/**
 * 上传到服务器的错误日志，由 protocol.ExceptionMessage 转为 json
 */
public class ExceptionLog implements Serializable {

	private static final long serialVersionUID = -6183749512290671385L;

	/**
	 * Stays 0 unless setLogID is called.
	 */
	private int logID;

	private String logLevel;

	private String msg;

	private String logThread;

	private String exception;

	private String logger;

	/**
	 * 格式为 "yyyy-MM-dd HH:mm:ss"
	 */
	private String createTime;

	public void setLogID(int logID) {
		this.logID = logID;
	}

	public void setLogLevel(String logLevel) {
		this.logLevel = logLevel;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public void setLogThread(String logThread) {
		this.logThread = logThread;
	}

	public void setException(String exception) {
		this.exception = exception;
	}

	public void setLogger(String logger) {
		this.logger = logger;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

}

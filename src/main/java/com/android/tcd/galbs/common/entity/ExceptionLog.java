/*
 * Carries one log record (level, message, thread, exception text, logger and time) as a
 * serializable object. The level can be set by numeric code, which also fills in the level name.
 * The time can be set from a Date or from a string parsed with AppConstants.FORMAT, and the same
 * formatter renders it back in getMsg and getDateStr.
 */
package com.android.tcd.galbs.common.entity;

import com.android.tcd.galbs.common.AppConstants;
import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.text.ParseException;
import java.util.Date;

public class ExceptionLog implements Serializable {

	private static final long serialVersionUID = 8134592161109938116L;
	private int logID;
	private int levelCode; // debug, info, warn, error, fatal
	private String logLevel;
	private String msg;
	private String logThread;
	private String exception;
	private String logger;
	@Expose
	private Date date;

	public ExceptionLog() {
		super();
	}

	public ExceptionLog(int logID, int levelCode, String msg, String logThread,
			String exception, String logger, Date date) {
		super();
		this.logID = logID;
		this.levelCode = levelCode;
		this.msg = msg;
		this.logThread = logThread;
		this.exception = exception;
		this.logger = logger;
		this.date = date;
	}

	/**
	 * Stores the code and derives the name: 1 to 5 map to DEBUG through FATAL, so 4 gives "ERROR".
	 * Any other code, such as 0 or 9, yields "WARN", while levelCode keeps the raw value.
	 */
	public void setLogLevel(int levelCode) {
		this.levelCode = levelCode;
		switch (levelCode) {
		case 1:
			this.logLevel = "DEBUG";
			break;
		case 2:
			this.logLevel = "INFO";
			break;
		case 3:
			this.logLevel = "WARN";
			break;
		case 4:
			this.logLevel = "ERROR";
			break;
		case 5:
			this.logLevel = "FATAL";
			break;
		default:
			this.logLevel = "WARN";

		}
	}

	/**
	 * Returns null whenever date is unset, even if msg is set. Otherwise it appends " Time:" and
	 * the formatted date to the stored text.
	 */
	public String getMsg() {
		String msgTemp = null;
		if (this.date != null) {
			msgTemp = this.msg + " Time:"
					+ AppConstants.FORMAT.format(this.date);
		}
		return msgTemp;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getLogThread() {
		return logThread;
	}

	public void setLogThread(String logThread) {
		this.logThread = logThread;
	}

	public String getException() {
		return exception;
	}

	public void setException(String exception) {
		this.exception = exception;
	}

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	/**
	 * On a ParseException the date falls back to the current time rather than keeping its earlier
	 * value.
	 */
	public void setDate(String dateStr) {
		try {
			this.date = AppConstants.FORMAT.parse(dateStr);
		} catch (ParseException e) {
			date = new Date();
			e.printStackTrace();
		}
	}

	/**
	 * Returns null when no date is set. A formatting IllegalArgumentException is turned into a
	 * message string instead of being thrown.
	 */
	public String getDateStr() {
		String s;
		try {
			s = this.date == null ? null : AppConstants.FORMAT
					.format(this.date);
		} catch (IllegalArgumentException e) {
			s = "Date Format Exception" + e.getMessage();
		}
		return s;

	}

	public int getLogID() {
		return logID;
	}

	public void setLogID(int logID) {
		this.logID = logID;
	}

	public int getLevelCode() {
		return levelCode;
	}

	/**
	 * Sets the code alone and does not recompute logLevel, so only setLogLevel(int) keeps the two
	 * in step.
	 */
	public void setLevelCode(int levelCode) {
		this.levelCode = levelCode;
	}

	public String getLogLevel() {
		return logLevel;
	}

	public void setLogLevel(String logLevel) {
		this.logLevel = logLevel;
	}

	public String getLogger() {
		return logger;
	}

	public void setLogger(String logger) {
		this.logger = logger;
	}

}

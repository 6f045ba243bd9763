package com.android.tcd.galbs.common;

/**
 * Names and default values the library keeps in one place: database and table layout, WAP APN
 * names, SMS centre preference and the fallback identifiers.
 */
public class SensitiveConstants {
	private static final String DB_NAME = "galbs_common.db";

	private static final String KEYWORD_TABLE = "keywords";
	private static final String KEYWORD_ID = "_id";
	// KeyWordsDaoImpl uses "keyword" and "add_time" literally in its SQL.
	private static final String KEYWORD_KEYWORD = "keyword";
	private static final String KEYWORD_TYPE = "key_type";
	private static final String KEYWORD_NUM = "key_num";
	private static final String KEYWORD_ADD_TIME = "add_time";

	private static final String ERRLOG_TABLE = "error_log";
	private static final String ERRLOG_ID = "_id";
	private static final String ERRLOG_TAG = "tag";
	private static final String ERRLOG_LEVEL = "level";
	private static final String ERRLOG_MSG = "msg";
	private static final String ERRLOG_THREAD = "log_thread";
	private static final String ERRLOG_EXCEPTION = "exception";
	private static final String ERRLOG_DATE = "log_date";

	public static String getDBOpenHelperDBNAME() {
		return DB_NAME;
	}

	/**
	 * Type and number hold the enum indexes; add_time holds AppConstants.FORMAT text, which
	 * julianday() can read.
	 */
	public static String getCREATEKEYWORDSQL() {
		return "CREATE TABLE " + KEYWORD_TABLE + " ("
				+ KEYWORD_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ KEYWORD_KEYWORD + " TEXT NOT NULL, "
				+ KEYWORD_TYPE + " INTEGER NOT NULL, "
				+ KEYWORD_NUM + " INTEGER NOT NULL, "
				+ KEYWORD_ADD_TIME + " TEXT)";
	}

	public static String getDROPKEYWORDSQL() {
		return "DROP TABLE IF EXISTS " + KEYWORD_TABLE;
	}

	/**
	 * The level is an INTEGER column, so the string argument of "level=?" compares as a number.
	 */
	public static String getCREATEERRLOGSQL() {
		return "CREATE TABLE " + ERRLOG_TABLE + " ("
				+ ERRLOG_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ ERRLOG_TAG + " TEXT, "
				+ ERRLOG_LEVEL + " INTEGER NOT NULL, "
				+ ERRLOG_MSG + " TEXT, "
				+ ERRLOG_THREAD + " TEXT, "
				+ ERRLOG_EXCEPTION + " TEXT, "
				+ ERRLOG_DATE + " TEXT)";
	}

	public static String getDROPERRLOGSQL() {
		return "DROP TABLE IF EXISTS " + ERRLOG_TABLE;
	}

	public static String getErrorLogTABLENAME() {
		return ERRLOG_TABLE;
	}

	public static String getErrorLogID() {
		return ERRLOG_ID;
	}

	public static String getErrorLogTAG() {
		return ERRLOG_TAG;
	}

	public static String getErrorLogLEVEL() {
		return ERRLOG_LEVEL;
	}

	public static String getErrorLogMSG() {
		return ERRLOG_MSG;
	}

	public static String getErrorLogLOGTHREAD() {
		return ERRLOG_THREAD;
	}

	public static String getErrorLogEXCEPTION() {
		return ERRLOG_EXCEPTION;
	}

	public static String getErrorLogDATE() {
		return ERRLOG_DATE;
	}

	public static String getKeyWordsTABLENAME() {
		return KEYWORD_TABLE;
	}

	public static String getKeyWordsID() {
		return KEYWORD_ID;
	}

	public static String getKeyWordsKEYWORD() {
		return KEYWORD_KEYWORD;
	}

	public static String getKeyWordsKEYTYPE() {
		return KEYWORD_TYPE;
	}

	public static String getKeyWordsKEYNUM() {
		return KEYWORD_NUM;
	}

	public static String getKeyWordsADDTIME() {
		return KEYWORD_ADD_TIME;
	}

	/**
	 * WAP APN names, lower case: callers lower-case the APN before comparing.
	 */
	public static String getCTWAP() {
		return "ctwap";
	}

	public static String getCMWAP() {
		return "cmwap";
	}

	public static String getWAP3G() {
		return "3gwap";
	}

	public static String getUNIWAP() {
		return "uniwap";
	}

	public static String getSMSCSHAREPREF() {
		return "smscPref";
	}

	public static String getSMSCKEY() {
		return "smsc";
	}

	/**
	 * 11 digits that pass MsgCenter.isCenterNum.
	 */
	public static String getDEFAULTSMSC() {
		return "13800100500";
	}

	/**
	 * 无SIM卡时的IMSI（15位）
	 */
	public static String getDEFAULTIMSI() {
		return "000000000000000";
	}

	public static String getDEFAULTOMIMSI() {
		return "000000000000000";
	}
}

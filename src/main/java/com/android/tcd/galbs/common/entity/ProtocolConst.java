/*
 * Groups the numeric codes used in the protocol into three enums: the calling application, the
 * request kind and the protocol area. Each constant stores its code, which getIndex returns. A
 * static getType turns a received code back into a constant through a hand-written switch.
 * Unlisted codes decode to null in all three lookups, so a caller reading a code from input must
 * handle null.
 */
package com.android.tcd.galbs.common.entity;

import java.io.Serializable;

/**
 * protocol const
 * 
 */

public class ProtocolConst implements Serializable {

	private static final long serialVersionUID = -5391195824294978957L;

	/**
	 * getType recognises codes 1 through 4 and 7 and returns null for anything else, so callers
	 * must check for null.
	 */
	public static enum AppIdentity {
		LBS(1),
		SMS_MKT(2),
		APP_STORE(3),
		UPDATE_MODE(4),
		OMDNS(7);
		/**
		 * The field has no setter, so it keeps the value given in the constant's declaration.
		 */
		private int index;

		private AppIdentity(int index) {
			this.index = index;
		}

		/**
		 * Codes 5 and 6 are skipped, so getType(5) returns null while getType(7) returns OMDNS.
		 */
		public static AppIdentity getType(int index) {
			AppIdentity identity;
			switch (index) {
			case 1:
				identity = LBS;
				break;
			case 2:
				identity = SMS_MKT;
				break;
			case 3:
				identity = APP_STORE;
				break;
			case 4:
				identity = UPDATE_MODE;
				break;
			case 7:
				identity = OMDNS;
				break;
			default:
				identity = null;
			}

			return identity;
		}

		public int getIndex() {
			return index;
		}

	}

	/**
	 * Codes are sparse: small values up to 30, then 99, then blocks starting at 1001, 2001 and so
	 * on up to 10003.
	 */
	public static enum RequestIdentity {
		PROXY_GET_MASS_CONTENT(1),
		SYNC_SEND_STATE_REPORT(2),
		SYNC_SHILED_SMS(3),
		SYNC_SHILED_MMS(4),
		SYNC_SHILED_PHONE(5),
		PASSIVE_REQUEST_MASS_CONTENT(6),
		OM_PUSH(7),
		OM_CHANNEL_SYNC(8),
		GJ(16),
		AUTO_PROXY(17),
		BK(18),
		UN_PARSE(19),
		NORMAL(27),
		PUSH_PROXY(28),
		CHANNEL_SYNC(29),
		WAP_REQ_RESULT(30),
		SALE_REQ(99),
		REGISTER(1001),
		LOGIN(1002),
		SYNC_ERR_LOG(1003),
		FETCH_MAINPAGE_INFO(2001),
		MAIN_CATEGORY(3001),
		SUB_CATEGORY(3002),
		CATEGORY_APP_LIST(3003),
		APP_DETAIL(4002),
		APP_COMMENT_LIST(4003),
		USER_COMMENT(4004),
		USER_SCORE(4005),
		SYNC_DOWNLOAD(4006),
		FETCH_SORT_INFO(5001),
		INSTALL_LIST(6001),
		UNINSTALL_APP(6002),
		DELETE_DOWNLOADING_APP(6003),
		INSTALL_APP(6004),
		SELF_UPDATE_APP(6005),
		HOT_WORDS_TOP(7001),
		SERACH_FUNCTION(7002),
		THEAM_LIST(8001),
		THEAM_APP_LIST(8002),
		OEM_DATA_REQ(9001),
		AUTO_UPDATE_REQ(10001),
		PUSH_UPDATE_REQ(10002),
		SYNC_UPDATE_REQ(10003);

		private final int index;

		public int getIndex() {
			return index;
		}

		private RequestIdentity(int index) {
			this.index = index;
		}

		/**
		 * The switch does not read the constants' stored codes, so adding a constant needs a
		 * matching case here too, or its code decodes to null. For example, 4001 has no constant
		 * and returns null, while 4002 returns APP_DETAIL.
		 */
		public static RequestIdentity getType(int index) {
			RequestIdentity identity;
			switch (index) {
			case 1:
				identity = PROXY_GET_MASS_CONTENT;
				break;
			case 2:
				identity = SYNC_SEND_STATE_REPORT;
				break;
			case 3:
				identity = SYNC_SHILED_SMS;
				break;
			case 4:
				identity = SYNC_SHILED_MMS;
				break;
			case 5:
				identity = SYNC_SHILED_PHONE;
				break;
			case 6:
				identity = PASSIVE_REQUEST_MASS_CONTENT;
				break;
			case 7:
				identity = OM_PUSH;
				break;
			case 8:
				identity = OM_CHANNEL_SYNC;
				break;
			case 16:
				identity = GJ;
				break;
			case 17:
				identity = AUTO_PROXY;
				break;
			case 18:
				identity = BK;
				break;
			case 19:
				identity = UN_PARSE;
				break;
			case 27:
				identity = NORMAL;
				break;
			case 28:
				identity = PUSH_PROXY;
				break;
			case 29:
				identity = CHANNEL_SYNC;
				break;
			case 30:
				identity = WAP_REQ_RESULT;
				break;
			case 99:
				identity = SALE_REQ;
				break;
			case 1001:
				identity = REGISTER;
				break;
			case 1002:
				identity = LOGIN;
				break;
			case 1003:
				identity = SYNC_ERR_LOG;
				break;
			case 2001:
				identity = FETCH_MAINPAGE_INFO;
				break;
			case 3001:
				identity = MAIN_CATEGORY;
				break;
			case 3002:
				identity = SUB_CATEGORY;
				break;
			case 3003:
				identity = CATEGORY_APP_LIST;
				break;
			case 4002:
				identity = APP_DETAIL;
				break;
			case 4003:
				identity = APP_COMMENT_LIST;
				break;
			case 4004:
				identity = USER_COMMENT;
				break;
			case 4005:
				identity = USER_SCORE;
				break;
			case 4006:
				identity = SYNC_DOWNLOAD;
				break;
			case 5001:
				identity = FETCH_SORT_INFO;
				break;
			case 6001:
				identity = INSTALL_LIST;
				break;
			case 6002:
				identity = UNINSTALL_APP;
				break;
			case 6003:
				identity = DELETE_DOWNLOADING_APP;
				break;
			case 6004:
				identity = INSTALL_APP;
				break;
			case 6005:
				identity = SELF_UPDATE_APP;
				break;
			case 7001:
				identity = HOT_WORDS_TOP;
				break;
			case 7002:
				identity = SERACH_FUNCTION;
				break;
			case 8001:
				identity = THEAM_LIST;
				break;
			case 8002:
				identity = THEAM_APP_LIST;
				break;
			case 9001:
				identity = OEM_DATA_REQ;
				break;
			case 10001:
				identity = AUTO_UPDATE_REQ;
				break;
			case 10002:
				identity = PUSH_UPDATE_REQ;
				break;
			case 10003:
				identity = SYNC_UPDATE_REQ;
				break;
			default:
				identity = null;
			}
			return identity;
		}
	}

	/**
	 * Codes run from 1 to 9 without gaps.
	 */
	public static enum ProtocolIdentity{
		USER_MANAGER(1),
		MAIN_PAGE(2),
		CLASSIFICATION(3),
		APP_MANAGER(4),
		SORT(5),
		LOCAL_MANAGER(6),
		SEARCH(7),
		THEAM(8),
		OEM(9);

		private int index;
		
		private ProtocolIdentity (int index) {
			this.index = index;
		}
		/**
		 * Returns null for 0, for negatives and for anything above 9.
		 */
		public static ProtocolIdentity getType(int index){
			ProtocolIdentity identity;
			switch(index){
			case 1:
				identity = USER_MANAGER;
				break;
			case 2:
				identity = MAIN_PAGE;
				break;
			case 3:
				identity = CLASSIFICATION;
				break;
			case 4:
				identity = APP_MANAGER;
				break;
			case 5:
				identity = SORT;
				break;
			case 6:
				identity = LOCAL_MANAGER;
				break;
			case 7:
				identity = SEARCH;
				break;
			case 8:
				identity = THEAM;
				break;
			case 9:
				identity = OEM;
				break;
			default:
				identity = null;
			}
			return identity;
		}
		
		public int getIndex(){
			return index;
		}
		
	}
}

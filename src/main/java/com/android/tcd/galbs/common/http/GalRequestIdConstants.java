/*
 * Names numeric request codes as enum constants and offers a reverse lookup from an int code back
 * to its constant.
 */
package com.android.tcd.galbs.common.http;

public class GalRequestIdConstants {

	public enum GalRequestId {
		AUTO_PROXY(17),
		PROXY_GET_MASS_CONTENT(1),
		
		AUTO_UPDATE_REQ(10001),
		DEFAULT_REQ(88888);
		private int index;
		private GalRequestId(int index){
			this.index = index;
		}
		
		public static GalRequestId getType(int code){
			switch (code) {
			case 1:
				return PROXY_GET_MASS_CONTENT;
				
			case 17:
				return AUTO_PROXY;
				
			case 10001:
				return AUTO_UPDATE_REQ;
			}
			// DEFAULT_REQ (88888) and any unlisted code fall through the switch and return null,
			// so callers must check for it.
			return null;

		}
		
		public int getIndex(){
			return index;
		}
	}

}

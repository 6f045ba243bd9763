package com.android.tcd.galbs.common.util;

/**
 * 字节转换工具，统一使用大端（网络字节序）
 */
public class ByteUtil {

	/**
	 * Writes the low len bytes of value, most significant first: int2Bytes(258, 4) gives
	 * {0, 0, 1, 2} and int2Bytes(258, 1) gives {2}. Bytes above the fourth repeat the sign.
	 */
	public static byte[] int2Bytes(int value, int len) {
		byte[] b = new byte[len];
		for (int i = 0; i < len; i++) {
			b[i] = (byte) ((long) value >> (8 * (len - 1 - i)));
		}
		return b;
	}
}

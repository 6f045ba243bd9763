package com.android.tcd.galbs.common.util;

/**
 * RC4加解密（对称：同一方法再调用一次即还原）
 */
public class RC4Encrypt {
	private static final byte[] KEY = { 'g', 'a', 'l', 'b', 's', '-', 'k', 'e', 'y' };

	/**
	 * Returns a new array of the same length; the input is left as it was.
	 */
	public static byte[] rc4(byte[] data) {
		int[] s = new int[256];
		for (int i = 0; i < 256; i++) {
			s[i] = i;
		}
		int j = 0;
		for (int i = 0; i < 256; i++) {
			j = (j + s[i] + (KEY[i % KEY.length] & 0xff)) & 0xff;
			swap(s, i, j);
		}
		byte[] out = new byte[data.length];
		int i = 0;
		j = 0;
		for (int k = 0; k < data.length; k++) {
			i = (i + 1) & 0xff;
			j = (j + s[i]) & 0xff;
			swap(s, i, j);
			out[k] = (byte) (data[k] ^ s[(s[i] + s[j]) & 0xff]);
		}
		return out;
	}

	private static void swap(int[] s, int i, int j) {
		int t = s[i];
		s[i] = s[j];
		s[j] = t;
	}
}

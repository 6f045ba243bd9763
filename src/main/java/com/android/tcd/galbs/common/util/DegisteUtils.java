/*
 * Computes MD5 digests rendered as lower-case hex.
 */
package com.android.tcd.galbs.common.util;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 摘要工具
 */
public class DegisteUtils {

	/**
	 * MD5 of the UTF-8 bytes as 32 lower-case hex characters.
	 */
	public static String md5ToHex(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(Charset.forName("UTF-8")));
			StringBuilder sb = new StringBuilder(32);
			for (byte b : digest) {
				// High nibble first, then low. Byte 0x0F gives "0f", so each byte always takes two
				// characters.
				sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			// Every Java platform must provide MD5, so this is unchecked.
			throw new IllegalStateException(e);
		}
	}
}

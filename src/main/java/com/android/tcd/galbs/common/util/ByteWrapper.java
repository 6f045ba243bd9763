package com.android.tcd.galbs.common.util;

import java.nio.charset.Charset;
import java.util.Arrays;

/**
 * 顺序写入协议字节的缓冲区，从位置0开始，每次写入后位置后移
 */
public class ByteWrapper {
	private static final Charset UTF8 = Charset.forName("UTF-8");

	private final byte[] buffer;

	private int position = 0;

	public ByteWrapper(byte[] buffer) {
		this.buffer = buffer;
	}

	/**
	 * Big-endian, through ByteUtil.int2Bytes.
	 */
	public void writeInt(int value, int len) {
		writeBytes(ByteUtil.int2Bytes(value, len));
	}

	/**
	 * Fixed field of len bytes: the UTF-8 bytes cut to len or padded with zeros; null writes len
	 * zeros.
	 */
	public void writeStringUTF8(String s, int len) {
		writeBytes(s == null ? new byte[0] : s.getBytes(UTF8), len);
	}

	public void writeBytes(byte[] b) {
		writeBytes(b, b.length);
	}

	/**
	 * Copies at most len bytes of b and zero-fills the rest of the len-byte field.
	 */
	public void writeBytes(byte[] b, int len) {
		int n = Math.min(len, b.length);
		System.arraycopy(b, 0, buffer, position, n);
		Arrays.fill(buffer, position + n, position + len, (byte) 0);
		position += len;
	}

	public byte[] array() {
		return buffer;
	}
}

/*
 * Checked exception wrapping the cause when turning an object into text fails.
 */
package com.android.tcd.galbs.common.execption;

/**
 * 对象序列化失败
 */
public class SerializeException extends Exception {

	private static final long serialVersionUID = -2481079436258377512L;

	public SerializeException(String message, Throwable cause) {
		super(message, cause);
	}
}

package com.android.tcd.galbs.common.util;

import com.android.tcd.galbs.common.execption.SerializeException;
import com.google.gson.Gson;

/**
 * JSON与对象互转
 */
public class GsonTranslator {
	private static final Gson GSON = new Gson();

	/**
	 * Gson's JsonSyntaxException reaches the caller when the text is not valid JSON for clazz.
	 */
	public static <T> T deserialize(String json, Class<T> clazz) {
		return GSON.fromJson(json, clazz);
	}

	public static String serialize2String(Object obj) throws SerializeException {
		try {
			return GSON.toJson(obj);
		} catch (Exception e) {
			throw new SerializeException("serialize " + (obj == null ? null : obj.getClass()) + " failed", e);
		}
	}
}

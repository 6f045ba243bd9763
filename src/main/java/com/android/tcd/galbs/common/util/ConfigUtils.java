/*
 * Lazily created singleton that loads the bundled config properties once and serves productId and
 * projectId from them.
 */
package com.android.tcd.galbs.common.util;

import android.content.Context;

import com.android.tcd.galbs.common.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * 读取随应用发布的配置 res/raw/config.properties（productId、projectId）
 */
public class ConfigUtils {
	private static ConfigUtils instance;

	/**
	 * Stays empty if loading fails, so the getters then fall back to "".
	 */
	private final Properties props = new Properties();

	/**
	 * The file is read once; a missing or unreadable file leaves every value empty.
	 */
	private ConfigUtils(Context context) {
		InputStream in = null;
		try {
			in = context.getResources().openRawResource(R.raw.config);
			// Properties.load reads the stream as ISO 8859-1 text.
			props.load(in);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Only the first caller's context is used to load the file.
	 */
	public synchronized static ConfigUtils getInstanse(Context context) {
		if (instance == null) {
			instance = new ConfigUtils(context);
		}
		return instance;
	}

	public String getProductId() {
		// A missing key gives "". Surrounding spaces are trimmed, so "  P01 " becomes "P01".
		return props.getProperty("productId", "").trim();
	}

	public String getProjectId() {
		return props.getProperty("projectId", "").trim();
	}
}

/*
 * Lazily created singleton giving this package's versionCode from the package manager.
 */
package com.android.tcd.galbs.common.util;

import android.content.Context;
import android.content.pm.PackageManager.NameNotFoundException;

/**
 * 当前应用的安装信息
 */
public class ApplicationManager {
	private static ApplicationManager instance;

	private final Context context;

	private ApplicationManager(Context context) {
		// Keeps the application context when one exists, so the singleton does not hold on to an
		// Activity.
		this.context = context.getApplicationContext() == null ? context : context.getApplicationContext();
	}

	public synchronized static ApplicationManager getInstance(Context context) {
		if (instance == null) {
			instance = new ApplicationManager(context);
		}
		return instance;
	}

	/**
	 * versionCode of this package, 0 when the package manager does not know it.
	 */
	public int getVersionCode() {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (NameNotFoundException e) {
			// Also used when the package cannot be found.
			return 0;
		}
	}
}

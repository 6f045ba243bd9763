package com.android.tcd.galbs.common;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

/**
 * 后台常驻服务：以startService启动，不提供绑定
 */
public class AppKernelService extends Service {
	private static final String TAG = "AppKernelService";

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * Every start reaches the running instance; the system restarts the service if it is killed.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.i(TAG, "start " + startId + (intent == null ? "" : " " + intent.getAction()));
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		Log.i(TAG, "stopped");
		super.onDestroy();
	}
}

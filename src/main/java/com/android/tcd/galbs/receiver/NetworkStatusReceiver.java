/*
 * Listens for connectivity-change broadcasts and, whenever Wi-Fi is connected, schedules a
 * one-shot timer task that runs 35 seconds later to upload stored error logs. The task runs on the
 * Timer thread and gives that thread a Looper. It checks Wi-Fi again, reads logs through
 * ErrorLogDaoImpl.fetchLogsBeyondLevel(3), converts them with transform, sends them in batches of
 * ten, and then deletes all stored logs. It keeps the thread's loop running, polling once a
 * second, until every request handle it collected reports finished, and then quits the Looper.
 */
package com.android.tcd.galbs.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.android.tcd.galbs.common.dao.impl.ErrorLogDaoImpl;
import com.android.tcd.galbs.common.entity.ExceptionLog;
import com.android.tcd.galbs.utils.SendExceptionLogUtils;
import com.loopj.android.http.RequestHandle;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 网络状态监听
 * 
 */

public class NetworkStatusReceiver extends BroadcastReceiver {

	/**
	 * Delay in seconds; syncErrorLogs multiplies it by 1000 because Timer.schedule takes
	 * milliseconds.
	 */
	private int syncErrorLogDelay = 35;// 发送错误日志的延迟时间（秒）

	@Override
	public void onReceive(Context context, Intent intent) {
		ConnectivityManager connManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// 获取网络状态改变的 Action
		String action = intent.getAction();
		// 通过比较Action来过滤广播Intent
		if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
			NetworkInfo wifiNetInfo = connManager
					.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			NetworkInfo.State wifiState = wifiNetInfo.getState();
			// Any connectivity broadcast that arrives while Wi-Fi is connected schedules one more
			// task, so several broadcasts in a row queue several uploads.
			if (wifiState == NetworkInfo.State.CONNECTED) {
				// 发送错误日志
				syncErrorLogs(context);
			}
		}
	}

	/**传输错误日志
	 * @param context
	 */
	private void syncErrorLogs(Context context) {
		// Each call creates a new Timer, and with it a new timer thread.
		Timer timer = new Timer();
		timer.schedule(new SyncErrorLogsProcess(context),
				syncErrorLogDelay * 1000);// 35秒后发送错误日志
	}

	/**
	 * 内部类，发送错误日志线程
	 * 
	 */
	private class SyncErrorLogsProcess extends TimerTask {
		Context context;
		/**
		 * Handles of the HTTP requests that this task started; quitWhenReplied polls them to
		 * decide when the loop may end.
		 */
		private final List<RequestHandle> sent = new ArrayList<RequestHandle>();

		private SyncErrorLogsProcess(Context context) {
			this.context = context;
		}

		/**
		 * Gives the Timer thread a Looper, since Android Handlers need one on their thread. loop()
		 * then blocks this thread until every batch's reply has been handled.
		 */
		@Override
		public void run() {
			Looper.prepare();
			syncErrorLogs(context);
			quitWhenReplied(new Handler());
			Looper.loop();
		}

		private void quitWhenReplied(final Handler handler) {
			handler.post(new Runnable() {
				public void run() {
					// The runnable reposts itself every second while any handle is unfinished.
					// When no handles were collected (no logs, or Wi-Fi gone), it quits on its
					// first run.
					for (RequestHandle handle : sent) {
						if (!handle.isFinished()) {
							handler.postDelayed(this, 1000);
							return;
						}
					}
					// quitSafely still runs the messages that are already due, so replies queued
					// at this moment are delivered before the loop ends.
					Looper.myLooper().quitSafely();
				}
			});
		}

		/**传输错误日志
		 * @param context
		 */
		private void syncErrorLogs(Context context) {
			try {
				ConnectivityManager connManager = (ConnectivityManager) context
						.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo wifiNetInfo = connManager
						.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
				NetworkInfo.State wifiState = wifiNetInfo.getState();
				// Wi-Fi is checked again because the state may have changed during the 35-second
				// delay.
				if (wifiState == NetworkInfo.State.CONNECTED) {
					ErrorLogDaoImpl logDao = ErrorLogDaoImpl
							.getInstance(context);
					List<ExceptionLog> logs = logDao
							.fetchLogsBeyondLevel(3);// 查看是否有错误日志存在
					if (logs != null) {
						// 将错误日志的数据转移
						List<com.android.tcd.galbs.entity.ExceptionLog> exceptionLogs = transform(logs);
						int size = exceptionLogs.size();
						// Example: 23 logs give sendTimes 2, so the loop sends [0,10) and [10,20)
						// and the block below sends the remaining [20,23).
						int sendTimes = size / 10;
						// 分批次发送
						for (int i = 0; i < sendTimes; i++) {
							int start = i * 10;
							int end = (i + 1) * 10;
							try {
								List<com.android.tcd.galbs.entity.ExceptionLog> logList = exceptionLogs
										.subList(start, end);
								sent.add(SendExceptionLogUtils.send(context, logList));
							} catch (IndexOutOfBoundsException e) {
								e.printStackTrace();
							}
						}
						// 最后一批次
						if (sendTimes * 10 < size) {
							int i = sendTimes * 10;
							try {
								List<com.android.tcd.galbs.entity.ExceptionLog> logList = exceptionLogs
										.subList(i, size);
								sent.add(SendExceptionLogUtils.send(context, logList));
							} catch (IndexOutOfBoundsException e) {
								e.printStackTrace();
							}
						}
						// Runs as soon as the send calls have been issued, before quitWhenReplied
						// sees them finish.
						logDao.deleteAllLogs();// 删除数据库中的数据
					}
				}
			} catch (Exception e) {
				// Any failure is printed and swallowed; run still polls the handles collected up
				// to that point.
				e.printStackTrace();
			}
		}
	}

	/**
	 * 将数据库中的 ExceptionLog 数据转移到传输的 ExceptionLog 数据中
	 * 
	 * @param logs
	 * @return
	 */
	private List<com.android.tcd.galbs.entity.ExceptionLog> transform(
			List<ExceptionLog> logs) {
		// Copies each database entry field by field into a transfer entity, keeping the list
		// order; the database date string becomes createTime.
		List<com.android.tcd.galbs.entity.ExceptionLog> exceptionLogs = new ArrayList<com.android.tcd.galbs.entity.ExceptionLog>();
		for (int i = 0; i < logs.size(); i++) {
			com.android.tcd.galbs.entity.ExceptionLog entity = new com.android.tcd.galbs.entity.ExceptionLog();
			entity.setLogID(logs.get(i).getLogID());
			entity.setLogLevel(logs.get(i).getLogLevel());
			entity.setMsg(logs.get(i).getMsg());
			entity.setLogThread(logs.get(i).getLogThread());
			entity.setException(logs.get(i).getException());
			entity.setLogger(logs.get(i).getLogger());
			entity.setCreateTime(logs.get(i).getDateStr());
			exceptionLogs.add(entity);
		}
		return exceptionLogs;
	}

}

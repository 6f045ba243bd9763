/*
 * Runs one network-selection pass on its own HandlerThread. It prefers Wi-Fi when Wi-Fi connects,
 * has a signal level above 1 and can reach a test page; otherwise it falls back to mobile data. On
 * success it sends what 2 to the handler and keeps the chosen network up for a fixed period before
 * restoring the user's GPRS and Wi-Fi switches. On failure it restores them at once. resetNetWork
 * ends the pass and quits the looper.
 */
package com.android.tcd.galbs.common.util;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * SmartNetSelect<br>
 * 开一个新线程，进行网络选择任务<br>
 * 该线程实现一个定时器，可以到达循环执行任务，并且可以到达指定次数停止线程<br>
 * 网络连接成功之后，该线程向handler发送一个消息，告知网络选择已经完毕<br>
 * 配置两个参数：<br>
 * CHECK_INTERVAL：每次检查的间隔时间<br>
 * CHECK_TIMES：循环次数<br> 
 * 通过两个参数得到一个循环检测的时间<br>
 * 达到该时间后把当前网络重置为上次用户的设置<br>
 */
public class SmartNetSelectThread extends HandlerThread {
	
	/**
	 * This lock is held for the whole pass, including the restore wait, here and in
	 * SelectWapNetThread and SelectOnlyWapThread, so only one of these passes runs at a time.
	 */
	public final static Object lock = new Object();

	private NetworkManager nm;


	private boolean gprsStatues = false;

	private boolean wifiStatues = false;

	private Handler handler;
	/**标记这个线程的任务是否处理完毕*/
	private boolean exeFinished;
	/**
	 * 间隔时间
	 */
	private static int CHECK_INTERVAL = 5000;
	/**
	 * 循环次数
	 */
	private static int CHECK_TIMES = 60;

	private ConfigUtils configUtils = null;

	private static final int MAX_TIME = 30;

	/**
	 * 构造函数
	 * 
	 * @param context
	 * @param handler
	 * */
	public SmartNetSelectThread(Context context, Handler handler) {
		super("SNSThread");
		this.handler = handler;
		nm = new NetworkManager(context);
		configUtils = ConfigUtils.getInstanse(context);
	}

	@Override
	protected void onLooperPrepared() {
		// onLooperPrepared runs on the new thread once its looper is set up, so the blocking work
		// below stays off the caller's thread.
		synchronized (lock) {
			// 获得用户网络状态
			initNetState();
			// 默认任务未完成
			exeFinished = false;

			// On failure resetNetWork sets exeFinished, so the wait loop below is skipped.
			if (smartOpenNetWork()) {
				// 成功连接到网络，发送消息
				Message msg = new Message();
				msg.what = 2;
				handler.sendMessage(msg);
			} else {
				// 连接失败，重置网络状态
				resetNetWork();
			}

			/**
			 * 循环计时，检测是否还原网络
			 */
			int n = 0;
			// 60 × 5000 ms: the chosen network stays up for 300 s before it is restored.
			while (!exeFinished) {
				try {
					Thread.sleep(CHECK_INTERVAL);
					n++;
					if (n == CHECK_TIMES) {
						// 循环已经达到限制，复原网络
						resetNetWork();
						break;
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}		
	}

	/**
	 * 初始化当前GPRS和WIFI的状态
	 */
	private void initNetState() {
		gprsStatues = nm.gprsEnabled();
		wifiStatues = nm.wifiEnabled();
	}

	/**
	 * 开启尝试网络<br>
	 * 先开wifi，如果wifi信号好，检测能否直接连接外网<br>
	 * 如果不行，开GPRS
	 * 
	 * @return 是否连接成功？
	 */
	private boolean smartOpenNetWork() {
		// GPRS可用标识
		boolean used = true;
		// 尝试连接wifi
		boolean isConnected = nm.isWifiConnected();
		// times stays 0 when Wi-Fi is already connected, so that case goes on to the signal check
		// below.
		int times = 0;
		if (!isConnected) {
			// 尝试开wifi
			nm.openWifi();
			// 检测wifi连接情况，每秒检测一次，超过30次为超时，否则连接成功
			while (!isConnected && times <= MAX_TIME) {
				// Up to 31 one-second polls; an interrupt gives up and returns false without
				// trying GPRS.
				try {
					Thread.sleep(1000);
					times++;
					isConnected = nm.isWifiConnected();
				} catch (InterruptedException e) {
					return false;
				}
			}
		}
		// Example: Wi-Fi never connects, so times ends at 31, which is above 30; Wi-Fi is turned
		// off and GPRS is tried.
		if (times > MAX_TIME && !isConnected) {
			// 超时并且没有连接成功，尝试开启GPRS，如果可用，used为真，否则为假
			nm.closeWifi();
			used = openGprs();
		} else {
			// 已连接到WIFI
			int level = nm.getWifiSignalLevel();
			// A connected Wi-Fi is kept only when its level is above 1 and the probe gets HTTP
			// 200. A level of 1 or below, or a failed probe, turns Wi-Fi off and falls back to
			// GPRS.
			if (level > 1) {
				if (!isWifiToNet()) {
					nm.closeWifi();
					// 尝试开启GPRS，如果可用，used为真，否则为假
					used = openGprs();
				}
			} else {
				// WIFI信号质量不佳，关闭WIFI
				nm.closeWifi();
				// 尝试开启GPRS，如果可用，used为真，否则为假
				used = openGprs();
			}
		}
		return used;
	}

	
	/**
	 * 当前是否能直连网络
	 * @return 能否访问测试地址
	 */
	private boolean isWifiToNet() {
		boolean result = false;
		HttpClient httpclient = new DefaultHttpClient();
		HttpGet request = new HttpGet("http://www.baidu.com");
		// Only the connect timeout is set here, at 5000 ms; any exception or any status other than
		// 200 yields false.
		request.getParams().setParameter("http.connection.timeout", 5000);
		request.addHeader("Content-Type", "text/html; charset=UTF-8");
		request.addHeader("Accept", "*/*");
		try {
			HttpResponse httpResponse = httpclient.execute(request);
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				result = true;
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Shutting down the connection manager releases the client's connections whether or
			// not the request succeeded.
			httpclient.getConnectionManager().shutdown();
		}
		return result;
	}
	

	/**
	 * 开启GPRS<br>
	 * 
	 * @return 开启GPRS是否成功
	 */
	private boolean openGprs() {
		boolean result = true;
		// Mobile data that is already connected counts as success without changing anything.
		boolean gprsConnected = nm.isMobileConnected();
		TotalLogUtil.logOut(30028, "" + gprsConnected);
		if(!gprsConnected) {
			// 开启GPRS网络
			nm.openGprs();
			int times = 0;

			boolean isConnected = nm.isMobileConnected();
			while (!isConnected && times <= MAX_TIME) {
				try {
					Thread.sleep(1000);
					times++;
					isConnected = nm.isMobileConnected();			
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			// Interrupts do not advance times, so reaching this point unconnected means every poll
			// failed.
			if (!isConnected && times > MAX_TIME) {				
				result = false;
			}
		}
		return result;
	}


	/**
	 * 恢复为用户的设置
	 * @return 总是false
	 */
	public boolean resetNetWork() {

		TotalLogUtil.logOut(30026, "" + gprsStatues);
		TotalLogUtil.logOut(30027, "" + wifiStatues);

		if (gprsStatues) {
			// 原本是开着，设为开
			nm.openGprs();
		} else {
			// 原本是关着，设为关
			nm.closeGprs();
		}
		if (wifiStatues) {
			// 原本是开着，设为开
			nm.openWifi();
		} else {
			// 原本是关着，设为关
			nm.closeWifi();
		}
		exeFinished = true;
		// Quits the looper so the thread ends once onLooperPrepared returns.
		this.quit();
		return false;
	}

	public Handler getHandler() {
		return handler;
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}
}

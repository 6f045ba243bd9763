/*
 * Prepares a network for a WAP send on a worker thread and reports to the caller's Handler. A
 * connected Wi-Fi is used as it is (what 0). Otherwise mobile data is brought up if needed and the
 * APN is switched to WAP (what 1, or 2 on failure). The thread then holds
 * SmartNetSelectThread.lock for a fixed period and restores the GPRS and Wi-Fi switches saved at
 * the start. Unlike SelectOnlyWapThread, it never turns Wi-Fi off and it waits longer at each
 * step.
 */
package com.android.tcd.galbs.common.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

/**
 * 线程启动网络选择功能<br> 开一个新线程进行网络选择任务，<br>
 * 配置两个参数：<br>
 * CHECK_INTERVAL：每次检查的间隔时间<br>
 * CHECK_TIMES：循环次数<br> 
 * 通过两个参数得到一个循环检测的时间<br>
 * 达到该时间后把当前网络重置为上次用户的设置<br>
 */
public class SelectWapNetThread extends Thread {
	Context context;

	Handler handler;

	NetworkManager nm;

	private boolean gprsStatues = false;

	private boolean wifiStatues = false;
	/**标记这个线程的任务是否处理完毕*/
	private boolean exeFinished;

	Message msg;
	/**
	 * 间隔时间
	 */
	private static int CHECK_INTERVAL = 5000;
	/**
	 * 循环次数
	 */
	private static int CHECK_TIMES = 60;

	ApnUtil apnUtil;

	private static final int MAX_TIME = 30;

	/**
	 * 构造函数
	 * 
	 * @param context
	 * @param handler
	 * */
	public SelectWapNetThread(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
		nm = new NetworkManager(context);
		msg = new Message();
		apnUtil = ApnUtil.getInstance(context);
	}

	@Override
	public void run() {
		synchronized (SmartNetSelectThread.lock) {
			// 获得用户网络状态
			initNetState();
			// 默认任务未完成
			exeFinished = false;

			if (nm.isWifiConnected()) {
				// 当前网络已连接WIFI网络，直接发送
				msg.what = 0;
				handler.sendMessage(msg);
			} else if (nm.isMobileConnected()) {
				// GPRS网络可用，将APN切换到WAP
				apn2Wap();
			} else {
				//如果没有GPRS网络，则开启
				openGprs();
			}
			
			/**
			 * 循环计时，检测是否还原网络
			 */
			int n = 0;
			// The loop ends only through resetNetWork; an interrupted sleep does not count toward
			// n.
			while (!exeFinished) {
				try {
					Thread.sleep(CHECK_INTERVAL);
					n++;
					TotalLogUtil.logOut(30022, "" + n);
					if (n == CHECK_TIMES) {
						// 循环已经达到限制，复原网络
						resetNetWork();
						break;
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			try {
				Thread.sleep(5000);
			} catch (InterruptedException e) {
				e.printStackTrace();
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
	 * 将网络转成WAP
	 */
	public void apn2Wap()
	{
		// GPRS网络可用，将APN切换到WAP
		if(apnUtil.getCurrNetType() == ApnUtil.NetType.WAP) {
			// 已经是WAP，多等待25秒
			try {
				// The finally block sends what 1 even if this 25 s settle wait is interrupted.
				Thread.sleep(25000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			} finally {
				msg.what = 1;
				handler.sendMessage(msg);
			}
		} else {
			// 由NET转 WAP
			if(apnUtil.netToWap()) {
				try {
					Thread.sleep(25000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				} finally {
					msg.what = 1;
					handler.sendMessage(msg);
				}
			} else {
				msg.what = 2;
				handler.sendMessage(msg);
			}
		}
	}
	
	public void openGprs()
	{
		// 开启GPRS并等待连接
		nm.openGprs();
		int times = 0;

		boolean isConnected = nm.isMobileConnected();
		// One poll per second until connected or until times passes MAX_TIME, which is about 31 s
		// at most.
		while (!isConnected && times <= MAX_TIME) {
			try {
				Thread.sleep(1000);
				times++;
				isConnected = nm.isMobileConnected();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		// Interrupts do not advance times, so this branch is taken exactly when the link never
		// came up.
		if (!isConnected && times > MAX_TIME) {
			msg.what = 2;
			handler.sendMessage(msg);
		} else {
			apn2Wap();
		}
	}

	/**
	 * 恢复为用户的设置
	 * @return 总是false
	 */
	public boolean resetNetWork() {

		// After a what 0 run no switch was changed, so this only re-applies the saved values.
		TotalLogUtil.logOut(30023, "" + gprsStatues);
		TotalLogUtil.logOut(30024, "" + wifiStatues);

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
		return false;
	}
}

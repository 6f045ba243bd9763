/*
 * Moves the device onto a WAP data connection on a worker thread and reports the result to the
 * caller's Handler. Later it restores the user's GPRS and Wi-Fi switches after a fixed wait. run
 * records those switches and turns Wi-Fi off if it is connected. If mobile data is up it switches
 * the APN; otherwise it first enables GPRS and waits for it. Message.what 1 means WAP is ready,
 * and 2 means the APN switch or the GPRS connection failed. The whole job holds
 * SmartNetSelectThread.lock, so it does not overlap the other selection threads that lock the same
 * object.
 */
package com.android.tcd.galbs.common.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

/**
 * 线程只将网络切换到WAP<br> 开一个新线程进行网络选择任务，<br>
 * 配置两个参数：<br>
 * CHECK_INTERVAL：每次检查的间隔时间<br>
 * CHECK_TIMES：循环次数<br> 
 * 通过两个参数得到一个循环检测的时间<br>
 * 达到该时间后把当前网络重置为上次用户的设置<br>
 */
public class SelectOnlyWapThread extends Thread {
	Context context;

	Handler handler;

	NetworkManager nm;

	private boolean gprsStatues = false;

	private boolean wifiStatues = false;
	/**标记这个线程的任务是否处理完毕*/
	private boolean exeFinished;

	/**
	 * One Message is reused; each path through run sends it at most once.
	 */
	Message msg;
	/**
	 * 间隔时间
	 */
	private static int CHECK_INTERVAL = 5000;
	/**
	 * 循环次数
	 */
	private static int CHECK_TIMES = 12;

	ApnUtil apnUtil;

	private static final int MAX_TIME = 30;

	/**
	 * 构造函数
	 * 
	 * @param context
	 * @param handler
	 * */
	public SelectOnlyWapThread(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
		nm = new NetworkManager(context);
		msg = new Message();
		apnUtil = ApnUtil.getInstance(context);
	}

	@Override
	public void run() {
		synchronized (SmartNetSelectThread.lock) {
			// The switches must be captured before Wi-Fi is closed or GPRS opened, because
			// resetNetWork restores exactly these values.
			initNetState();
			exeFinished = false;
			if (nm.isWifiConnected()) {
				// 关闭wifi
				nm.closeWifi();
				// 等待wifi关闭
				try {
					// Thread.sleep takes milliseconds, so this pause is 5 ms.
					sleep(5);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			
			if(nm.isMobileConnected()) {
				if(apnUtil.getCurrNetType() == ApnUtil.NetType.WAP) {
					// 已经是WAP，直接发送
					msg.what = 1;
					handler.sendMessage(msg);
				} else {
					// 由NET转 WAP
					if(apnUtil.netToWap()) {
						try {
							// The finally block reports what 1 even if this settle wait is
							// interrupted.
							Thread.sleep(15000);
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
			} else {
				openGprs();
			}
			
			/**
			 * 循环计时，检测是否还原网络
			 */
			int n = 0;
			// exeFinished is set only by resetNetWork, so the loop runs until CHECK_TIMES sleeps
			// finish: 12 × 5000 ms = 60 s, then the network is restored. An interrupted sleep does
			// not advance n.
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
				// Keeps the lock another 5 s after the restore, which delays the next thread
				// waiting on it.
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
			// 已经是WAP，多等待15秒
			try {
				Thread.sleep(15000);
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
					Thread.sleep(15000);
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
		// Polls once a second and stops when connected or when times reaches 31, so it waits about
		// 31 s at most.
		while (!isConnected && times <= MAX_TIME) {
			try {
				Thread.sleep(1000);
				times++;
				isConnected = nm.isMobileConnected();			
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		// Interrupts do not advance times, so leaving the loop unconnected means times > MAX_TIME;
		// only that case reports what 2.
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

		// Sets GPRS and Wi-Fi back to what initNetState saw, and ends the wait loop in run through
		// exeFinished.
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

/*
 * Android service test for AppKernelService. One test starts the service twice and checks that
 * getService returns an instance. The other starts it and then stops it through the service's own
 * stopService. setUp and tearDown set and clear mContext around the superclass hooks.
 */
package com.quamevia.appstore.commons.test.service;

import android.content.Intent;
import android.test.ServiceTestCase;
import android.util.Log;

import com.android.tcd.galbs.common.AppKernelService;

public class AppKernelServiceTest extends ServiceTestCase<AppKernelService> {
	private static final String TAG = "AppKernelServiceTest";

	/**
	 * Constructor
	 */
	public AppKernelServiceTest() {
		super(AppKernelService.class);
	}

	/**
	 * Constructor
	 * 
	 * @param serviceClass
	 */
	public AppKernelServiceTest(Class<AppKernelService> serviceClass) {
		super(serviceClass);
	}

	@Override
	protected void setUp() throws Exception {
		mContext = getContext();// 自动初始化Context，但是需要在父类的setUp()之前完成
		super.setUp();
	}

	@Override
	protected void tearDown() throws Exception {
		mContext = null;
		super.tearDown();
	}

	/**
	 * 测试启动服务
	 */
	public void testStart() {
		Log.i(TAG, "start testStart");
		// 创建启动服务所需要的Intent
		try {
			Intent intent = new Intent();
			// Flag value 1 also yields the action "testAction1".
			intent.setFlags(1);
			intent.setAction("testAction" + intent.getFlags());
			startService(intent);// 开始服务
			// The second start sends another command to the already created service, so a repeated
			// start must not throw.
			startService(intent);
			// 监测服务是否开始
			AppKernelService serv = getService();
			assertNotNull(serv);// 验证服务的创建

		} catch (Exception e) {
			Log.e(TAG, String.valueOf(e.getMessage()));
			e.printStackTrace();
			super.fail(e.getMessage());
		} finally {
			Log.i(TAG, "end testStart");
		}
	}
	
	/**
	 * 测试关闭服务
	 */
	public void teststop() {
		Log.i(TAG, "start teststopService");
		try {
			Intent service = new Intent();
			startService(service);
			
			AppKernelService server = getService();
			// Stops the service through its own Context, using an intent equal to the one that
			// started it.
			server.stopService(service);
		} catch (Exception e) {
			e.printStackTrace();
			super.fail(e.toString());
		} finally {
			Log.i(TAG, "end teststopService");
		}
	}
	
	/**
	 * Only delegates to the superclass.
	 */
	@Override
	protected void startService(Intent intent) {
		super.startService(intent);
	}
	
}

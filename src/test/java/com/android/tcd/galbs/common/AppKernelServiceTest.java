/*
 * Checks that AppKernelService is declared in the manifest, returns START_STICKY from
 * onStartCommand and null from onBind, and can be destroyed after creation.
 */
package com.android.tcd.galbs.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class AppKernelServiceTest {

	@Test
	public void declaredServiceStartsStickyAndStops() throws Exception {
		// getServiceInfo throws NameNotFoundException for an undeclared component, so this call
		// alone fails the test when the manifest entry is missing; its result is not used.
		RuntimeEnvironment.getApplication().getPackageManager().getServiceInfo(
				new ComponentName(RuntimeEnvironment.getApplication(), AppKernelService.class), 0);
		// create() runs onCreate before onStartCommand is called directly.
		ServiceController<AppKernelService> controller = Robolectric.buildService(AppKernelService.class).create();
		AppKernelService service = controller.get();
		assertEquals(Service.START_STICKY, service.onStartCommand(new Intent("start"), 0, 1));
		assertNull(service.onBind(new Intent()));
		controller.destroy();
	}
}

/*
 * Checks that a Wi-Fi connect broadcast makes the app upload its stored error logs of level three
 * and up, in batches of at most ten, and then empty the log table. The test seeds thirteen logs,
 * marks Wi-Fi as connected, and sends the broadcast. It then polls the log output for two success
 * replies and the thread list for the sending thread's exit.
 */
package com.android.tcd.galbs.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;

import com.android.tcd.galbs.TestSupport;
import com.android.tcd.galbs.common.dao.impl.ErrorLogDaoImpl;
import com.android.tcd.galbs.common.entity.ExceptionLog;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * Sending the stored error logs once Wi-Fi connects.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkStatusReceiverTest {

	/**
	 * Its data() gives the batch sizes the back-end received, which are read only after both
	 * replies are logged.
	 */
	@Rule
	public final TestSupport.Backend backend = new TestSupport.Backend();

	/** Replies handled by the receiver's thread, which it does after clearing the table. */
	private static long replies() {
		// One success line is counted for each batch the back-end accepted, so two batches give a
		// count of 2.
		return ShadowLog.getLogsForTag("galbs").stream()
				.filter(log -> log.msg.equals("send exception logs resp:{\"state\":1}")).count();
	}

	@Test
	public void wifiConnectedSendsLogsOfLevelThreeAndUpInTensThenClearsTheTable() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		ErrorLogDaoImpl dao = ErrorLogDaoImpl.getInstance(app);
		// Levels trace as i=0 gives 2, then i=1, 2, 3 give 4, 5, 3, repeating, so twelve logs are
		// at level 3 to 5 and one is at level 2.
		for (int i = 0; i < 13; i++) {
			dao.addLog(new ExceptionLog(0, i == 0 ? 2 : 3 + i % 3, "log" + i, "main", "", "test", new Date()));
		}
		// The Wi-Fi state must be set before the broadcast so that the receiver reads it as
		// connected.
		shadowOf(app.getSystemService(ConnectivityManager.class)).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));

		// the receiver's 35 s delay, once
		assertTrue(TestSupport.idleUntil(() -> replies() == 2, 45000));
		// Twelve eligible logs split as 10 and 2, and sorting keeps the check independent of the
		// order the batches arrived in.
		List<Integer> batches = backend.data().getErrorLogBatchSizes();
		Collections.sort(batches);
		assertEquals(Arrays.asList(2, 10), batches);
		// The level-2 log is gone as well, so the whole table is cleared, not only the logs that
		// were sent.
		assertEquals(0, dao.fetchAllLogs().size());
		// then the thread that sent them ends
		assertTrue(TestSupport.idleUntil(() -> {
			// Each poll waits a second before checking whether any thread's stack still has a
			// frame from the sending class.
			SystemClock.sleep(1000);
			return Thread.getAllStackTraces().values().stream().flatMap(Arrays::stream)
					.noneMatch(frame -> frame.getClassName().endsWith("SyncErrorLogsProcess"));
		}, 10000));
	}
}

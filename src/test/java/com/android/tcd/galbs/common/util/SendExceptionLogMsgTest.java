/*
 * Sends an error log and a fatal log through SendExceptionLogMsg.send and waits for its callback.
 * It then checks the reply text and that the back end recorded both logs in the order given, with
 * their level code and message.
 */
package com.android.tcd.galbs.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.tcd.galbs.TestSupport;
import com.android.tcd.galbs.common.entity.ExceptionLog;
import com.android.tcd.galbs.common.http.GalHttpRequest;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Sending error logs to the OM error-log URL.
 */
@RunWith(RobolectricTestRunner.class)
public class SendExceptionLogMsgTest {

	@Rule
	public final TestSupport.Backend backend = new TestSupport.Backend();

	@Test
	public void logsReachTheServerAndTheCallbackGetsItsReply() throws Exception {
		ExceptionLog error = new ExceptionLog(1, 4, "no route", "main", "java.io.IOException", "net", new Date());
		ExceptionLog fatal = new ExceptionLog(2, 5, "no memory", "worker", "java.lang.OutOfMemoryError", "db", new Date());
		// A one-element array lets the anonymous callback store its result, which a captured local
		// variable could not.
		String[] reply = new String[1];
		SendExceptionLogMsg.send(Arrays.asList(error, fatal), RuntimeEnvironment.getApplication(),
				new GalHttpRequest.GalHttpLoadTextCallBack() {
					@Override
					public void textLoaded(String text) {
						reply[0] = text;
					}

					@Override
					public void loadFailed(int statusCode, Throwable e) {
						// A failure is recorded as text with its status code, so the equality
						// check below shows which code came back.
						reply[0] = "failed " + statusCode;
					}
				});

		// The callback arrives asynchronously; the test polls for up to 10 s.
		assertTrue(TestSupport.idleUntil(() -> reply[0] != null, 10000));
		assertEquals("{\"state\":1}", reply[0]);
		List<JsonObject> logs = backend.data().getErrorLogs();
		assertEquals(2, logs.size());
		// The first stored log is the level-4 error and the second carries the fatal log's
		// message, showing the list order is kept.
		assertEquals(4, logs.get(0).get("levelCode").getAsInt());
		assertEquals("no memory", logs.get(1).get("msg").getAsString());
	}
}

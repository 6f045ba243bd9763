package com.android.tcd.galbs.common.om;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.android.tcd.galbs.TestSupport;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The OM server entry: asked of /om/dns, kept for a day.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerConfigrationTest {

	@Rule
	public final TestSupport.Backend backend = new TestSupport.Backend();
	private final Context app = RuntimeEnvironment.getApplication();
	/** The callback's answers: 1 for success, else the failure state. */
	private final List<Integer> answers = new ArrayList<>();

	private void ask() {
		ServerConfigration.setServerAndPort(app, new ServerConfigration.ServerAndPortCallBack() {
			@Override
			public void onSuccess() {
				answers.add(1);
			}

			@Override
			public void onFailue(int state) {
				answers.add(state);
			}
		});
	}

	@Test
	public void dnsIsAskedWhenTheEntryIsMissingOrADayOld() throws Exception {
		ask();
		assertTrue(answers.isEmpty());
		assertTrue(TestSupport.idleUntil(() -> answers.equals(Arrays.asList(1)), 10000));
		assertEquals("127.0.0.1", ServerConfigration.getServer(app));

		// a fresh entry is answered at once, as stored
		ServerConfigration.setServerAndPort(app, "127.0.0.1", "1503");
		ask();
		assertEquals(Arrays.asList(1, 1), answers);

		// one older than a day is asked again and replaced
		long old = System.currentTimeMillis() - 25 * 3600 * 1000L;
		app.getSharedPreferences(TestSupport.GUARDIAN, 0).edit().putLong("device-activation.time", old).commit();
		ask();
		assertEquals(2, answers.size());
		assertTrue(TestSupport.idleUntil(() -> answers.equals(Arrays.asList(1, 1, 1)), 10000));
		assertEquals("1502", ServerConfigration.getPort(app));
	}
}

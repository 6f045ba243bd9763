/*
 * Exercises ErrorLogDaoImpl through its getInstance singleton: single and batch inserts, reads of
 * all rows or by level, and deletes of all rows or one id. Both tests rely on rows coming back in
 * insertion order, and on the stored message gaining a " Time:" suffix after the given text. setUp
 * calls TestSupport.resetStatics before each test obtains the singleton.
 */
package com.android.tcd.galbs.common.dao.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.tcd.galbs.TestSupport;
import com.android.tcd.galbs.common.entity.ExceptionLog;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ErrorLogDaoImplTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.resetStatics();
	}

	@Test
	public void storesLogsAndFetchesThemByLevel() {
		ErrorLogDaoImpl dao = ErrorLogDaoImpl.getInstance(RuntimeEnvironment.getApplication());
		// A fixed date lets getDate() be compared exactly after the round trip through the
		// database.
		Date date = new Date(1700000000000L);
		for (int level = 1; level <= 5; level += 2) {
			// Levels 1, 3 and 5 give three rows. Passing 0 as the id is fine because stored rows
			// get positive ids of their own.
			dao.addLog(new ExceptionLog(0, level, "m" + level, "main", "java.io.IOException", "Net", date));
		}

		List<ExceptionLog> all = dao.fetchAllLogs();
		assertEquals(3, all.size());
		ExceptionLog first = all.get(0);
		assertTrue(first.getLogID() > 0);
		assertEquals("Net", first.getLogger());
		assertEquals("main", first.getLogThread());
		assertEquals("java.io.IOException", first.getException());
		assertEquals(date, first.getDate());
		// Only the prefix is checked because the DAO appends " Time:" and more after the message.
		assertTrue(first.getMsg().startsWith("m1 Time:"));

		// Exact-level fetch: of levels 1, 3 and 5, only level 3 matches, and its name is WARN.
		List<ExceptionLog> warn = dao.fetchLogsByLevel(3);
		assertEquals(1, warn.size());
		assertEquals("WARN", warn.get(0).getLogLevel());
		// The bound is inclusive: levels 3 and 5 both come back, in order, so index 1 is the
		// level-5 FATAL row.
		List<ExceptionLog> beyond = dao.fetchLogsBeyondLevel(3);
		assertEquals(2, beyond.size());
		assertEquals(5, beyond.get(1).getLevelCode());
		assertEquals("FATAL", beyond.get(1).getLogLevel());

		// deleteAllLogs returns the number of rows removed, here all three.
		assertEquals(3, dao.deleteAllLogs());
		assertTrue(dao.fetchAllLogs().isEmpty());
	}

	@Test
	public void storesABatchAndDeletesOneLogById() {
		ErrorLogDaoImpl dao = ErrorLogDaoImpl.getInstance(RuntimeEnvironment.getApplication());
		Date date = new Date(1700000000000L);
		// An empty batch stores nothing and must not fail.
		dao.addLogs(Collections.<ExceptionLog>emptyList());
		assertTrue(dao.fetchAllLogs().isEmpty());

		dao.addLogs(Arrays.asList(
				new ExceptionLog(0, 2, "a", "main", "java.io.IOException", "Net", date),
				new ExceptionLog(0, 4, "b", "worker", "java.lang.IllegalStateException", "Db", date),
				new ExceptionLog(0, 5, "c", "main", "java.lang.NullPointerException", "Ui", date)));
		List<ExceptionLog> all = dao.fetchAllLogs();
		assertEquals(3, all.size());
		// Index 1 is the batch's second entry, which shows the batch keeps its order.
		ExceptionLog second = all.get(1);
		assertEquals("Db", second.getLogger());
		assertEquals("worker", second.getLogThread());
		assertEquals("java.lang.IllegalStateException", second.getException());
		assertEquals(4, second.getLevelCode());
		assertEquals(date, second.getDate());
		assertTrue(second.getMsg().startsWith("b Time:"));

		// Deleting by id removes only that row; the other two keep their ids and their relative
		// order.
		dao.deleteLogById(second.getLogID());
		List<ExceptionLog> left = dao.fetchAllLogs();
		assertEquals(2, left.size());
		assertEquals(all.get(0).getLogID(), left.get(0).getLogID());
		assertEquals(all.get(2).getLogID(), left.get(1).getLogID());
	}
}

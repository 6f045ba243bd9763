/*
 * Covers KeyWordsDaoImpl, which stores SMS keywords keyed by word, KeywordType and KeywordNum,
 * each with an add time. The tests check four things: how duplicates collapse on single and batch
 * adds, lookup by word, the three delete paths, and behaviour when the table is gone. Rows written
 * directly through DBOpenHelper share the same table, which is how an old add time is planted.
 */
package com.android.tcd.galbs.common.dao.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.android.tcd.galbs.TestSupport;
import com.android.tcd.galbs.common.AppConstants;
import com.android.tcd.galbs.common.dao.DBOpenHelper;
import com.android.tcd.galbs.common.dao.KeyWords;
import com.android.tcd.galbs.common.entity.SmsKeyWord;
import com.android.tcd.galbs.common.entity.SmsKeyWord.KeywordNum;
import com.android.tcd.galbs.common.entity.SmsKeyWord.KeywordType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class KeyWordsDaoImplTest {
	/**
	 * A fresh singleton per test, fetched after resetStatics in setUp.
	 */
	private KeyWordsDaoImpl dao;

	@Before
	public void setUp() throws Exception {
		TestSupport.resetStatics();
		dao = KeyWordsDaoImpl.getInstance(RuntimeEnvironment.getApplication());
	}

	@Test
	public void addKeepsOneOfEqualKeywordsAndBatchReplacesThem() {
		// Two identical SMS/KEY1 "stop" entries collapse into one, while the WAP one differs in
		// type and is kept, leaving 2 rows.
		dao.addKeyWord(key("stop", KeywordType.SMS, KeywordNum.KEY1));
		dao.addKeyWord(key("stop", KeywordType.SMS, KeywordNum.KEY1));
		dao.addKeyWord(key("stop", KeywordType.WAP, KeywordNum.KEY1));
		assertEquals(2, dao.fetchAllKeyWords().size());
		// The old id is kept to prove that the batch below replaces the row rather than leaving
		// it.
		int oldId = dao.fetchKeyWordsByType(KeywordType.SMS, KeywordNum.KEY1).get(0).getId();

		// After the batch there are 3 rows: WAP "stop", a reinserted SMS "stop" with a larger id,
		// and "go". The all-blank keyword is not stored, so WAP/KEY2 and SMS/KEY2 hold nothing
		// extra.
		dao.addKeyWords(new ArrayList<SmsKeyWord>(Arrays.asList(key("stop", KeywordType.SMS, KeywordNum.KEY1),
				key("go", KeywordType.SMS, KeywordNum.KEY2), key("  ", KeywordType.SMS, KeywordNum.KEY2))));
		assertEquals(3, dao.fetchAllKeyWords().size());
		List<SmsKeyWord> smsKey1 = dao.fetchKeyWordsByType(KeywordType.SMS, KeywordNum.KEY1);
		assertEquals(1, smsKey1.size());
		assertTrue(smsKey1.get(0).getId() > oldId);
		assertEquals("go", dao.fetchKeyWordsByType(KeywordType.SMS, KeywordNum.KEY2).get(0).getKeyword());
		assertTrue(dao.fetchKeyWordsByType(KeywordType.WAP, KeywordNum.KEY2).isEmpty());

		// isExistKey matches on the word alone and returns the entity with its add time set near
		// now (within 60 s); an unknown word gives null.
		SmsKeyWord go = dao.isExistKey("go");
		assertEquals(KeywordNum.KEY2, go.getKeywordNum());
		assertTrue(Math.abs(go.getAddTime().getTime() - System.currentTimeMillis()) < 60000);
		assertNull(dao.isExistKey("none"));
	}

	@Test
	public void deletesOneOldOrAll() {
		dao.addKeyWord(key("stop", KeywordType.SMS, KeywordNum.KEY1));
		dao.addKeyWord(key("stop", KeywordType.WAP, KeywordNum.KEY1));
		dao.addKeyWord(key("go", KeywordType.SMS, KeywordNum.KEY2));
		// A keyword stored ten days ago.
		SQLiteDatabase db = new DBOpenHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
		ContentValues old = new ContentValues();
		old.put(KeyWords.KEYWORD, "old");
		old.put(KeyWords.KEY_TYPE, 0);
		old.put(KeyWords.KEY_NUM, 1);
		old.put(KeyWords.ADD_TIME, AppConstants.FORMAT.format(new Date(System.currentTimeMillis() - 10 * 86400000L)));
		db.insert(KeyWords.TABLE_NAME, null, old);
		db.close();

		// Deleting "stop" for WAP only removes one row, and the SMS "stop" stays.
		assertEquals(1, dao.deleKeyWord("stop", KeywordType.WAP));
		// With a three-day limit, only the ten-day-old row qualifies, so exactly 1 is deleted,
		// leaving SMS "stop" and "go".
		assertEquals(1, dao.deleOverDayKeyWords(3));
		assertNull(dao.isExistKey("old"));
		assertEquals(2, dao.fetchAllKeyWords().size());
		dao.deleKeyWords();
		assertTrue(dao.fetchAllKeyWords().isEmpty());
	}

	@Test
	public void addSurvivesADatabaseThatCannotBeRead() {
		SQLiteDatabase db = new DBOpenHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
		// Dropping the table makes every later statement fail: both add paths must not throw, and
		// fetchAllKeyWords then yields an empty list.
		db.execSQL("DROP TABLE " + KeyWords.TABLE_NAME);
		db.close();

		dao.addKeyWord(key("stop", KeywordType.SMS, KeywordNum.KEY1));
		dao.addKeyWords(new ArrayList<SmsKeyWord>(Arrays.asList(key("go", KeywordType.SMS, KeywordNum.KEY2))));
		assertTrue(dao.fetchAllKeyWords().isEmpty());
	}

	private static SmsKeyWord key(String word, KeywordType type, KeywordNum num) {
		return new SmsKeyWord(word, type, num);
	}
}

/*
 * Stores SMS keywords in one SQLite table through a lazily created singleton that owns a single
 * DBOpenHelper. Each method opens the database itself and closes it through closeDb in its finally
 * block, so no connection is kept between calls. Writes store the keyword text, the type and num
 * indexes and a timestamp formatted with AppConstants.FORMAT, and reads parse these columns back
 * into SmsKeyWord objects. Both add methods first load every row with fetchAllKeyWords and compare
 * with SmsKeyWord.equals before inserting. Exceptions are printed and swallowed, so callers see
 * empty, null, partial or zero results instead of errors.
 */
package com.android.tcd.galbs.common.dao.impl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.android.tcd.galbs.common.AppConstants;
import com.android.tcd.galbs.common.dao.DBOpenHelper;
import com.android.tcd.galbs.common.dao.KeyWords;
import com.android.tcd.galbs.common.dao.KeyWordsDao;
import com.android.tcd.galbs.common.entity.SmsKeyWord;
import com.android.tcd.galbs.common.util.TotalLogUtil;

import java.util.ArrayList;
import java.util.Date;

public class KeyWordsDaoImpl implements KeyWordsDao {
    private static KeyWordsDaoImpl instance;
    private DBOpenHelper dbOpenHelper;

    /**
     * Projection shared by every query; rows are mapped by column name through getColumnIndex, so
     * the order here does not affect mapping.
     */
    private String[] columns = new String[] { KeyWords._ID, KeyWords.KEYWORD, KeyWords.KEY_TYPE,
            KeyWords.KEY_NUM, KeyWords.ADD_TIME };

    private KeyWordsDaoImpl(Context context) {
        dbOpenHelper = new DBOpenHelper(context);
    }

    /**
     * The first caller's context builds the helper; contexts passed on later calls are ignored.
     */
    public static KeyWordsDaoImpl getInstance(Context context) {
        if (instance == null) {
            instance = new KeyWordsDaoImpl(context);
        }
        return instance;
    }

    @Override
    public void addKeyWords(ArrayList<SmsKeyWord> addKeyWords) {
        // Remove stored entries equal to new ones so they are replaced
        ArrayList<SmsKeyWord> currKeyWords = fetchAllKeyWords();
        int sizeKeyList = currKeyWords.size();
        // Each stored row equal to an incoming keyword triggers deleKeyWord, which deletes by text
        // and type, so every stored row with that text and type is removed, not only the equal
        // one. These deletes run on their own connections before the transaction below, so they
        // stay done even if the inserts later roll back.
        for (int i = 0; i < sizeKeyList; i++) {
            SmsKeyWord currKey = currKeyWords.get(i);
            for (int j = 0; j < addKeyWords.size(); j++) {
                SmsKeyWord addKey = addKeyWords.get(j);
                if (addKey.equals(currKey)) {
                    deleKeyWord(addKey.getKeyword(), addKey.getKeywordType());
                }
            }
        }
        SQLiteDatabase db = null;
        try {
            db = dbOpenHelper.getWritableDatabase();
            // All inserts share one transaction; setTransactionSuccessful is reached only when no
            // insert throws, otherwise endTransaction rolls every insert back.
            db.beginTransaction();
            int size = addKeyWords.size();
            for (int i = 0; i < size; i++) {
                SmsKeyWord akey = addKeyWords.get(i);
                // Null entries and keywords that are blank after trimming are skipped; the
                // untrimmed text is what gets stored.
                if (akey != null && !TextUtils.isEmpty(akey.getKeyword().trim())) {
                    ContentValues values = new ContentValues();
                    values.put(KeyWords.KEYWORD, akey.getKeyword());
                    values.put(KeyWords.KEY_TYPE, akey.getKeywordType().getIndex());
                    values.put(KeyWords.KEY_NUM, akey.getKeywordNum().getIndex());
                    // deleOverDayKeyWords passes this text to julianday, and the fetch methods
                    // parse it back with the same FORMAT.
                    values.put(KeyWords.ADD_TIME, AppConstants.FORMAT.format(new Date()));
                    db.insert(KeyWords.TABLE_NAME, null, values);
                }

            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // endTransaction must run before closeDb closes the database that holds the
            // transaction.
            if (db != null) {
                db.endTransaction();
            }
            closeDb(db, null);
        }

    }

    @Override
    public void addKeyWord(SmsKeyWord keyWord) {
        // Null or blank keywords are ignored without touching the database.
        if (keyWord == null || TextUtils.isEmpty(keyWord.getKeyword().trim())) {
            return;
        }
        ArrayList<SmsKeyWord> currKeyWords = fetchAllKeyWords();
        int sizeKeyList = currKeyWords.size();
        // Unlike addKeyWords, an equal stored entry makes this call a no-op rather than a
        // replacement.
        for (int i = 0; i < sizeKeyList; i++) {
            SmsKeyWord currKey = currKeyWords.get(i);
            if (currKey.equals(keyWord)) {
                return;
            }
        }
        SQLiteDatabase db = null;
        try {
            // A single insert, so no transaction is opened here.
            db = dbOpenHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put(KeyWords.KEYWORD, keyWord.getKeyword());
            values.put(KeyWords.KEY_TYPE, keyWord.getKeywordType().getIndex());
            values.put(KeyWords.KEY_NUM, keyWord.getKeywordNum().getIndex());
            values.put(KeyWords.ADD_TIME, AppConstants.FORMAT.format(new Date()));
            db.insert(KeyWords.TABLE_NAME, null, values);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDb(db, null);
        }
    }

    @Override
    public void deleKeyWords() {
        SQLiteDatabase db = null;
        try {
            db = dbOpenHelper.getWritableDatabase();
            // A null where clause deletes every row in the table.
            db.delete(KeyWords.TABLE_NAME, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDb(db, null);
        }
    }

    @Override
    public int deleKeyWord(String keyword, SmsKeyWord.KeywordType keyType) {
        SQLiteDatabase db = null;
        int rows = 0;
        // Matches the exact keyword text and the type index; both values are bound as strings.
        String where = KeyWords.KEYWORD + " =? AND " + KeyWords.KEY_TYPE + "= ?";
        try {
            db = dbOpenHelper.getWritableDatabase();
            // rows is the count deleted, and stays 0 when opening or deleting throws.
            rows = db.delete(KeyWords.TABLE_NAME, where, new String[] { keyword,
                    String.valueOf(keyType.getIndex()) });
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDb(db, null);
        }
        return rows;
    }

    @Override
    public int deleOverDayKeyWords(int overDay) {
        SQLiteDatabase db = null;
        int rows = 0;
        try {
            db = dbOpenHelper.getWritableDatabase();
            // Deletes rows whose age in days, julianday('now') minus julianday(add_time), is at
            // least overDay. With overDay 7, a row added 7.5 days ago gives 7.5 >= 7 and is
            // deleted, while one added 6.9 days ago is kept. A row whose add_time julianday cannot
            // read yields NULL and is never deleted.
            rows = db.delete(KeyWords.TABLE_NAME, "julianday('now')-julianday(add_time)>=" + overDay,
                    null);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDb(db, null);
        }
        return rows;
    }

    @Override
    public ArrayList<SmsKeyWord> fetchAllKeyWords() {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        // Stays empty if opening or querying throws. A failure while reading rows returns the
        // rows read so far.
        ArrayList<SmsKeyWord> keyWords = new ArrayList<SmsKeyWord>();
        try {

            db = dbOpenHelper.getReadableDatabase();
            cursor = db.query(KeyWords.TABLE_NAME, columns, null, null, null, null, null);
            while (cursor.moveToNext()) {
                SmsKeyWord keyword = new SmsKeyWord();
                // The id is read as text and parsed; a non-numeric value throws and ends the loop
                // with the rows read so far.
                keyword.setId(Integer.parseInt(cursor.getString(cursor
                        .getColumnIndex(KeyWords._ID))));
                keyword.setKeyword(cursor.getString(cursor.getColumnIndex(KeyWords.KEYWORD)));
                // Type and num are handed over as their stored integer indexes.
                keyword.setKeywordType(cursor.getInt(cursor.getColumnIndex(KeyWords.KEY_TYPE)));
                keyword.setKeywordNum(cursor.getInt(cursor.getColumnIndex(KeyWords.KEY_NUM)));
                keyword.setAddTime(AppConstants.FORMAT.parse(cursor.getString(cursor
                        .getColumnIndex(KeyWords.ADD_TIME))));
                keyWords.add(keyword);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDb(db, cursor);
        }
        return keyWords;
    }

    @Override
    public SmsKeyWord isExistKey(String key) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        SmsKeyWord keyWord = null;
        try {
            db = dbOpenHelper.getReadableDatabase();
            // Matches the keyword column exactly; the type is not part of the filter.
            cursor = db.query(KeyWords.TABLE_NAME, columns, " keyword = ?", new String[] { key },
                    null, null, null);
            // If several rows share the keyword, each pass replaces keyWord, so the last row
            // returned wins; null is returned when none match.
            while (cursor.moveToNext()) {
                keyWord = new SmsKeyWord();
                keyWord.setId(Integer.parseInt(cursor.getString(cursor
                        .getColumnIndex(KeyWords._ID))));
                // Type and num are read as text and parsed here, where the fetch methods use
                // getInt.
                keyWord.setKeywordType(Integer.parseInt(cursor.getString(cursor
                        .getColumnIndex(KeyWords.KEY_TYPE))));
                keyWord.setKeywordNum(Integer.parseInt(cursor.getString(cursor
                        .getColumnIndex(KeyWords.KEY_NUM))));
                keyWord.setKeyword(cursor.getString(cursor.getColumnIndex(KeyWords.KEYWORD)));
                keyWord.setAddTime(AppConstants.FORMAT.parse(cursor.getString(cursor
                        .getColumnIndex(KeyWords.ADD_TIME))));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDb(db, cursor);
        }
        return keyWord;
    }

    @Override
    public ArrayList<SmsKeyWord> fetchKeyWordsByType(SmsKeyWord.KeywordType keyType, SmsKeyWord.KeywordNum keyNum) {

        SQLiteDatabase db = null;
        Cursor cursor = null;
        ArrayList<SmsKeyWord> keyWords = null;
        String selection = null;
        // A null type or num returns null before the database is opened.
        if (keyType != null && keyNum != null) {
            selection = KeyWords.KEY_TYPE + " = ? and " + KeyWords.KEY_NUM + " = ?";
        } else {
            return null;
        }

        String[] selectionArgs = { String.valueOf(keyType.getIndex()),
                String.valueOf(keyNum.getIndex()) };
        try {
            db = dbOpenHelper.getReadableDatabase();
            cursor = db.query(KeyWords.TABLE_NAME, columns, selection, selectionArgs, null, null,
                    null);
            // The list is created only after the query succeeds, so a failure while opening or
            // querying returns null, while a failure while reading rows returns the rows read so
            // far.
            keyWords = new ArrayList<SmsKeyWord>();
            while (cursor.moveToNext()) {
                SmsKeyWord keyword = new SmsKeyWord();
                keyword.setId(Integer.parseInt(cursor.getString(cursor
                        .getColumnIndex(KeyWords._ID))));
                keyword.setKeyword(cursor.getString(cursor.getColumnIndex(KeyWords.KEYWORD)));
                keyword.setKeywordType(cursor.getInt(cursor.getColumnIndex(KeyWords.KEY_TYPE)));
                keyword.setKeywordNum(cursor.getInt(cursor.getColumnIndex(KeyWords.KEY_NUM)));
                keyword.setAddTime(AppConstants.FORMAT.parse(cursor.getString(cursor
                        .getColumnIndex(KeyWords.ADD_TIME))));
                keyWords.add(keyword);
            }
        } catch (Exception e) {
            String eMsg = e.getMessage();
            if (!TextUtils.isEmpty(eMsg)) {
                // The message is logged only when it is non-empty, then the stack trace is still
                // printed.
                TotalLogUtil.logOut(30012, eMsg);
            }
            e.printStackTrace();
        } finally {
            closeDb(db, cursor);
        }
        return keyWords;
    }

    /**
     * Both arguments may be null, so writers pass null for the cursor; the database is closed
     * before the cursor.
     */
    private void closeDb(SQLiteDatabase db, Cursor cursor) {
        if (db != null) {
            db.close();
        }

        if (cursor != null) {
            cursor.close();
        }
    }
}

/*
 * Stores and reads ExceptionLog records in the error-log table through one shared DBOpenHelper,
 * with a single instance created lazily by getInstance and then reused. Each public method opens
 * the database itself, does one insert, delete or query, and closes it in a finally block, so no
 * connection is held between calls. Writes convert an entity with toValues, and the three fetch
 * methods map each cursor row back to an ExceptionLog by column name. Exceptions inside the try
 * blocks are printed and swallowed, so failures show up only as a missing row, a zero count or a
 * null list.
 */
package com.android.tcd.galbs.common.dao.impl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.android.tcd.galbs.common.dao.DBOpenHelper;
import com.android.tcd.galbs.common.dao.ErrorLog.ErrorLogColumns;
import com.android.tcd.galbs.common.dao.ErrorLogDao;
import com.android.tcd.galbs.common.entity.ExceptionLog;

import java.util.ArrayList;
import java.util.List;

/**
 * @Title: ErrorLogDaoImpl.java
 * @Package com.android.tcd.galbs.common.dao.impl
 * @Description: implement operations of ErrorLog class
 */
public class ErrorLogDaoImpl implements ErrorLogDao {
    /**
     * Set on the first getInstance call and never reset afterwards.
     */
    private static ErrorLogDaoImpl instance = null;
    private DBOpenHelper dbOpenHelper;
    /**
     * Projection shared by all three fetch methods; rows are read through getColumnIndex by name,
     * so the order here need not match the order of reads.
     */
    private String[] columns = {
            ErrorLogColumns._ID,
            ErrorLogColumns.DATE,
            ErrorLogColumns.EXCEPTION,
            ErrorLogColumns.LEVEL,
            ErrorLogColumns.LOG_THREAD,
            ErrorLogColumns.TAG,
            ErrorLogColumns.MSG
        };
    
    private ErrorLogDaoImpl(Context context){
        this.dbOpenHelper = new DBOpenHelper(context);
    }
    
    /**
     * The helper keeps the Context passed on the first call; Contexts passed later are ignored
     * because the existing instance is returned.
     */
    public static ErrorLogDaoImpl getInstance(Context context){
        if(instance == null)
            instance = new ErrorLogDaoImpl(context);
        return instance;
    }
    
    @Override
    public void addLog(ExceptionLog entity) {
        // The database is opened outside the try, so a failure to open propagates to the caller
        // instead of being printed.
        SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
        try {
            db.insert(ErrorLogColumns.TABLE_NAME, null, toValues(entity));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if(db != null)
                db.close();
        }
    }

    /**
     * Maps an entity to column values for an insert; _ID is left out, so its value comes from the
     * table definition, and the date is stored in the entity's string form.
     */
    private ContentValues toValues(ExceptionLog entity) {
        ContentValues values = new ContentValues();
        values.put(ErrorLogColumns.DATE, entity.getDateStr());
        values.put(ErrorLogColumns.EXCEPTION, entity.getException());
        values.put(ErrorLogColumns.LEVEL, entity.getLevelCode());
        values.put(ErrorLogColumns.LOG_THREAD, entity.getLogThread());
        values.put(ErrorLogColumns.TAG, entity.getLogger());
        values.put(ErrorLogColumns.MSG, entity.getMsg());
        return values;
    }

    @Override
    public void addLogs(List<ExceptionLog> logList) {
        SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
        try {
            // If any insert throws, setTransactionSuccessful is skipped and endTransaction rolls
            // back the whole batch.
            db.beginTransaction();
            // An empty list commits an empty transaction and inserts nothing; a null list throws
            // here, and the exception is printed before anything is inserted.
            for (ExceptionLog entity : logList) {
                db.insert(ErrorLogColumns.TABLE_NAME, null, toValues(entity));
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The transaction must end before the database is closed.
            db.endTransaction();
            db.close();
        }
    }

    @Override
    public void deleteLogById(int id) {
        SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
        try {
            // The id is bound as a string argument; if no row matches, nothing is deleted and no
            // error is raised.
            db.delete(ErrorLogColumns.TABLE_NAME, ErrorLogColumns._ID + " = ?", new String[]{id+""});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.close();
        }
    }

    @Override
    public int deleteAllLogs() {
        // Stays 0 if opening the database or the delete throws.
        int rows = 0;
        SQLiteDatabase db = null;
        try {
            // Unlike in the other methods, the open happens inside the try, so a failure here is
            // printed and swallowed; the null check in finally covers that case.
            db = dbOpenHelper.getWritableDatabase();
            // A null where clause targets every row in the table.
            rows = db.delete(ErrorLogColumns.TABLE_NAME, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if(db != null)
                db.close();
        }
        return rows;
    }

    @Override
    public List<ExceptionLog> fetchAllLogs() {
        SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
        Cursor cursor = null;
        // Stays null if the query throws before the list is created, so a null result means
        // failure while an empty list means no rows.
        List<ExceptionLog> logList = null;
        try {
            cursor = db.query(
                    ErrorLogColumns.TABLE_NAME,
                    this.columns, 
                    null, 
                    null, 
                    null, 
                    null, 
                    null);
            // 20 is only the starting capacity; the list grows as rows are added.
            logList = new ArrayList<ExceptionLog>(20);

            // The cursor starts before the first row, so a table with no rows skips the loop and
            // returns an empty list.
            while (cursor.moveToNext()){
                ExceptionLog el = new ExceptionLog();
                String date = cursor.getString(cursor.getColumnIndex(ErrorLogColumns.DATE));
                el.setDate(date);
                el.setLogger(cursor.getString(cursor.getColumnIndex(ErrorLogColumns.TAG)));
                el.setException(cursor.getString(cursor.getColumnIndex(ErrorLogColumns.EXCEPTION)));
                int level = cursor.getInt(cursor.getColumnIndex(ErrorLogColumns.LEVEL));
                el.setLogLevel(level);
                el.setMsg(cursor.getString(cursor.getColumnIndex(ErrorLogColumns.MSG)));
                // The stored id is copied back so it can later be passed to deleteLogById.
                el.setLogID(cursor.getInt(cursor.getColumnIndex(ErrorLogColumns._ID)));
                el.setLogThread(cursor.getString(cursor.getColumnIndex(ErrorLogColumns.LOG_THREAD)));
                logList.add(el);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if(cursor != null)
                cursor.close();
            if(db != null)
                db.close();
        }
        return logList;
    }

    @Override
    public List<ExceptionLog> fetchLogsByLevel(int logLevel) {
        SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
        Cursor cursor = null;
        List<ExceptionLog> logList = null;
        try {
            // Exact match on the level, with the value bound through the ? placeholder rather than
            // concatenated into the SQL.
            String selection = ErrorLogColumns.LEVEL + "=?";
            cursor = db.query(
                    ErrorLogColumns.TABLE_NAME,
                    this.columns, 
                    selection, 
                    new String[]{logLevel+""}, 
                    null, 
                    null, 
                    null);
            logList = new ArrayList<ExceptionLog>(20);

            while (cursor.moveToNext()){
                ExceptionLog el = new ExceptionLog();
                String date = cursor.getString(cursor.getColumnIndex(ErrorLogColumns.DATE));
                el.setDate(date);
                el.setLogger(cursor.getString(cursor.getColumnIndex(ErrorLogColumns.TAG)));
                el.setException(cursor.getString(cursor.getColumnIndex(ErrorLogColumns.EXCEPTION)));
                int level = cursor.getInt(cursor.getColumnIndex(ErrorLogColumns.LEVEL));
                el.setLogLevel(level);
                el.setMsg(cursor.getString(cursor.getColumnIndex(ErrorLogColumns.MSG)));
                el.setLogID(cursor.getInt(cursor.getColumnIndex(ErrorLogColumns._ID)));
                el.setLogThread(cursor.getString(cursor.getColumnIndex(ErrorLogColumns.LOG_THREAD)));
                logList.add(el);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if(cursor != null)
                cursor.close();
            if(db != null)
                db.close();
        }
        return logList;
    }

    @Override
    public List<ExceptionLog> fetchLogsBeyondLevel(int logLevel) {
        SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
        Cursor cursor = null;
        List<ExceptionLog> logList = null;
        try {
            // Inclusive lower bound: with logLevel 3, rows with level 3, 4 and higher are returned
            // and lower levels are left out.
            String selection = ErrorLogColumns.LEVEL + " >= ?";
            cursor = db.query(
                    ErrorLogColumns.TABLE_NAME,
                    this.columns, 
                    selection, 
                    new String[]{logLevel+""}, 
                    null, 
                    null, 
                    null);
            logList = new ArrayList<ExceptionLog>(20);

            while (cursor.moveToNext()){
                ExceptionLog el = new ExceptionLog();
                String date = cursor.getString(cursor.getColumnIndex(ErrorLogColumns.DATE));
                el.setDate(date);
                el.setLogger(cursor.getString(cursor.getColumnIndex(ErrorLogColumns.TAG)));
                el.setException(cursor.getString(cursor.getColumnIndex(ErrorLogColumns.EXCEPTION)));
                int level = cursor.getInt(cursor.getColumnIndex(ErrorLogColumns.LEVEL));
                el.setLogLevel(level);
                el.setMsg(cursor.getString(cursor.getColumnIndex(ErrorLogColumns.MSG)));
                el.setLogID(cursor.getInt(cursor.getColumnIndex(ErrorLogColumns._ID)));
                el.setLogThread(cursor.getString(cursor.getColumnIndex(ErrorLogColumns.LOG_THREAD)));
                logList.add(el);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if(cursor != null)
                cursor.close();
            if(db != null)
                db.close();
        }
        // Null on failure and an empty list when nothing matches, as in fetchAllLogs.
        return logList;
    }
}

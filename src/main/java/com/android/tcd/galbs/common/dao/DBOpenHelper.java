/*
 * Opens the app's SQLite database and defines its schema: on first creation it runs the
 * keyword-table and error-log-table create statements, and whenever the stored version is lower
 * than DB_VERSION it drops both tables and recreates them, so all stored rows are lost on upgrade.
 */
package com.android.tcd.galbs.common.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.android.tcd.galbs.common.SensitiveConstants;

/**
 * @Title: DBOpenHelper.java
 * @Type: DBOpenHelper
 * @Package com.android.tcd.galbs.common.dao
 * @Description: Manage the db create and update
 */
public class DBOpenHelper extends SQLiteOpenHelper {
    private final static String DB_NAME = SensitiveConstants.getDBOpenHelperDBNAME();
    private final static String CREATE_KEYWORD_SQL = SensitiveConstants.getCREATEKEYWORDSQL();
    private final static String DROP_KEYWORD_SQL = SensitiveConstants.getDROPKEYWORDSQL();
    private final static String CREATE_ERRLOG_SQL = SensitiveConstants.getCREATEERRLOGSQL();
    private final static String DROP_ERRLOG_SQL = SensitiveConstants.getDROPERRLOGSQL();
    
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade the next time an existing database
     * is opened.
     */
    private final static int DB_VERSION = 2;
    
    public DBOpenHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_KEYWORD_SQL);
        db.execSQL(CREATE_ERRLOG_SQL);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL(DROP_KEYWORD_SQL);
        db.execSQL(DROP_ERRLOG_SQL);
        onCreate(db);
    }
}

/*
 * Holds the error-log table name and its column names, each read once from SensitiveConstants when
 * ErrorLogColumns is initialized; ErrorLogDaoImpl builds its inserts, queries and delete
 * conditions from these names.
 */
package com.android.tcd.galbs.common.dao;

import android.provider.BaseColumns;

import com.android.tcd.galbs.common.SensitiveConstants;

/**
 * @Title: ErrorLog.java
 * @Package com.android.tcd.galbs.common.dao
 * @Description: Error Log table columns
 */
public class ErrorLog {
    /**
     * @Title: ErrorLogColumns
     * @Package com.android.tcd.galbs.common.dao
     * @Description: Columns in the Error Log
    */
    public static final class ErrorLogColumns implements BaseColumns {
        public static final String TABLE_NAME =
                SensitiveConstants.getErrorLogTABLENAME();
        /**
         * Redeclaring _ID hides BaseColumns._ID, so code naming ErrorLogColumns._ID gets the value
         * from SensitiveConstants rather than the platform's default column name.
         */
        public static final String _ID =
                SensitiveConstants.getErrorLogID();
        public static final String TAG = 
                SensitiveConstants.getErrorLogTAG();
        public static final String LEVEL = 
                SensitiveConstants.getErrorLogLEVEL();
        public static final String MSG = 
                SensitiveConstants.getErrorLogMSG();
        public static final String LOG_THREAD = 
                SensitiveConstants.getErrorLogLOGTHREAD();
        public static final String EXCEPTION = 
                SensitiveConstants.getErrorLogEXCEPTION();
        public static final String DATE = 
                SensitiveConstants.getErrorLogDATE();
    }
}

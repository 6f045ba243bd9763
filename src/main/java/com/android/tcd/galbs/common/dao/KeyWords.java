/*
 * Holds the keywords table name and its column names as constants read from SensitiveConstants
 * when the class is initialized; the class is final and cannot be subclassed.
 */
package com.android.tcd.galbs.common.dao;

import android.provider.BaseColumns;

import com.android.tcd.galbs.common.SensitiveConstants;

/**
 * @Title: KeyWords.java
 * @Package com.android.tcd.galbs.common.dao
 * @Description: keywords table columns
 */
public final class KeyWords implements BaseColumns {
    public static final String TABLE_NAME = 
            SensitiveConstants.getKeyWordsTABLENAME();
    /**
     * This _ID hides BaseColumns._ID, so KeyWords._ID is the name from SensitiveConstants.
     */
    public static final String _ID = 
            SensitiveConstants.getKeyWordsID();
    public static final String KEYWORD = 
            SensitiveConstants.getKeyWordsKEYWORD();
    public static final String KEY_TYPE = 
            SensitiveConstants.getKeyWordsKEYTYPE();
    public static final String KEY_NUM = 
            SensitiveConstants.getKeyWordsKEYNUM();
    public static final String ADD_TIME = 
            SensitiveConstants.getKeyWordsADDTIME();
}

/*
 * Creates and versions the local SQLite file pupilinfo.db, which holds one pupil table keyed by an
 * autoincrement _id, with phone, nickname and headImg text and an isCurPupil integer. Column names
 * exist only as these public constants, which both the create statement and PupilInfoDao use.
 */
package com.android.tcd.galbs.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class PupilHelper extends SQLiteOpenHelper {

	private static final String DB_NAME="pupilinfo.db";
	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade on databases created with the
	 * older version.
	 */
	private static final int version = 1;
	public static final String tablename = "pupil";
	public static final String id="_id";
	public static final String phone="phone";
	public static final String nickname="nickname";
	public static final String headimg="headImg";
	
	public static final String iscurpupil="isCurPupil";

	
	/**
	 * phone carries no UNIQUE constraint, so the same number can appear in several rows.
	 */
	private static final String CREATE_PUPIL_SQL ="CREATE TABLE IF NOT EXISTS "
			+ tablename
			+ "("
			+ id
			+ " INTEGER primary key autoincrement," 
			+ phone
			+ " TEXT,"
			+ nickname
			+ " TEXT,"
			+ headimg
			+ " TEXT,"
			+ iscurpupil
			+ " INTEGER" + ")";
	
	
	
	/**
	 * 构造函数，创建数据或者数据表
	 * @param context A instance of the context to open or create the database
	 */
	public PupilHelper(Context context)
	{
		super(context, DB_NAME, null, version);
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		//创建数据表
		db.execSQL(CREATE_PUPIL_SQL);
	}
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Upgrading drops the table and recreates it through onCreate, so every stored pupil
			// row is lost on a version change.
			db.execSQL("DROP TABLE IF EXISTS "+tablename);
			onCreate(db);
	}

}

/*
 * Reads and writes rows of PupilHelper's pupil table through one shared instance from getInstance.
 * Every method enters the static lock, opens the database itself, and closes it through closeDb
 * before leaving, so no connection stays open between calls. Exceptions are printed and swallowed,
 * so callers see failure only as a default result such as an id of 0 or a null list or pupil. The
 * single-pupil add and modifyPupil clear isCurPupil on rows holding 1 before marking a pupil
 * current.
 */
package com.android.tcd.galbs.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.android.tcd.galbs.entity.PupilInfo;
import com.android.tcd.galbs.utils.DialogUtils;

import java.util.ArrayList;
import java.util.Date;

public class PupilInfoDao {
	private PupilHelper dbOpenHelper;
	public static PupilInfoDao instance = null;
	public static final  Object lock=new Object();
	/**
	 * getAllPupils reads headImg by position 3, which depends on headimg being fourth in this
	 * array.
	 */
	private String[] pupilColumns = {PupilHelper.id, PupilHelper.phone, PupilHelper.nickname, PupilHelper.headimg,PupilHelper.iscurpupil};

	private PupilInfoDao(Context context) {
		dbOpenHelper = new PupilHelper(context);
	}

	/**
	 * The helper is built once from the first caller's Context, and contexts passed on later calls
	 * are ignored.
	 */
	public static synchronized PupilInfoDao getInstance(Context context) {
		if (instance == null) {
			instance = new PupilInfoDao(context);
		}
		return instance;
	}

	/**
	 * Closes the cursor before the database; a failure while closing the database is printed, not
	 * thrown.
	 */
	private void closeDb(SQLiteDatabase db, Cursor cursor) {
		if (cursor != null) {
			cursor.close();
		}
		if (db != null && db.isOpen()) {
			try {
				db.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 添加学员
	 *
	 * @param pupilinfoList
	 */

	public void addPupil(ArrayList<PupilInfo> pupilinfoList) {
		DialogUtils.logMsg(pupilinfoList + ">>" + new Date());
		SQLiteDatabase db = null;
		synchronized (lock) {
			try {
				// All inserts share one transaction that commits only after the loop. An exception
				// skips setTransactionSuccessful, so endTransaction in finally rolls every insert
				// back. SQLiteDatabase.insert reports a rejected row as -1 instead of throwing, so
				// such a row does not stop the batch.
				db = dbOpenHelper.getWritableDatabase();
				db.beginTransaction();  //手动设置开始事务
				// A single ContentValues is reused, and each row overwrites all four keys, so no
				// value carries over from the previous pupil. Unlike addPupil(PupilInfo), this
				// path leaves existing isCurPupil values untouched.
				ContentValues values = new ContentValues();
				int size = pupilinfoList.size();
				for (int i = 0; i < size; i++) {
					PupilInfo pupilInfo = pupilinfoList.get(i);
					values.put(PupilHelper.phone, pupilInfo.getPhone());
					values.put(PupilHelper.nickname, pupilInfo.getNickName());
					values.put(PupilHelper.headimg, pupilInfo.getAvatorUrl());
					values.put(PupilHelper.iscurpupil, pupilInfo.getIsCurrent());
					db.insert(PupilHelper.tablename, null, values);
				}
				db.setTransactionSuccessful();

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (db != null) {
					db.endTransaction();
				}
				closeDb(db, null);
			}
		}
	}

	public long addPupil(PupilInfo pupilInfo) {
		// Stays 0 if an exception occurs before the insert; insert itself returns the new row id,
		// or -1 when it rejects the row.
		long id = 0;
		SQLiteDatabase db = null;
		synchronized (lock) {
			try {
				db = dbOpenHelper.getWritableDatabase();
				db.beginTransaction();  //手动设置开始事务
				int isCurPupil = pupilInfo.getIsCurrent();
				// Adding a pupil with isCurrent 1 first sets every row holding 1 to 0, then
				// inserts the new row with 1; both steps commit or roll back together.
				if (isCurPupil == 1) {
					String whereClause = PupilHelper.iscurpupil + "=?";
					String[] whereArgs = {"1"};
					ContentValues values = new ContentValues();
					values.put(PupilHelper.iscurpupil, 0);
					db.update(PupilHelper.tablename, values, whereClause, whereArgs);
				}
				ContentValues values = new ContentValues();
				values.put(PupilHelper.phone, pupilInfo.getPhone());
				values.put(PupilHelper.nickname, pupilInfo.getNickName());
				values.put(PupilHelper.headimg, pupilInfo.getAvatorUrl());
				values.put(PupilHelper.iscurpupil, isCurPupil);

				id = db.insert(PupilHelper.tablename, null, values);

				db.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (db != null) {
					db.endTransaction();
				}
				closeDb(db, null);
			}
		}
		return id;
	}

	/**
	 * 删除一个列表的学员
	 *
	 * @param phonenumber 学员手机号
	 */

	public void deletePupilByPhone(ArrayList<String> phonenumber) {

		SQLiteDatabase db = null;
		synchronized (lock) {
			// An empty list returns without opening the database.
			if (phonenumber.size() != 0) {
				try {
					int size = phonenumber.size();
					String[] para = new String[size];
					db = dbOpenHelper.getWritableDatabase();
					// 每个手机号对应一个占位符
					StringBuilder whereClause = new StringBuilder(PupilHelper.phone + " IN (");
					for (int i = 0; i < size; i++) {
						para[i] =  phonenumber.get(i);
						// Three numbers give "phone IN (?,?,?)", with para holding the numbers in
						// list order as bound arguments.
						whereClause.append(i == 0 ? "?" : ",?");
					}
					whereClause.append(")");
					// No transaction is used. The single DELETE removes every row whose phone
					// matches any listed number, duplicates included.
					db.delete(PupilHelper.tablename, whereClause.toString(), para);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					closeDb(db, null);
				}
			}
		}
	}

	/**
	 * 删除所有学员
	 */

	public void deleteAllPupils() {
		SQLiteDatabase db = null;
		synchronized (lock) {
			try {
				db = dbOpenHelper.getWritableDatabase();
				// A null where clause deletes all rows; with AUTOINCREMENT, the next _id continues
				// past the old maximum rather than restarting.
				db.delete(PupilHelper.tablename, null, null);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				closeDb(db, null);
			}
		}
	}

	/**
	 * 获取所有学员
	 *
	 * @return 学员集合
	 */

	public synchronized ArrayList<PupilInfo> getAllPupils() {
		ArrayList<PupilInfo> pupilList = new ArrayList<PupilInfo>();
		Cursor cursor = null;
		SQLiteDatabase db = null;
		synchronized (lock) {
			try {
				db = dbOpenHelper.getReadableDatabase();
				cursor = db.query(PupilHelper.tablename, pupilColumns, null, null, null, null, null);
				if (cursor != null) {
					while (cursor.moveToNext()) {
						PupilInfo pupil = new PupilInfo();
						pupil.setPhone(cursor.getString(cursor.getColumnIndex(PupilHelper.phone)));
						pupil.setNickName(cursor.getString(cursor.getColumnIndex(PupilHelper.nickname)));
						cursor.getColumnIndex(PupilHelper.headimg);
						// Column 3 is headImg because the query lists pupilColumns in order. The
						// _id column is queried but not copied into PupilInfo.
						pupil.setAvatorUrl(cursor.getString(3));
						pupil.setIsCurrent(cursor.getInt(cursor.getColumnIndex(PupilHelper.iscurpupil)));
						pupilList.add(pupil);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				closeDb(db, cursor);
			}
			// An empty table, or an error before any row is read, yields null rather than an empty
			// list, so callers must check for null.
			if (pupilList.size() == 0) {
				pupilList = null;
			}
		}
		return pupilList;
	}

	/**
	 * 根据学员手机获取学员信息
	 *
	 * @return 学员信息
	 */
	public synchronized PupilInfo getPupilByPhone(String phonenumber) {
		Cursor cursor = null;
		SQLiteDatabase db = null;
		synchronized (lock) {
			PupilInfo pupil = new PupilInfo();
			try {
				String[] selectionArgs = new String[1];
				String selection = PupilHelper.phone + "=?";
				selectionArgs[0] = phonenumber;
				db = dbOpenHelper.getReadableDatabase();
				cursor = db.query(PupilHelper.tablename, pupilColumns, selection, selectionArgs, null, null, null);
				if (cursor != null) {
					// Only the first match is used; because phone is not unique, later rows with
					// the same number are ignored. Returning here still runs finally, which closes
					// the cursor and database.
					if (cursor.moveToNext()) {
						pupil.setPhone(cursor.getString(cursor.getColumnIndex(PupilHelper.phone)));
						pupil.setNickName(cursor.getString(cursor.getColumnIndex(PupilHelper.nickname)));
						pupil.setAvatorUrl(cursor.getString(cursor.getColumnIndex(PupilHelper.headimg)));
						pupil.setIsCurrent(cursor.getInt(cursor.getColumnIndex(PupilHelper.iscurpupil)));
						return pupil;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				// On error, as for a missing row, null is returned.
				return null;
			} finally {
				closeDb(db, cursor);
			}
		}
		return null;
	}


	/**
	 * 更新指定学员信息
	 *
	 * @param pupil 学员信息
	 */
	public void modifyPupil(PupilInfo pupil, ContentValues values) {
		SQLiteDatabase db = null;
		synchronized (lock) {
			try {
				db = dbOpenHelper.getWritableDatabase();
				db.beginTransaction();  //手动设置开始事务
				// With an empty phone or null values nothing changes, but the empty transaction is
				// still committed.
				if (!TextUtils.isEmpty(pupil.getPhone()) && null != values) {
					String whereClause = PupilHelper.phone + "=?";
					String[] whereArgs = {pupil.getPhone()};
					int isCurPupil = 0;
					// getAsInteger returns null when the key is absent or not convertible, and
					// unboxing that null throws. The empty catch leaves 0, so values holding only
					// a nickname never clear other current flags.
					try {
						isCurPupil = values.getAsInteger(PupilHelper.iscurpupil);
					} catch (Exception e) {
					}
					// Setting isCurPupil to 1 first resets every row holding 1; the caller's
					// update then sets the flag on the matching phone, all within one transaction.
					if (isCurPupil == 1) {
						String whereClause2 = PupilHelper.iscurpupil + "=?";
						String[] whereArgs2 = {"1"};
						ContentValues values2 = new ContentValues();
						values2.put(PupilHelper.iscurpupil, 0);
						db.update(PupilHelper.tablename, values2, whereClause2, whereArgs2);
					}
					// res is the number of rows whose phone matched; 0 means no such pupil was
					// stored.
					int res = db.update(PupilHelper.tablename, values, whereClause, whereArgs);
					DialogUtils.logMsg("modifyPupil:" + res);
				}
				db.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (db != null) {
					db.endTransaction();
				}
				closeDb(db, null);
			}
		}
	}
}

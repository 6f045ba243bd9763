/*
 * Serves an APN table for the "telephony" authority from an in-memory SQLite database. Tests fill
 * it with add and choose the preferred row by setting preferred directly, while the code under
 * test reads it by query and can change the preferred row by update. Any path ending in
 * "preferapn" returns only the preferred row; every other query runs against the whole carriers
 * table.
 */
package com.android.tcd.galbs.common.util;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import org.robolectric.Robolectric;

/**
 * The system's APN table at authority "telephony": carriers (_id, apn, user, numeric) and the
 * preferred one at carriers/preferapn.
 */
public class ApnProvider extends ContentProvider {
	/**
	 * Created in onCreate with a null path, so the table exists only in memory for this provider
	 * instance.
	 */
	private SQLiteDatabase db;
	/** _id of the preferred APN. */
	public volatile long preferred = -1;

	public static ApnProvider install() {
		return Robolectric.setupContentProvider(ApnProvider.class, "telephony");
	}

	/** Adds an APN; returns its _id. */
	public long add(String apn, String user, String numeric) {
		ContentValues v = new ContentValues();
		v.put("apn", apn);
		v.put("user", user);
		v.put("numeric", numeric);
		// Returns the new row's _id, or -1 if the insert fails.
		return db.insert("carriers", null, v);
	}

	@Override
	public boolean onCreate() {
		db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE carriers (_id INTEGER PRIMARY KEY, apn TEXT, user TEXT, numeric TEXT)");
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
		// The preferapn query ignores the caller's selection and arguments and selects only the
		// preferred row.
		if (uri.getPath().endsWith("preferapn")) {
			return db.query("carriers", projection, "_id = " + preferred, null, null, null, null);
		}
		return db.query("carriers", projection, selection, args, null, null, order);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		// Every update, whatever its URI or selection, is taken as choosing a new preferred APN
		// from "apn_id", and reports one row changed.
		preferred = values.getAsLong("apn_id");
		return 1;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		return 0;
	}
}

/*
 * Test content provider that answers by exact Uri with one-row cursors: image 7 gives a file path,
 * image 8 a null path, contact 5 its id and name, and that contact's phone query its number. Every
 * other query gets an empty cursor with just an _id column.
 */
package com.android.tcd.galbs;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.provider.MediaStore;

import java.io.File;

/**
 * Contacts and media for the pickers: contact 5 is 小刚 with 13800138004, image 7 is PICKED.
 */
public class PickerProvider extends ContentProvider {

	public static final Uri CONTACT = Uri.parse("content://com.android.contacts/contacts/5");
	public static final Uri IMAGE = Uri.parse("content://media/external/images/media/7");
	public static final String PICKED = "/sdcard/DCIM/picked.jpg";
	/** An image with no local file (its DATA is null), as a cloud one. */
	public static final Uri CLOUD = Uri.parse("content://media/external/images/media/8");

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
		// Uri.equals compares the whole Uri, so extra segments or a query string fall through to
		// the empty cursor.
		if (uri.equals(IMAGE)) {
			return row(new String[] { MediaStore.Images.Media.DATA }, PICKED);
		} else if (uri.equals(CLOUD)) {
			// The Object cast passes one null cell rather than a null varargs array.
			return row(new String[] { MediaStore.Images.Media.DATA }, (Object) null);
		} else if (uri.equals(CONTACT)) {
			return row(new String[] { Contacts._ID, Contacts.DISPLAY_NAME }, "5", "小刚");
		} else if (uri.equals(Phone.CONTENT_URI) && (Phone.CONTACT_ID + " = 5").equals(selection)) {
			return row(new String[] { Phone.NUMBER }, "13800138004");
		}
		return new MatrixCursor(new String[] { "_id" });
	}

	private static Cursor row(String[] columns, Object... values) {
		MatrixCursor cursor = new MatrixCursor(columns);
		cursor.addRow(values);
		return cursor;
	}

	/** The platform scans the camera's output file on the way out; answered with the file's own Uri. */
	@Override
	public Bundle call(String method, String arg, Bundle extras) {
		Bundle out = new Bundle();
		// Whatever the method is, arg is read as a file path and returned as a file Uri.
		out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
		return out;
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

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return 0;
	}
}

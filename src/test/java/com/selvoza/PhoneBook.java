/*
 * Answers two kinds of query: a path starting with /data/phones gets one row per entry of numbers,
 * and any other uri gets the same single contact row. Inserts, updates, deletes and type lookups
 * do nothing.
 */
package com.selvoza;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;

/** The contacts app's data that the pick tests need: contact 7, "Ann Lee", and its numbers {type, number}. */
public class PhoneBook extends ContentProvider {
	/**
	 * Must be set by the test before a phones query; each inner array is one row in column order
	 * type, then number. A null array makes the loop in query throw.
	 */
	public static Object[][] numbers;

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
		if (uri.getPath().startsWith("/data/phones")) {
			MatrixCursor c = new MatrixCursor(new String[] { Phone.TYPE, Phone.NUMBER });
			for (Object[] n : numbers) {
				c.addRow(n);
			}
			return c;
		}
		MatrixCursor c = new MatrixCursor(new String[] { ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME });
		c.addRow(new Object[] { "7", "Ann Lee" });
		return c;
	}

	@Override public boolean onCreate() { return true; }
	@Override public String getType(Uri uri) { return null; }
	@Override public Uri insert(Uri uri, ContentValues values) { return null; }
	@Override public int delete(Uri uri, String s, String[] a) { return 0; }
	@Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
}

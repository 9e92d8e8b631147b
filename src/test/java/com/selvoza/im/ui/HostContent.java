/*
 * Answers queries by uri. The media authority returns the recorded path as _data, and /contacts
 * lists every id and name. Any other path returns one contact's phone or e-mail, chosen by the id
 * found in the selection.
 */
package com.selvoza.im.ui;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

/**
 * The device's part the IM tests need and Robolectric lacks: the contacts provider (three
 * contacts: Ann with phone and e-mail, Bob with e-mail only, Cid with phone only) and the media
 * store's path of a recorded file.
 */
public class HostContent extends ContentProvider {

	/**
	 * Each entry is id, name, phone, e-mail; the id is also the entry's 1-based position, which
	 * the data lookup depends on.
	 */
	private static final String[][] CONTACTS = {
			{"1", "Ann", "555", "ann@example.net"}, {"2", "Bob", null, "bob@example.net"}, {"3", "Cid", "556", null}};

	/** The file the media store names for any media uri. */
	static String recorded;

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
		if ("media".equals(uri.getAuthority())) {
			MatrixCursor media = new MatrixCursor(new String[] {"_data"});
			media.addRow(new Object[] {recorded});
			return media;
		}
		if (uri.getPath().equals("/contacts")) {
			MatrixCursor all = new MatrixCursor(new String[] {"_id", "display_name"});
			for (String[] c : CONTACTS) {
				all.addRow(new Object[] {c[0], c[1]});
			}
			return all;
		}
		// Every non-digit is stripped from the selection, so it must hold only the contact id:
		// "contact_id=2" gives 2, so index 1. A second number in the selection would be joined
		// onto the id.
		String[] contact = CONTACTS[Integer.parseInt(selection.replaceAll("\\D", "")) - 1];
		// Paths ending in phones take the phone column; every other path takes the e-mail.
		String value = uri.getPath().endsWith("phones") ? contact[2] : contact[3];
		MatrixCursor data = new MatrixCursor(new String[] {"data1"});
		// A missing value gives an empty cursor, so a contact without that detail returns no rows
		// rather than a row holding null.
		if (value != null) {
			data.addRow(new Object[] {value});
		}
		return data;
	}

	@Override
	public boolean onCreate() {
		return true;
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

/*
 * Maps each first path segment of a content URI to a table of one SQLite file and passes query,
 * insert, update and delete straight to it. All four calls go through helper(), which builds the
 * DatabaseOpenHelper on first use under the provider's lock. A failing query closes and drops that
 * helper, so the next call of any kind opens the file afresh.
 */
package com.selvoza.toolbox;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

/**
 * Serves the tables of "tribair.db" under content://AUTHORITY/table, the first path segment naming
 * the table. The database is opened on first use, not in onCreate, so that Register still finds
 * no file and unpacks the preset database.
 */
public final class DatabaseCProvider extends ContentProvider {

	public static final String AUTHORITY = "com.selvoza.toolbox.databasecprovider";

	private DatabaseOpenHelper dbHelper;

	@Override
	public boolean onCreate() {
		Logger.trace("DatabaseCProvider", "+onCreate");
		return true;
	}

	/**
	 * Synchronized so that two first calls on different threads build one helper. The catch block
	 * in query clears dbHelper under the same lock, so the next call here builds a new one.
	 */
	private synchronized DatabaseOpenHelper helper() {
		if (dbHelper == null) {
			dbHelper = new DatabaseOpenHelper(getContext());
		}
		return dbHelper;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		try {
			return helper().getWritableDatabase().query(uri.getPathSegments().get(0), projection,
					selection, selectionArgs, null, null, sortOrder);
		} catch (Exception e) {
			// A broken file: close it so that the file unpacked again by the caller opens next time.
			Logger.error("DatabaseCProvider", "query failed " + e.toString());
			synchronized (this) {
				if (dbHelper != null) {
					dbHelper.close();
					dbHelper = null;
				}
			}
			return null;
		}
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// SQLiteDatabase.insert returns the new row id, or -1 when the insert fails. That id is
		// appended to the URI, e.g. .../myhotspot/7.
		long id = helper().getWritableDatabase().insert(uri.getPathSegments().get(0), null, values);
		return ContentUris.withAppendedId(uri, id);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return helper().getWritableDatabase().update(uri.getPathSegments().get(0), values, selection,
				selectionArgs);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return helper().getWritableDatabase().delete(uri.getPathSegments().get(0), selection,
				selectionArgs);
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}
}

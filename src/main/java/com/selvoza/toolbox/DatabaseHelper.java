/*
 * Links the carrier REST calls to the local tables: records fetched through RestClient are
 * written, and later read, through the content resolver under DatabaseCProvider's authority. Every
 * member reaches the resolver through the static context, which only the constructor sets. A
 * DatabaseHelper must therefore be built before static members such as registerHotspot or
 * deleteHotspot run. Local copies of server state are written only after the server call succeeds.
 * Downloaded rows are upserted by trying an update on a key column and inserting when no row
 * matched.
 */
package com.selvoza.toolbox;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

/**
 * Reads and writes the tables of "tribair.db" through DatabaseCProvider, and turns cursors into
 * string tables.
 */
public final class DatabaseHelper {

	/** The context of the last helper built, for the static members. */
	static Context context;

	public DatabaseHelper(Context context) {
		// Overwrites the shared static, so every instance and every static member uses the context
		// of the most recent constructor call.
		DatabaseHelper.context = context;
	}

	static Uri tableUri(String table) {
		return Uri.parse("content://" + DatabaseCProvider.AUTHORITY + "/" + table);
	}

	/**
	 * One row per record and one column per entry of cols; null for a null cursor. Closes the
	 * cursor.
	 */
	public static String[][] cursorToArray(Cursor c, String[] cols) {
		if (c == null) {
			return null;
		}
		try {
			// The array is sized from getCount before iterating, and rows are filled in cursor
			// order.
			String[][] rows = new String[c.getCount()][cols.length];
			int i = 0;
			while (c.moveToNext()) {
				for (int j = 0; j < cols.length; j++) {
					// Columns are looked up by name in the order of cols, so column j of every row
					// holds cols[j] whatever the cursor's own column order.
					rows[i][j] = c.getString(c.getColumnIndex(cols[j]));
				}
				i++;
			}
			return rows;
		} finally {
			// The cursor is closed in finally even when a read throws, so callers must not reuse
			// it.
			c.close();
		}
	}

	/** The first row of the cursor, or null when it has none. */
	public static String[] firstRow(Cursor c, String[] cols) {
		String[][] rows = cursorToArray(c, cols);
		// A null cursor and an empty one both give null.
		return rows == null || rows.length == 0 ? null : rows[0];
	}

	public static ContentValues toContentValues(String[] keys, String[] values) {
		ContentValues cv = new ContentValues();
		for (int i = 0; i < keys.length; i++) {
			// Keys and values are paired by index, so values must be at least as long as keys;
			// extra values are ignored.
			cv.put(keys[i], values[i]);
		}
		return cv;
	}

	/** Column col of the first row found, or "0" when there is none. */
	public String queryValue(String table, String[] cols, String where, String[] args,
			String orderBy, int col) {
		// Goes through DatabaseCProvider.query. A failed query there returns a null cursor, which
		// ends here as "0".
		String[] row = firstRow(context.getContentResolver().query(tableUri(table), cols, where,
				args, orderBy), cols);
		// Callers treat "0" as "no row found", as fetchMessages and refreshTable do. A stored
		// value of "0" reads the same.
		return row == null || row[col] == null ? "0" : row[col];
	}

	/**
	 * The completeAreaCode of the first {country_uid, completeAreaCode} row that prefixes number
	 * (rows sorted descending, so the longest), else "-1".
	 */
	public static String findValidCode(String[][] areaCodes, String number) {
		// With rows {"a","331"} then {"a","33"} and number "33145", "331" matches first and is
		// returned; number "4412" matches neither and gives "-1".
		String[] row = prefixRow(areaCodes, number);
		return row == null ? "-1" : row[1];
	}

	/** The country_uid of the first area code row that prefixes number, else "". */
	public static String lookup(String[][] areaCodes, String number) {
		// Same search as findValidCode, but it returns the first column and uses "" rather than
		// "-1" as the miss value.
		String[] row = prefixRow(areaCodes, number);
		return row == null ? "" : row[0];
	}

	/** The ISOCode of the {uid, ISOCode} row with the given uid, else "". */
	public static String isoCodeOf(String[][] countries, String uid) {
		if (countries != null) {
			for (String[] row : countries) {
				// The first row whose uid matches wins; row[0] must be non-null.
				if (row[0].equals(uid)) {
					return row[1];
				}
			}
		}
		return "";
	}

	private static String[] prefixRow(String[][] areaCodes, String number) {
		// A null table or null number gives null, hence the callers' defaults. Rows with a null
		// code are skipped, not matched.
		if (areaCodes != null && number != null) {
			for (String[] row : areaCodes) {
				if (row[1] != null && number.startsWith(row[1])) {
					return row;
				}
			}
		}
		return null;
	}

	private static String enc(String value) {
		// A null value becomes an empty parameter instead of the text "null".
		return Uri.encode(value == null ? "" : value);
	}

	/** Registers the hotspot with the carrier; when it answers OK, also keeps it in myhotspot. */
	public static boolean registerHotspot(String url, String appId, String appKey, String user,
			String md5Pass, double lat, double lng, String ssid, boolean hasPassword, String mac,
			String street, String city, String state, String country) {
		Logger.debug("DatabaseHelper", "registerHotspot(): " + ssid);
		// md5Pass is appended unencoded. lat and lng use Double's string form, e.g. 48.85.
		String apiRequest = url + "/hotspotreg.rb?appid=" + enc(appId) + "&authkey=" + enc(appKey)
				+ "&username=" + enc(user) + "&password=" + md5Pass + "&lat=" + lat + "&lng=" + lng
				+ "&ssid=" + enc(ssid) + "&haspass=" + (hasPassword ? "1" : "0") + "&mac=" + enc(mac)
				+ "&street=" + enc(street) + "&city=" + enc(city) + "&state=" + enc(state)
				+ "&country=" + enc(country);
		// Any answer other than OK returns before the local insert, so myhotspot only gains rows
		// the server accepted.
		if (!RestClient.requestResource(apiRequest)) {
			return false;
		}
		ContentValues cv = new ContentValues();
		cv.put("ssid", ssid);
		// state is stored in column region. mac and hasPassword are sent to the server but not
		// kept locally.
		cv.put("longitude", lng);
		cv.put("latitude", lat);
		cv.put("street", street);
		cv.put("city", city);
		cv.put("region", state);
		cv.put("country", country);
		// Always an insert with no check on ssid, so registering the same ssid twice leaves two
		// rows.
		context.getContentResolver().insert(tableUri("myhotspot"), cv);
		return true;
	}

	/** Deletes the user's hotspot at the carrier; when it answers OK, also drops it from myhotspot. */
	public static boolean deleteHotspot(String url, String appName, String key, String user,
			String md5Pass, String ssid) {
		Logger.debug("DatabaseHelper", "delete hotspot: " + ssid);
		String apiRequest = url + "/hotspotdel.rb?appid=" + enc(appName) + "&authkey=" + enc(key)
				+ "&username=" + enc(user) + "&password=" + md5Pass + "&ssid=" + enc(ssid);
		if (!RestClient.requestResource(apiRequest)) {
			return false;
		}
		// Removes every myhotspot row with that ssid.
		context.getContentResolver().delete(tableUri("myhotspot"), "ssid = ?", new String[] { ssid });
		return true;
	}

	/** Downloads the hotspots of the box changed since lastUpdate ("0" = all) into hotspot. */
	public boolean fetchHotspotsFromServer(String url, String appSlug, String key, String lastUpdate,
			float tlLng, float brLng, float tlLat, float brLat, String user, String md5Pass,
			int fileType) {
		// The same array names the fields read from each record and the columns written, and
		// row[2] and row[3] below mean ssid and mac, so its order must not change.
		String[] fields = { "longitude", "latitude", "ssid", "mac" };
		String[][] rows = RestClient.fetchRecords(url + "/hotspots.rb?appid=" + enc(appSlug)
				+ "&authkey=" + enc(key) + "&lastupdate=" + lastUpdate + "&tllng=" + tlLng + "&brlng="
				+ brLng + "&tllat=" + tlLat + "&brlat=" + brLat + "&username=" + enc(user)
				+ "&password=" + md5Pass + "&filetype=" + fileType, fields, "count", "hotspots");
		// A failed fetch changes no rows.
		if (rows == null) {
			return false;
		}
		for (String[] row : rows) {
			// A missing or empty mac is stored as "0".
			if (row[3] == null || row[3].equals("")) {
				row[3] = "0";
			}
			ContentValues cv = toContentValues(fields, row);
			// Upsert keyed on ssid: the update is tried first, and the insert runs only when it
			// matched no row.
			if (context.getContentResolver().update(tableUri("hotspot"), cv, "ssid = ?",
					new String[] { row[2] }) == 0) {
				context.getContentResolver().insert(tableUri("hotspot"), cv);
			}
		}
		// True even when the server returned no records.
		return true;
	}

	/** Records when the box was last downloaded; a failed download stores "0" (fetch all again). */
	public void storeHotspotRange(String tlLng, String brLng, String tlLat, String brLat,
			String nowSecs, boolean ok) {
		String[] keys = { "reqTopLeftLng", "reqBottomRightLng", "reqTopLeftLat", "reqBottomRightLat",
				"lastUpdate" };
		// On failure lastUpdate becomes "0", so the next fetch of this box asks for everything.
		ContentValues cv = toContentValues(keys, new String[] { tlLng, brLng, tlLat, brLat,
				ok ? nowSecs : "0" });
		// The corners are compared as the given strings, so the same box must be passed with
		// identical text to reach its existing row.
		String where = "reqTopLeftLng =? AND reqBottomRightLng =? AND reqTopLeftLat =? AND reqBottomRightLat =? ";
		String[] args = { tlLng, brLng, tlLat, brLat };
		// Update first and insert only when no row matched, so each box keeps a single row.
		if (context.getContentResolver().update(tableUri("hotspotUpdate"), cv, where, args) == 0) {
			context.getContentResolver().insert(tableUri("hotspotUpdate"), cv);
		}
	}

	/**
	 * Fetches the messages received since sinceEpochSeconds (GET /smsget.rb) and stores, unread,
	 * those whose apiCode is not stored yet. True when the server answered with a list.
	 */
	public boolean fetchMessages(String baseUrl, String appSlug, String key, String user,
			String md5Pass, long sinceEpochSeconds) {
		Logger.trace("DatabaseHelper", "+fetchMessages " + sinceEpochSeconds);
		String[] fields = {"apiCode", "ctcNo", "msgDate", "message"};
		String[][] records = RestClient.fetchRecords(baseUrl + "/smsget.rb?authkey=" + Uri.encode(key)
				+ "&app=" + Uri.encode(appSlug) + "&username=" + Uri.encode(user) + "&password="
				+ Uri.encode(md5Pass) + "&since=" + sinceEpochSeconds, fields, "count", "messages");
		if (records == null) {
			return false;
		}
		for (String[] r : records) {
			// The duplicate check is on apiCode alone. A message already stored is left unchanged,
			// and new rows are inserted with isRead "0".
			if (queryValue("smsmessages", new String[] {"id"}, "apiCode =?", new String[] {r[0]}, null, 0).equals("0")) {
				context.getContentResolver().insert(tableUri("smsmessages"), toContentValues(
						new String[] {"apiCode", "ctcNo", "msgDate", "isRead", "message"},
						new String[] {r[0], r[1], r[2], "0", r[3]}));
			}
		}
		return true;
	}

	/**
	 * Flags the SMS contact of every unread message of table with new messages, adding one for an
	 * unknown number. Contacts marked deleted stay as they are.
	 */
	public void refreshTable(String table, String newestMsgDate) {
		Logger.trace("DatabaseHelper", "+refreshTable " + newestMsgDate);
		String[] cols = {"ctcNo"};
		// Yields one row per unread message, so a number with several unread messages is processed
		// several times. The check below keeps that from adding duplicate contacts. newestMsgDate
		// is only logged.
		String[][] unread = cursorToArray(context.getContentResolver().query(tableUri(table), cols,
				"isRead =?", new String[] {"0"}, null), cols);
		if (unread == null) {
			return;
		}
		for (String[] r : unread) {
			// r is the one-element row {ctcNo}, so it serves directly as the selection args.
			if (queryValue("smscontacts", cols, "ctcNo =?", r, null, 0).equals("0")) {
				// A new contact gets the schema defaults for the other columns, including isDel 0,
				// so the update below flags it as well.
				context.getContentResolver().insert(tableUri("smscontacts"),
						toContentValues(new String[] {"ctcNo", "isSMS"}, new String[] {r[0], "1"}));
			}
			// The isDel = "0" condition leaves deleted contacts untouched even when they have
			// unread messages.
			context.getContentResolver().update(tableUri("smscontacts"),
					toContentValues(new String[] {"newMsg", "isSMS"}, new String[] {"1", "1"}),
					"ctcNo =? AND isDel =?", new String[] {r[0], "0"});
		}
	}

	/** Marks the messages of ctcNo read and clears its new-message flag. */
	public void markContactRead(String ctcNo) {
		// Only the isRead and newMsg columns change; no rows are removed.
		context.getContentResolver().update(tableUri("smsmessages"),
				toContentValues(new String[] {"isRead"}, new String[] {"1"}), "ctcNo =?", new String[] {ctcNo});
		context.getContentResolver().update(tableUri("smscontacts"),
				toContentValues(new String[] {"newMsg"}, new String[] {"0"}), "ctcNo =?", new String[] {ctcNo});
	}

	/** Deletes the stored messages of ctcNo. */
	public void deleteLocalMessages(String ctcNo) {
		// Only smsmessages rows go; the smscontacts row for ctcNo stays.
		context.getContentResolver().delete(tableUri("smsmessages"), "ctcNo =?", new String[] {ctcNo});
	}
}

/*
 * Opens the app's SQLite file through SQLiteOpenHelper, which calls onCreate for a new file and
 * onUpgrade when the file's stored version is below 11. Both paths end in one idempotent onCreate,
 * which creates the messaging, rate and currency tables if missing. onCreate also writes "dbvers",
 * which onUpgrade reads to decide whether onCreate runs again. The helper is built and held by
 * DatabaseCProvider.
 */
package com.selvoza.toolbox;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.preference.PreferenceManager;

/**
 * Opens "tribair.db" at schema version 11 and records that version in the "dbvers" preference.
 */
final class DatabaseOpenHelper extends SQLiteOpenHelper {
	private final Context context;

    public DatabaseOpenHelper(Context context) {
        // The null factory gives default cursors. Raising 11 here also needs the same number
        // raised in onCreate and onUpgrade, or the "dbvers" check never matches.
        super(context, "tribair.db", null, 11);
        this.context = context;
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
    	// Logged under the tag "DatabaseCProvider", as are all messages of this class.
    	Logger.debug("DatabaseCProvider", "create tables");
    	try {
    		// Stamps version 11 even when onCreate is reached through onUpgrade.
    		db.setVersion(11);
    		// modif prefs with correct db

    		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
    		// The preference is committed before any table exists, so a failed CREATE below still
    		// leaves "dbvers" at "11" and onUpgrade will not run onCreate again.
    		editor.putString("dbvers", Integer.toString(11));
    		// commit writes synchronously; its boolean result is ignored.
    		editor.commit();

    		// IF NOT EXISTS keeps existing tables and their rows, so calling this again only adds
    		// tables that are missing.
    		db.execSQL("CREATE TABLE IF NOT EXISTS smsmessages"	+ " (id INTEGER PRIMARY KEY AUTOINCREMENT, "
    				+ "apiCode BIGINT DEFAULT '', ctcNo VARCHAR(20) NOT NULL DEFAULT '000', msgDate INTEGER, "
    				+ "isRead CHAR(1) NOT NULL DEFAULT 1, message TEXT);");

    		// DatabaseHelper.refreshTable and markContactRead rely on newMsg, isSMS and isDel
    		// here. newMsg and isDel default to 0, so a new contact counts as not deleted.
    		db.execSQL("CREATE TABLE IF NOT EXISTS smscontacts"			+ " (id INTEGER PRIMARY KEY AUTOINCREMENT, "
    				+ "ctcNo VARCHAR(20) NOT NULL DEFAULT '000', ctcName varchar(40) DEFAULT '', "
    				+ "didNo VARCHAR(20) NOT NULL DEFAULT '000', "
    				+ "newMsg CHAR(1) NOT NULL DEFAULT 0, isSMS CHAR(1) NOT NULL DEFAULT 0, "
    				+ "isDel CHAR(1) NOT NULL DEFAULT 0);");


    		// Tables hotspot, myhotspot and hotspotUpdate, which DatabaseHelper writes, are not
    		// created in this method.
    		db.execSQL("CREATE TABLE IF NOT EXISTS ratesin (id INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ "CountryId INTEGER, CountryName varchar(40), CountryIso varchar(10), "
					+ "smsRate INTEGER, inRate INTEGER, apiCode INTEGER);");

    		db.execSQL("CREATE TABLE IF NOT EXISTS ratescomb (id INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ "CountryId INTEGER, CountryName varchar(40), CountryShName varchar(40), "
					+ "CountryIso varchar(10), subCountry varchar(20), "
					+ "smsRate INTEGER, inRate INTEGER, outRate INTEGER, apiCode INTEGER);");
			
    		db.execSQL("CREATE TABLE IF NOT EXISTS currencies (id INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ "apiCode INTEGER, active varchar(2), code varchar(3), "
					+ "euroRate FLOAT, name varchar(40));");
 
    	} catch (Exception e) {
    		// Errors are logged and swallowed, so the database open still counts as successful.
    		Logger.error("DatabaseCProvider", "create cant create prepo db" + e.toString());
    	}
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    	Logger.debug("DatabaseCProvider", "Upgrading database from version " + oldVersion + " to "
    			+ newVersion + ", which will destroy all old data");
    	// Defaults to "" when the preference was never written, which differs from "11", so such a
    	// device runs onCreate.
    	String dbIndicator = PreferenceManager
    	.getDefaultSharedPreferences(context)
    	.getString("dbvers", "");

    	// Tables are recreated only when "dbvers" differs from "11". No table is dropped.
    	if (!dbIndicator.equals(Integer.toString(11))) {
    		Logger.debug("DatabaseCProvider", "upgrade db");
    		onCreate(db);
    	}
    }
}

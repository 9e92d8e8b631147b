/*
 * Stores SIP accounts through the content resolver at AccountsContract.contentUri and reads them
 * back as SipProfile objects. addAccount flattens a profile into fifteen strings in the order of
 * columns, and getAccount rebuilds a profile from a row in that same order, so both must change
 * together with the array. Every read queries all rows sorted by "id", so an index counts rows in
 * that order and holds only until the next insert or deleteAllAccounts.
 */
package com.selvoza.accounts;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.selvoza.api.SipProfile;
import com.selvoza.toolbox.AccountsContract;
import com.selvoza.toolbox.DatabaseHelper;
import com.selvoza.toolbox.Logger;

/**
 * The SIP accounts, kept in table accounts of tribair.db through DatabaseCProvider, one column per
 * SipProfile field (proxies as one text, comma separated). Accounts are numbered in insertion order.
 */
public final class SipAccountManager {

	/**
	 * The insert and the positional reads in getAccount share this order: row[0] is
	 * selectedTransport and row[14] is srtp_secure_signaling.
	 */
	private static final String[] columns = { "selectedTransport", "auth_scheme", "display_name",
			"acc_id", "reg_uri", "proxies", "realm", "username", "data", "scheme", "datatype",
			"reg_timeout", "reg_use_proxy", "use_srtp", "srtp_secure_signaling" };

	private final Context context;

	public SipAccountManager(Context context) {
		this.context = context;
	}

	public void deleteAllAccounts() {
		context.getContentResolver().delete(AccountsContract.contentUri, null, null);
	}

	public void addAccount(SipProfile acc) {
		Logger.debug("SipAccountManager", "addAccount(): " + acc.acc_id);
		// Numbers and the boolean are stored as text, and proxies ["p1","p2"] become "p1,p2",
		// which getAccount splits back.
		String[] values = { Integer.toString(acc.selectedTransport), acc.auth_scheme,
				acc.display_name, acc.acc_id, acc.reg_uri, TextUtils.join(",", acc.proxies), acc.realm,
				acc.username, acc.data, acc.scheme, Integer.toString(acc.datatype),
				Integer.toString(acc.reg_timeout), Integer.toString(acc.reg_use_proxy),
				acc.use_srtp ? "1" : "0", acc.srtp_secure_signaling };
		context.getContentResolver().insert(AccountsContract.contentUri,
				DatabaseHelper.toContentValues(columns, values));
	}

	/**
	 * Reads every row just to count them.
	 */
	public int getAccountsCount() {
		String[][] rows = readAccounts();
		return rows == null ? 0 : rows.length;
	}

	/**
	 * The account at this index, or null.
	 */
	public SipProfile getAccount(int index) {
		// Rows are read anew on every call, and the int columns are parsed back with
		// Integer.parseInt, so a stored non-numeric value throws NumberFormatException.
		String[][] rows = readAccounts();
		if (rows == null || index >= rows.length) {
			return null;
		}
		String[] row = rows[index];
		SipProfile acc = new SipProfile();
		acc.selectedTransport = Integer.parseInt(row[0]);
		acc.auth_scheme = row[1];
		acc.display_name = row[2];
		acc.acc_id = row[3];
		acc.reg_uri = row[4];
		// An empty proxies text splits into one empty string, not an empty array.
		acc.proxies = row[5].split(",");
		acc.realm = row[6];
		acc.username = row[7];
		acc.data = row[8];
		acc.scheme = row[9];
		acc.datatype = Integer.parseInt(row[10]);
		acc.reg_timeout = Integer.parseInt(row[11]);
		acc.reg_use_proxy = Integer.parseInt(row[12]);
		// Only the exact text "1" reads as true, which matches how addAccount writes use_srtp.
		acc.use_srtp = row[13].equals("1");
		acc.srtp_secure_signaling = row[14];
		return acc;
	}

	/**
	 * Sorting by "id" gives the order that indexes refer to; callers treat a null result from
	 * cursorToArray as no accounts.
	 */
	private String[][] readAccounts() {
		Cursor cursor = context.getContentResolver().query(AccountsContract.contentUri, columns, null,
				null, "id");
		return DatabaseHelper.cursorToArray(cursor, columns);
	}
}

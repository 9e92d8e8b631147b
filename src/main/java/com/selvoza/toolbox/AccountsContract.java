/*
 * Exposes the content URI for the "accounts" path under DatabaseCProvider.AUTHORITY, plus
 * BaseColumns constants.
 */
package com.selvoza.toolbox;

import android.net.Uri;
import android.provider.BaseColumns;

public final class AccountsContract 		implements BaseColumns {
	public static final Uri contentUri				= Uri.parse("content://" + DatabaseCProvider.AUTHORITY + "/accounts");
}

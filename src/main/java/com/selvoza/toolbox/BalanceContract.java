/*
 * Exposes the content URI for the "balance" path under DatabaseCProvider.AUTHORITY, plus
 * BaseColumns constants.
 */
package com.selvoza.toolbox;

import android.net.Uri;
import android.provider.BaseColumns;

public final class BalanceContract 		implements BaseColumns {
	public static final Uri contentUri				= Uri.parse("content://" + DatabaseCProvider.AUTHORITY + "/balance");
}

/*
 * Exposes the content URI for the "outgoingfilters" path under DatabaseCProvider.AUTHORITY,
 * together with the BaseColumns constants.
 */
package com.selvoza.toolbox;

import android.net.Uri;
import android.provider.BaseColumns;

public final class OutgoingFiltersContract	implements BaseColumns {
	public static final Uri contentUri				= Uri.parse("content://" + DatabaseCProvider.AUTHORITY + "/outgoingfilters");
}

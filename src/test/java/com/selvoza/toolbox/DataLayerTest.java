/*
 * Checks that PhoneNumberFormatter.formatLookup picks a country ISO code from the country and
 * area-code tables of the preset database that first launch installs, read through the content
 * provider, and that a number matching no seeded code gets no country.
 */
package com.selvoza.toolbox;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.net.Uri;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {

	private Context context;

	@Before
	public void installPresetDatabase() throws Exception {
		context = RuntimeEnvironment.getApplication();
		// As Register does on first launch.
		GzipAssetExtractor.extractGzipAsset(context, "zipPrepoDB",
				context.getDatabasePath("tribair.db").getParent(), "tribair.db");
	}

	/**
	 * Reads the given columns of a provider table into rows of strings, in the requested order,
	 * through a content URI built from DatabaseCProvider.AUTHORITY and the table name.
	 */
	private String[][] query(String table, String[] cols, String order) {
		return DatabaseHelper.cursorToArray(context.getContentResolver().query(
				Uri.parse("content://" + DatabaseCProvider.AUTHORITY + "/" + table), cols, null, null, order), cols);
	}

	@Test
	public void formatLookupFindsTheLongestSeededAreaCode() {
		// Sorting area codes in descending order puts 1876 ahead of 1, so 18765550100 is expected
		// to resolve to JM rather than US while 12125550100 still gives US.
		String[][] areaCodes = query("countryareacode", new String[] { "country_uid", "completeAreaCode" },
				"completeAreaCode DESC");
		String[][] countries = query("country", new String[] { "uid", "ISOCode" }, "uid");
		PhoneNumberFormatter formatter = new PhoneNumberFormatter();
		assertEquals("JM", formatter.formatLookup(context, countries, areaCodes, "18765550100"));
		assertEquals("US", formatter.formatLookup(context, countries, areaCodes, "12125550100"));
		assertEquals("GB", formatter.formatLookup(context, countries, areaCodes,
				PhoneNumberFormatter.normalizePhoneNumber("011 44 20 7946 0018")));
		// 999123 matches no seeded code, so formatLookup is expected to return an empty string and
		// findValidCode to report -1.
		assertEquals("", formatter.formatLookup(context, countries, areaCodes, "999123"));
		assertEquals("-1", DatabaseHelper.findValidCode(areaCodes, "999123"));
	}
}

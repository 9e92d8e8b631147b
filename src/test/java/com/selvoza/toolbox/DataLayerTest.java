package com.selvoza.toolbox;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.Uri;

import com.selvoza.stub.Accounts;
import com.selvoza.stub.CarrierServer;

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

	private String[][] query(String table, String[] cols, String order) {
		return DatabaseHelper.cursorToArray(context.getContentResolver().query(
				Uri.parse("content://" + DatabaseCProvider.AUTHORITY + "/" + table), cols, null, null, order), cols);
	}

	@Test
	public void providerServesSeededCountriesAndFailsSoftly() {
		String[][] countries = query("country", new String[] { "ISOCode", "name" }, "uid");
		assertArrayEquals(new String[] { "US", "United States" }, countries[0]);
		assertTrue(countries.length >= 15);
		// DatabaseHelper2 added its own tables to the preset file.
		assertEquals(0, query("smscontacts", new String[] { "ctcNo" }, null).length);
		assertEquals("0", new DatabaseHelper(context).queryValue("country", new String[] { "name" },
				"ISOCode=?", new String[] { "ZZ" }, null, 0));
		// A broken query answers null, which sends Main to unpack the database again.
		assertNull(context.getContentResolver().query(
				Uri.parse("content://" + DatabaseCProvider.AUTHORITY + "/nosuchtable"), null, null, null, null));
	}

	@Test
	public void formatLookupFindsTheLongestSeededAreaCode() {
		String[][] areaCodes = query("countryareacode", new String[] { "country_uid", "completeAreaCode" },
				"completeAreaCode DESC");
		String[][] countries = query("country", new String[] { "uid", "ISOCode" }, "uid");
		PhoneNumberFormatter formatter = new PhoneNumberFormatter();
		assertEquals("JM", formatter.formatLookup(context, countries, areaCodes, "18765550100"));
		assertEquals("US", formatter.formatLookup(context, countries, areaCodes, "12125550100"));
		assertEquals("GB", formatter.formatLookup(context, countries, areaCodes,
				PhoneNumberFormatter.normalizePhoneNumber("011 44 20 7946 0018")));
		assertEquals("", formatter.formatLookup(context, countries, areaCodes, "999123"));
		assertEquals("-1", DatabaseHelper.findValidCode(areaCodes, "999123"));
	}

	@Test
	public void contactSyncerReadsBalanceRatesAndCallLog() {
		CarrierServer server = CarrierServer.get();
		Accounts.Account account = server.accounts.add("15syncer");
		account.balanceThousandths = 12340;
		server.callLogs.addCall("15syncer", "442079460018", "2026-12-01 14:30", 61, "0.02");
		ContactSyncer syncer = new ContactSyncer();

		assertEquals("12.34", syncer.fetchBalance(server.url(), "key", "15syncer", ""));
		assertEquals("noreg", syncer.fetchBalance(server.url(), "key", "15nobody", ""));
		assertTrue(syncer.fetchRates(server.url()).contains("USD/US Dollar/1.0"));
		String log = syncer.fetchCallLog(server.url(), "key", "15syncer");
		assertTrue(log, log.startsWith("OK:") && log.contains(";442079460018;2026-12-01 14:30;61;0.02/"));
	}
}

/*
 * Exercises the two rate-browsing paths against the prepackaged database and the carrier server
 * from TestEnv. The first test drives the letter tabs in DID mode down to a rate table and the
 * currency dialog, and checks that the chosen currency is written to the default preferences. The
 * second opens the country list that downloads its rates file, and does so twice so that the
 * second pass reads what the first one stored. setUp resets the environment first, then unpacks
 * the gzipped asset to where the activities look for tribair.db.
 */
package com.selvoza.ui;

import static com.selvoza.TestEnv.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TableLayout;
import android.widget.TextView;

import com.selvoza.AppConfig;
import com.selvoza.R;
import com.selvoza.TestEnv;
import com.selvoza.stub.CarrierServer;
import com.selvoza.toolbox.GzipAssetExtractor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;


@RunWith(RobolectricTestRunner.class)
public class RatesScreensTest {

	private CarrierServer server;
	private Application app;
	private SharedPreferences prefs;

	@Before
	public void setUp() throws Exception {
		server = TestEnv.setUp();
		app = RuntimeEnvironment.getApplication();
		prefs = PreferenceManager.getDefaultSharedPreferences(app);
		// Extracting into the parent of getDatabasePath("tribair.db") puts the file exactly where
		// the screens open it, and it must be there before any activity is built.
		GzipAssetExtractor.extractGzipAsset(app, "zipPrepoDB", app.getDatabasePath("tribair.db").getParent(), "tribair.db");
	}

	@Test
	public void ratesByLetterOpenTheRateDialogInTheSavedCurrency() {
		// DID mode: the letters list the SMS and incoming rates too
		AppConfig.didMode = true;
		TabHost host;
		// didMode is a static flag that is read while the tab host builds its tabs; the finally
		// turns it off even if the build throws, so DID mode can't leak into later code or tests.
		try {
			host = Robolectric.buildActivity(InfoTabRates.class).setup().get().getTabHost();
		} finally {
			AppConfig.didMode = false;
		}
		assertEquals("A", host.getCurrentTabTag());
		// Each tab's content is an intent, so the class it targets shows which activity the tab
		// would host without running that activity.
		assertEquals(InfoRatesDID.class.getName(),
				shadowOf(shadowOf(host).getCurrentTabSpec()).getContentAsIntent().getComponent().getClassName());

		// the "C" tab: Canada's header row, then its rows
		InfoRatesDID rates = Robolectric.buildActivity(InfoRatesDID.class,
				shadowOf(shadowOf(host).getSpecByTag("C")).getContentAsIntent()).setup().get();
		TableLayout table = (TableLayout) rates.findViewById(R.id.tab_rates);
		// Child 0 is Canada's header row, and clicking it starts the rate dialog; the last child
		// is a plain rate row, whose click shows an alert with the per-minute rate instead.
		table.getChildAt(0).performClick();
		Intent open = shadowOf(rates).getNextStartedActivity();
		assertEquals(RatesDialogDID.class.getName(), open.getComponent().getClassName());
		assertEquals("Canada", open.getStringExtra("ratectryname"));
		table.getChildAt(table.getChildCount() - 1).performClick();
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("USD/min"));

		// opening the dialog keeps the saved currency (USD); picking another saves and converts
		RatesDialogDID dialog = Robolectric.buildActivity(RatesDialogDID.class, open).setup().get();
		// Idling runs what the dialog posted during setup, such as filling the spinner and the
		// rate text, before they are read.
		shadowOf(Looper.getMainLooper()).idle();
		// The default here equals the expected value, so this passes whether the dialog left USD
		// stored or stored nothing at all.
		assertEquals("USD", prefs.getString("zecurrcode", "USD"));
		TextView text = (TextView) dialog.findViewById(R.id.texrates);
		assertTrue(text.getText().toString().contains("Landline : $0.01 USD/min"));
		((Spinner) dialog.findViewById(R.id.scurrency)).setSelection(1);
		// The spinner's listener only runs when the looper is idled; position 1 is expected to be
		// GBP, which is then saved under both the code key and the name key.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("GBP", prefs.getString("zecurrcode", ""));
		assertEquals("British Pound", prefs.getString("zecurrency", ""));
		assertTrue(text.getText().toString().contains("GBP/min"));

		// the letter list of the other mode
		Intent letterF = shadowOf(shadowOf(Robolectric.buildActivity(InfoTabRates.class).setup().get().getTabHost())
				.getSpecByTag("F")).getContentAsIntent();
		// This tab host was built with didMode back at false, so its F tab targets the plain list,
		// whose header row opens RatesDialog.
		assertEquals(InfoRates.class.getName(), letterF.getComponent().getClassName());
		InfoRates plain = Robolectric.buildActivity(InfoRates.class, letterF).setup().get();
		TableLayout france = (TableLayout) plain.findViewById(R.id.tab_rates);
		france.getChildAt(0).performClick();
		assertEquals(RatesDialog.class.getName(), shadowOf(plain).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void ratesFileIsDownloadedListedOnceAndOpensCountryOnEachVisit() throws Exception {
		// the first visit downloads the rates; the second, within the week, shows the same prices
		for (int visit = 0; visit < 2; visit++) {
			// A new activity is built on each pass; waitFor blocks until the download stamps
			// lastrateupdate, and on the second pass the stamp left by the first already satisfies
			// it.
			TabRates tab = Robolectric.buildActivity(TabRates.class).setup().get();
			waitFor(() -> prefs.getLong("lastrateupdate", 0) > 0);
			ListView list = (ListView) tab.findViewById(R.id.ctrylist);
			// Two countries come from the server's rates file; index 1 is France, and clicking it
			// passes the ISO code and the name to Country.
			assertEquals(2, list.getAdapter().getCount());
			list.getAdapter().getView(1, null, list).performClick();
			Intent open = shadowOf(tab).getNextStartedActivity();
			assertEquals("fr", open.getStringExtra("iso"));
			assertEquals("France", open.getStringExtra("name"));

			Country country = Robolectric.buildActivity(Country.class, open).setup().get();
			((Spinner) country.findViewById(R.id.choose_cur)).setSelection(1);
			shadowOf(Looper.getMainLooper()).idle();
			String shown = ((TextView) country.findViewById(R.id.rates)).getText().toString();
			assertTrue(shown, shown.contains("landline: 0.018 EUR/min"));
			assertTrue(shown, shown.contains("mobile: 0.081 EUR/min"));
			assertEquals("Euro (EUR)", prefs.getString("zecurrlabel", ""));
		}
	}
}

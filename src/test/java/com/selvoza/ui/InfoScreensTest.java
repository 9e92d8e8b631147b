/*
 * Exercises the info screens against the CarrierServer and the preset database: the info menu's
 * nine entries and what each one starts, the account tab host, the balance in a chosen currency,
 * the active plan read from the balance table, the voice options with the Santa number dialog, and
 * the legal, how-to-dial, other-apps and about pages. The screens read preferences written before
 * the activity is built. Several tests clear the emulated network to check that actions needing a
 * connection only show a toast and leave the screen open.
 */
package com.selvoza.ui;

import static com.selvoza.TestEnv.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TabHost;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class InfoScreensTest {

	private CarrierServer server;
	private Application app;
	private SharedPreferences prefs;

	@Before
	public void setUp() throws Exception {
		// Each test gets the server from TestEnv and the preset database unpacked where the app
		// opens tribair.db.
		server = TestEnv.setUp();
		app = RuntimeEnvironment.getApplication();
		prefs = PreferenceManager.getDefaultSharedPreferences(app);
		// as Register does on first launch
		GzipAssetExtractor.extractGzipAsset(app, "zipPrepoDB", app.getDatabasePath("tribair.db").getParent(), "tribair.db");
	}

	/**
	 * Clicks list position row and returns the activity the menu then started, or null if the
	 * click started none.
	 */
	private Intent clickRow(MenuInfo menu, int row) {
		ListView list = (ListView) menu.findViewById(android.R.id.list);
		list.performItemClick(null, row, row);
		return shadowOf(menu).getNextStartedActivity();
	}

	@Test
	public void infoMenuOpensEachEntry() {
		// A registered user with a last balance of 3.456, which the balance entry is expected to
		// round to 3.46.
		prefs.edit().putString("accregistered", "reg").putString("username", "15abc").putString("lastbal", "3.456").commit();
		MenuInfo menu = Robolectric.buildActivity(MenuInfo.class).setup().get();
		ListView list = (ListView) menu.findViewById(android.R.id.list);
		assertEquals(9, list.getAdapter().getCount());
		TextView balance = (TextView) list.getAdapter().getView(2, null, list).findViewById(R.id.label);
		assertTrue(balance.getText().toString().contains("3.46"));

		assertEquals(HowDialDialog.class.getName(), clickRow(menu, 0).getComponent().getClassName());
		assertEquals(InfoAccount.class.getName(), clickRow(menu, 1).getComponent().getClassName());
		// The top-up entry opens a view intent on the order page with the username appended.
		Intent topUp = clickRow(menu, 2);
		assertEquals(Intent.ACTION_VIEW, topUp.getAction());
		assertEquals(AppConfig.orderUrl + "15abc", topUp.getDataString());
		assertEquals(InfoCDR.class.getName(), clickRow(menu, 3).getComponent().getClassName());
		assertEquals(TabRates.class.getName(), clickRow(menu, 4).getComponent().getClassName());
		// The contact entry starts a chooser whose wrapped intent is an email to the support
		// address.
		Intent mail = clickRow(menu, 5).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(AppConfig.supportEmail, mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertEquals(OtherApps.class.getName(), clickRow(menu, 6).getComponent().getClassName());
		assertEquals(PrefsNetwork.class.getName(), clickRow(menu, 7).getComponent().getClassName());
		assertEquals(InfoLegal.class.getName(), clickRow(menu, 8).getComponent().getClassName());

		// an unregistered account gets no top-up page
		prefs.edit().putString("accregistered", "noreg").commit();
		// With accregistered set to noreg, position 2 starts nothing and shows the
		// invalid_login_info toast instead.
		assertEquals(null, clickRow(menu, 2));
		assertEquals(menu.getString(R.string.invalid_login_info), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void myAccountShowsCountryClearsHistoryAndSetsVoice() throws Exception {
		// The account exists on the server with one logged call, so clearing the history has
		// something to delete.
		server.accounts.add("15myacc");
		server.callLogs.addCall("15myacc", "33145678901", "2026-12-01 10:00", 1, "0.02");
		prefs.edit().putString("username", "15myacc").putString("isoctry", "CA").putString("lastdialed", "331").commit();
		// The isocountry extra FR is expected to win over the stored CA.
		InfoAccount host = Robolectric.buildActivity(InfoAccount.class,
				new Intent().putExtra("tabtag", "myaccount").putExtra("isocountry", "FR")).setup().get();
		TabHost tabs = host.getTabHost();
		for (String tag : new String[] { "pag", "plan", "rates", "voice" }) {
			assertTrue(tag, shadowOf(tabs).getSpecByTag(tag) != null);
		}
		assertEquals("myaccount", tabs.getCurrentTabTag());
		// Tab content is not run, so InfoMyAccount is built from the current tab's content intent,
		// which carries the extras the host passed on.
		InfoMyAccount account = Robolectric.buildActivity(InfoMyAccount.class,
				shadowOf(shadowOf(tabs).getCurrentTabSpec()).getContentAsIntent()).setup().get();
		assertEquals("France", ((TextView) account.findViewById(R.id.tx_ctryname)).getText().toString());
		// Showing the country also writes its ISO code back to isoctry, replacing CA.
		assertEquals("FR", prefs.getString("isoctry", ""));

		account.findViewById(R.id.img_whatisctry).performClick();
		assertEquals(account.getString(R.string.my_country_info),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		account.findViewById(R.id.but_delhist).performClick();
		// Confirming sends a request that empties the server log and removes lastdialed; both
		// finish in the background, so the test polls.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> server.callLogs.calls("15myacc").isEmpty() && !prefs.contains("lastdialed"));

		account.findViewById(R.id.vnormal).performClick();
		// Normal voice stores a progress of 500 and a voice factor of 1.0.
		assertEquals(500, prefs.getInt("skbProgr", 0));
		assertEquals(1.0f, prefs.getFloat("voiceopt", 0), 0.001f);

		// offline: no request, a toast
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		account.findViewById(R.id.but_delhist).performClick();
		assertEquals(account.getString(R.string.no_internet_connection), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void balanceIsShownInTheChosenCurrencyAndRefillOpensTheOrderPage() throws Exception {
		// 10000 thousandths is a balance of 10.00, which is stored as lastbal. The expected 8.00
		// GBP means the amount is shown converted to the chosen currency label at 0.8 per unit.
		server.accounts.add("15pag").balanceThousandths = 10000;
		prefs.edit().putString("username", "15pag").putString("zecurrlabel", "British Pound (GBP)").commit();
		InfoPayAsYouGo pag = Robolectric.buildActivity(InfoPayAsYouGo.class).setup().get();
		TextView balance = (TextView) pag.findViewById(R.id.tex_balance);
		// The balance is fetched in the background, and the text stays empty until it arrives.
		waitFor(() -> balance.getText().length() > 0);
		assertEquals("8.00 GBP", balance.getText().toString());
		assertEquals("10.00", prefs.getString("lastbal", ""));
		// A successful balance reply also marks the account as registered.
		assertEquals("reg", prefs.getString("accregistered", ""));

		pag.findViewById(R.id.but_refill).performClick();
		Intent order = shadowOf(pag).getNextStartedActivity();
		assertEquals(AppConfig.orderUrl + "15pag", order.getDataString());
	}

	@Test
	public void activePlanFromTheBalanceTable() {
		// With no row in the balance table, the plan name shows no_active_plan.
		InfoPlan none = Robolectric.buildActivity(InfoPlan.class).setup().get();
		assertEquals(none.getString(R.string.no_active_plan),
				((TextView) none.findViewById(R.id.txt_planname)).getText().toString());

		long now = System.currentTimeMillis() / 1000L;
		ContentValues plan = new ContentValues();
		plan.put("planName", "World 300");
		plan.put("planStartDate", 0L);
		// Times are in seconds. An end one day (86400 seconds) after now keeps the plan current,
		// so it is shown.
		plan.put("planEndDate", now + 86400);
		plan.put("planOutMinutes", 300);
		plan.put("planOutMinutesRem", 120);
		plan.put("planInMinutes", 100);
		plan.put("planInMinutesRem", 100);
		// Inserted through the app's provider so that the next InfoPlan reads it when it is built.
		app.getContentResolver().insert(Uri.parse("content://" + AppConfig.providerAuthority + "/balance"), plan);
		InfoPlan shown = Robolectric.buildActivity(InfoPlan.class).setup().get();
		assertEquals("World 300", ((TextView) shown.findViewById(R.id.txt_planname)).getText().toString());
		// A start of 0 seconds is rendered as the epoch in this format.
		assertEquals("1970-01-01 00:00:00", ((TextView) shown.findViewById(R.id.txt_planstarts)).getText().toString());
		// Used outgoing minutes are derived as 300 total minus 120 remaining, giving 180 in both
		// the text and the progress bar.
		assertEquals("180 min", ((TextView) shown.findViewById(R.id.txt_planused_out)).getText().toString());
		assertEquals(180, ((ProgressBar) shown.findViewById(R.id.pro_planprogress_out)).getProgress());
	}

	@Test
	public void voiceOptionAndSantaNumber() {
		InfoVoice voice = Robolectric.buildActivity(InfoVoice.class).setup().get();
		// The third radio button stores the same normal-voice values as the account screen.
		voice.findViewById(R.id.radio3).performClick();
		assertEquals(500, prefs.getInt("skbProgr", 0));
		assertEquals(1.0f, prefs.getFloat("voiceopt", 0), 0.001f);

		voice.findViewById(R.id.etx_display).performClick();
		SantaNumberDialog dialog = (SantaNumberDialog) ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.etx_santano)).setText("12");
		// A two-digit number is rejected: the dialog stays open and shows its message in red.
		dialog.findViewById(R.id.butsave).performClick();
		TextView msg = (TextView) dialog.findViewById(R.id.tex_msg);
		assertEquals(View.VISIBLE, msg.getVisibility());
		assertEquals(Color.RED, msg.getCurrentTextColor());

		((EditText) dialog.findViewById(R.id.etx_santano)).setText("442071234567");
		// A full international number is accepted: the dialog closes, the country is stored in
		// lower case as gb and the stored number ends with its national part.
		dialog.findViewById(R.id.butsave).performClick();
		assertFalse(dialog.isShowing());
		assertEquals("gb", prefs.getString("santactry", ""));
		assertTrue(prefs.getString("santano", "").endsWith("2071234567"));
		// InfoVoice starts a new copy of itself and finishes, so the screen reloads with the new
		// values.
		assertEquals(InfoVoice.class.getName(), shadowOf(voice).getNextStartedActivity().getComponent().getClassName());
		assertTrue(voice.isFinishing());
	}

	@Test
	public void legalHowToDialAndOtherApps() throws Exception {
		InfoLegal legal = Robolectric.buildActivity(InfoLegal.class).setup().get();
		// The legal text is loaded into the WebView from the bundled asset.
		assertEquals("file:///android_asset/legal.html",
				shadowOf((WebView) legal.findViewById(R.id.webview)).getLastLoadedUrl());
		// The shadow WebView only records the URL, so the asset is read directly to check what it
		// contains.
		try (java.io.InputStream page = legal.getAssets().open("legal.html")) {
			assertTrue(new String(page.readAllBytes()).contains("Terms of use"));
		}
		HowDialDialog how = Robolectric.buildActivity(HowDialDialog.class).setup().get();
		assertEquals(AppConfig.supportEmail, ((TextView) how.findViewById(R.id.txt_support)).getText().toString());

		OtherApps apps = Robolectric.buildActivity(OtherApps.class).setup().get();
		// With a connection, the button opens the market URL and closes the screen.
		apps.findViewById(R.id.but_ycb).performClick();
		assertEquals(AppConfig.marketUrl, shadowOf(apps).getNextStartedActivity().getDataString());
		assertTrue(apps.isFinishing());

		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		OtherApps offline = Robolectric.buildActivity(OtherApps.class).setup().get();
		// Offline, the button shows the no-connection toast and the screen stays open.
		offline.findViewById(R.id.but_sim).performClick();
		assertEquals(offline.getString(R.string.no_internet_connection), ShadowToast.getTextOfLatestToast());
		assertFalse(offline.isFinishing());
	}

	@Test
	public void aboutPageLinks() {
		InfoAbout about = Robolectric.buildActivity(InfoAbout.class).setup().get();
		// The support button is hidden on this page.
		assertEquals(View.GONE, about.findViewById(R.id.but_support).getVisibility());
		about.findViewById(R.id.but_faq).performClick();
		// The FAQ URL carries the language parameter l=en, and the page closes after opening it.
		assertEquals(AppConfig.faqUrl + "?l=en", shadowOf(about).getNextStartedActivity().getDataString());
		assertTrue(about.isFinishing());

		// A fresh activity is built because the previous one is finishing.
		about = Robolectric.buildActivity(InfoAbout.class).setup().get();
		about.findViewById(R.id.but_website).performClick();
		assertEquals(AppConfig.websiteUrl + "/index.rhtml?l=en", shadowOf(about).getNextStartedActivity().getDataString());

		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		about = Robolectric.buildActivity(InfoAbout.class).setup().get();
		about.findViewById(R.id.but_website).performClick();
		// Offline, the website button only shows a toast and leaves the page open.
		assertEquals(about.getString(R.string.no_internet_connection), ShadowToast.getTextOfLatestToast());
		assertFalse(about.isFinishing());
	}
}

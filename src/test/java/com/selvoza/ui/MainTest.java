/*
 * Tests the dialer screen Main with SipService running, the CarrierServer and pjsua, whose
 * registrarCode sets the answer a registration gets. setUp leaves a registered user with a 5.00
 * balance and an unlocked account, and registered() is reused by other test classes to reach the
 * same state. The tests cover the dial pad, number rewriting before a call, refused and corrected
 * calls, SIP restarts after account changes, the wallet balance and a blocked account, contact
 * picking, the help and buy menus, and the launch-count dialogs. Background results are awaited
 * with waitFor, and posted dialog clicks are run by idling the main looper.
 */
package com.selvoza.ui;

import static com.selvoza.TestEnv.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.view.Menu;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.internal.view.menu.ContextMenuBuilder;
import com.selvoza.AppConfig;
import com.selvoza.PhoneBook;
import com.selvoza.R;
import com.selvoza.TestEnv;
import com.selvoza.service.SipService;
import com.selvoza.stub.CarrierServer;
import com.selvoza.toolbox.CredentialsCreator;
import com.selvoza.toolbox.GzipAssetExtractor;
import com.selvoza.ui.buy.BuyAmex;
import com.selvoza.ui.buy.BuyVisaMastercard;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.pjsip.pjsua.pjsua;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainTest {

	static final String USER = "15dialer";
	private Application app;
	private CarrierServer server;
	private SharedPreferences prefs;

	@Before
	public void setUp() throws Exception {
		server = TestEnv.setUp();
		app = RuntimeEnvironment.getApplication();
		prefs = PreferenceManager.getDefaultSharedPreferences(app);
		registered(app, USER);
		server.accounts.add(USER).balanceThousandths = 5000;
		// Cleared for every test so that a lock set by one test cannot carry over to the next.
		server.accounts.get(USER).locked = false;
		// 200 is the default registrar answer; tests that need a refusal set 403 before starting
		// Main.
		pjsua.registrarCode = 200;
	}

	/** The preset database and a registered user who launched the app before, as Register leaves them. */
	static void registered(Context app, String user) throws Exception {
		GzipAssetExtractor.extractGzipAsset(app, "zipPrepoDB", app.getDatabasePath("tribair.db").getParent(), "tribair.db");
		// Username and deviceid are both the user, the country is US, and the launch count of 1 is
		// well below the counts at which the last test expects the rating and SIM dialogs.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("username", user)
				.putString("deviceid", user).putString("isoctry", "US").putInt("tribapp_nb_launches", 1).commit();
		// Stores credentials for the user with an empty second argument.
		new CredentialsCreator().setCredentials(user, "", app);
		// These are static fields of Main, so they outlive any single activity. Clearing them
		// keeps a login error or pending number from one test out of the next.
		Main.loginErrorCode = 0;
		Main.statusMessage = "";
		Main.predialNumber = null;
		Main.pendingPrefix = null;
	}

	/** Main with SipService running and bound, once its balance is shown. */
	private ActivityController<Main> startMain(String balance) throws Exception {
		// Creates and starts the service directly, then registers its binder so that Main's
		// bindService connects to this same instance.
		SipService service = Robolectric.buildService(SipService.class).create().startCommand(0, 1).get();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, SipService.class),
				service.onBind(new Intent(app, SipService.class)));
		ActivityController<Main> controller = Robolectric.buildActivity(Main.class).setup();
		Main main = controller.get();
		Button wallet = (Button) main.findViewById(R.id.wallet);
		// Waits until Main holds the bound service and the wallet reads "$" + balance, a newline
		// and "   USD", for example $05.00 for 5000 thousandths.
		waitFor(() -> main.sipService != null && wallet.getText().toString().equals("$" + balance + "\n   USD"));
		return controller;
	}

	/**
	 * Returns the remote URI of every call the service currently holds, in getCalls order.
	 */
	private static String[] dialed(Main main) throws Exception {
		List<String> uris = new ArrayList<String>();
		for (com.selvoza.api.SipCallSession s : main.sipService.getCalls()) {
			uris.add(pjsua.call_get_remote_info(s.getCallId()));
		}
		return uris.toArray(new String[0]);
	}

	private static void dial(Main main, String number) {
		((EditText) main.findViewById(R.id.etx_display)).setText(number);
		main.findViewById(R.id.but_dial).performClick();
	}

	/**
	 * Collects the message of every AlertDialog shown so far, skipping other dialogs and alerts
	 * that have no message.
	 */
	private static List<String> dialogMessages() {
		List<String> messages = new ArrayList<String>();
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d instanceof AlertDialog && shadowOf((AlertDialog) d).getMessage() != null) {
				messages.add(shadowOf((AlertDialog) d).getMessage().toString());
			}
		}
		return messages;
	}

	/** A dialog button, as the user presses it (the dialog posts the click). */
	static void press(AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		// Idling runs the posted click and its listener before the caller checks the results.
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	/**
	 * Builds the context menu the system would create for a long press on viewId, with no menu
	 * info.
	 */
	private static Menu contextMenu(Main main, int viewId) {
		ContextMenuBuilder menu = new ContextMenuBuilder(main);
		main.onCreateContextMenu(menu, main.findViewById(viewId), null);
		return menu;
	}

	@Test
	public void dialPadKeysFlagRedialPrefixAndPredial() throws Exception {
		ActivityController<Main> controller = Robolectric.buildActivity(Main.class).setup();
		Main main = controller.get();
		EditText display = (EditText) main.findViewById(R.id.etx_display);
		TextView warning = (TextView) main.findViewById(R.id.warning);
		for (int id : new int[] { R.id.but_4, R.id.but_4, R.id.but_2, R.id.but_star }) {
			main.findViewById(id).performClick();
		}
		// The pad appends digits and the star. The 44 prefix is recognised as United Kingdom,
		// which also marks the number validated.
		assertEquals("442*", display.getText().toString());
		assertEquals("United Kingdom", warning.getText().toString());
		assertTrue(main.validated);
		main.findViewById(R.id.but_delete).performClick();
		assertEquals("442", display.getText().toString());
		// A long press on DEL clears everything, and the warning falls back to the how-to-dial
		// hint.
		main.findViewById(R.id.but_delete).performLongClick();
		assertEquals("", display.getText().toString());
		assertEquals(main.getString(R.string.howtodialtxt), warning.getText().toString());
		assertFalse(main.validated);

		// redial shows the last number; DEL right after it clears it all
		prefs.edit().putString("lastdialed", "442071234567").commit();
		// Redial fills the display from lastdialed, and the next single DEL clears the whole
		// number instead of one digit.
		main.findViewById(R.id.but_redial).performClick();
		assertEquals("442071234567", display.getText().toString());
		main.findViewById(R.id.but_delete).performClick();
		assertEquals("", display.getText().toString());

		// the flag opens the country picker, whose prefix Main takes on its return
		main.findViewById(R.id.img_flag).performClick();
		// The flag starts CountryCodeTab with from=Main so that the choice is routed back to Main.
		Intent picker = shadowOf(main).getNextStartedActivity();
		assertEquals(CountryCodeTab.class.getName(), picker.getComponent().getClassName());
		assertEquals("Main", picker.getStringExtra("from"));
		CountryCode france = Robolectric.buildActivity(CountryCode.class,
				new Intent().putExtra("letter", "F").putExtra("from", "Main")).setup().get();
		((android.widget.TableRow) ((android.widget.TableLayout) france.findViewById(R.id.tab_country)).getChildAt(1)).getChildAt(1).performClick();
		// Main takes up the country picked in the F table when it resumes, which is why the
		// controller pauses and resumes before the display shows 33.
		controller.pause().resume();
		assertEquals("33", display.getText().toString());

		// a number another screen hands over
		Main.predialNumber = "4420712345";
		// A newly built Main reads the static predialNumber and puts it in the display.
		Main other = Robolectric.buildActivity(Main.class).setup().get();
		assertEquals("4420712345", ((EditText) other.findViewById(R.id.etx_display)).getText().toString());
	}

	@Test
	public void registeredCallDropsTheIddAndExtraZeroAndOpensTheInCallScreen() throws Exception {
		Main main = startMain("05.00").get();
		// 011 is dropped as an international prefix, and the 0 after country code 44 is removed,
		// so 0114402071234567 becomes 442071234567.
		dial(main, "0114402071234567");
		waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		assertEquals(InCallActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		// The SIP URI begins with the rewritten number followed by the username.
		assertEquals("sip:442071234567_" + USER + "_1.1@127.0.0.1:115", dialed(main)[0]);
		assertEquals("442071234567", prefs.getString("lastdialed", ""));
		// A successful call shows no toast at all.
		assertNull(ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void refusedUnregisteredAndCorrectedCalls() throws Exception {
		// A zero balance and a refusing registrar together set up both the refill toast and the
		// login-failed dialog.
		server.accounts.get(USER).balanceThousandths = 0;
		pjsua.registrarCode = 403;
		Main main = startMain("00.00").get();

		// the carrier does not know the account
		prefs.edit().putString("accregistered", "noreg").commit();
		dial(main, "442071234567");
		// With accregistered set to noreg, no call is placed and the invalid-login toast shows.
		assertEquals(main.getString(R.string.invalid_login_info), ShadowToast.getTextOfLatestToast());
		prefs.edit().putString("accregistered", "reg").commit();

		// the registrar refuses: the account is saved, SIP restarted and tested again, then the dialog
		dial(main, "442071234567");
		String title = main.getString(R.string.logattempt_login_failed);
		// The dialog only appears after the settings are saved and SIP is retried, so the test
		// polls for its title.
		waitFor(() -> title.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
		AlertDialog failed = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(0, dialed(main).length);
		assertEquals(main.getString(R.string.refill), ShadowToast.getTextOfLatestToast());
		// Accepting sends the user to Splash with FLAG_ACTIVITY_CLEAR_TOP as the only flag.
		press(failed, DialogInterface.BUTTON_POSITIVE);
		Intent reconnect = shadowOf(main).getNextStartedActivity();
		assertEquals(com.selvoza.splash.Splash.class.getName(), reconnect.getComponent().getClassName());
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, reconnect.getFlags());

		// a national number is corrected and confirmed; the restart now registers and the call goes
		pjsua.registrarCode = 200;
		prefs.edit().putString("isoctry", "GB").commit();
		// With country GB, the national 07911123456 loses its leading 0 and gains 44, so the
		// confirmed call goes to 447911123456.
		dial(main, "07911123456");
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		// The confirmation message starts with the country name followed by a blank line.
		assertTrue(shadowOf(confirm).getMessage().toString().startsWith("United Kingdom\n\n"));
		press(confirm, DialogInterface.BUTTON_POSITIVE);
		waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		assertTrue(dialed(main)[0].startsWith("sip:447911123456_" + USER));
	}

	@Test
	public void savedAccountSettingsRestartSipWhenMainResumes() throws Exception {
		// Main starts while the registrar refuses; the registrar accepts again before the account
		// settings are saved.
		pjsua.registrarCode = 403;
		ActivityController<Main> controller = startMain("05.00");
		Main main = controller.get();
		pjsua.registrarCode = 200;
		PrefsAccount account = Robolectric.buildActivity(PrefsAccount.class).setup().get();
		Preference save = account.findPreference("customPref");
		// Calls the save preference's click listener directly, as a tap on it would.
		save.getOnPreferenceClickListener().onPreferenceClick(save);
		controller.pause().resume();
		waitFor(() -> main.sipService != null);
		// After the resume, the first SIP profile reports the 200 answer, which shows SIP was
		// restarted with the saved settings.
		assertEquals(200, main.sipService.getSipProfileState(0).getStatusCode());
	}

	@Test
	public void walletShowsTheBalanceAndAnUnknownAccountStopsTheService() throws Exception {
		ActivityController<Main> controller = startMain("05.00");
		// The balance reply stores the shown amount as lastbal and marks the account reg.
		assertEquals("05.00", prefs.getString("lastbal", ""));
		assertEquals("reg", prefs.getString("accregistered", ""));

		// the carrier blocks the account: the next resume's balance request says so
		server.accounts.get(USER).locked = true;
		Main main = controller.pause().resume().get();
		String needed = main.getString(R.string.registration_needed);
		// The registration-needed dialog follows the background balance request, so the test waits
		// for its message among all the dialogs shown.
		waitFor(() -> dialogMessages().contains(needed));
		assertEquals("noreg", prefs.getString("accregistered", ""));
		// Presses OK on every dialog with that message, since resuming may have shown more than
		// one.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d instanceof AlertDialog && needed.equals(String.valueOf(shadowOf((AlertDialog) d).getMessage()))) {
				press((AlertDialog) d, DialogInterface.BUTTON_POSITIVE);
			}
		}
		assertEquals(main.getString(R.string.stopservicemsg), ShadowToast.getTextOfLatestToast());
		assertEquals(ServiceStopped.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		// Accepting shows the stop toast, starts ServiceStopped and finishes Main.
		assertTrue(main.isFinishing());
		// Unlocks the account on the server again.
		server.accounts.get(USER).locked = false;
	}

	@Test
	public void pickedContactNumberIsShownOrChosenFromAMenu() throws Exception {
		// Registers PhoneBook as the contacts provider; its rows come from the static numbers
		// array.
		Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
		ActivityController<Main> controller = Robolectric.buildActivity(Main.class).setup();
		Main main = controller.get();
		EditText display = (EditText) main.findViewById(R.id.etx_display);
		main.findViewById(R.id.img_ctc).performClick();
		Intent pick = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// The result of the pick is contact 7.
		Intent chosen = new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7"));

		// A single number goes straight into the display as digits, without the plus sign or
		// spaces, once Main resumes.
		PhoneBook.numbers = new Object[][] { { 2, "+44 20 7123 4567" } };
		shadowOf(main).receiveResult(pick, android.app.Activity.RESULT_OK, chosen);
		controller.pause().resume();
		assertEquals("442071234567", display.getText().toString());

		// several numbers: a menu on the dial button; a 10-digit US number gets its leading 1
		PhoneBook.numbers = new Object[][] { { 1, "+33 1 45 67 89 01" }, { 3, "212-555-0100" } };
		shadowOf(main).receiveResult(pick, android.app.Activity.RESULT_OK, chosen);
		// With several numbers, the dial button's context menu offers one item per number,
		// labelled with its phone type; type 3 uses the work label.
		Menu menu = contextMenu(main, R.id.but_dial);
		assertEquals(2, menu.size());
		assertEquals(main.getString(R.string.t_work) + ": 212-555-0100", menu.getItem(1).getTitle().toString());
		main.onContextItemSelected(menu.getItem(1));
		// A 10-digit number gets a leading 1, so 212-555-0100 becomes 12125550100.
		assertEquals("12125550100", display.getText().toString());
	}

	@Test
	public void helpMenuAndBuyMenuOnTheWallet() throws Exception {
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		Menu help = contextMenu(main, R.id.but_howto);
		assertEquals(2, help.size()); // free calls only when purchases are enabled
		main.onContextItemSelected(help.getItem(0));
		// The first help item shows the help2_content dialog; the second starts a chooser for an
		// email to support.
		assertEquals(main.getString(R.string.help2_content), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		main.onContextItemSelected(help.getItem(1));
		Intent mail = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(AppConfig.supportEmail, mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

		// The wallet consumes the long press, and its context menu lists three payment entries.
		assertTrue(main.findViewById(R.id.wallet).performLongClick());
		Menu buy = contextMenu(main, R.id.wallet);
		assertEquals(3, buy.size()); // card, Amex, PayPal enabled
		main.onContextItemSelected(buy.getItem(1));
		assertEquals(BuyAmex.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		main.onContextItemSelected(buy.getItem(0));
		// The card entry starts its activity in the background, so the test waits for it before
		// checking.
		waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
		assertEquals(BuyVisaMastercard.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void ratingOnTheTenthLaunchAndSimOfferOnTheThirteenth() throws Exception {
		// At launch count 10 the rating dialog shows, ratestatus becomes stop and the count rises
		// to 11.
		prefs.edit().putInt("tribapp_nb_launches", 10).commit();
		Robolectric.buildActivity(Main.class).setup();
		assertTrue(ShadowDialog.getLatestDialog() instanceof RatingDialog);
		assertEquals("stop", prefs.getString("ratestatus", ""));
		assertEquals(11, prefs.getInt("tribapp_nb_launches", 0));

		// At count 13 the SIM offer appears. Accepting it stores simpub as stop and opens
		// OtherApps, and Main no longer stops services when it stops.
		prefs.edit().putInt("tribapp_nb_launches", 13).commit();
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		AlertDialog sim = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(main.getString(R.string.tribsim), shadowOf(sim).getTitle().toString());
		press(sim, DialogInterface.BUTTON_POSITIVE);
		assertEquals("stop", prefs.getString("simpub", ""));
		assertEquals(OtherApps.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertFalse(main.stopServicesOnStop);
	}
}

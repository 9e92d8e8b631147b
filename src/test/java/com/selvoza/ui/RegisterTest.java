/*
 * Drives the Register screen against the local carrier server. It covers unpacking the database on
 * first open, signing up and moving on to Main, reporting a locked account and an API that does
 * not answer, picking a country through the letter tabs, and the country help dialog.
 * TestEnv.setUp returns the server, whose accounts map the tests seed and inspect, and Register
 * stores the new user in the default preferences read here.
 */
package com.selvoza.ui;

import static com.selvoza.TestEnv.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.selvoza.AppConfig;
import com.selvoza.R;
import com.selvoza.TestEnv;
import com.selvoza.stub.CarrierServer;
import com.selvoza.toolbox.DeviceIdProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

	private CarrierServer server;
	private SharedPreferences prefs;

	@Before
	public void setUp() throws Exception {
		server = TestEnv.setUp();
		prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	@Test
	public void registeringUnpacksTheDatabaseSignsInAndOpensMain() throws Exception {
		// The environment starts without a database, so the next assertion shows that Register
		// itself unpacks tribair.db while it is created.
		assertFalse(RuntimeEnvironment.getApplication().getDatabasePath("tribair.db").exists());
		Register reg = Robolectric.buildActivity(Register.class).setup().get();
		assertTrue(reg.getDatabasePath("tribair.db").exists());
		// With no stored choice, the screen shows the United States, which matches the US isoctry
		// saved after signing up.
		assertEquals("United States", ((TextView) reg.findViewById(R.id.tx_ctryname)).getText().toString());

		reg.findViewById(R.id.but_register_ok).performClick();
		// Signing up runs off the main thread; the screen finishing is the sign that it is done
		// and Main has been started.
		waitFor(() -> reg.isFinishing());
		Intent main = shadowOf(reg).getNextStartedActivity();
		assertEquals(Main.class.getName(), main.getComponent().getClassName());
		String user = prefs.getString("username", "");
		assertTrue(user.startsWith("15"));
		// The same value is stored as username and deviceid, and the server now holds an account
		// under it, so signing up registered the device id.
		assertEquals(user, prefs.getString("deviceid", ""));
		assertEquals("US", prefs.getString("isoctry", ""));
		assertNotNull(server.accounts.get(user));
	}

	@Test
	public void lockedAccountAndNoAnswerAreReported() throws Exception {
		String user = DeviceIdProvider.getDeviceId(RuntimeEnvironment.getApplication());
		// The locked account is seeded under the id Register will send; add returns the new entry,
		// so its flag can be set in place.
		server.accounts.add(user).locked = true;
		Register reg = Robolectric.buildActivity(Register.class).setup().get();
		reg.findViewById(R.id.but_register_ok).performClick();
		// A locked account still finishes the screen, so the wait ends and the toast can be read
		// afterwards.
		waitFor(() -> reg.isFinishing());
		assertEquals(reg.getString(R.string.account_locked), ShadowToast.getTextOfLatestToast());
		// Unlocked again because the server's accounts outlive this part of the test.
		server.accounts.get(user).locked = false;

		// no answer: the toast, and the button can be pressed again
		AppConfig.apiUrl = "http://127.0.0.1:1";
		// apiUrl now points at port 1 on the local host, where nothing answers, so the request
		// fails as if there were no network.
		Register again = Robolectric.buildActivity(Register.class).setup().get();
		View button = again.findViewById(R.id.but_register_ok);
		button.performClick();
		// Checked right after the click: the button hides while the request runs, and its return
		// to VISIBLE is the sign that the request failed.
		assertEquals(View.INVISIBLE, button.getVisibility());
		waitFor(() -> button.getVisibility() == View.VISIBLE);
		assertEquals(again.getString(R.string.reg_nonet), ShadowToast.getTextOfLatestToast());
		assertFalse(again.isFinishing());
		// Nothing was saved, so a later attempt starts out unregistered.
		assertEquals("", prefs.getString("username", ""));
	}

	@Test
	public void countryPickerHandsTheChoiceBack() throws Exception {
		Register reg = Robolectric.buildActivity(Register.class).setup().get();
		// Tapping the flag opens the letter tabs and tells them, through the from extra, which
		// screen to return to.
		reg.findViewById(R.id.img_ctryflag).performClick();
		Intent tab = shadowOf(reg).getNextStartedActivity();
		assertEquals(CountryCodeTab.class.getName(), tab.getComponent().getClassName());
		assertEquals("Register", tab.getStringExtra("from"));

		// its "F" tab: Finland, then France
		CountryCodeTab letters = Robolectric.buildActivity(CountryCodeTab.class, tab).setup().get();
		CountryCode pick = Robolectric.buildActivity(CountryCode.class,
				shadowOf(shadowOf(letters.getTabHost()).getSpecByTag("F")).getContentAsIntent()).setup().get();
		// Row 1 of the F table is France, after Finland in row 0; a click on either cell of the
		// row picks it.
		TableRow france = (TableRow) ((TableLayout) pick.findViewById(R.id.tab_country)).getChildAt(1);
		france.getChildAt(1).performClick();
		Intent back = shadowOf(pick).getNextStartedActivity();
		assertEquals(Register.class.getName(), back.getComponent().getClassName());
		// The picker starts a new Register with the choice in the intent and finishes itself, so a
		// Register built from that intent shows France.
		assertTrue(pick.isFinishing());
		Register shown = Robolectric.buildActivity(Register.class, back).setup().get();
		assertEquals("France", ((TextView) shown.findViewById(R.id.tx_ctryname)).getText().toString());

		// from My account: back to its tab with the country; from Main: the dial prefix
		pick = Robolectric.buildActivity(CountryCode.class,
				new Intent().putExtra("letter", "F").putExtra("from", "InfoAccount")).setup().get();
		((TableRow) ((TableLayout) pick.findViewById(R.id.tab_country)).getChildAt(1)).getChildAt(0).performClick();
		// When called from InfoAccount, the picker answers with the account tab's tag and the ISO
		// code rather than a country name.
		back = shadowOf(pick).getNextStartedActivity();
		assertEquals(InfoAccount.class.getName(), back.getComponent().getClassName());
		assertEquals("myaccount", back.getStringExtra("tabtag"));
		assertEquals("FR", back.getStringExtra("isocountry"));
		pick = Robolectric.buildActivity(CountryCode.class,
				new Intent().putExtra("letter", "F").putExtra("from", "Main")).setup().get();
		((TableRow) ((TableLayout) pick.findViewById(R.id.tab_country)).getChildAt(1)).getChildAt(1).performClick();
		// When called from Main, the picker stores France's dial code in the static pendingPrefix
		// instead of returning a name; it is cleared because statics outlive the test.
		assertEquals("33", Main.pendingPrefix);
		Main.pendingPrefix = null;
	}

	@Test
	public void countryHelpDialog() {
		Register reg = Robolectric.buildActivity(Register.class).setup().get();
		// The help icon next to the country shows an alert whose message is exactly the
		// my_country_info string.
		reg.findViewById(R.id.img_whatisctry).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(reg.getString(R.string.my_country_info), shadowOf(dialog).getMessage().toString());
	}
}

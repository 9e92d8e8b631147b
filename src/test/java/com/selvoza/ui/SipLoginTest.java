/*
 * Checks the alerts Main shows after its login request to the local carrier server: a server
 * notice, a locked account, an unknown user and a server that does not answer. loginDialog writes
 * the user to preferences, starts Main and polls the dialogs shown since then. Main.loginErrorCode
 * and Main.statusMessage are reset both before and after each test, so one result can't carry over
 * into the next.
 */
package com.selvoza.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.selvoza.AppConfig;
import com.selvoza.R;
import com.selvoza.TestEnv;
import com.selvoza.stub.CarrierServer;
import com.selvoza.toolbox.GzipAssetExtractor;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SipLoginTest {

	private Application app;
	private CarrierServer server;

	@Before
	public void setUp() throws Exception {
		server = TestEnv.setUp();
		app = RuntimeEnvironment.getApplication();
		GzipAssetExtractor.extractGzipAsset(app, "zipPrepoDB", app.getDatabasePath("tribair.db").getParent(), "tribair.db");
		Main.loginErrorCode = 0;
		Main.statusMessage = "";
	}

	@After
	public void clearLoginStatus() {
		// Main keeps it in statics, which outlive a test.
		Main.loginErrorCode = 0;
		Main.statusMessage = "";
	}

	/**
	 * Starts Main for this user and returns the expected message once a dialog shown since has it,
	 * else the latest dialog's message (Main may show the balance check's dialog after the login's).
	 */
	private String loginDialog(String user, String expected) throws Exception {
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("username", user)
				.putString("deviceid", user).putInt("tribapp_nb_launches", 1).commit();
		// Only dialogs shown after this index are examined, so dialogs from an earlier call in the
		// same test are ignored.
		int before = ShadowDialog.getShownDialogs().size();
		Robolectric.buildActivity(Main.class).setup();
		String message = null;
		// Up to 150 polls of 100 ms, about fifteen seconds; the loop stops once a dialog has the
		// expected text, and otherwise returns the last message seen, so the failing assertion
		// shows what did appear.
		for (int i = 0; i < 150 && !expected.equals(message); i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
			List<Dialog> shown = ShadowDialog.getShownDialogs();
			for (Dialog dialog : shown.subList(before, shown.size())) {
				if (dialog instanceof AlertDialog) {
					// String.valueOf turns a missing message into the text "null" instead of
					// throwing.
					message = String.valueOf(shadowOf((AlertDialog) dialog).getMessage());
					if (expected.equals(message)) {
						// This break leaves only the inner loop; the outer loop then stops on its
						// own condition.
						break;
					}
				}
			}
		}
		return message;
	}

	@Test
	public void mainShowsTheServersNoticeAtLogin() throws Exception {
		server.accounts.add("15ok");
		server.login.notice("15ok", "Calls to Kenya are half price this week");
		String notice = "Calls to Kenya are half price this week";
		assertEquals(notice, loginDialog("15ok", notice));
		assertEquals(0, Main.loginErrorCode);
	}

	@Test
	public void lockedUnknownAndUnreachableLoginsGetTheirDialogs() throws Exception {
		String support = "\n\n" + app.getString(R.string.plz_contact_our_support_team);
		server.accounts.add("15locked").locked = true;
		String locked = app.getString(R.string.account_locked) + support;
		assertEquals(locked, loginDialog("15locked", locked));
		// Main records a code for each failure; the test expects 22 here, 5 for the unknown user
		// and 1100 for the timeout.
		assertEquals(22, Main.loginErrorCode);

		Main.loginErrorCode = 0;
		String invalid = app.getString(R.string.invalid_login_info) + support;
		assertEquals(invalid, loginDialog("15nobody", invalid));
		assertEquals(5, Main.loginErrorCode);

		// No answer counts as a timeout, which is not a matter for the support team.
		Main.loginErrorCode = 0;
		// Port 1 on the local host does not answer, and Main treats this as a timeout, so its
		// message comes without the support line.
		AppConfig.apiUrl = "http://127.0.0.1:1";
		String timeout = app.getString(R.string.remote_server_timeout);
		assertEquals(timeout, loginDialog("15ok", timeout));
		assertEquals(1100, Main.loginErrorCode);
	}
}

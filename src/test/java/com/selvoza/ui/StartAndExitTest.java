/*
 * Covers starting the app through Splash, the account preferences, the exit screen and the
 * how-it-works pages. splashOpens builds Splash, waits until it finishes and returns the class of
 * the activity it started: Register until an account is stored, Main afterwards. The network test
 * changes the connectivity state and the SIP host to reach Splash's two failure paths, and calls
 * TestEnv.setUp again between them. The exit test follows the confirm button through its toast,
 * the stopped services and the new Splash.
 */
package com.selvoza.ui;

import static com.selvoza.TestEnv.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import com.selvoza.AppConfig;
import com.selvoza.R;
import com.selvoza.TestEnv;
import com.selvoza.accounts.SipAccountManager;
import com.selvoza.service.SipService;
import com.selvoza.splash.Splash;
import com.selvoza.toolbox.GzipAssetExtractor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartAndExitTest {

	private Application app;
	private SharedPreferences prefs;

	@Before
	public void setUp() throws Exception {
		TestEnv.setUp();
		app = RuntimeEnvironment.getApplication();
		prefs = PreferenceManager.getDefaultSharedPreferences(app);
	}

	private String splashOpens() throws Exception {
		Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
		waitFor(() -> splash.isFinishing());
		return shadowOf(app).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void startOpensRegisterThenMainOnceRegistered() throws Exception {
		assertEquals(Register.class.getName(), splashOpens());
		assertTrue(prefs.getBoolean("use_data", false)); // first-launch defaults
		// Once MainTest.registered has run for a user, Splash is expected to go to Main instead of
		// Register.
		MainTest.registered(app, "15start");
		assertEquals(Main.class.getName(), splashOpens());
	}

	@Test
	public void startStopsWithoutAUsableNetworkAndShowsAnUnknownHost() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Mobile data on EDGE with wifi disconnected: Splash treats this as no usable network,
		// finishes during setup and shows the no3gnowifi toast.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_EDGE, true, NetworkInfo.State.CONNECTED));
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
		Splash edge = Robolectric.buildActivity(Splash.class).setup().get();
		assertTrue(edge.isFinishing());
		assertEquals(app.getString(R.string.no3gnowifi), ShadowToast.getTextOfLatestToast());
		// The pause and the idle give any delayed start a chance to run, so the null below shows
		// that none was queued.
		Thread.sleep(300);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertNull(shadowOf(app).getNextStartedActivity());

		TestEnv.setUp();
		// The .invalid domain never resolves, so Splash takes its unknown-host path: it shows
		// nonet in red and stays open.
		AppConfig.sipServer = "sip.invalid";
		Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
		TextView status = (TextView) splash.findViewById(R.id.tex_netinit);
		waitFor(() -> app.getString(R.string.nonet).equals(status.getText().toString()));
		assertEquals(Color.RED, status.getCurrentTextColor());
		assertFalse(splash.isFinishing());
	}

	@Test
	public void accountSettingsSaveNewSipCredentialsAndReturnToMain() throws Exception {
		// Cleared first, so PrefsAccount opens with no username and sets usernameEmpty.
		prefs.edit().clear().commit();
		GzipAssetExtractor.extractGzipAsset(app, "zipPrepoDB", app.getDatabasePath("tribair.db").getParent(), "tribair.db");
		PrefsAccount account = Robolectric.buildActivity(PrefsAccount.class).setup().get();
		assertTrue(account.usernameEmpty); // nothing stored yet

		// The username contains a space and the saved account shows 15new, so saving strips the
		// spaces.
		prefs.edit().putString("username", "15 new").putString("password", "pw").putString("deviceid", "15dev").commit();
		account = Robolectric.buildActivity(PrefsAccount.class).setup().get();
		Preference save = account.findPreference("customPref");
		// The listener is called directly, just as a tap on the customPref entry would call it.
		save.getOnPreferenceClickListener().onPreferenceClick(save);
		assertTrue(prefs.getBoolean("info_just_changed", false));
		SipAccountManager accounts = new SipAccountManager(app);
		assertEquals(1, accounts.getAccountsCount());
		assertEquals("15new", accounts.getAccount(0).display_name);
		// The account id is built from deviceid 15dev, not from the username.
		assertEquals("<sip:15dev@127.0.0.1:115>", accounts.getAccount(0).acc_id);
		Intent main = shadowOf(app).getNextStartedActivity();
		assertEquals(Main.class.getName(), main.getComponent().getClassName());
		// The flags are exactly CLEAR_TOP, so any activities above an existing Main are closed.
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, main.getFlags());
	}

	@Test
	public void exitStopsBothServicesAndOpensSplash() throws Exception {
		PrefsExit exit = Robolectric.buildActivity(PrefsExit.class).setup().get();
		exit.findViewById(R.id.exit_confirm).performClick();
		assertEquals(app.getString(R.string.stopservicemsg), ShadowToast.getTextOfLatestToast());
		// The toast shows as soon as the button is pressed, but the services stop and Splash
		// starts later, so the test waits for that start.
		waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		assertEquals(Splash.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		// The exit flag is kept in a separate preferences file named tribapp_nb_launches, not in
		// the default one.
		assertTrue(app.getSharedPreferences("tribapp_nb_launches", 0).getBoolean("tribapp_fexited", false));
		// Stopped services are read in order: SipService first, then the service named by its
		// class string.
		assertEquals(SipService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		assertEquals("com.selvoza.TribMService", shadowOf(app).getNextStoppedService().getComponent().getClassName());

		ServiceStopped stopped = Robolectric.buildActivity(ServiceStopped.class).setup().get();
		TextView text = (TextView) stopped.findViewById(R.id.txt_servstopped);
		assertTrue(text.getText().toString().endsWith(AppConfig.supportEmail));
		// getUrls finds exactly one link in the text, the support address that ends it.
		assertEquals(1, text.getUrls().length);
	}

	@Test
	public void howItWorksPagesNextAndEnd() {
		HowitIncoming_x first = Robolectric.buildActivity(HowitIncoming_x.class).setup().get();
		// Without the x extra, the page hides the feature block and shows its header.
		assertEquals(View.GONE, first.findViewById(R.id.ln_feat).getVisibility());
		assertEquals(View.VISIBLE, first.findViewById(R.id.txt_header).getVisibility());
		first.findViewById(R.id.but_next).performClick();
		assertTrue(first.isFinishing());
		Intent next = shadowOf(first).getNextStartedActivity();
		// Next finishes this page and starts the next one with x set to 2.
		assertEquals(2, next.getIntExtra("x", 0));

		HowitIncoming_x second = Robolectric.buildActivity(HowitIncoming_x.class, next).setup().get();
		// On page 2 the feature block shows and rel_imexplain2 is hidden; End only finishes the
		// page.
		assertEquals(View.VISIBLE, second.findViewById(R.id.ln_feat).getVisibility());
		assertEquals(View.GONE, second.findViewById(R.id.rel_imexplain2).getVisibility());
		second.findViewById(R.id.but_end).performClick();
		assertTrue(second.isFinishing());
	}
}

/*
 * Robolectric tests that check when SipService is started and how it registers, re-registers and
 * tears down its SIP account. setUp runs before each test: it unpacks the bundled database, stores
 * a device id and username in the default preferences, and fixes the registration code on pjsua
 * that later status checks compare against. connectWifi broadcasts a Wi-Fi connectivity change and
 * drains the main looper, so the app's receivers have run before the next assertion. The service
 * is driven through the SipCallService interface obtained from its own onBind.
 */
package com.selvoza.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceManager;

import com.selvoza.TestEnv;
import com.selvoza.api.SipCallService;
import com.selvoza.api.SipRemoteServiceStub;
import com.selvoza.toolbox.CredentialsCreator;
import com.selvoza.toolbox.CredentialsSaver;
import com.selvoza.toolbox.GzipAssetExtractor;
import com.selvoza.ui.PrefsNetwork;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.pjsip.pjsua.pjsua;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class SipServiceTest {

	private Application app;

	@Before
	public void setUp() throws Exception {
		TestEnv.setUp();
		app = RuntimeEnvironment.getApplication();
		// The archive is unpacked into the folder that holds tribair.db, so code that opens that
		// database by name finds the prepared data.
		GzipAssetExtractor.extractGzipAsset(app, "zipPrepoDB", app.getDatabasePath("tribair.db").getParent(), "tribair.db");
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("deviceid", "15dev1")
				.putString("username", "15dev1").commit();
		// The tests expect getSipProfileState to report this same 200 after each registration.
		pjsua.registrarCode = 200;
	}

	private void connectWifi() {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
				.putExtra("networkInfo", cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI)));
		// Without idling, the broadcast would only be queued and the started-service checks would
		// run too early.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void aConnectionStartsItOnlyOnceTheNetworkSettingIsTicked() {
		connectWifi();
		// The start-with-Wi-Fi setting is still off here, so a connection alone must start no
		// service.
		assertNull(shadowOf(app).getNextStartedService());

		PrefsNetwork settings = Robolectric.buildActivity(PrefsNetwork.class).setup().get();
		Preference start = settings.findPreference("trib_start_with_wifi");
		// The click toggles the preference on; only then does the second connection start
		// SipService.
		start.performClick(settings.getPreferenceScreen());
		connectWifi();
		assertEquals(SipService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void itRegistersNewCredentialsOnTheNextStartAndHangsUpAndUnregistersWhenStopped() throws Exception {
		CredentialsSaver.saveCredentials(app);
		ServiceController<SipService> controller = Robolectric.buildService(SipService.class).create().startCommand(0, 1);
		SipService service = controller.get();
		// The binder is wrapped with asInterface, so the test calls the service through the same
		// SipCallService methods a client would use.
		SipCallService sip = SipRemoteServiceStub.asInterface(service.onBind(new Intent(app, SipService.class)));
		assertEquals(200, sip.getSipProfileState(0).getStatusCode());

		// The same account is kept on the next start; new credentials (CredentialsCreator) are registered.
		int first = service.accId;
		controller.startCommand(0, 2);
		// A repeated start command with unchanged credentials keeps the existing account id.
		assertEquals(first, service.accId);
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("deviceid", "15dev2").commit();
		new CredentialsCreator().setCredentials("bob", "", app);
		// After the device id and credentials change, the next start command must register a
		// different account id, and registration again reports 200.
		controller.startCommand(0, 3);
		assertNotEquals(first, service.accId);
		assertEquals(200, sip.getSipProfileState(0).getStatusCode());

		// Stopped: the call in progress is hung up and the account unregistered.
		sip.makeCall("101_15dev2_1.1", 0);
		// Destroying the controller runs the service's teardown, which the two assertions below
		// observe on call 0 and profile 0.
		controller.destroy();
		assertEquals(6, sip.getCalls()[0].getCallState());
		assertEquals(0, sip.getSipProfileState(0).getStatusCode());
	}
}

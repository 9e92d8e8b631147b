package com.selvoza.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.selvoza.TestEnv;
import com.selvoza.api.SipCallService;
import com.selvoza.api.SipCallSession;
import com.selvoza.api.SipRemoteServiceStub;
import com.selvoza.toolbox.CredentialsCreator;
import com.selvoza.toolbox.CredentialsSaver;
import com.selvoza.toolbox.GzipAssetExtractor;
import com.selvoza.ui.InCallActivity;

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
		GzipAssetExtractor.extractGzipAsset(app, "zipPrepoDB", app.getDatabasePath("tribair.db").getParent(), "tribair.db");
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("deviceid", "15dev1")
				.putString("username", "15dev1").commit();
		pjsua.registrarCode = 200;
	}

	@Test
	public void connectivityStartsItAndItRegistersCallsAndStops() throws Exception {
		// The connectivity receiver starts the service once auto-start is on.
		app.getSharedPreferences("tribapp_nb_launches", Context.MODE_PRIVATE).edit()
				.putBoolean("trib_start_with_wifi", true).commit();
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
				.putExtra("networkInfo", cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI)));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(SipService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

		// It registers the account CredentialsSaver stored.
		CredentialsSaver.saveCredentials2(app);
		ServiceController<SipService> controller = Robolectric.buildService(SipService.class).create().startCommand(0, 1);
		SipService service = controller.get();
		SipCallService sip = SipRemoteServiceStub.asInterface(service.onBind(new Intent(app, SipService.class)));
		assertEquals(200, sip.getSipProfileState(0).getStatusCode());
		String[] account = pjsua.acc_get_info(service.accId);
		assertEquals("<sip:15dev1@127.0.0.1:115>", account[0]);
		assertEquals("sip:127.0.0.1:115", account[1]);
		assertEquals("15dev1", account[2]);

		// New credentials (CredentialsCreator) are registered on the next start.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("deviceid", "15dev2").commit();
		new CredentialsCreator().setCredentials("bob", "", app);
		controller.startCommand(0, 2);
		assertEquals("15dev2", pjsua.acc_get_info(service.accId)[2]);

		// A call is dialled at the registrar, announced and shown in the in-call screen.
		sip.makeCall("101_15dev2_1.1", 0);
		SipCallSession call = sip.getCalls()[0];
		assertEquals("sip:101@127.0.0.1:115", call.getRemoteContact());
		assertEquals(1, call.getCallState());
		assertTrue(shadowOf(app).getBroadcastIntents().stream()
				.anyMatch(i -> "com.selvoza.service.CALL_CHANGED".equals(i.getAction())));
		Intent inCall = shadowOf(app).getNextStartedActivity();
		assertEquals(InCallActivity.class.getName(), inCall.getComponent().getClassName());
		assertTrue((inCall.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

		// Stopped: the call is hung up and the account unregistered.
		int accId = service.accId;
		controller.destroy();
		assertEquals(6, pjsua.call_get_state(call.getCallId()).swigValue());
		assertEquals(0, pjsua.acc_get_status(accId));
	}

	@Test
	public void aRefusedRegistrationIsRetriedByStartSip() throws Exception {
		CredentialsSaver.saveCredentials2(app);
		pjsua.registrarCode = 403;
		SipService service = Robolectric.buildService(SipService.class).create().startCommand(0, 1).get();
		SipCallService sip = SipRemoteServiceStub.asInterface(service.onBind(new Intent(app, SipService.class)));
		assertEquals(403, sip.getSipProfileState(0).getStatusCode());
		// Starting again with the same account does not register again; startSip does.
		pjsua.registrarCode = 200;
		service.onStartCommand(null, 0, 2);
		assertEquals(403, sip.getSipProfileState(0).getStatusCode());
		sip.stopSip();
		sip.startSip();
		assertEquals(200, sip.getSipProfileState(0).getStatusCode());
	}
}

/*
 * Runs the in-call screen against a real SipService, with pjsua's static ring, remoteAnswer and
 * remoteHangup calls playing the far end and reporting call state. setUp stores a device id and
 * credentials, sets the registrar's answer, starts the service and registers its binder, so the
 * activity's bindService reaches the same service the test drives through sip. Each test triggers
 * a call, opens the activity the service started, then presses buttons, and settle gives the
 * service's threads time and drains the main looper after each step.
 */
package com.selvoza.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.selvoza.AppConfig;
import com.selvoza.R;
import com.selvoza.TestEnv;
import com.selvoza.api.SipCallService;
import com.selvoza.api.SipRemoteServiceStub;
import com.selvoza.service.SipService;
import com.selvoza.toolbox.CredentialsSaver;
import com.selvoza.toolbox.GzipAssetExtractor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.pjsip.pjsua.pjsip_inv_state;
import org.pjsip.pjsua.pjsua;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SipInCallTest {

	private Application app;
	private SipCallService sip;

	@Before
	public void setUp() throws Exception {
		TestEnv.setUp();
		app = RuntimeEnvironment.getApplication();
		GzipAssetExtractor.extractGzipAsset(app, "zipPrepoDB", app.getDatabasePath("tribair.db").getParent(), "tribair.db");
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("deviceid", "15dev1").commit();
		CredentialsSaver.saveCredentials(app);
		// This is set before the service starts, so the account registration it makes gets a 200
		// answer.
		pjsua.registrarCode = 200;
		SipService service = Robolectric.buildService(SipService.class).create().startCommand(0, 1).get();
		sip = SipRemoteServiceStub.asInterface(service.onBind(new Intent(app, SipService.class)));
		// Robolectric hands this binder to any bindService call for SipService, so the screen
		// binds to the instance built here rather than to a new one.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, SipService.class), sip.asBinder());
	}

	/** Opens the in-call screen SipService started and lets its start thread finish. */
	private InCallActivity openInCallScreen() throws Exception {
		// ring or makeCall makes SipService start the in-call activity; the intent is taken from
		// the application and used to build the screen for that call.
		Intent started = shadowOf(app).getNextStartedActivity();
		InCallActivity activity = Robolectric.buildActivity(InCallActivity.class, started).setup().get();
		// The screen's start thread sets timer; up to 50 polls of 100 ms give it about five
		// seconds, and the test goes on either way.
		for (int i = 0; i < 50 && activity.timer == null; i++) {
			Thread.sleep(100);
		}
		settle();
		return activity;
	}

	private void settle() throws Exception {
		// The sleep lets background threads post their work, and the idle then runs it on the main
		// looper, where the views change.
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The screen finishes about a second after its call ends. */
	private static void assertFinishes(InCallActivity activity) throws Exception {
		// Checked before waiting, so a screen that closes at once, rather than after its delay,
		// fails; the loop then allows up to ten seconds.
		assertFalse(activity.isFinishing());
		for (int i = 0; i < 100 && !activity.isFinishing(); i++) {
			Thread.sleep(100);
		}
		assertTrue(activity.isFinishing());
	}

	private void click(InCallActivity activity, int id) throws Exception {
		activity.findViewById(id).performClick();
		settle();
	}

	@Test
	public void incomingCallRingsIsAnsweredAndHungUp() throws Exception {
		// ring returns the id of the new incoming call; the quoted display name is what the caller
		// line shows.
		int callId = pjsua.ring("\"Bob\" <sip:bob@example.net>");
		InCallActivity activity = openInCallScreen();
		assertEquals("Bob", ((TextView) activity.findViewById(R.id.txt_callerid)).getText().toString());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.but_answer).getVisibility());
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.elapsed).getVisibility());

		click(activity, R.id.but_answer);
		assertEquals(pjsip_inv_state.PJSIP_INV_STATE_CONFIRMED, pjsua.call_get_state(callId));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.elapsed).getVisibility());
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.but_answer).getVisibility());

		// The keypad opens and sends DTMF.
		click(activity, R.id.but_keypad);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.incall_keypad).getVisibility());
		click(activity, R.id.but_dtmf_5);
		click(activity, R.id.but_dtmf_d);
		// The recorded digits show that but_dtmf_d sends #, so the two presses give 5#.
		assertEquals("5#", pjsua.dtmf(callId));

		// Speaker, mute and bluetooth switch the audio routes.
		AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		click(activity, R.id.but_speaker);
		click(activity, R.id.but_mute);
		click(activity, R.id.but_bluetooth);
		assertTrue(audio.isSpeakerphoneOn());
		assertTrue(audio.isMicrophoneMute());
		assertTrue(audio.isBluetoothScoOn());

		click(activity, R.id.but_hangup);
		// Hang-up disconnects at once; the screen then closes by itself after its delay.
		assertEquals(pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED, pjsua.call_get_state(callId));
		assertFinishes(activity);
	}

	@Test
	public void outgoingTestCallShowsItsLabelAndEndsWhenTheFarEndHangsUp() throws Exception {
		// A number built from testCallNumber, the device id 15dev1 and a suffix is shown under the
		// test call label instead of the number.
		sip.makeCall(AppConfig.testCallNumber + "_15dev1_1.1", 0);
		InCallActivity activity = openInCallScreen();
		assertEquals(app.getString(R.string.testcall),
				((TextView) activity.findViewById(R.id.txt_callerid)).getText().toString());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.but_hangup).getVisibility());
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.but_answer).getVisibility());

		// The test gets no id for an outgoing call, so it reads the id from the service's call
		// list.
		int callId = sip.getCalls()[0].getCallId();
		pjsua.remoteAnswer(callId);
		settle();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.elapsed).getVisibility());
		pjsua.remoteHangup(callId);
		settle();
		assertFinishes(activity);
	}
}

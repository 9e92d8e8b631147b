/*
 * Holds the bound SIP and config service interfaces for the media controls. Through servicesBound,
 * it runs the call-change check once the SIP service is there.
 */
package com.selvoza.ui;

import android.app.Activity;
import android.content.Intent;

import com.selvoza.api.ConfigService;
import com.selvoza.api.SipCallService;

/**
 * Media controls during a call. Closes itself once no call is active.
 */
public class InCallMediaController extends Activity {

	SipCallService sipService;
	ConfigService configService;

	/**
	 * Runs after each binding: once the SIP service is bound, the calls are checked as on a change.
	 */
	static void servicesBound(InCallMediaController mediaCtrl) {
		// This runs after every binding, but only the SIP one matters. A locally built
		// CALL_CHANGED intent reuses CallChangedReceiver's logic without waiting for a broadcast.
		if (mediaCtrl.sipService != null) {
			new CallChangedReceiver(mediaCtrl).onReceive(mediaCtrl, new Intent("com.selvoza.service.CALL_CHANGED"));
		}
	}
}

package com.selvoza.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.selvoza.api.ConfigService;
import com.selvoza.api.SipCallService;
import com.selvoza.service.SipService;
import com.selvoza.toolbox.Logger;

/**
 * Media controls during a call. Closes itself once no call is active.
 */
public class InCallMediaController extends Activity {

	SipCallService sipService;
	ConfigService configService;
	private SipServiceConnection sipConnection;
	private ConfigServiceConnection configConnection;
	private CallChangedReceiver callReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger.debug("inCallMediaCtrl", "onCreate()");
		sipConnection = new SipServiceConnection(this);
		configConnection = new ConfigServiceConnection(this);
		// No service of the app gives a configuration binder: configService stays null.
		bindService(new Intent(this, SipService.class), sipConnection, Context.BIND_AUTO_CREATE);
		bindService(new Intent(this, SipService.class), configConnection, Context.BIND_AUTO_CREATE);
		callReceiver = new CallChangedReceiver(this);
		registerReceiver(callReceiver, new IntentFilter("com.selvoza.service.CALL_CHANGED"));
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(callReceiver);
		unbindService(sipConnection);
		unbindService(configConnection);
		super.onDestroy();
	}

	/**
	 * Runs after each binding: once the SIP service is bound, the calls are checked as on a change.
	 */
	static void servicesBound(InCallMediaController mediaCtrl) {
		if (mediaCtrl.sipService != null) {
			mediaCtrl.callReceiver.onReceive(mediaCtrl, new Intent("com.selvoza.service.CALL_CHANGED"));
		}
	}
}

/*
 * Receives the SipService binding for InCallActivity. Connecting stores the remote interface and
 * posts a refresh, and disconnecting clears the interface.
 */
package com.selvoza.ui;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.selvoza.api.SipRemoteServiceStub;
import com.selvoza.toolbox.Logger;

/**
 * Binds the SIP service for the in-call screen, then refreshes it.
 */
final class InCallServiceConnection implements ServiceConnection {

	final InCallActivity activity;

	InCallServiceConnection(InCallActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onServiceConnected(ComponentName componentName, IBinder serviceBinder) {
		Logger.debug(InCallActivity.TAG, "SipService is connected");
		// The interface is assigned before the message is sent, so refreshCallState finds the
		// service when message 1 runs.
		activity.sipService = SipRemoteServiceStub.asInterface(serviceBinder);
		activity.handler.sendEmptyMessage(1);
	}

	@Override
	public void onServiceDisconnected(ComponentName componentName) {
		// While this is null, refreshCallState and onTrigger return at once, until the service
		// connects again.
		activity.sipService = null;
	}
}

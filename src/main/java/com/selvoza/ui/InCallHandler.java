/*
 * Brings refresh requests from the service connection and from the call-change receiver onto the
 * thread that created this handler. Message codes other than 1 are ignored.
 */
package com.selvoza.ui;

import android.os.Handler;
import android.os.Message;

/**
 * Message 1 refreshes the in-call views from the SIP service.
 */
final class InCallHandler extends Handler {

	final InCallActivity activity;

	InCallHandler(InCallActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 1) {
			activity.refreshCallState();
		}
	}
}

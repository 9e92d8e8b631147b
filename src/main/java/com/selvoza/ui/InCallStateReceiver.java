/*
 * Turns each CALL_CHANGED broadcast into message 1 on the activity's handler.
 */
package com.selvoza.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Refreshes the in-call screen on each com.selvoza.service.CALL_CHANGED.
 */
final class InCallStateReceiver extends BroadcastReceiver {

	final InCallActivity activity;

	InCallStateReceiver(InCallActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// The intent's contents are not read. Every broadcast causes a full refresh from the
		// service.
		activity.handler.sendEmptyMessage(1);
	}
}

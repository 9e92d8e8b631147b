/*
 * Test call button of ContactList. It prepares the call first, then dials; for example, number
 * "100" and device id "7" give "100_7".
 */
package com.selvoza.im.ui;

import android.view.View;

import com.selvoza.AppConfig;

/**
 * Places the test call, dialled as Main does: the test number, "_" and the device id.
 */
final class TestCallClickListener implements View.OnClickListener {
	final ContactList contactList;
	TestCallClickListener(final ContactList contactList) {
      this.contactList = contactList;
    }
	@Override
	public final void onClick(View v) {
		contactList.prepareCall();
		contactList.placeCall(AppConfig.testCallNumber + "_" + contactList.deviceId);
	}

}

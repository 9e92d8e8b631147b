/*
 * Turns a keypad button's Integer key into a DTMF value through the shared Hashtable and hands
 * that value to ManageKeypad.dispatchEvent for the owning keypad.
 */
package com.selvoza.ui;

import android.view.View;

import com.selvoza.toolbox.Logger;

import java.util.Hashtable;

final class DtmfKeyClickListener implements View.OnClickListener {
	final ManageKeypad keypad;
	private final Integer key;
	private final Hashtable dtmfMap;
	
	 DtmfKeyClickListener(ManageKeypad owner, Hashtable map, Integer keyToDispatch) {
		keypad = owner;
		dtmfMap = map;
		key = keyToDispatch;
	}

	@Override
	public void onClick(View view) {
		Logger.debug("ManageKeypad", "DTMF dispatch");
		// A key missing from the map gives null, and unboxing it throws NullPointerException.
		int value = (Integer) dtmfMap.get(key);
		ManageKeypad.dispatchEvent(keypad, value);
	}
}

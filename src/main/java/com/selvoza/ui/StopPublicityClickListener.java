/*
 * Records that publicity should stop when its dialog button is pressed, by saving "stop" under
 * "simpub" in the given SharedPreferences and committing the change synchronously.
 */
package com.selvoza.ui;

import android.content.DialogInterface;
import android.content.SharedPreferences;

final class StopPublicityClickListener implements DialogInterface.OnClickListener {
	private final SharedPreferences preferences;
	final Main main;
	
	 StopPublicityClickListener(final Main owner, final SharedPreferences preferences) {
		this.main = owner;
		this.preferences = preferences;
	}

	@Override
	public void onClick(final DialogInterface dialog, final int id) {
		final SharedPreferences.Editor editor = this.preferences.edit();
		editor.putString("simpub", "stop");
		editor.commit();
	}
}

/*
 * Dialog shown over InfoCDRfav. Its OK button reads the typed number, writes it to the default
 * shared preferences, and restarts the favourites screen through InfoCDR so that the list is
 * rebuilt.
 */
package com.selvoza.ui;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.selvoza.R;
import com.selvoza.toolbox.Logger;

/**
 * Asks for a number and stores it as a favourite in the first empty slot of fav1 to fav5 (fav5
 * when all are taken), then opens the favourites tab again.
 */
final class QuestionDialog extends Dialog implements View.OnClickListener {
	final InfoCDRfav favInfo;

	QuestionDialog(InfoCDRfav infocdrfav) {
		super(infocdrfav);
		favInfo = infocdrfav;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.fav_short);
		setContentView(R.layout.question_dialog);
		Button ok = (Button) findViewById(R.id.but_question_ok);
		ok.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		// Dashes are removed before storing, and nothing else is cleaned. For example, "555-0100"
		// becomes "5550100".
		String number = ((EditText) findViewById(R.id.etx_question)).getText().toString().replace("-", "");
		Logger.debug("InfoCDRfav", "add fav " + number);
		// An empty entry only closes the dialog and leaves the preferences untouched.
		if (number.equals("")) {
			dismiss();
			return;
		}
		SharedPreferences sharedpreferences = PreferenceManager.getDefaultSharedPreferences(favInfo);
		String slot = "fav5";
		// Only fav1 to fav4 are checked, and the first empty one wins. If fav1 and fav2 are taken
		// the number goes to fav3; if all four are taken, fav5 is overwritten.
		for (int i = 1; i < 5; i++) {
			if (sharedpreferences.getString("fav" + i, "").equals("")) {
				slot = "fav" + i;
				break;
			}
		}
		SharedPreferences.Editor editor = sharedpreferences.edit();
		editor.putString(slot, number);
		// commit writes synchronously, so the restarted screen reads the new value.
		editor.commit();
		dismiss();
		Intent intent = new Intent(favInfo, InfoCDR.class);
		intent.putExtra("tabtag", "cdrfav");
		favInfo.startActivity(intent);
		// Finishing the old favourites activity keeps a stale copy from staying under the new one.
		favInfo.finish();
	}
}

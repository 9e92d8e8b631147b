/*
 * Validates the number typed into a SantaNumberDialog. resolveSantaNumber strips a leading 011,
 * corrects the number against country area codes from a content provider and, when formatLookup
 * gives a country, stores the number and the lower-cased country in default SharedPreferences.
 * onClick accepts only an all-digit result longer than seven characters: it then opens InfoVoice
 * and closes both the dialog and its activity. Otherwise it shows the message view in red.
 */
package com.selvoza.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.selvoza.R;
import com.selvoza.toolbox.DatabaseHelper;
import com.selvoza.toolbox.DialedNumberCorrector;
import com.selvoza.toolbox.Logger;
import com.selvoza.toolbox.PhoneNumberFormatter;

import java.util.regex.Pattern;

final class SantaNumberVerifyClickListener implements View.OnClickListener {
	final SantaNumberDialog owner;
	
	SantaNumberVerifyClickListener(final SantaNumberDialog owner) {
		this.owner = owner;
	}
	
	private String resolveSantaNumber(String s) {
		// Only a leading "011" is removed, since its first occurrence is then the prefix;
		// "01144123" becomes "44123".
		if(s.startsWith("011")) {
			s = s.replaceFirst("011", "");
		}
		
		try {
			Uri uri = Uri.parse(SantaNumberDialog.countryAreaCodeUri);
			final String[] projection = new String[] { "country_uid", "completeAreaCode" };
			
			Cursor cursor = owner.context.getContentResolver().query(uri, projection, null, null, "completeAreaCode Desc");
			
			// A null cursor is logged as a corrupted database and falls through to return "NV".
			if (cursor != null) {
				// A new DatabaseHelper replaces any earlier one on the owner on each verification.
				owner.database = new DatabaseHelper(owner.context);
				final String[][] tupleCountryAreaCode = owner.database.cursorToArray(cursor, projection);
				
				/* Fix number */
				final String dialedNumberCorrected = DialedNumberCorrector.correctDialedNumber(owner.context, s, tupleCountryAreaCode);
				
				// A null correction skips the country lookup and saving, so the method returns
				// "NV".
				if (dialedNumberCorrected != null) {
					uri = Uri.parse(SantaNumberDialog.countryUri);
					final String[] countryProjection = new String[] { "uid", "ISOCode" };
					cursor = owner.context.getContentResolver().query(uri, countryProjection,	null, null, "uid");
					
					// An exception from this query or from the conversion is caught by the outer
					// handler, which logs it and returns "NV".
					final String[][] tupleCountry = owner.database.cursorToArray(cursor, countryProjection);
					
					final String flag = new PhoneNumberFormatter().formatLookup(owner.context, tupleCountry, tupleCountryAreaCode, dialedNumberCorrected);
					Logger.debug("AddSantaNoDial", "flag: " + flag);
					
					// An empty flag from formatLookup saves nothing and leads to "NV".
					if (!flag.equals("")) {
						final String dialedPrefix = owner.database.findValidCode(tupleCountryAreaCode, dialedNumberCorrected);
						
						final String output;
						// removeExtraZeros is applied only when isZeroNationalOnly holds for the
						// found prefix.
						if (DialedNumberCorrector.isZeroNationalOnly(owner.context, dialedPrefix)) {
							output = DialedNumberCorrector.removeExtraZeros(dialedNumberCorrected, dialedPrefix);
						}
						else output = dialedNumberCorrected;
						
						try {
							final SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(owner.context).edit();
							edit.putString("santano", output);
							// The country flag is stored lower-cased, so "US" is saved as "us".
							edit.putString("santactry", flag.toLowerCase());
							// commit writes synchronously; if saving throws, output is still
							// returned, so the number is accepted even though it was not stored.
							edit.commit();
							
							return output;
							
						} catch (Exception e) { return output; }
					}
				}
			} else {
				Logger.error("AddSantaNoDial", "corrupted db");
			}
			
		} catch (Exception e) {
			Logger.error("AddSantaNoDial", "lookup failed: " + e);
		}
		
		// "NV" is the result of every failure path; it has letters, so it never passes the digit
		// check in onClick.
		return "NV";
	}
	
	@Override
	public void onClick(final View view) {
			try {
				final TextView msgTV 	= (TextView) owner.findViewById(R.id.tex_msg);
				final EditText santanoET= (EditText) owner.findViewById(R.id.etx_santano);
				
				msgTV.setVisibility(View.INVISIBLE);
				// Hiding the message first clears any earlier error before the new check.
				final String santaLocal = resolveSantaNumber(santanoET.getText().toString());
				
				// For example, "4412345678" passes, while "1234567" (seven digits) or "NV" fails.
				if (Pattern.matches("[0-9]+", santaLocal) && santaLocal.length() > 7) {
					final Intent intent = new Intent(owner.context, InfoVoice.class);
					owner.context.startActivity(intent);
					owner.getOwnerActivity().finish();
					owner.dismiss();
					
				} else  {
					msgTV.setVisibility(View.VISIBLE);
					msgTV.setTextColor(Color.RED);
				}
				
			} catch (Exception e) {
				// Any exception here, such as a missing view, is logged and the dialog is
				// dismissed without showing the error message.
				Logger.error("AddSantaNoDial", "corrupted db");
				owner.dismiss();
			}
	}
}

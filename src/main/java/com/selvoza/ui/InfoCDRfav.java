/*
 * Shows up to five saved favourite numbers, read from the default shared preferences under the
 * keys fav1 to fav5, as entries in the tab_fav table, and offers a button to add another. onCreate
 * reads the five keys in order and calls addFavoriteRow for each non-empty value, so the table
 * order follows the key order. Each entry builds three rows: the number with a delete icon, the
 * contact name from lookupContactName, and a divider image. The click listeners for the number,
 * the icon, the name row and the add button are all built with this activity, and all but the add
 * button also get the number.
 */
package com.selvoza.ui;

import android.app.Activity;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.selvoza.AppConfig;
import com.selvoza.R;
import com.selvoza.toolbox.Logger;

public class InfoCDRfav extends Activity {
	private static String logTag = "InfoCDRfav";

	/**
	 * Returns the display name of the first contact whose number matches through the PhoneLookup
	 * filter URI. It returns the not_in_cb string when the cursor is null, has no rows, or any
	 * exception is thrown. The initial empty string is returned only if reading that resource
	 * itself fails.
	 */
	private String lookupContactName(String phoneNumber) {
		String contactName = "";
		try {
			contactName = (String) getResources().getText(R.string.not_in_cb);
			String[] projection = new String[] {
					ContactsContract.Contacts.DISPLAY_NAME,
					ContactsContract.PhoneLookup.NUMBER };

			// encode the phone number and build the filter URI
			Uri contactUri = Uri.withAppendedPath(
					ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
					Uri.encode(phoneNumber));

			// query time
			Cursor c = getContentResolver().query(contactUri, projection, null,
					null, null);

			// if the query returns 1 or more results
			// return the first result
			if (c != null) {
				// moveToFirst is false on an empty result, so contactName keeps the not_in_cb
				// text.
				if (c.moveToFirst()) {
					contactName = c
							.getString(c
									.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
				}
				c.close();
			}
		} catch (Exception e) {
		}
		return contactName;
	}

	/**
	 * Appends three rows for one favourite to the end of tab_fav, so repeated calls stack entries
	 * in call order. The first row is tagged with the number itself.
	 */
	private void addFavoriteRow(final String fav) {
		TableLayout tab_fav = (TableLayout) findViewById(R.id.tab_fav);
		TableRow.LayoutParams rlp;
		TableLayout.LayoutParams tlp;
		TableRow tro = new TableRow(this);
		rlp = new TableRow.LayoutParams(
				TableRow.LayoutParams.MATCH_PARENT,
				TableRow.LayoutParams.WRAP_CONTENT);
		tro.setLayoutParams(rlp);
		tro.setGravity(Gravity.CENTER);
		tro.setTag(fav);
		TextView txt = new TextView(this);
		txt.setText(fav);
		txt.setTextColor(Color.WHITE);
		txt.setTextSize(16);
		txt.setPadding(4, 2, 4, 0);
		txt.setTypeface(Typeface.DEFAULT_BOLD);
		rlp = new TableRow.LayoutParams(
				TableRow.LayoutParams.WRAP_CONTENT,
				TableRow.LayoutParams.WRAP_CONTENT);
		txt.setLayoutParams(rlp);
		// The number text and the name row below get different listener classes,
		// DialNumberListener and DialFavoriteListener, both built with the same number.
		txt.setOnClickListener(new DialNumberListener(this, fav));
		tro.addView(txt);
		ImageView btn = new ImageView(this);
		btn.setImageResource(R.drawable.deluser);
		rlp = new TableRow.LayoutParams(
				TableRow.LayoutParams.MATCH_PARENT,
				TableRow.LayoutParams.WRAP_CONTENT);
		btn.setLayoutParams(rlp);
		btn.setPadding(4, 2, 4, 0);
		btn.setOnClickListener(new FavoriteDialogListener(this, fav));
		tro.addView(btn);
		tlp = new TableLayout.LayoutParams(
				TableLayout.LayoutParams.MATCH_PARENT,
				TableLayout.LayoutParams.WRAP_CONTENT);
		tab_fav.addView(tro, tlp);
		// second row
		tro = new TableRow(this);
		rlp = new TableRow.LayoutParams(
				TableRow.LayoutParams.MATCH_PARENT,
				TableRow.LayoutParams.WRAP_CONTENT);
		tro.setLayoutParams(rlp);
		tro.setGravity(Gravity.CENTER);
		txt = new TextView(this);
		// Runs one contacts query per favourite, synchronously while onCreate builds the screen.
		txt.setText(lookupContactName(fav));
		txt.setTextSize(12);
		txt.setPadding(4, 0, 4, 2);
		rlp = new TableRow.LayoutParams(
				TableRow.LayoutParams.MATCH_PARENT,
				TableRow.LayoutParams.WRAP_CONTENT);
		txt.setLayoutParams(rlp);
		txt.setOnClickListener(new DialFavoriteListener(this, fav));
		tro.addView(txt);
		tlp = new TableLayout.LayoutParams(
				TableLayout.LayoutParams.MATCH_PARENT,
				TableLayout.LayoutParams.WRAP_CONTENT);
		tab_fav.addView(tro, tlp);
		// allow column stretching
		tab_fav.setColumnStretchable(0, true);
		// third row
		tro = new TableRow(this);
		rlp = new TableRow.LayoutParams(
				TableRow.LayoutParams.MATCH_PARENT,
				TableRow.LayoutParams.WRAP_CONTENT);
		tro.setLayoutParams(rlp);
		tro.setGravity(Gravity.CENTER);
		ImageView ima = new ImageView(this);
		ima.setPadding(0, 2, 0, 2);
		ima.setImageResource(R.drawable.divider_horizontal);
		rlp = new TableRow.LayoutParams(
				TableRow.LayoutParams.MATCH_PARENT,
				TableRow.LayoutParams.WRAP_CONTENT);
		ima.setLayoutParams(rlp);
		tro.addView(ima);
		tlp = new TableLayout.LayoutParams(
				TableLayout.LayoutParams.MATCH_PARENT,
				TableLayout.LayoutParams.WRAP_CONTENT);
		tab_fav.addView(tro, tlp);
		// allow column stretching
		tab_fav.setColumnStretchable(0, true);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Logger.debug(logTag, "create");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.info_cdr_fav);
		SharedPreferences sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(this);
		// The empty-string default makes a missing key and a stored empty value look the same. For
		// example, with fav1 and fav3 set and fav2 empty, two entries are shown, fav1's first.
		String fav1 = sharedPreferences.getString("fav1", "");
		String fav2 = sharedPreferences.getString("fav2", "");
		String fav3 = sharedPreferences.getString("fav3", "");
		String fav4 = sharedPreferences.getString("fav4", "");
		String fav5 = sharedPreferences.getString("fav5", "");
		if (!fav1.equals(""))
			addFavoriteRow(fav1);
		if (!fav2.equals(""))
			addFavoriteRow(fav2);
		if (!fav3.equals(""))
			addFavoriteRow(fav3);
		if (!fav4.equals(""))
			addFavoriteRow(fav4);
		if (!fav5.equals(""))
			addFavoriteRow(fav5);
		// The add-contact button is made visible here and is always shown, even when all five
		// favourites are already filled.
		Button btn = (Button) findViewById(R.id.but_addctc);
		btn.setVisibility(View.VISIBLE);
		btn.setBackgroundResource(AppConfig.blackButtonRes);
		btn.setOnClickListener(new FavInfoDialogListener(this));
	}
}

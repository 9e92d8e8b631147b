/*
 * Lists the countries whose name starts with the "letter" extra, queried through the app's content
 * provider sorted by name, as table rows of a flag and a name. Each flag and name gets a click
 * listener built with that country's {name, ISOCode, telephonyCode} row. countryChosen routes a
 * picked row by the static from value: the ISO code goes to Register or InfoAccount, or the
 * dialing code goes to Main.pendingPrefix. It then finishes.
 */
package com.selvoza.ui;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TableRow.LayoutParams;
import android.widget.TextView;

import com.selvoza.AppConfig;
import com.selvoza.R;
import com.selvoza.toolbox.DatabaseHelper;
import com.selvoza.toolbox.Logger;

public class CountryCode extends Activity {

	private static String logTag = "CountryCode";
	private static String telephonyCode;
	private static String[][] allCountries = null;

	/**
	 * Static, so a launch without a "from" extra reuses the last value set by any instance. With
	 * "unknown", countryChosen only finishes.
	 */
	static String from = "unknown";

	private static final String countryUri =
			"content://" + AppConfig.providerAuthority + "/country"; 
	private DatabaseHelper countryRepository;

        /**
         * The Back key is swallowed, so it does not close this screen.
         */
        @Override
        public void onBackPressed () {
             return;
        }

	/**
	 * Hands the picked country {name, ISOCode, telephonyCode} back to the screen named by "from",
	 * then closes the picker.
	 */
	void countryChosen(String[] country) {
		Logger.debug(logTag, "chosen " + country[1] + " for " + from);
		if (from.equals("Register")) {
			startActivity(new Intent(this, Register.class).putExtra("isocountry", country[1]));
		} else if (from.equals("InfoAccount")) {
			startActivity(new Intent(this, InfoAccount.class).putExtra("tabtag", "myaccount")
					.putExtra("isocountry", country[1]));
		} else if (from.equals("Main")) {
			// For Main no activity is started; the dialing code is only stored in Main's static
			// field.
			Main.pendingPrefix = country[2];
		}
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Logger.debug(logTag,"create");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.country_code);

		Intent i = getIntent();
		if (i.getStringExtra("from") != null)
			from = i.getStringExtra("from");

		TableLayout countryTable = (TableLayout) findViewById(R.id.tab_country);
		countryRepository = new DatabaseHelper(this);
		final String letter = i.getExtras().getString("letter");
		final Uri CONTENT_URI = Uri.parse(countryUri);
		final String[] projection = { "name", "ISOCode", "telephonyCode" };
		final String sortBy = "name";
		// quotes are doubled so the letter cannot end the SQL literal
		final String where = "name like '"+(letter == null ? null : letter.replace("'", "''"))+"%'";

		final Cursor cursor = getContentResolver()
				.query(CONTENT_URI,projection,where,null,sortBy);
		// Rows are used in projection order: index 0 is the name, 1 the ISO code and 2 the dialing
		// code.
		allCountries = DatabaseHelper.cursorToArray(cursor,projection);
		if( allCountries == null) {
			Logger.error(logTag, "allCountries is null, very bad");
			return;
		}
		String flag;
		String name = "";
		String lastCountryName ="";
		for (final String[] country : allCountries) {
			// Flag names are built from the ISO code; for example, FR gives flag_fr48. When
			// getIdentifier returns 0, the generic flag is used.
			flag = "flag_"+country[1].toLowerCase()+"48";
			name = country[0];
			telephonyCode = country[2];
			// Create a new row to be added. For Flags
			if( ! lastCountryName.equals(name) ) {
				TableRow row = new TableRow(this);
				row.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
					LayoutParams.WRAP_CONTENT	));
				row.setGravity(Gravity.CENTER_VERTICAL);
				ImageView flagImage = new ImageView(this);

				int drawableId = getResources().getIdentifier(flag,"drawable",getPackageName());
				if (drawableId == 0) {
					drawableId = R.drawable.flag;
				}
	
				flagImage.setImageResource(drawableId);
				flagImage.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
				flagImage.setTag(telephonyCode);
				flagImage.setOnClickListener(new CountryListFlagClickListener(this, country, flagImage));
				row.addView(flagImage);
				
				// For Text
				TextView text = new TextView(this);
				text.setText(name);
				text.setTextColor(Color.WHITE);
				text.setTextSize(18.0f);
				text.setPadding(15, 0, 0, 0);
				text.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
				text.setTag(telephonyCode);
				text.setOnClickListener(new CountryNameClickListener(this, country, text));

				row.addView(text);

				countryTable.addView(row, new TableLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
			}
			TableRow row = new TableRow(this);
			row.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
			ImageView codeImage = new ImageView(this);
			row.addView(codeImage);

			// Remembered so the next row can be compared with it to detect a repeated name.
			lastCountryName = name;
		}
	}
}

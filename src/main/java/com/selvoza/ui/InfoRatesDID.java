/*
 * Shows a per-letter table of call and SMS rates from the ratescomb content provider, limited to
 * countries whose name starts with the letter in the 'letter' extra. Before building the table,
 * onCreate may refresh the 'altratein' and 'altrateupdt' preferences from the same provider. The
 * stored 'altratein' is then shown as the incoming rate for any country whose own inRate is "0".
 * Rows come back sorted by CountryName, so rows of one country are adjacent. Each country gets one
 * header with its flag, then optional SMS lines and an incoming line, then one line per subCountry
 * row.
 */
package com.selvoza.ui;

import android.app.Activity;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TableRow.LayoutParams;
import android.widget.TextView;

import com.selvoza.R;
import com.selvoza.AppConfig;
import com.selvoza.toolbox.DatabaseHelper;
import com.selvoza.toolbox.Logger;

import java.text.DecimalFormat;

public class InfoRatesDID extends Activity {
	/**
	 * Static, so every instance shares it; each onCreate overwrites it with the rows for its own
	 * letter.
	 */
	static String[][] rateRows = null;
	/**
	 * Queried twice in onCreate: once for the rate refresh and once for the table itself.
	 */
	static final String ratesUri = "content://" + AppConfig.providerAuthority
			+ "/ratescomb";

	DatabaseHelper rateReader;

	private static String LOG_TAG = "InfoRates";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Logger.debug(LOG_TAG, "create");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.info_rates);

		((LinearLayout) findViewById(R.id.lin_main))
				.setBackgroundResource(AppConfig.blueColorsRes);

		TableLayout table = (TableLayout) findViewById(R.id.tab_rates);
		((LinearLayout) findViewById(R.id.lin_main))
				.setBackgroundResource(AppConfig.blueColorsRes);

		// Only cursorToArray is used, turning a cursor into string rows in projection order; a
		// null result is handled as no data.
		rateReader = new DatabaseHelper(this);

		// build activity
		Bundle extras = getIntent().getExtras();
		// InfoTabRates sets this to one capital letter, used below as a LIKE prefix on
		// CountryName.
		String letter = extras.getString("letter"); // letter = A - Z

		Uri uriRates = Uri.parse(ratesUri);

		SharedPreferences sharedPrefs = PreferenceManager
				.getDefaultSharedPreferences(getBaseContext());

		// update 'altratein' and 'altrateupdt' if they were never set

		try {
			// The defaults "0" and 0 are what a first run sees before either key has been written.
			String altRateIn = sharedPrefs.getString("altratein", "0");

			long curTime = System.currentTimeMillis() / 1000;
			long oldTime = sharedPrefs.getLong("altrateupdt", 0);

			// The refresh runs when the stored timestamp, in seconds, is below 900 (this includes
			// the default 0 when the key was never written) or when the stored rate is still "0";
			// otherwise both preferences stay as they are.
			if ((oldTime < (15 * 60)) || altRateIn.equals("0")) {

				String curISOCountry = sharedPrefs.getString("isoctry", "");

				String[] projection = new String[] { "CountryIso", "inRate" };
				// Only rows for the saved country ISO and for "CA" are fetched; with no saved
				// country the first argument is an empty string.
				Cursor cIn = getContentResolver()
						.query(uriRates,
								projection,
								"CountryIso=? OR CountryIso=?",
								new String[] { curISOCountry, "CA" }, null);

				String[][] allRates = rateReader.cursorToArray(cIn, projection);
				if (allRates != null) {
					String usRate = "0";
					String curRate = altRateIn;
					SharedPreferences.Editor e = sharedPrefs.edit();
					// A row for the saved country with a non-"0" rate replaces curRate, and a "CA"
					// row sets the fallback. The first test wins, so when the saved country is
					// "CA" with a non-zero rate, that rate goes to curRate.
					for (String[] row : allRates) {
						if (row[0].equals(curISOCountry) && !row[1].equals("0"))
							curRate = row[1];
						else if (row[0].equals("CA"))
							usRate = row[1];
					}
					// check for valid inRate
					if (!curRate.equals("0")) {
						e.putString("altratein", curRate);
					} else {
						// Example: saved country "MX" whose inRate is "0", a CA row of "120" and a
						// stored rate of "0": curRate stays "0", so "120" is stored here.
						e.putString("altratein", usRate);
					}
					// Stored in seconds like curTime; any exception in this block is swallowed and
					// leaves the preferences unchanged.
					e.putLong("altrateupdt", curTime);
					e.commit();
				}
			}
		} catch (Exception e) {
		}

		// This column order fixes the indexes used below: 0 name, 1 ISO, 2 subCountry, 3 outRate,
		// 4 inRate, 5 smsRate.
		String[] projection = new String[] { "CountryName", "CountryIso",
				"subCountry", "outRate", "inRate", "smsRate" };

		// Sorting by CountryName keeps each country's rows together, which the header grouping
		// below depends on.
		Cursor c = getContentResolver().query(uriRates, projection,
				"CountryName like ?", new String[] { letter + "%" }, "CountryName");

		rateRows = rateReader.cursorToArray(c, projection);
		if (rateRows == null) {
			// With null rows the table stays empty and only this log entry is written.
			Logger.error(LOG_TAG, "allrates is null, very bad");
		} else {

			// Starting empty means the first row with a non-empty name opens a header.
			String prevCname = "";

			// Read after the refresh, so it holds the value just committed when a refresh ran.
			String altRateIn = sharedPrefs.getString("altratein", "0");

			for (String[] s : rateRows) {

				String out = null, cname = null, ciso = null, subc = null;
				float outRate = 0f;
				cname = s[0];
				ciso = s[1];
				subc = s[2];
				// outRate is stored in tenths: "125" becomes 12.5 and is shown as 12.5 ¢/min.
				outRate = Float.parseFloat(s[3]) / 10.0F;
				String outRateText = Float.toString(outRate);

				// prepend "flag_" in order to search for resource
				String id = "flag_" + ciso.toLowerCase() + "48";

				// create new row - flag, country name just once
				if (!prevCname.equals(cname)) {
					TableRow tr = new TableRow(this);
					tr.setLayoutParams(new LayoutParams(
							LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
					tr.setGravity(Gravity.CENTER_VERTICAL);
					// The flag is looked up by drawable name, e.g. ISO "MX" gives flag_mx48;
					// getIdentifier returns 0 when no such drawable exists, and the generic flag
					// is used instead.
					ImageView img = new ImageView(this);
					// set the flag of the country
					int resId = getResources().getIdentifier(id, "drawable",
							getPackageName());
					// if flag is not found then set flag to our
					// android flag
					if (resId == 0) {
						resId = R.drawable.flag;
					}
					img.setImageResource(resId);
					img.setLayoutParams(new LayoutParams(
							LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));

					tr.addView(img);
					TextView txt = new TextView(this);
					txt.setText(cname);

					txt.setTextColor(Color.WHITE);
					txt.setTextSize(18);
					txt.setPadding(15, 0, 0, 0);

					txt.setLayoutParams(new LayoutParams(
							LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
					tr.addView(txt);
					// Header row with the flag and the country name in white 18sp text.
					table.addView(tr, new TableLayout.LayoutParams(
							LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
					try {
						// The listener gets the name and the flag resource actually shown; if
						// building it throws, the header row simply has no click handler.
						tr.setOnClickListener(new CountryRatesClickListener(
								InfoRatesDID.this, cname, resId));
					} catch (Exception e) {
					}

					// The SMS block (an SMS heading, the outgoing price, free incoming, then a
					// Call heading) is added only when smsRate is present and is not the string
					// "99999".
					if (s[5] != null && !s[5].equals("99999")) { // add SMS
																	// info
						TableRow trSMS = new TableRow(this);
						trSMS.setLayoutParams(new LayoutParams(
								LayoutParams.FILL_PARENT,
								LayoutParams.WRAP_CONTENT));
						trSMS.setGravity(Gravity.CENTER_VERTICAL);

						txt = new TextView(this);

						txt.setText(R.string.sms);
						txt.setTextColor(Color.WHITE);
						txt.setTextSize(18);
						txt.setPadding(15, 0, 0, 0);

						txt.setLayoutParams(new LayoutParams(
								LayoutParams.FILL_PARENT,
								LayoutParams.WRAP_CONTENT));
						trSMS.addView(txt);
						table.addView(trSMS,
								new TableLayout.LayoutParams(
										LayoutParams.FILL_PARENT,
										LayoutParams.WRAP_CONTENT));

						TableRow trSMSOut = new TableRow(this);
						trSMSOut.setLayoutParams(new LayoutParams(
								LayoutParams.FILL_PARENT,
								LayoutParams.WRAP_CONTENT));

						ImageView imgSMSOut = new ImageView(this);
						trSMSOut.addView(imgSMSOut);

						TextView txtSMSOut = new TextView(this);
						txtSMSOut.setPadding(10, 0, 0, 0);

						DecimalFormat df = new DecimalFormat("0.00");

						// smsRate is in thousandths of a dollar: "250" gives $0.25 USD.
						String smsRate = "$" + df.format(Double.valueOf(s[5]) * 0.001) + " USD";

						txtSMSOut
								.setText(getResources().getString(
										R.string.outgoing)
										+ " : " + smsRate);
						txtSMSOut
								.setLayoutParams(new LayoutParams(
										LayoutParams.FILL_PARENT,
										LayoutParams.WRAP_CONTENT));
						trSMSOut.addView(txtSMSOut);
						table.addView(
								trSMSOut,
								new TableLayout.LayoutParams(
										LayoutParams.FILL_PARENT,
										LayoutParams.WRAP_CONTENT));

						TableRow trSMSIn = new TableRow(this);
						trSMSIn.setLayoutParams(new LayoutParams(
								LayoutParams.FILL_PARENT,
								LayoutParams.WRAP_CONTENT));

						ImageView imgSMSIn = new ImageView(this);
						trSMSIn.addView(imgSMSIn);

						TextView txtSMSIn = new TextView(this);
						txtSMSIn.setPadding(10, 0, 0, 0);
						// Incoming SMS always shows the free string; no column is read for it.
						txtSMSIn.setText(getResources().getString(
								R.string.incoming)
								+ " : "
								+ getResources().getString(R.string.free));
						txtSMSIn.setLayoutParams(new LayoutParams(
								LayoutParams.FILL_PARENT,
								LayoutParams.WRAP_CONTENT));
						trSMSIn.addView(txtSMSIn);
						table.addView(trSMSIn,
								new TableLayout.LayoutParams(
										LayoutParams.FILL_PARENT,
										LayoutParams.WRAP_CONTENT));

						TableRow trCall = new TableRow(this);
						trCall.setLayoutParams(new LayoutParams(
								LayoutParams.FILL_PARENT,
								LayoutParams.WRAP_CONTENT));
						trCall.setGravity(Gravity.CENTER_VERTICAL);

						txt = new TextView(this);

						txt.setText(R.string.call);
						txt.setTextColor(Color.WHITE);
						txt.setTextSize(18);
						txt.setPadding(15, 0, 0, 0);

						txt.setLayoutParams(new LayoutParams(
								LayoutParams.FILL_PARENT,
								LayoutParams.WRAP_CONTENT));
						trCall.addView(txt);
						table.addView(trCall,
								new TableLayout.LayoutParams(
										LayoutParams.FILL_PARENT,
										LayoutParams.WRAP_CONTENT));
					}
					// An inRate of "0" is replaced by the stored altratein. Both are in
					// thousandths of a dollar, so inRate "0" with altratein "120" shows $0.12
					// USD/min.
					if (s[4] != null) { // add incoming info

						// use internal currency value 'altRateIn' if 'inRate' for 'ciso' is 0

						DecimalFormat df = new DecimalFormat("0.00"); 
						String inRateAdjusted = null;
						if ( s[4].equals( "0" )) inRateAdjusted = "$" + df.format( Double.valueOf( altRateIn )*0.001 ) + " USD/min"; 
						else inRateAdjusted = "$" + df.format( Double.valueOf( s[4] )*0.001 ) + " USD/min"; 

						TableRow trInRate = new TableRow(this);
						trInRate.setLayoutParams(new LayoutParams(
								LayoutParams.FILL_PARENT,
								LayoutParams.WRAP_CONTENT));

						ImageView img2 = new ImageView(this);
						trInRate.addView(img2);

						TextView txtInRate = new TextView(this);
						txtInRate.setPadding(10, 0, 0, 0);
						txtInRate.setText(getResources().getText(
								R.string.incoming)
								+ " : "
								+ inRateAdjusted);
						txtInRate.setLayoutParams(new LayoutParams(
								LayoutParams.FILL_PARENT,
								LayoutParams.WRAP_CONTENT));
						trInRate.addView(txtInRate);
						table.addView(trInRate,
								new TableLayout.LayoutParams(
										LayoutParams.FILL_PARENT,
										LayoutParams.WRAP_CONTENT));
					}
				}
				// build row: icon, mobile, 99,9 sentCents/min
				TableRow tr2 = new TableRow(this);
				// One line per provider row, added whether or not this row opened the header.
				tr2.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
						LayoutParams.WRAP_CONTENT));
				ImageView img2 = new ImageView(this);
				tr2.addView(img2);
				TextView txt2 = new TextView(this);
				txt2.setPadding(10, 0, 0, 0);
				// The replacements are case-sensitive and run capitalized first, so "Mobile" and
				// "mobile" map to different strings. The first argument is a regex, which these
				// plain words satisfy.
				subc = subc
						.replaceAll("Landline", (String) getResources()
								.getText(R.string.landline))
						.replaceAll("landline",
								(String) getResources().getText(
										R.string.landline_min))
						.replaceAll("Mobile", (String) getResources().getText(R.string.mobile))
						.replaceAll("mobile", (String) getResources().getText(R.string.mobile_min))
						.replaceAll("Other", (String) getResources().getText(R.string.other));
				out = subc;
				String text = cname + " (" + out + ")";
				try {
					// Receives the raw outRateText and the label "Country (type)"; an exception
					// while building it is ignored.
					tr2.setOnClickListener(new DidRateInfoClickListener(InfoRatesDID.this,
							outRateText, sharedPrefs, text));
				} catch (Exception e) {
				}
				try {
					// "#.#" drops a trailing zero, so 12.0 shows as 12 and 12.5 as 12.5; if
					// parsing throws, the raw text is shown.
					DecimalFormat df = new DecimalFormat("#.#");
					out += " : " + df.format(Double.parseDouble(outRateText)) +" \u00A2/min";
					txt2.setText(out);
				} catch (Exception e) {
					out += " : " + outRateText +" \u00A2/min";
					txt2.setText(out);
				}
				txt2.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
						LayoutParams.WRAP_CONTENT));
				tr2.addView(txt2);
				table.addView(tr2, new TableLayout.LayoutParams(
						LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));

				// remember the last country shown
				if (!prevCname.equals(cname)) {
					// Updating after the line row is built keeps later rows of the same country
					// from repeating the header.
					prevCname = cname;
				}
			}
		}
	}
}

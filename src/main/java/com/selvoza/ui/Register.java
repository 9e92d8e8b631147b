/*
 * Shows the registration screen. Before anything reads the database, it installs a bundled
 * database file if one is not present yet. It then works out a two-letter country code from the
 * "isocountry" intent extra or, if that is missing, from the device. It shows the country's name
 * from the database and its flag drawable. Click listeners are attached to the OK button, the flag
 * and the info icon.
 */
package com.selvoza.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.selvoza.AppConfig;
import com.selvoza.R;
import com.selvoza.toolbox.DatabaseHelper;
import com.selvoza.toolbox.GzipAssetExtractor;
import com.selvoza.toolbox.Logger;

import java.io.File;
import java.util.Locale;

public class Register extends Activity{
	Context context = this;
	static String logTag = "Register";
	ProgressDialog progressDialog = null;
	String countryCode = "";
	/**
	 * Returned when no source gives a two-letter country code.
	 */
	private static String defaultCountry = "US";

	/**
	 * Checks the SIM country first, then the network country, which is skipped on CDMA phones. It
	 * falls back to the configured locale's country and finally to defaultCountry. For example, a
	 * SIM value "de" returns "DE". Any exception also yields defaultCountry.
	 */
	private String detectCountry(){
		String mcountryCode = defaultCountry;
		try {
			final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			final String simCountry = tm.getSimCountryIso();
			if(simCountry != null && simCountry.length() == 2) {
				Logger.debug(logTag, "SIM country: "+simCountry);
				return simCountry.toUpperCase(Locale.US);
			} else if(tm.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA) { 
				String networkCountry = tm.getNetworkCountryIso();
				if (networkCountry != null && networkCountry.length() == 2) { 
					Logger.debug(logTag, "NTW country: "+networkCountry);
					return networkCountry.toUpperCase(Locale.US);
				}
			}
			Configuration conf = context.getResources().getConfiguration();
			String localeCountry = conf.locale.getCountry();
			if (localeCountry != null && localeCountry.length() == 2) {
				Logger.debug(logTag, "LOC country: "+localeCountry);
				// Unlike the SIM and network values, the locale country is returned without
				// upper-casing.
				return localeCountry;
			}
		}catch(Exception e){}
		return mcountryCode;
	}




	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger.info(logTag, "onCreate()");
		setContentView(R.layout.register);

		ImageView ima_register_logo = (ImageView) findViewById(R.id.ima_register_logo);
		ima_register_logo.setImageDrawable(getResources().getDrawable(AppConfig.largeIconRes));

		ScrollView scr_main = (ScrollView) findViewById(R.id.scr_main);
		if (scr_main != null) scr_main.setBackgroundResource(AppConfig.blueColorsRes);


		Button but_register_ok = (Button) findViewById(R.id.but_register_ok);
		but_register_ok.setOnClickListener(new RegisterClickListener(this, but_register_ok));

		// The database is extracted before the country name query further down, so that query has
		// a file to read on first start. A failed extraction is only logged.
		File defaultDatabaseFile = getDatabasePath("tribair.db");
		if(!defaultDatabaseFile.exists()){
			Logger.info(logTag, "installDatabase()");
			try {
				GzipAssetExtractor.extractGzipAsset(this,"zipPrepoDB", defaultDatabaseFile.getParent(), "tribair.db");
			} catch (Exception e) {
				Logger.error(logTag, "cant create prepo db");
			}
			Logger.info(logTag, "installDatabase() ends");
		}

		Logger.info(logTag, "displayCountry()");

		ImageView img_ctryflag = (ImageView) findViewById(R.id.img_ctryflag);
		TextView txctryname = (TextView) findViewById(R.id.tx_ctryname);
		Intent countryintent = getIntent();

		// An explicit "isocountry" extra takes priority over detection.
		if (countryintent.getStringExtra("isocountry")!=null){
			countryCode = countryintent.getStringExtra("isocountry");
		}

		if (countryCode.equals("")){
			countryCode = detectCountry();
		}


		if(!countryCode.equals("")){
			try {
				DatabaseHelper mDbHelper = new DatabaseHelper(context);
				// The name is looked up in the country table by ISOCode. Any exception here leaves
				// the name and flag as the layout defines them.
				txctryname.setText(mDbHelper.queryValue("country", new String[]{"name"}, "ISOCode=?", new String[]{countryCode}, null, 0));

				// For example, "DE" becomes "flag_de48". The name is resolved in the
				// com.selvoza package.
				int flagRes = getResources().getIdentifier("flag_" + countryCode.toLowerCase(Locale.US) + "48", "drawable", "com.selvoza");
				// Resolves to 0 when no drawable matches the code, and the generic flag is shown
				// instead.
				if (flagRes == 0) flagRes = R.drawable.flag;
				img_ctryflag.setImageResource(flagRes);
			}catch (Exception e) {}
		}


		// The flag listener is attached even when the lookup above failed.
		img_ctryflag.setOnClickListener(new CountryFlagClickListener(this));
		
		ImageView img_whatisctry  = (ImageView) findViewById(R.id.img_whatisctry);
		img_whatisctry.setOnClickListener(new RegisterCountryInfoClickListener(this));

	}
}// end class

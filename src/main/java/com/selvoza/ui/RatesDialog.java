/*
 * Shows a dialog-styled screen of per-minute call rates for one country, whose name and flag
 * resource arrive as intent extras. onCreate reads that country's rate rows and the active
 * currencies from the app's content provider, and fills a currency spinner with the currency
 * names. It then writes one line per rate row, converted into the currency saved in default shared
 * preferences. The spinner's selection listener gets the same rate rows, preferences, flag view
 * and text view, and it is attached only after the first text and flag have been drawn.
 */
package com.selvoza.ui;

import android.app.Activity;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.selvoza.AppConfig;
import com.selvoza.R;
import com.selvoza.toolbox.DatabaseHelper;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class RatesDialog extends Activity{

	private DatabaseHelper dbHelper; 
	/**
	 * Set from the euroRate column of the active currency whose code is USD; it stays 1 when no
	 * such row exists.
	 */
	float usdRate = 1f;
	/**
	 * Static, so every instance shares the latest query result, and each onCreate replaces it.
	 */
	static String[][] currencyRows = null;
	
	@Override
	protected void onCreate(Bundle arg0) {

		super.onCreate(arg0);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.rates_dialog);

		// Widens the window to the full screen width and keeps the window's other attributes.
		ViewGroup.LayoutParams params = getWindow().getAttributes();
		params.width = ViewGroup.LayoutParams.FILL_PARENT;
		getWindow().setAttributes((WindowManager.LayoutParams) params);

		// Both extras are read outside the try block, so the starting intent must carry them.
		final String ratectryname  = getIntent().getExtras().getString("ratectryname");
		final int rateflag = getIntent().getExtras().getInt("rateflag");
		((TextView)findViewById(R.id.cname)).setText(ratectryname);
		((ImageView)findViewById(R.id.ctryflag)).setImageResource(rateflag);

		try {
			dbHelper = new DatabaseHelper(this);
			String[] proj = {"subCountry", "partnerRate"};
			Uri uri = Uri.parse("content://"+AppConfig.providerAuthority+"/rates");
			String where = "CountryName=?";
			String[] selection = { ratectryname };
			String sortBy = "subCountry";
			Cursor curs = getContentResolver().query(uri, proj, where, selection, sortBy);
			// Each row holds subCountry and then partnerRate, in the order of proj. A null result
			// ends onCreate with only the country name and flag shown.
			String[][] res = dbHelper.cursorToArray(curs,  proj);
			if (res==null){
				return;
			}

			String[] proj2 = {"code", "euroRate", "name"};
			Uri uri2 = Uri.parse("content://"+AppConfig.providerAuthority+"/currencies");
			String where2 = "active=?";
			String[] selection2 = {"1"};
			String sortBy2 = "apiCode";
			Cursor curs2 = getContentResolver().query(uri2, proj2, where2, selection2, sortBy2);
			// Each row holds code, euroRate and name, so ss[0], ss[1] and ss[2] below follow that
			// order.
			currencyRows = dbHelper.cursorToArray(curs2,  proj2);


			final Spinner currency = (Spinner)findViewById(R.id.scurrency);
			final ImageView im_flag = (ImageView)findViewById(R.id.im_flag);
			final TextView rates_txt = (TextView)findViewById(R.id.texrates);
			if (currencyRows!=null){
				List<String> listItems=new ArrayList<String>();
				for (String[] ss: currencyRows) {
					listItems.add(ss[2]);
					if (ss[0].equalsIgnoreCase("USD"))
						usdRate = Float.valueOf(ss[1]);
				}

				if (listItems.size()>0) {
					im_flag.setVisibility(View.VISIBLE);
					currency.setVisibility(View.VISIBLE);
					ArrayAdapter<String> adapter=new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, listItems);
					adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);   
					currency.setAdapter(adapter);


					final SharedPreferences preferences = PreferenceManager
							.getDefaultSharedPreferences(getBaseContext());

					// The saved currency is stored by display name and matched against the spinner
					// items. A name that is not in the list gives position -1, which falls back to
					// the first item.
					String zecurr = preferences.getString("zecurrency","US Dollar");
					int zesel = 0;
					try	{
						zesel = adapter.getPosition(zecurr);
						if (zesel<0) zesel=0;
						final DecimalFormat df = new DecimalFormat("0.00");
						String code = preferences.getString("zecurrcode", "USD");
						String s;
						currency.setSelection(zesel);
						// A non-USD code is converted with the saved exchange values. For example,
						// partnerRate "1234" with zecurrval and uscurrency both 1 gives 1.234,
						// shown as "1.234" by "0.00#". A result above 10, such as 12.5, uses
						// "0.00" and shows "12.50".
						if (!code.equalsIgnoreCase("USD")) {
							final DecimalFormat df2 = new DecimalFormat("0.00#");
							float usexRate = preferences.getFloat("uscurrency", 0);
							float zexRate = preferences.getFloat("zecurrval", 0);
							s = "";
							for (String[] ss:res){
								String calltype = ss[0];
								// Known call types are replaced by localized strings; any other
								// subCountry value is shown as stored.
								if (calltype.equalsIgnoreCase("landline"))
									calltype = getResources().getString(R.string.landline);
								else if (calltype.equalsIgnoreCase("mobile"))
									calltype = getResources().getString(R.string.mobile);
								else if (calltype.equalsIgnoreCase("other"))
									calltype=getResources().getString(R.string.other);

								double distExRate = (0.001*Double.valueOf(ss[1])*zexRate/usexRate);
								if (distExRate>10){
									s += calltype+" : "+df.format(distExRate)+" "+code+"/min\n";
								}else{
									s += calltype+" : "+df2.format(distExRate)+" "+code+"/min\n";
								}
							}
						}else{
							s = "" ;
							for (String[] ss:res){
								String calltype = ss[0];
								if (calltype.equalsIgnoreCase("landline"))
									calltype = getResources().getString(R.string.landline);
								else if (calltype.equalsIgnoreCase("mobile"))
									calltype = getResources().getString(R.string.mobile);
								else if (calltype.equalsIgnoreCase("other"))
									calltype=getResources().getString(R.string.other);
								// In USD the stored rate is only scaled by 0.001, so "1234" is
								// shown as "1.23".
								double distExRate = (0.001*Double.valueOf(ss[1]));
								s += calltype+" : $"+df.format(distExRate)+" "+code+"/min\n";
							}
						}
						rates_txt.setText(s);
						// The flag drawable is found from the first two letters of the code, so
						// "EUR" looks up flag_eu48. A missing drawable gives 0 and the generic
						// flag is used. A code shorter than two letters throws into the catch
						// below.
						String flagName = "flag_" + code.substring(0,2).toLowerCase() + "48";
						int fres = getResources().getIdentifier(flagName, "drawable", getPackageName());
						if (fres == 0)
							fres = R.drawable.flag;
						im_flag.setImageResource(fres);

						currency.setOnItemSelectedListener(new CurrencySpinnerListener(this, preferences,  im_flag, res, rates_txt));	

					} catch (Exception e){
						// Any failure while the text is being built leaves the spinner on its
						// first item with no listener attached.
						currency.setSelection(0);
					}

				}else{
					// Without any active currency, the spinner and the currency flag are hidden
					// and the rate text is not filled.
					im_flag.setVisibility(View.GONE);
					currency.setVisibility(View.GONE);
				}
			}else{
				im_flag.setVisibility(View.GONE);
				currency.setVisibility(View.GONE);
			}
		}catch (Exception e) {}
	}



}

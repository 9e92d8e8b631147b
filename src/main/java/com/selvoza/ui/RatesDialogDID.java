/*
 * Shows a dialog-styled screen of rates for one country, for calls, incoming calls and SMS, with
 * the country's name and flag resource taken from intent extras. onCreate reads combined rate rows
 * and the active currencies from the app's content provider, fills a currency spinner, and builds
 * one text block in the currency saved in default shared preferences. Incoming and SMS lines are
 * built only once, from the first rate row, and come ahead of the per-type call lines. The
 * selection listener receives the rate rows, the "altratein" preference value, the preferences,
 * the flag view and the text view, and it is attached after the first text is set.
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

public class RatesDialogDID extends Activity {

	private DatabaseHelper dbHelper; 
	/**
	 * Set from the euroRate of the active USD currency row; it stays 1 when there is none.
	 */
	float usdRate = 1f;
	/**
	 * Static, so every instance shares the most recent currency rows.
	 */
	static String[][] currencyRows = null;



	@Override
	protected void onCreate(Bundle arg0) {

		super.onCreate(arg0);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.rates_dialog);

		ViewGroup.LayoutParams params = getWindow().getAttributes();
		params.width = ViewGroup.LayoutParams.FILL_PARENT;
		getWindow().setAttributes((WindowManager.LayoutParams) params);

		// These extras are read outside the try block, so the starting intent must provide both of
		// them.
		final String ratectryname  = getIntent().getExtras().getString("ratectryname");
		final int rateflag = getIntent().getExtras().getInt("rateflag");
		((TextView)findViewById(R.id.cname)).setText(ratectryname);
		((ImageView)findViewById(R.id.ctryflag)).setImageResource(rateflag);

		try {
			dbHelper = new DatabaseHelper(this);
			String[] proj = {"subCountry", "outRate", "inRate", "smsRate"};
			Uri uri = Uri.parse("content://"+AppConfig.providerAuthority+"/ratescomb");
			String where = "CountryName=?";
			String[] selection = { ratectryname };
			String sortBy = "subCountry";
			Cursor curs = getContentResolver().query(uri, proj, where, selection, sortBy);
			// Rows hold subCountry, outRate, inRate and smsRate, in proj order, so ss[1] is the
			// outgoing call rate, ss[2] incoming and ss[3] SMS.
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
			// Each currency row is code, euroRate, name.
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

					String zecurr = preferences.getString("zecurrency","US Dollar");

					int zesel = 0;
					try	{
						// Stored as a string with default "0". It is used as the incoming rate
						// whenever a row's inRate is exactly "0".
						String altratein = preferences.getString("altratein", "0");
						zesel = adapter.getPosition(zecurr);
						// A saved currency name that is not in the spinner gives -1 and falls back
						// to the first item.
						if (zesel<0) zesel=0;
						final DecimalFormat df = new DecimalFormat("0.00");
						String code = preferences.getString("zecurrcode", "USD");
						String s;
						currency.setSelection(zesel);
						// Non-USD amounts use 0.001 × rate × zecurrval / uscurrency. For example,
						// rate "2000" with zecurrval 0.5 and uscurrency 1 gives 1.00.
						if (!code.equalsIgnoreCase("USD")) {
							final DecimalFormat df2 = new DecimalFormat("0.00#");
							float usexRate = preferences.getFloat("uscurrency", 0);
							float zexRate = preferences.getFloat("zecurrval", 0);
							s = "";
							for (String[] ss:res){
								String calltype = ss[0];
								if (calltype.equalsIgnoreCase("landline"))
									calltype = getResources().getString(R.string.landline);
								else if (calltype.equalsIgnoreCase("mobile"))
									calltype = getResources().getString(R.string.mobile);
								else if (calltype.equalsIgnoreCase("other"))
									calltype=getResources().getString(R.string.other);


								// The string is empty only before the first row is processed. Each
								// row then appends its call line, so the SMS and incoming lines
								// come from the first row alone, which is the first subCountry in
								// sort order.
								if(s.equals("")){
									// A null smsRate or the value "99999" omits the whole SMS
									// block, including the "call" heading it ends with.
									if(ss[3]!=null && !ss[3].equals("99999")){
										String temp = getResources().getString(R.string.sms)+"\n";
										temp += getResources().getString(R.string.outgoing)+" : ";
										double distExRate = (0.001*Double.valueOf(ss[3])*zexRate/usexRate);
										temp += df.format(distExRate)+" "+code+"\n";
										temp += getResources().getString(R.string.incoming)+" : " +getResources().getString(R.string.free);
										temp +="\n\n";
										temp +=  getResources().getString(R.string.call)+"\n";
										s += temp;
									}

									if(ss[2]!=null){
										// An incoming rate of "0" is replaced by the altratein
										// preference before conversion.
										if(ss[2].equals("0")){
											s += getResources().getString(R.string.incoming)+" : ";
											double distExRate = (0.001*Double.valueOf(altratein)*zexRate/usexRate);
											s += df.format(distExRate)+" "+code+"/min\n";
										}else{
											s += getResources().getString(R.string.incoming)+" : ";
											double distExRate = (0.001*Double.valueOf(ss[2])*zexRate/usexRate);
											s += df.format(distExRate)+" "+code+"/min\n";
										}
									}
								}


								double distExRate = (0.001*Double.valueOf(ss[1])*zexRate/usexRate);
								// Call amounts above 10 use two decimals, so 12.5 shows as
								// "12.50". Smaller amounts may show a third digit, so 1.234 stays
								// "1.234".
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

								// The USD branch follows the same first-row header rule but only
								// scales the stored rates by 0.001, so an smsRate of "50" shows as
								// "0.05".
								if(s.equals("")){
									if(ss[3]!=null && !ss[3].equals("99999")){
										String temp = getResources().getString(R.string.sms)+"\n";
										double distExRate3 = (0.001*Double.valueOf(ss[3]));
										temp += getResources().getString(R.string.outgoing)+" : $"+df.format(distExRate3)+" "+code+"\n";
										temp += getResources().getString(R.string.incoming)+" : " +getResources().getString(R.string.free);
										temp +="\n\n";
										temp +=  getResources().getString(R.string.call)+"\n";
										s +=temp;
									}

									if(ss[2]!=null){
										if(ss[2].equals("0")){
											double distExRate3 = (0.001*Double.valueOf(altratein));
											s += getResources().getString(R.string.incoming)+" : $";
											s += df.format(distExRate3)+" "+code+"/min\n";
										}else{
											double distExRate3 = (0.001*Double.valueOf(ss[2]));
											s += getResources().getString(R.string.incoming)+" : $";
											s += df.format(distExRate3)+" "+code+"/min\n";
										}
									}
								}

								double distExRate = (0.001*Double.valueOf(ss[1]));
								s += calltype+" : $"+df.format(distExRate)+" "+code+"/min\n";
							}
						}
						rates_txt.setText(s);
						// The first two letters of the code pick flag_xx48, for example flag_eu48
						// for "EUR". A missing drawable resolves to 0 and the generic flag is
						// used.
						String flagName = "flag_" + code.substring(0,2).toLowerCase() + "48";
						int fres = getResources().getIdentifier(flagName, "drawable", getPackageName());
						if (fres == 0)
							fres = R.drawable.flag;
						im_flag.setImageResource(fres);

						currency.setOnItemSelectedListener(new DidCurrencySpinnerListener(this, preferences,  im_flag,res,altratein, rates_txt));	

					} catch (Exception e){
						// A failure anywhere in the block above leaves the spinner on its first
						// item without a listener.
						currency.setSelection(0);
					}

				}else{
					// With no active currencies, the spinner and the currency flag are hidden.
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

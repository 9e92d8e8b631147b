/*
 * Lists calling rates for countries whose names start with the "letter" extra of the launching
 * intent. Rows come from the provider's rates table ordered by CountryName, so the rows of one
 * country are adjacent. The first row of each country adds a header row with flag and name, and
 * every row then adds an indented line with the localized line type and its per-minute rate.
 * Header rows get a RatesClickListener, rate rows a RateInfoClickListener.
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
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.selvoza.AppConfig;
import com.selvoza.R;
import com.selvoza.toolbox.DatabaseHelper;
import com.selvoza.toolbox.Logger;

import java.text.DecimalFormat;

public class InfoRates extends Activity {
	
	/**
	 * Static, so it holds the rows of the latest query across instances.
	 */
	static String[][] rateRows = null;
	DatabaseHelper queryHelper;
	private static String TAG = "InfoRates";
	static final String ratesUri = "content://"+AppConfig.providerAuthority+"/rates";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Logger.d(TAG, "create");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.info_rates);
		
		((LinearLayout) findViewById(R.id.lin_main)).setBackgroundResource(AppConfig.blueColorsRes);
		
		final TableLayout table = (TableLayout) findViewById(R.id.tab_rates);
		
		LinearLayout layout = (LinearLayout) findViewById(R.id.lin_main);
		layout.setBackgroundResource(AppConfig.blueColorsRes);
		
		queryHelper = new DatabaseHelper(this);
		
		final Bundle extras = getIntent().getExtras();
		final String letter = extras.getString("letter");
		// quotes are doubled so the letter stays inside the SQL string literal
		final String escapedLetter = String.valueOf(letter).replace("'", "''");

		final Uri uri  = Uri.parse(ratesUri);
		final String projection[] = {"CountryName","CountryIso","subCountry","partnerRate"};
		// The trailing % makes LIKE a prefix match; a missing letter extra becomes the text "null"
		// through String.valueOf.
		final Cursor c = getContentResolver().query(uri, projection, "CountryName like '"+escapedLetter+"%'", null, "CountryName");
		// Columns come back in projection order: 0 name, 1 ISO code, 2 line type, 3 partner rate.
		rateRows = queryHelper.cursorToArray(c, projection);
		if(rateRows==null){
			Logger.e(TAG, "allrates is null, very bad");
		}
		else{
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
			// Starts empty so the first row opens a header unless its country name is itself
			// empty.
			String lastCountry = "";
			for(String[] row : rateRows){
			    // An ISO code "FR" looks up flag_fr48.
			    final String flag = "flag_"+ row[1].toLowerCase() + "48";
			    final String subCountry = row[2];
			    // partnerRate is stored in tenths: "125" becomes "12.5".
			    final String rate = Float.toString(Float.parseFloat(row[3]) / 10.0F);
			    final String country = row[0];
			    if(!lastCountry.equals(country)) {
					TableRow tr = new TableRow(this);
					tr.setLayoutParams(new TableRow.LayoutParams(LayoutParams.FILL_PARENT,
			               LayoutParams.WRAP_CONTENT));
		
					tr.setGravity(Gravity.CENTER_VERTICAL);

					ImageView im = new ImageView(this);
					int icon = getResources().getIdentifier(flag,"drawable",getPackageName());
					// getIdentifier returns 0 for a missing drawable, and the generic flag is used
					// instead.
					if (icon == 0) {
					   icon = R.drawable.flag;
					}
					im.setImageResource(icon);
					im.setLayoutParams(new TableRow.LayoutParams(LayoutParams.FILL_PARENT,
			               LayoutParams.WRAP_CONTENT));
					tr.addView(im);
		
					TextView tv = new TextView(this);
					tv.setText(country);
					tv.setTextColor(Color.WHITE);
					tv.setTextSize(18);
					tv.setPadding(15, 0, 0, 0);
					tv.setLayoutParams(new TableRow.LayoutParams(LayoutParams.FILL_PARENT,
		               LayoutParams.WRAP_CONTENT));
					tr.addView(tv);
					table.addView(tr, new TableLayout.LayoutParams(
					LayoutParams.FILL_PARENT,
		               LayoutParams.WRAP_CONTENT));
					
					try{
						// The icon passed is the one displayed, fallback included.
						tr.setOnClickListener(new RatesClickListener(this,country,icon));
					}
					catch(Exception e){
					}
			    } 
			    TableRow tr = new TableRow(this);
				tr.setLayoutParams(new TableRow.LayoutParams(LayoutParams.FILL_PARENT,
		               LayoutParams.WRAP_CONTENT));
				ImageView im = new ImageView(this);
				// An empty ImageView fills the flag column so the rate text lines up under the
				// country name.
				tr.addView(im);
					
				TextView tv=new TextView(this);
				tv.setPadding(10, 0, 0, 0);
		        // Each replaceAll is case-sensitive, so capitalized and lowercase forms such as
		        // "Mobile" and "mobile" map to separate strings.
		        String typeLabel = subCountry.replaceAll("Landline",(String) getResources().getText(R.string.landline));
		        typeLabel = typeLabel.replaceAll("landline",(String) getResources().getText(R.string.landline_min));
		        typeLabel = typeLabel.replaceAll("Mobile",(String) getResources().getText(R.string.mobile));
		        typeLabel = typeLabel.replaceAll("mobile",(String) getResources().getText(R.string.mobile_min));
		        typeLabel = typeLabel.replaceAll("Other",(String) getResources().getText(R.string.other));
		        // For example "France (" plus the localized type plus ")"; this is the text
		        // RateInfoClickListener receives.
		        final String destination = country + " (" + typeLabel + ")";
		        
		        try{
		        	tr.setOnClickListener(new RateInfoClickListener(this,rate,prefs,destination));
		        }
		        catch(Exception e){

		        }
				try{
					// "#.#" keeps at most one decimal, so 12.5 prints "12.5" and 12.0 prints "12";
					// if formatting throws, the raw rate string is shown.
					DecimalFormat df = new DecimalFormat("#.#"); 
					tv.setText(typeLabel
			        		+ " : "
			        		+ df.format(Double.valueOf(rate)) + " "
			        		+ (char) 162 + "/min");
				}
				catch(Exception e){
					tv.setText(typeLabel
			        		+ " : "
			        		+ rate + " "
			        		+ (char) 162 + "/min");
				}
				tv.setLayoutParams(new TableRow.LayoutParams(LayoutParams.FILL_PARENT,
		               LayoutParams.WRAP_CONTENT));
				tr.addView(tv);
				table.addView(tr, new TableLayout.LayoutParams(
		                LayoutParams.FILL_PARENT,
		                LayoutParams.WRAP_CONTENT));
				// Remembered so later rows of the same country skip the header.
				lastCountry = country;
			}
		}
	}
}

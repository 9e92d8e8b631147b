/*
 * Shows per-minute call rates for one country, given by the "iso" and "name" extras, converted
 * into a currency chosen from a spinner. bindView reads the local "rates" file line by line and
 * keeps tab-separated lines whose fourth field equals the ISO code. It lists each destination with
 * its converted price. onItemSelected takes the chosen currency code and its rate from the
 * "currencies" extra, saves the label in shared preferences, and calls bindView again. onCreate
 * binds once with the default USD and rate 1, then restores the saved spinner position.
 */
package com.selvoza.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.selvoza.R;
import com.selvoza.toolbox.Logger;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.regex.Pattern;

public class Country extends Activity implements View.OnClickListener, AdapterView.OnItemSelectedListener {
	private String logTag = "Country";	
	private String currencyCode = "USD", currencies;
	/**
	 * Multiplier applied to the base price. It stays at its previous value (initially 1) when the
	 * chosen code has no entry in the currencies extra.
	 */
	private float rate = 1;
	
	private void bindView() {
		Logger.debug(logTag, "bindView() with " + currencyCode + "/" + Float.toString(rate));
		String iso = getIntent().getExtras().getString("iso");
		String name = getIntent().getExtras().getString("name");
		((TextView) findViewById(R.id.cname)).setText( name );	
		// The flag drawable is looked up by name at run time; 0 means there is no such resource,
		// so the generic flag is used.
		int flagId = this.getResources().getIdentifier("ic_flag_" +iso,"drawable", "com.selvoza");
		if (flagId == 0) flagId = R.drawable.flag;
		((ImageView) findViewById(R.id.flag)).setImageResource( flagId );
		((ImageView) findViewById(R.id.flag_currency)).setImageResource( this.getResources().getIdentifier("ic_currency_" +this.currencyCode.toLowerCase(),"drawable", "com.selvoza") );
                StringBuilder b = new StringBuilder();
        	try {
			InputStream is = openFileInput("rates");
			InputStreamReader isr = new InputStreamReader(is);
			BufferedReader reader = new BufferedReader(isr);
			String line, counName, price;
			String mobile = getResources().getString(R.string.mobile_min);
			String fixed = getResources().getString(R.string.landline_min);
			while( (line = reader.readLine()) !=null ) {
				String fields[] = line.split("\\t");
				if( iso.equals(fields[3])) {
				counName = fields[1].toLowerCase();
				price = fields[2];
				// Destination names look like "<country> / <type>". The lower-cased country prefix
				// is removed, and Pattern.quote makes regex characters in the name match
				// literally.
				counName = counName.replaceFirst(Pattern.quote(name.toLowerCase() + " / "), "");
				// File prices are divided by 1000 and then converted. For example, a price of 40
				// with rate 2 gives 0.04 * 2 = 0.08, shown as "0.080".
				Float pr = Float.parseFloat(price) / 1000;
				pr = pr * rate;
				// An empty remainder means the line was the country itself, so it is labelled "
				// fixed". Then "fixed" and "mobile" are replaced by the localized landline and
				// mobile labels.
				if( "".equals(counName) ) counName = " fixed";
				counName = counName.replaceAll("fixed", fixed);
				counName = counName.replaceAll("mobile", mobile);
				b.append(counName + ": " + String.format("%.3f", pr )+ " " + currencyCode + getResources().getText(R.string.perminute) + "\n");
				}
        		}
        		is.close();
        	} catch(Exception e) {
        		Logger.error(logTag, "err reading rates");
        	}

		((TextView) findViewById(R.id.rates)).setText(b.toString());
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Request code 0 closes this screen as well, whatever the result code.
		if(requestCode == 0){
			finish();
		}
		super.onActivityResult(requestCode, resultCode, intent);
	}

	@Override
	public void onClick(View view) {    	
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		currencies = getIntent().getExtras().getString("currencies");
		Logger.debug(logTag, "onCreate() with "+this.currencies);
		requestWindowFeature(Window.FEATURE_NO_TITLE);			
		setContentView(R.layout.country);
		ViewGroup.LayoutParams lp=getWindow().getAttributes();
		lp.width=android.view.ViewGroup.LayoutParams.FILL_PARENT;
		getWindow().setAttributes((android.view.WindowManager.LayoutParams) lp);
		((TextView) findViewById(R.id.my_title)).setText(R.string.menu_rates);			
		((ImageView) findViewById(R.id.my_icon)).setImageResource(android.R.drawable.ic_menu_help);
                bindView();
        	Spinner spinner = (Spinner) findViewById(R.id.choose_cur);
	    ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
			this, R.array.currencies, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	    spinner.setAdapter(adapter);
		spinner.setOnItemSelectedListener(this);
		// The last chosen label is stored under "zecurrlabel". An empty value selects the first
		// entry, and an exception while selecting also falls back to it.
		String oldCur = PreferenceManager.getDefaultSharedPreferences(getBaseContext()).getString("zecurrlabel","");
		try {
			if( oldCur.equals("") ) spinner.setSelection(0);
			else spinner.setSelection( adapter.getPosition(oldCur));
		} catch(Exception e) { spinner.setSelection(0); }
		Logger.debug(logTag, "onCreate() ends");
	}

	@Override
	public void onItemSelected(AdapterView parent, View spin, final int pos, long id) {
		// "KO" marks a failed currency load, so the choice is ignored and the view is not rebound.
		if( "KO".equals(this.currencies) ) {
			Logger.error(logTag, "can't read currencies");
			return;
		}

		final String selected = parent.getItemAtPosition(pos).toString();
		final int start = selected.indexOf("("); 
		// The code is the three letters after "(" in the label, upper-cased; for example, "Euro
		// (eur)" gives EUR.
		this.currencyCode = selected.substring(start+1,start+4).toUpperCase();
		Logger.debug(logTag, "new currency: "+this.currencyCode+" to look for in "+currencies);
		try {
		// Entries are separated by ':' and start with a three-letter code, with the rate as the
		// third '/' field; for example, "EUR/x/0.9" sets rate to 0.9.
		final String[] entries = Pattern.compile(":").split(currencies);
		for(final String e : entries ) {
			final String entryCode = e.substring(0,3);
			if( entryCode.equals(this.currencyCode) ) {
				Logger.debug(logTag, "selected rate "+e);
				rate = Float.parseFloat(Pattern.compile("/").split(e)[2]);
			}
		}
		SharedPreferences psp = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
		String oldCur = psp.getString("zecurrlabel","USD"); 
		final int st = oldCur.indexOf("(");
		final String shortCur = oldCur.substring(st+1,st+4).toUpperCase();		

		// The label is saved only when its code differs from the stored one. With nothing stored,
		// the default "USD" has no "(", so indexOf gives -1 and substring(0,3) yields "USD".
		if( !shortCur.equalsIgnoreCase(this.currencyCode) ) {
			SharedPreferences.Editor ed = psp.edit();
			ed.putString("zecurrlabel", selected);
			ed.commit();		
		}
		} catch(Exception e ) { }
			Logger.debug(logTag, this.currencyCode);
			Logger.debug(logTag, Float.toString(this.rate));
		// Runs even when the parsing above threw. It then uses whichever code and rate were set
		// before the failure.
		bindView();
	}	

	@Override
	public void onNothingSelected(AdapterView arg0) {
	}
}

/*
 * Shows a pay-as-you-go balance converted into a currency chosen from a spinner. Each spinner
 * label carries a three-letter code right after its "(". That code is matched against
 * currencyRates, a colon-separated list whose entries start with the code and hold the rate as
 * their third slash-separated field. onCreate fills the spinner, restores the saved label and
 * starts CountryCodesLoader on a background thread. showBalanceOrLast hands a balance to
 * showBalance, and onItemSelected repeats the conversion for a new choice and saves the label
 * under "zecurrlabel".
 */
package com.selvoza.ui;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.selvoza.AppConfig;
import com.selvoza.R;
import com.selvoza.service.ServiceClient;
import com.selvoza.toolbox.CarrierApiClient;
import com.selvoza.toolbox.Logger;

import java.util.regex.Pattern;

public class InfoPayAsYouGo extends Activity implements AdapterView.OnItemSelectedListener{
	
	Spinner currencySpinner;
	String balance;
	String currencyRates=null;
	static String TAG = "InfoPayAsYouGo";
	/**
	 * Until an entry matches, the balance is multiplied by 1 and labelled USD; afterwards both
	 * keep the last matched choice.
	 */
	private String currencyCode = "USD";
	private float exchangeRate = 1;
	Context context = this;
	CarrierApiClient toolboxHelper;
	final ServiceClient service = new ServiceClient(this);
	
	/**
	 * Nothing is displayed while currencyRates is null or "KO"; both cases only log.
	 */
	final void showBalance(String bal){
		if(currencyRates==null){
			Logger.e(TAG, "can't read null currencies");
		}
		else if(currencyRates!="KO"){
			String s = currencySpinner.getSelectedItem().toString();
			int indexLeftParenthesis = s.indexOf("(");
			// The three characters after "(" become the code, so a label such as "Euro (eur)"
			// gives "EUR".
			s = s.substring(indexLeftParenthesis+1, indexLeftParenthesis+4).toUpperCase();
			currencyCode = s;
			Logger.d(TAG, "new currency: "+s+" to look for in "+currencyRates);
			String[] pairs = Pattern.compile(":").split(currencyRates);
			for(int i=0;i<pairs.length;i++){
				String toCheck = pairs[i];
				// An entry such as "EUR/x/0.92" sets exchangeRate to 0.92; with no matching entry
				// the previous rate stays in effect.
				if(toCheck.substring(0,3).equals(s)){
					Logger.d(TAG, "selected rate " + toCheck);
					exchangeRate=Float.parseFloat(Pattern.compile("/").split(toCheck)[2]);
				}
			}
			Logger.d(TAG, s);
			Logger.d(TAG, Float.toString(exchangeRate));
			final ImageView iflag = (ImageView) findViewById(R.id.im_flag);
			// getIdentifier returns 0 when no ic_currency_ drawable exists for the code.
			final int imgId = getResources().getIdentifier("ic_currency_"+currencyCode.toLowerCase(), "drawable", "com.selvoza");
			iflag.setImageResource(imgId);
			final TextView tbal = (TextView) findViewById(R.id.tex_balance);
			try{
				// A comma decimal separator is accepted: "12,50" at rate 0.92 shows "11.50 EUR".
				float balAmount=Float.parseFloat(bal.replaceAll(",", "."));
				tbal.setText(String.format("%.2f", balAmount*exchangeRate)+" "+currencyCode);
			}
			catch(Exception e){
				Logger.e(TAG, "can't format balance");
			}
		}
		else{
			Logger.e(TAG, "can't read currencies");
		}
	}
	
	/**
	 * The Handler binds to the calling thread's Looper, so this must run on a thread that has one
	 * (normally the UI thread) for BalanceFetchRunnable to post back.
	 */
	static void loadBalance(InfoPayAsYouGo activity){
		Handler handler = new Handler();
		new Thread(new BalanceFetchRunnable(activity, handler)).start();
	}
	
	// an unknown balance ("??.??") falls back to the last stored one
	static void showBalanceOrLast(InfoPayAsYouGo activity, String bal){
		// With an empty stored "lastbal", "??.??" is passed on, fails to parse in showBalance and
		// is only logged there.
		if(bal.equals("??.??")){
			String lastBalance = PreferenceManager.getDefaultSharedPreferences(activity.getBaseContext()).getString("lastbal", "");
			if(!lastBalance.equals("")){
				try{
					Logger.d(TAG, "showing last balance again");
					bal = lastBalance;
				}
				catch(Exception e){
					Logger.d(TAG, "cant get last balance again of " + lastBalance);
					bal = lastBalance;
				}
			}
		}
		activity.showBalance(bal);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Logger.i(TAG, "onCreate()");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.info_pag);
		
		currencySpinner = (Spinner) findViewById(R.id.scurrency);
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.currencies, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		currencySpinner.setAdapter(adapter);
		currencySpinner.setOnItemSelectedListener(this);
		
		final Button b = (Button) findViewById(R.id.but_refill);
		b.setBackgroundResource(AppConfig.blackButtonRes);
		// The refill button stays INVISIBLE, which keeps its layout space, when AppConfig.orderUrl
		// is null or empty.
		if(AppConfig.orderUrl==null||AppConfig.orderUrl==""){
			b.setVisibility(View.INVISIBLE);
		}
		else{
			b.setVisibility(View.VISIBLE);
		}
		b.setOnClickListener(new PayAsYouGoClickListener(this));

		// "zecurrlabel" holds the full spinner label, not just the code, so getPosition can match
		// it directly.
		String zeCurrency = PreferenceManager.getDefaultSharedPreferences(getBaseContext()).getString("zecurrlabel", "");
		
		// The Handler is created on the UI thread so CountryCodesLoader has a way to post back to
		// it.
		Handler handler = new Handler();
		new Thread(new CountryCodesLoader(this, handler, zeCurrency, adapter)).start();
		
		// getPosition returns -1 for an unknown or empty saved label; any exception here is
		// swallowed and the spinner keeps its default item.
		try{
			if(!zeCurrency.equals(currencySpinner.getSelectedItem().toString())){
				ArrayAdapter myAdap = (ArrayAdapter) currencySpinner.getAdapter();
				int spinnerPosition = myAdap.getPosition(zeCurrency);
				currencySpinner.setSelection(spinnerPosition);
			}
		}
		catch(Exception e){

		}
	}

	@Override
	public void onItemSelected(AdapterView<?> spinner, View view, int index,
			long id) {
		// Until currencyRates is set, a selection changes neither the display nor the saved label.
		if(currencyRates!=null){
			if(currencyRates!="KO"){
				String s = spinner.getItemAtPosition(index).toString();
				int indexLeftParenthesis = s.indexOf("(");
				s = s.substring(indexLeftParenthesis+1, indexLeftParenthesis+4).toUpperCase();
				currencyCode = s;
				Logger.d(TAG, "new currency: "+s+" to look for in "+currencyRates);
				String[] pairs = Pattern.compile(":").split(currencyRates);
				for(int i=0;i<pairs.length;i++){
					String toCheck = pairs[i];
					if(toCheck.substring(0,3).equals(s)){
						Logger.d(TAG, "selected rate " + toCheck);
						exchangeRate=Float.parseFloat(Pattern.compile("/").split(toCheck)[2]);
					}
				}
				Logger.d(TAG, s);
				Logger.d(TAG, Float.toString(exchangeRate));
				final ImageView iflag = (ImageView) findViewById(R.id.im_flag);
				final int imgId = getResources().getIdentifier("ic_currency_"+currencyCode.toLowerCase(), "drawable", "com.selvoza");
				iflag.setImageResource(imgId);
				final TextView tbal = (TextView) findViewById(R.id.tex_balance);
				try{
					// If balance is null or not a number, the catch skips both the display update
					// and the preference save.
					float balAmount=Float.parseFloat(balance.replaceAll(",", "."));
					tbal.setText(String.format("%.2f", balAmount*exchangeRate)+" "+currencyCode);
					SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
					// The "USD" default has no "(", so indexOf gives -1 and substring(0, 3) still
					// yields "USD"; picking a USD label on first use therefore writes nothing.
					String zeCurrency = prefs.getString("zecurrlabel", "USD");
					int index2 = zeCurrency.indexOf("(");
					if(!zeCurrency.substring(index2+1, index2+4).toUpperCase().equalsIgnoreCase(s)){
						// The full label is stored because onCreate matches it with getPosition;
						// commit writes synchronously.
						SharedPreferences.Editor editor = prefs.edit();
						editor.putString("zecurrlabel", spinner.getItemAtPosition(index).toString());
						editor.commit();
					}
				}
				catch(Exception e){
					Logger.e(TAG, "can't format balance");
				}
			}
			else{
				Logger.e(TAG, "can't read currencies");
			}
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> spinner) {
		
	}
}

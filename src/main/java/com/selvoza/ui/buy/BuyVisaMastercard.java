/*
 * Card-payment screen: onCreate fills the country, province, amount, month, year and card-type
 * spinners, taking the amount list from an "apiAm" intent extra when one is given. It wires
 * listeners that keep a tax-inclusive total on the amount spinner's tag and recheck the promo
 * code. Static helpers shared with those listeners compute Canadian tax, round to cents, show a
 * promo bonus and validate the form, and network work runs on separate threads. The promoCleared
 * flag links promo checks to form validation, because a typed code blocks submission while the
 * flag is false. The pay button checks connectivity before it starts payment processing.
 */
package com.selvoza.ui.buy;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.selvoza.AppConfig;
import com.selvoza.R;
import com.selvoza.toolbox.Logger;
import com.selvoza.toolbox.NetAccess;

import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.regex.Pattern;

public class BuyVisaMastercard extends Activity{
	static String logTag = "BuyVisaMastercard";
	
	/**
	 * True when no rejected promo code stands. clearPromo sets it; while it is false, showBonus
	 * and validateFormAndSubmit turn the promo label red and report an error.
	 */
	boolean promoCleared = true;
	ProgressDialog promoDialog = null;
	
	float bonusAmount = 0f;
	/**
	 * Set by getBonus from whether the stored satellite host (or rem.example) can be reached. It
	 * is left unchanged when offline.
	 */
	boolean satelliteEnabled = false;
	private static String defaultOption = "1";
	
	SharedPreferences prefs;
	
	ProgressDialog paymentDialog = null;
	
	TextView bonusDetails;
	Button payButton;
	
	/**
	 * These handlers are built on this activity; validateFormAndSubmit sends empty message 0 to
	 * errorHandler whenever any field fails.
	 */
	final Handler bonusHandler = new BonusHandler(this);
	final Handler paymentHandler = new PaymentHandler(this);
	final Handler errorHandler = new ErrorHandler(this);
	
	
    /** Called when the activity is first created. */
    @Override
    public void onCreate(final Bundle savedInstanceState) 
    {
        Logger.info(logTag, "onCreate()");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.buy_visa_mastercard);
        getWindow().setSoftInputMode(
    			WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        String[] apiAm = null;
        // The caller may pass the amount choices as a string array under "apiAm"; without extras
        // or that key, the list falls back to AppConfig.paymentOptions.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
        	apiAm = extras.getStringArray("apiAm");
        }
        
        ( (ImageView) findViewById(R.id.whatissec) ).setOnClickListener(new WhatIsSecurityClickListener(this));
        ( (ImageView) findViewById(R.id.expinsixmonths) ).setOnClickListener(new ExpiryInfoClickListener(this));
        
        Spinner spinnerCountry = (Spinner) findViewById(R.id.scountry);
		ArrayAdapter<CharSequence> adapterCountry = ArrayAdapter.createFromResource(
				this, R.array.countries, android.R.layout.simple_spinner_item);
		adapterCountry.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerCountry.setAdapter(adapterCountry);
		
		Spinner spinnerProvince = (Spinner) findViewById(R.id.sprovince);
		ArrayAdapter<CharSequence> adapterProvince = ArrayAdapter.createFromResource(
				this, R.array.provinces, android.R.layout.simple_spinner_item);
		adapterProvince.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerProvince.setAdapter(adapterProvince);
		
    	String email = prefs.getString("email", "");
    	findViewById(R.id.cemail);
		EditText editEmail = (EditText) findViewById(R.id.email);
		// A stored email from shared preferences pre-fills the field; an empty stored value leaves
		// the field as laid out.
		if (email != null && !email.equals("")){
			editEmail.setText(email);
		}
		
		bonusDetails = (TextView) findViewById(R.id.bonusdetails);
		
		EditText editPromocode = (EditText) findViewById(R.id.ed_promocode);
		
    	editPromocode.setOnFocusChangeListener(new PromoFocusListener(this, editPromocode));

		spinnerCountry.setOnItemSelectedListener(new CountrySelectedListener(this));

		spinnerProvince.setOnLongClickListener(new ProvinceLongClickListener(this));
		
		spinnerProvince.setOnItemSelectedListener(new ProvinceSelectedListener(this));
        
		Spinner spinnerAmounts = (Spinner) findViewById(R.id.samount);
		ArrayAdapter<String> adapterAmount;
		if (apiAm != null){
			adapterAmount = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, apiAm);
		}else{
			adapterAmount = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, AppConfig.paymentOptions);
		}
		adapterAmount.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerAmounts.setAdapter(adapterAmount);
		
		// every brand except ROAMASIDE preselects the second amount
		if (!AppConfig.appNameUpper.equals("ROAMASIDE"))
			spinnerAmounts.setSelection(1);
		
		// Selecting an amount recomputes tax and total and rechecks the typed promo code against
		// the pre-tax amount.
		spinnerAmounts.setOnItemSelectedListener(new PromoAmountSelectedListener(this, editPromocode));

		Spinner mspinner = (Spinner) findViewById(R.id.smonth);
		ArrayAdapter<CharSequence> madapter = ArrayAdapter.createFromResource(
				this, R.array.months, android.R.layout.simple_spinner_item);
		madapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mspinner.setAdapter(madapter);
		
		
		Spinner yspinner = (Spinner) findViewById(R.id.syear);
		ArrayAdapter<CharSequence> yadapter = ArrayAdapter.createFromResource(
				this, R.array.years, android.R.layout.simple_spinner_item);
		yadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		yspinner.setAdapter(yadapter);
		
		Spinner ctspinner = (Spinner) findViewById(R.id.scardtype);
		ArrayAdapter<CharSequence> ctadapter = ArrayAdapter.createFromResource(
				this, R.array.cardtypes, android.R.layout.simple_spinner_item);
		ctadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		ctspinner.setAdapter(ctadapter);
		
		
		payButton = (Button) findViewById(R.id.pay);
		payButton.setBackgroundResource(AppConfig.blackButtonRes);
		payButton.setOnClickListener(new PayClickListener(this));
    }

    
    /**
     * Compares the selected expiry month and year with today, adding 1 because Calendar months run
     * from 0 to 11. A card expiring in the current month of the current year still counts as
     * valid. Any parse failure returns false, so an unreadable spinner value is treated as not
     * expired.
     */
    final boolean isCardExpired(){
		try{
			Calendar calendar = Calendar.getInstance();
			int cMonth = calendar.get(Calendar.MONTH) + 1;
			int cYear = calendar.get(Calendar.YEAR);
			
			int sMonth = Integer.parseInt(( (Spinner) findViewById(R.id.smonth)).getSelectedItem().toString());
			int sYear = Integer.parseInt(( (Spinner) findViewById(R.id.syear)).getSelectedItem().toString());
			
			if ( sYear < cYear){
				return true;
			} else {
				if (sYear == cYear){
					if (sMonth < cMonth){
						return true;
					}
				}
			}
		}catch (Exception e){
		}
		return false;
	}

    /**
     * Formats with the pattern #.##, which keeps at most two decimals using DecimalFormat's
     * default half-even rounding, and parses the result back. Locales with a decimal comma give
     * text such as "2,6", which becomes "2.6" so that Double.valueOf accepts it. A whole value
     * such as 1.0 formats as "1" and parses back to 1.0.
     */
    static double roundCents(double value){
		DecimalFormat f = new DecimalFormat("#.##");
		String fp = f.format(value).replaceAll(",", ".");
		return Double.valueOf(fp);
	}
    
    /**
     * True only when an active network exists and reports itself connected; otherwise a warning is
     * logged. PayClickListener calls it before opening the payment dialog, and getBonus calls it
     * before probing the satellite host.
     */
    final boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager 
              = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetworkInfo != null && activeNetworkInfo.isConnected()){
        	return true;
        }
        Logger.warn(logTag, "No internet connection");
        return false;
    }

    // sales tax of the given Canadian province on the amount, rounded to cents
    static double computeTax(String province, double amount){
    	// Provinces are matched by substring in the order listed, so the first name found in the
    	// spinner text wins, and text matching none gets 0. Example: Ontario at 20.0 gives 20 ×
    	// 0.13 = 2.6.
    	double vatToAdd = 0.0;
    	if (province.contains("Ontario")){
    		vatToAdd = amount * 0.13;
    	} else if (province.contains("Quebec")){
    		vatToAdd = 0.14975 * amount;
    	} else if (province.contains("Nova Scotia")){
    		vatToAdd = 0.15 * amount;
    	} else if (province.contains("New Brunswick")){
    		vatToAdd = amount * 0.13;
    	} else if (province.contains("Manitoba")){
    		vatToAdd = amount * 0.05;
    	} else if (province.contains("British")){
    		vatToAdd = 0.12 * amount;
    	} else if (province.contains("Prince Edward Island")){
    		vatToAdd = amount * 0.05;
    	} else if (province.contains("Saskatchewan")){
    		vatToAdd = amount * 0.05;
    	} else if (province.contains("Alberta")){
    		vatToAdd = amount * 0.05;
    	} else if (province.contains("Newfoundland")){
    		vatToAdd = amount * 0.13;
    	} else if (province.contains("Yukon Territory")){
    		vatToAdd = amount * 0.05;
    	} else if (province.contains("Northwest Territories")){
    		vatToAdd = amount * 0.05;
    	} else if (province.contains("Nunavut")){
    		vatToAdd = amount * 0.05;
    	}
    	return roundCents(vatToAdd);
    }

    /**
     * The promotion argument is only logged. The probe uses the stored "tribapp_satellite" value
     * and falls back to AppConfig.sipServer.
     */
    static float getBonus(BuyVisaMastercard activity, String promotion){
    	Logger.debug(logTag, "getBonus() promotion: " + promotion);
    	if (activity.isNetworkAvailable()){
    		activity.satelliteEnabled = NetAccess.isNetAccessible(activity.prefs.getString("tribapp_satellite",
    				AppConfig.sipServer), "https://rem.example");
    	}
    	return 0.0F;
    }

    /**
     * A positive bonus hides any pay error and shows the amount after the bonus label, so 5.0
     * gives "$5.0 USD". Zero or less hides the bonus line and, only if promoCleared is false,
     * marks the promo label red and shows the pay error.
     */
    static void showBonus(BuyVisaMastercard activity, float bonus){
    	Logger.debug(logTag, "bonus: " + bonus);
    	TextView payError = (TextView) activity.findViewById(R.id.payerror);
    	TextView labelPromocode = (TextView) activity.findViewById(R.id.txt_promocode);
    	if (bonus > 0.0F){
    		labelPromocode.setTextColor(Color.WHITE);
    		payError.setVisibility(View.GONE);
    		activity.bonusDetails.setText(activity.getResources().getString(R.string.bonus)+" $"+bonus+" USD");
    		activity.bonusDetails.setVisibility(View.VISIBLE);
    	} else {
    		activity.bonusDetails.setVisibility(View.GONE);
    		if (!activity.promoCleared){
    			labelPromocode.setTextColor(Color.RED);
    			payError.setVisibility(View.VISIBLE);
    		}
    	}
    }

    /**
     * A typed promo code is checked for the amount behind an indeterminate dialog that can't be
     * cancelled (kept in promoDialog); an empty field hides the bonus and clears the promo.
     */
    static void checkPromo(BuyVisaMastercard activity, String promocode, float amount){
    	// An empty code opens no dialog, so nothing on that path has to dismiss one.
    	if (!promocode.equals("")){
    		activity.promoDialog = ProgressDialog.show( activity, 
    				activity.getResources().getString(R.string.promocode), 
    				activity.getResources().getString(R.string.login_login_progress), true, false);
    		validatePromo(activity, promocode, amount);
    	} else {
    		activity.bonusDetails.setVisibility(View.GONE);
    		clearPromo(activity);
    	}
    }

    /**
     * The check runs on a separate thread, so this method returns at once while promoDialog stays
     * up.
     */
    static void validatePromo(BuyVisaMastercard activity, String promocode, float amount){
    	Logger.debug(logTag, "validatePromo()");
    	(new PromoValidationThread(activity, promocode, amount)).start();
    }

    /**
     * Checks every field and keeps going after a failure, so each bad field's label turns red in a
     * single pass. Labels are reset to white first so that errors from an earlier attempt do not
     * linger. Only when nothing fails is the pay button hidden and the submission thread started.
     */
    static void validateFormAndSubmit(BuyVisaMastercard activity){
    	boolean hasError = false;
    	TextView payError = (TextView) activity.findViewById(R.id.payerror);
    	TextView labelName = (TextView) activity.findViewById(R.id.flname);
    	TextView labelCardNumber = (TextView) activity.findViewById(R.id.cnum);
    	TextView labelSecurityCode = (TextView) activity.findViewById(R.id.scode);
    	TextView labelPromocode = (TextView) activity.findViewById(R.id.txt_promocode);
    	TextView labelExpiry = (TextView) activity.findViewById(R.id.txt_expdate);
    	TextView labelEmail = (TextView) activity.findViewById(R.id.cemail);
    	EditText editCardName = (EditText) activity.findViewById(R.id.cardname);
    	EditText editCardNumber = (EditText) activity.findViewById(R.id.cardnum);
    	EditText editSecurityCode = (EditText) activity.findViewById(R.id.seccode);
    	EditText editEmail = (EditText) activity.findViewById(R.id.email);
    	EditText editPromocode = (EditText) activity.findViewById(R.id.ed_promocode);
    	String email = editEmail.getText().toString();
    	labelName.setTextColor(Color.WHITE);
    	labelSecurityCode.setTextColor(Color.WHITE);
    	labelCardNumber.setTextColor(Color.WHITE);
    	labelEmail.setTextColor(Color.WHITE);
    	labelPromocode.setTextColor(Color.WHITE);
    	labelExpiry.setTextColor(Color.WHITE);
    	payError.setVisibility(View.GONE);
    	
    	// The cardholder name needs at least 6 characters.
    	if (editCardName.getText().toString().length() < 6){
    		hasError = true;
    		labelName.setTextColor(Color.RED);
    	}
    	
    	// Fewer than 13 characters, or any that is not a digit, fails outright. Longer numbers must
    	// pass the Luhn check.
    	if (editCardNumber.getText().toString().length() >= 13 && editCardNumber.getText().toString().matches("[0-9]+")){
    		// Luhn checksum of the card number
    		String cardNumber = editCardNumber.getText().toString();
    		// Walking from the rightmost digit, every second digit is doubled and a two-digit
    		// result is reduced to its digit sum: 7 doubles to 14, and 14 % 10 + 1 = 5, which
    		// equals 1 + 4. The number passes when the total is a multiple of 10.
    		int sum = 0;
    		boolean doubleDigit = false;
    		for (int pos = cardNumber.length() - 1; pos >= 0; pos--){
    			int digit = Integer.parseInt(cardNumber.substring(pos, pos + 1));
    			if (doubleDigit){
    				digit *= 2;
    				if (digit > 9){
    					digit = digit % 10 + 1;
    				}
    			}
    			sum += digit;
    			doubleDigit = !doubleDigit;
    		}
    		if (sum % 10 != 0){
    			hasError = true;
    			labelCardNumber.setTextColor(Color.RED);
    		}
    	} else {
    		hasError = true;
    		labelCardNumber.setTextColor(Color.RED);
    	}
    	
    	if (activity.isCardExpired()){
    		hasError = true;
    		labelExpiry.setTextColor(Color.RED);
    	}
    	
    	if (email != null && (email.length() < 6
    			|| !Pattern.compile("^[\\w\\-]([\\.\\w])+[\\w]+@([\\w\\-]+\\.)+[A-Z]{2,4}$", Pattern.CASE_INSENSITIVE).matcher(email).matches())){
    		hasError = true;
    		labelEmail.setTextColor(Color.RED);
    	}
    	
    	// The security code must be 3 or 4 characters long; its characters themselves are not
    	// checked.
    	if (editSecurityCode.getText().toString().length() > 4 || editSecurityCode.getText().toString().length() < 3){
    		hasError = true;
    		labelSecurityCode.setTextColor(Color.RED);
    	}
    	
    	// A typed promo code passes only once promoCleared is true; an empty field never blocks
    	// submission.
    	if (!editPromocode.getText().toString().equals("") && !activity.promoCleared){
    		labelPromocode.setTextColor(Color.RED);
    		hasError = true;
    	}
    	
    	// On failure, errorHandler receives message 0. On success, the pay button is hidden so
    	// that it cannot be tapped again during the submission.
    	if (hasError){
    		payError.setVisibility(View.VISIBLE);
    		activity.errorHandler.sendEmptyMessage(0);
    	} else {
    		activity.payButton.setVisibility(View.INVISIBLE);
    		(new PaymentSubmitThread(activity, editCardName, editCardNumber, editEmail, editSecurityCode, editPromocode)).start();
    	}
    }

    /**
     * Resetting the flag stops showBonus and validateFormAndSubmit from reporting the promo code
     * as an error.
     */
    static void clearPromo(BuyVisaMastercard activity){
    	activity.promoCleared = true;
    }

    /**
     * PayClickListener calls this after paymentDialog is shown, and processing then runs on its
     * own thread.
     */
    static void validateAndProcessPayment(BuyVisaMastercard activity){
    	Logger.debug(logTag, "validateAndProcessPayment()");
    	(new PaymentProcessThread(activity)).start();
    }
    
}

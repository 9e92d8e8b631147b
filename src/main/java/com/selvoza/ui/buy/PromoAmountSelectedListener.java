/*
 * Reacts to a new amount on the card screen, reading the first space-separated token of the chosen
 * item as the pre-tax amount. For Canada, it adds the province tax through
 * BuyVisaMastercard.computeTax. It then shows taxes and total, keeps the total as the spinner's
 * tag, and rechecks the promo code against the pre-tax amount.
 */
package com.selvoza.ui.buy;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.selvoza.R;
import com.selvoza.toolbox.Logger;

final class PromoAmountSelectedListener implements OnItemSelectedListener {
	final BuyVisaMastercard activity;
	private final EditText promoField;

	PromoAmountSelectedListener(BuyVisaMastercard activity, EditText promoField){
		this.activity = activity;
		this.promoField = promoField;
	}

    @Override
	public final void onItemSelected(AdapterView parent, View view, int position,
			long id) {
    	// Any exception ends the handler quietly; one thrown before the last steps also skips the
    	// promo recheck.
    	try {
        	String country = ((Spinner) activity.findViewById(R.id.scountry)).getSelectedItem().toString();
        	
    		Spinner samount = (Spinner) activity.findViewById(R.id.samount);
    		TextView taxdetails = (TextView) activity.findViewById(R.id.taxdetails);
    		
    		String s = samount.getSelectedItem().toString();
    		String[] split = s.split(" ");
    		
    		float amount = Float.valueOf(split[0]);
    		
    		// Outside Canada, tax stays "0.0" and the total is the amount itself, so an item
    		// starting with "20" shows $0.0 tax and $20.0. With Ontario, the same item gives tax
    		// 2.6 and total 22.6.
    		String vatString = "0.0";
    		String amountString = Float.toString(amount);
    		
    		if (country.contains("Canada")){
    			String prov = ((Spinner) activity.findViewById(R.id.sprovince)).getSelectedItem().toString();
    			
    			Double vatTotalValue = BuyVisaMastercard.computeTax(prov, amount);
    			vatString = Double.toString(BuyVisaMastercard.roundCents(vatTotalValue));
    			
    			Double total = vatTotalValue + amount;
    			amountString = Double.toString(BuyVisaMastercard.roundCents(total));
    			
    		}
    		
        	String taxdetailsStr = activity.getResources().getString(R.string.taxes)+" $"+vatString+" USD, "+activity.getResources().getString(R.string.purchase)+" $"+amountString+" USD";
        	taxdetails.setText(taxdetailsStr);
        	samount.setTag(amountString); // keep the total on the spinner
        	
        	BuyVisaMastercard.checkPromo(activity, promoField.getText().toString(), amount);
        	
        	Logger.debug(BuyVisaMastercard.logTag,"bsettag "+amountString);
    	}catch (Exception e){
    		
    	}
	}

	@Override
	public final void onNothingSelected(AdapterView parent) {
	}

}

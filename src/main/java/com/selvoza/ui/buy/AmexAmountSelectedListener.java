package com.selvoza.ui.buy;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Spinner;
import android.widget.TextView;

import com.selvoza.R;

/**
 * Shows the purchase line for the chosen BuyAmex amount and stores the amount to charge as the
 * amount spinner's tag.
 */
final class AmexAmountSelectedListener implements
		OnItemSelectedListener {
	final BuyAmex activity;
	
	AmexAmountSelectedListener(BuyAmex activity){
		this.activity = activity;
	}

	@Override
	public final void onItemSelected(AdapterView arg0, View arg1, int arg2,
			long arg3) {

		// Any exception is swallowed. One thrown in the Canada branch leaves the text and the tag
		// at the pre-tax amount.
		try{
		Spinner samount = (Spinner) activity.findViewById(R.id.samount);
		
		TextView taxdetails = (TextView) activity.findViewById(R.id.taxdetails);
		String amrStr = samount.getSelectedItem().toString();
		// Only the text before the first space is the amount, so an item such as "25 USD" gives
		// "25".
		String[] split = amrStr.split(" ");
		amrStr = split[0];
		
		
		taxdetails.setText(activity.getResources().getString(R.string.purchase)+" $"+amrStr+" USD");
		// keep the amount on the spinner
		samount.setTag(amrStr);
		
		Spinner scountry = (Spinner) activity.findViewById(R.id.scountry );
		if (scountry.getSelectedItem().toString().contains("Canada")){
			String prov = ((Spinner) activity.findViewById(R.id.sprovince)).getSelectedItem().toString();
			Double amr = Double.valueOf(amrStr);
			
			Double vatTotalValue = BuyAmex.computeTax(prov, amr);
			
			String vatStr = Double.toString(BuyAmex.roundCents(vatTotalValue));
			
			Double total = amr + vatTotalValue;
			String totalStr = Double.toString(BuyAmex.roundCents(total));
			
			String taxdetailsStr = activity.getResources().getString(R.string.taxes)+" $"+vatStr+" USD, "+activity.getResources().getString(R.string.purchase)+" $"+totalStr+" USD";
			taxdetails.setText(taxdetailsStr);
			samount.setTag(totalStr);
		}

		}catch (Exception e){
			
		}
		
	}

	@Override
	public final void onNothingSelected(AdapterView arg0) {
		
		
	}

}

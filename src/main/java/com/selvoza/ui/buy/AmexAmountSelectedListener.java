/*
 * Reacts to a choice in the amount spinner on the BuyAmex screen. It takes the first
 * space-separated token of the chosen item as the amount, writes a purchase line into the
 * tax-details text and stores that amount as the spinner's tag. When the country spinner shows
 * Canada, it instead adds the province tax from BuyAmex.computeTax, shows tax and total, and tags
 * the spinner with the rounded total, so a later reader of the tag gets the tax-inclusive figure.
 */
package com.selvoza.ui.buy;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Spinner;
import android.widget.TextView;

import com.selvoza.R;

final class AmexAmountSelectedListener implements
		OnItemSelectedListener {
	final BuyAmex activity;
	
	AmexAmountSelectedListener(BuyAmex activity){
		this.activity = activity;
	}

	@Override
	public final void onItemSelected(AdapterView parent, View view, int position,
			long id) {

		// Any exception, such as a first token that Double.valueOf cannot parse, ends the update
		// silently and leaves the earlier text and tag in place.
		try{
		Spinner samount = (Spinner) activity.findViewById(R.id.samount);
		
		TextView taxdetails = (TextView) activity.findViewById(R.id.taxdetails);
		String amountStr = samount.getSelectedItem().toString();
		String[] split = amountStr.split(" ");
		amountStr = split[0];
		
		
		taxdetails.setText(activity.getResources().getString(R.string.purchase)+" $"+amountStr+" USD");
		// keep the amount on the spinner
		samount.setTag(amountStr);
		
		Spinner scountry = (Spinner) activity.findViewById(R.id.scountry );
		if (scountry.getSelectedItem().toString().contains("Canada")){
			String prov = ((Spinner) activity.findViewById(R.id.sprovince)).getSelectedItem().toString();
			Double amount = Double.valueOf(amountStr);
			
			Double vatTotalValue = BuyAmex.computeTax(prov, amount);
			
			String vatStr = Double.toString(BuyAmex.roundCents(vatTotalValue));
			
			Double total = amount + vatTotalValue;
			String totalStr = Double.toString(BuyAmex.roundCents(total));
			
			String taxdetailsStr = activity.getResources().getString(R.string.taxes)+" $"+vatStr+" USD, "+activity.getResources().getString(R.string.purchase)+" $"+totalStr+" USD";
			taxdetails.setText(taxdetailsStr);
			samount.setTag(totalStr);
		}

		}catch (Exception e){
			
		}
		
	}

	@Override
	public final void onNothingSelected(AdapterView parent) {
		
		
	}

}

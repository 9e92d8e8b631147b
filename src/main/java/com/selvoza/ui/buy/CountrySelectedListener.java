/*
 * Listens on the country spinner of BuyVisaMastercard. It shows the province spinner only when the
 * selected item's text contains "Canada", then calls the amount spinner's listener directly with
 * null views and zeros, so that listener must not depend on its arguments.
 */
package com.selvoza.ui.buy;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Spinner;

import com.selvoza.R;

/**
 * The province is asked only for Canada. Tax and total are worked out again for the new country.
 */
final class CountrySelectedListener implements OnItemSelectedListener {
	final BuyVisaMastercard activity;

	CountrySelectedListener(BuyVisaMastercard activity){
		this.activity = activity;
	}

	@Override
	public final void onItemSelected(AdapterView parent, View view, int position, long id) {
		Spinner sprovince = (Spinner) activity.findViewById(R.id.sprovince);
		// A substring test on the item's text, so any entry whose text contains "Canada" matches.
		if (parent.getSelectedItem().toString().contains("Canada")) {
			sprovince.setVisibility(View.VISIBLE);
		} else {
			sprovince.setVisibility(View.GONE);
		}
		((Spinner) activity.findViewById(R.id.samount)).getOnItemSelectedListener().onItemSelected(null, null, 0, 0);
	}

	@Override
	public final void onNothingSelected(AdapterView parent) {
	}
}

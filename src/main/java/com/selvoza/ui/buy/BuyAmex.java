/*
 * Reuses the whole BuyVisaMastercard form, preselects the third card type, and replaces the amount
 * spinner's listener.
 */
package com.selvoza.ui.buy;

import android.os.Bundle;
import android.widget.Spinner;

import com.selvoza.R;

/**
 * The card form for American Express: the same form, with its own amount handling.
 */
public class BuyAmex extends BuyVisaMastercard {

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		// The super call builds the form first, so the spinners exist when they are changed below.
		super.onCreate(savedInstanceState);
		// R.array.cardtypes: Visa, MasterCard, American Express
		((Spinner) findViewById(R.id.scardtype)).setSelection(2);
		((Spinner) findViewById(R.id.samount)).setOnItemSelectedListener(new AmexAmountSelectedListener(this));
	}
}

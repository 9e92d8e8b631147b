/*
 * Reacts only to the promo field losing focus: it takes the first word of the amount spinner's
 * selected item as a number and hands the typed text and that amount to
 * BuyVisaMastercard.checkPromo.
 */
package com.selvoza.ui.buy;

import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.selvoza.R;

/**
 * When the promo field loses focus, a typed code is checked for the chosen amount; an empty field
 * clears the promo.
 */
final class PromoFocusListener implements View.OnFocusChangeListener {
	final BuyVisaMastercard activity;
	private final EditText promoField;

	PromoFocusListener(BuyVisaMastercard activity, EditText promoField){
		this.activity = activity;
		this.promoField = promoField;
	}

	@Override
	public final void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			return;
		}
		try {
			// The amount is the item's text up to its first space, e.g. "20 USD" gives 20.0; text
			// that does not parse throws, and the empty catch then skips the check.
			String s = ((Spinner) activity.findViewById(R.id.samount)).getSelectedItem().toString();
			BuyVisaMastercard.checkPromo(activity, promoField.getText().toString(), Float.valueOf(s.split(" ")[0]));
		} catch (Exception e) {
		}
	}
}

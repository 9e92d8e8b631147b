package com.selvoza.ui.buy;

import android.app.ProgressDialog;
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
			String currentPromocode = promoField.getText().toString();
			if (!currentPromocode.equals("")){
				String s = ((Spinner) activity.findViewById(R.id.samount)).getSelectedItem().toString();
				float amount = Float.valueOf(s.split(" ")[0]);
				activity.promoDialog = ProgressDialog.show( activity, 
						activity.getResources().getString(R.string.promocode), 
						activity.getResources().getString(R.string.login_login_progress), true, false);
				BuyVisaMastercard.validatePromo(activity, currentPromocode, amount);
			} else {
				activity.bonusDetails.setVisibility(View.GONE);
				BuyVisaMastercard.clearPromo(activity);
			}
		} catch (Exception e) {
		}
	}
}

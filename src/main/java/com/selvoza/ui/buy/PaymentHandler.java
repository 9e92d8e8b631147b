/*
 * UI-thread half of the card payment. PaymentProcessThread posts 0 to run the form check, and
 * PaymentSubmitThread posts 1 when the request succeeds. Codes other than 0 and 1 do nothing.
 */
package com.selvoza.ui.buy;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.widget.EditText;
import android.widget.Toast;

import com.selvoza.R;

/**
 * Message 0 checks the form and submits it; message 1 means the payment went through: the e-mail
 * is remembered and the screen closes.
 */
final class PaymentHandler extends Handler {
	final BuyVisaMastercard activity;

	PaymentHandler(BuyVisaMastercard activity){
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		if (msg.what == 0) {
			BuyVisaMastercard.validateFormAndSubmit(activity);
		} else if (msg.what == 1) {
			if (activity.paymentDialog != null) {
				activity.paymentDialog.dismiss();
			}
			// The typed e-mail is saved only after a successful payment, so a refused one leaves
			// the stored address unchanged.
			SharedPreferences.Editor editor = activity.prefs.edit();
			editor.putString("email", ((EditText) activity.findViewById(R.id.email)).getText().toString());
			editor.commit();
			Toast.makeText(activity, R.string.paid, Toast.LENGTH_LONG).show();
			activity.finish();
		}
	}
}

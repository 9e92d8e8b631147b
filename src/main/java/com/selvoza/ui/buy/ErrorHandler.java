/*
 * Resets the card form after a failed attempt. It dismisses paymentDialog if shown, makes the Pay
 * button visible again, and shows the payerror line.
 */
package com.selvoza.ui.buy;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.selvoza.R;

/**
 * Message 0, a form error, or 1, a refused payment: the progress dialog goes, the error line says
 * which, and the Pay button comes back.
 */
final class ErrorHandler extends Handler {
	final BuyVisaMastercard activity;

	ErrorHandler(BuyVisaMastercard activity){
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		if (activity.paymentDialog != null) {
			activity.paymentDialog.dismiss();
		}
		// Any message code other than 1 shows the generic pay_error text, for example 0 or 2.
		activity.payButton.setVisibility(View.VISIBLE);
		((TextView) activity.findViewById(R.id.payerror)).setText(msg.what == 1 ? R.string.payment_refused : R.string.pay_error);
		activity.findViewById(R.id.payerror).setVisibility(View.VISIBLE);
	}
}

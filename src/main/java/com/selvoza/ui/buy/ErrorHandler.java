package com.selvoza.ui.buy;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.selvoza.R;

/**
 * A form error or a refused payment: the progress dialog goes, the error line and the Pay button
 * come back.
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
		activity.payButton.setVisibility(View.VISIBLE);
		activity.findViewById(R.id.payerror).setVisibility(View.VISIBLE);
	}
}

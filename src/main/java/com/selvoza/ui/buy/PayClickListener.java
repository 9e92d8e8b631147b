/*
 * Starts a card payment on a tap. Without a connected network, it shows a long toast and stops;
 * otherwise it opens a progress dialog that cannot be cancelled, keeps it in paymentDialog, and
 * starts processing.
 */
package com.selvoza.ui.buy;

import android.app.ProgressDialog;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Toast;

import com.selvoza.R;

final class PayClickListener implements OnClickListener {

	final BuyVisaMastercard activity;

	PayClickListener(BuyVisaMastercard activity){
		this.activity = activity;
	}

	@Override
	public final void onClick(final View v) {
		if (!activity.isNetworkAvailable()){
			Toast.makeText(activity, R.string.no_internet_connection, Toast.LENGTH_LONG).show();
			return;
		}
		activity.paymentDialog = ProgressDialog.show(activity, 
				activity.getResources().getString(R.string.with_visa_mc), 
				activity.getResources().getString(R.string.payprocessing), true, false);
		
		BuyVisaMastercard.validateAndProcessPayment(activity);
		
	}
}

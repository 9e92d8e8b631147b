/*
 * Reads bonusAmount from the activity, which must be set before the message is sent. The message's
 * own fields are ignored.
 */
package com.selvoza.ui.buy;

import android.os.Handler;
import android.os.Message;

/**
 * Runs on the UI thread once the promo check is done: a positive bonus clears the promo, none
 * leaves it pending, and the result is shown.
 */
final class BonusHandler extends Handler {
	final BuyVisaMastercard activity;

	BonusHandler(BuyVisaMastercard activity){
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		if (activity.promoDialog != null) {
			activity.promoDialog.dismiss();
		}
		// Zero or a negative amount counts as no bonus. For example, 0 sets promoCleared to false,
		// while 5 calls clearPromo.
		if (activity.bonusAmount > 0) {
			BuyVisaMastercard.clearPromo(activity);
		} else {
			activity.promoCleared = false;
		}
		BuyVisaMastercard.showBonus(activity, activity.bonusAmount);
	}
}

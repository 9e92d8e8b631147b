/*
 * Runs BuyVisaMastercard.getBonus on its own thread, stores the result in the activity's
 * bonusAmount, then messages bonusHandler, so the handler runs only after the field is written.
 */
package com.selvoza.ui.buy;

/**
 * Checks the promo code off the UI thread, then lets BonusHandler show the result.
 */
final class PromoValidationThread extends Thread {
	final BuyVisaMastercard activity;
	private final String promocode;
	private final float amount;

	PromoValidationThread(BuyVisaMastercard activity, String promocode, float amount){
		this.activity = activity;
		this.promocode = promocode;
		this.amount = amount;
	}

	@Override
	public final void run() {
		activity.bonusAmount = BuyVisaMastercard.getBonus(activity, promocode);
		activity.bonusHandler.sendEmptyMessage(0);
	}
}

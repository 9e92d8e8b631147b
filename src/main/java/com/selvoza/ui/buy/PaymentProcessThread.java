/*
 * Its run only posts message 0. The check itself runs in PaymentHandler.
 */
package com.selvoza.ui.buy;

/**
 * Hands the form check back to the UI thread, since it reads and colours the form's views.
 */
final class PaymentProcessThread extends Thread {
	final BuyVisaMastercard activity;

	PaymentProcessThread(BuyVisaMastercard activity){
		this.activity = activity;
	}

	@Override
	public final void run() {
		activity.paymentHandler.sendEmptyMessage(0);
	}
}

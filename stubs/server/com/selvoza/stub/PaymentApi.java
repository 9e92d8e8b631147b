/*
 * Part of the carrier API stand-in (see CarrierServer): the billing (card payment) request. No
 * billing can be had here, so it answers unpaid ("KO unpaid") unless a test sets paid; it keeps
 * each request it is sent.
 */
package com.selvoza.stub;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public final class PaymentApi {

	/** The query of each payment request, in order. */
	public final List<Map<String, String>> requests = new CopyOnWriteArrayList<>();
	/** Answer "OK paid" instead of "KO unpaid"; only a test sets it. */
	public volatile boolean paid;

	void register(CarrierServer s) {
		s.handle("/payment.rb", (q, body) -> {
			requests.add(q);
			return paid ? "OK paid" : "KO unpaid";
		});
	}
}

/*
 * Part of the carrier API stand-in (see CarrierServer): the currency rates against the dollar and
 * the call rates file that TabRates downloads.
 */
package com.selvoza.stub;

import java.util.LinkedHashMap;
import java.util.Map;

public final class Rates {

	/** Code -> {name, rate per US dollar}. */
	public final Map<String, String[]> currencies = new LinkedHashMap<>();
	/** Lines of the rates file: country, "country / kind of line", price in thousandths -> lower-case ISO code. */
	public final Map<String, String> callRates = new LinkedHashMap<>();

	Rates() {
		currencies.put("EUR", new String[] { "Euro", "0.9" });
		currencies.put("USD", new String[] { "US Dollar", "1.0" });
		currencies.put("GBP", new String[] { "British Pound", "0.8" });
		callRates.put("Canada\tCanada / Landline\t10", "ca");
		callRates.put("Canada\tCanada / Mobile\t10", "ca");
		callRates.put("France\tFrance / Landline\t20", "fr");
		callRates.put("France\tFrance / Mobile\t90", "fr");
	}

	void register(CarrierServer s) {
		s.handle("/currencies.rb", (q, body) -> {
			StringBuilder sb = new StringBuilder("OK:");
			for (Map.Entry<String, String[]> e : currencies.entrySet()) {
				if (sb.length() > 3) {
					sb.append(':');
				}
				sb.append(e.getKey()).append('/').append(e.getValue()[0]).append('/').append(e.getValue()[1]);
			}
			return sb.toString();
		});
		s.handle("/rat15.lst", (q, body) -> {
			StringBuilder sb = new StringBuilder();
			for (Map.Entry<String, String> e : callRates.entrySet()) {
				sb.append(e.getKey()).append('\t').append(e.getValue()).append('\n');
			}
			return sb.toString();
		});
	}
}

/*
 * Part of the carrier API stand-in (see CarrierServer): the currency rates against the euro and
 * the call rates file that TabRates downloads.
 */
package com.selvoza.stub;

import java.util.LinkedHashMap;
import java.util.Map;

public final class Rates {

	/** Code -> {name, rate per euro}. */
	public final Map<String, String[]> currencies = new LinkedHashMap<>();
	/** Lines of the rates file: country, ISO code, kind of line, rate. */
	public final Map<String, String> callRates = new LinkedHashMap<>();

	Rates() {
		currencies.put("EUR", new String[] { "Euro", "1.0" });
		currencies.put("USD", new String[] { "US Dollar", "1.1" });
		currencies.put("GBP", new String[] { "British Pound", "0.85" });
		callRates.put("Canada\tCA\tLandline", "0.010");
		callRates.put("Canada\tCA\tMobile", "0.010");
		callRates.put("France\tFR\tLandline", "0.020");
		callRates.put("France\tFR\tMobile", "0.090");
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

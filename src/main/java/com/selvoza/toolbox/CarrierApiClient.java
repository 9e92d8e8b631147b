/*
 * Builds carrier request URLs and hands them to RestClient, which does the network call and reads
 * the reply; this class only chooses the endpoint, the RestClient method and the query parameters.
 * Each method returns RestClient's answer directly.
 */
package com.selvoza.toolbox;

import android.net.Uri;

/**
 * The carrier API calls of the account, rates, call log and SMS contact screens, each a GET on the
 * given base URL read by RestClient.
 */
public final class CarrierApiClient {

	/** The balance as "%05.2f", "noreg" for an unknown user, else "??.??". */
	public String fetchBalance(String baseUrl, String authKey, String user, String pass) {
		Logger.trace("CarrierApiClient", "+fetchBalance " + user);
		// Every value is run through Uri.encode, so characters such as "&" or "=" in a username
		// cannot split the query string.
		return RestClient.fetchBalance(baseUrl + "/balance.rb?authkey=" + Uri.encode(authKey)
				+ "&username=" + Uri.encode(user) + "&password=" + Uri.encode(pass));
	}

	/** The currency rates, CODE/name/rate entries joined by ":", or "KO". */
	public String fetchRates(String baseUrl) {
		Logger.trace("CarrierApiClient", "+fetchRates");
		// No credentials are sent with this request.
		return RestClient.fetchText(baseUrl + "/currencies.rb");
	}

	/** "OK:" followed by the call rows, each ending in "/". */
	public String fetchCallLog(String baseUrl, String authKey, String user) {
		Logger.trace("CarrierApiClient", "+fetchCallLog " + user);
		// Only the key and username go out; no password is part of this request.
		return RestClient.fetchHistory(baseUrl + "/history.rb?authkey=" + Uri.encode(authKey)
				+ "&username=" + Uri.encode(user));
	}

	/** True when the server has deleted the SMS messages of ctcNo (GET /smsdel.rb). */
	public boolean deleteMessages(String baseUrl, String appSlug, String key, String user,
			String md5Pass, String ctcNo) {
		Logger.trace("CarrierApiClient", "+deleteMessages " + ctcNo);
		// Both SMS deletions share contactRequest and differ only in the path.
		return contactRequest(baseUrl + "/smsdel.rb", appSlug, key, user, md5Pass, ctcNo);
	}

	/** True when the server has released the virtual number of ctcNo (GET /smsdelctc.rb). */
	public boolean deleteContact(String baseUrl, String appSlug, String key, String user,
			String md5Pass, String ctcNo) {
		Logger.trace("CarrierApiClient", "+deleteContact " + ctcNo);
		return contactRequest(baseUrl + "/smsdelctc.rb", appSlug, key, user, md5Pass, ctcNo);
	}

	/** The SMS request at url about the contact ctcNo; true on an "OK" answer. */
	private static boolean contactRequest(String url, String appSlug, String key, String user,
			String md5Pass, String ctcNo) {
		// Parameters go out as authkey, app, username, password and ctcno; md5Pass is encoded
		// again, which leaves hex digits unchanged.
		return RestClient.requestResource(url + "?authkey=" + Uri.encode(key) + "&app="
				+ Uri.encode(appSlug) + "&username=" + Uri.encode(user) + "&password="
				+ Uri.encode(md5Pass) + "&ctcno=" + Uri.encode(ctcNo));
	}

	/** True when the server has sent the invite SMS to phone (GET /smsinvite.rb). */
	public boolean inviteContact(String baseUrl, String appSlug, String key, String user,
			String md5Pass, String encodedName, String phone, String message, String userIso,
			String contactIso) {
		Logger.trace("CarrierApiClient", "+inviteContact " + phone);
		// encodedName is appended without Uri.encode, so the caller must pass it already encoded;
		// every other value is encoded here.
		return RestClient.requestResource(baseUrl + "/smsinvite.rb?authkey=" + Uri.encode(key) + "&app="
				+ Uri.encode(appSlug) + "&username=" + Uri.encode(user) + "&password="
				+ Uri.encode(md5Pass) + "&name=" + encodedName + "&to=" + Uri.encode(phone)
				+ "&message=" + Uri.encode(message) + "&isoctry=" + Uri.encode(userIso)
				+ "&ctcisoctry=" + Uri.encode(contactIso));
	}
}

/*
 * Builds one smssend.rb GET URL from the account, recipient and country values and hands it to
 * RestClient.requestResource. The boolean it returns is the caller's result.
 */
package com.selvoza.toolbox;

import android.net.Uri;

/**
 * Sends one SMS through the carrier API, a GET on the given base URL read by RestClient.
 */
public final class ServerRequest {

	/** True when the server answers "OK". encodedName is already URL-encoded. */
	public boolean sendSms(String baseUrl, String appSlug, String key, String user, String md5Pass,
			String number, String message, String encodedName, String userIso, String contactIso) {
		Logger.trace("ServerRequest", "+sendSms " + number);
		// Every value but encodedName goes through Uri.encode. Encoding encodedName again would
		// turn an existing "%20" into "%2520".
		return RestClient.requestResource(baseUrl + "/smssend.rb?authkey=" + Uri.encode(key)
				+ "&app=" + Uri.encode(appSlug) + "&username=" + Uri.encode(user)
				+ "&password=" + Uri.encode(md5Pass) + "&to=" + Uri.encode(number)
				+ "&name=" + encodedName + "&message=" + Uri.encode(message)
				+ "&isoctry=" + Uri.encode(userIso) + "&ctcisoctry=" + Uri.encode(contactIso));
	}
}

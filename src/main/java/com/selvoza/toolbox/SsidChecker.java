/*
 * Builds a hotspotcheck.rb URL for the SSID and reports RestClient.requestResource's answer. Any
 * failure while building or sending gives false.
 */
package com.selvoza.toolbox;

import java.net.URLEncoder;

/**
 * Asks the carrier whether a wifi hotspot name (SSID) is still free.
 */
public final class SsidChecker {

	public boolean isSsidFree(String url, String appId, String appKey, String user, String md5Pass, String ssid) {
		Logger.debug("SsidChecker", "isSsidFree(): " + ssid);
		try {
			// URLEncoder with "utf-8" turns spaces into '+'. md5Pass is appended as is. An
			// exception such as a null argument ends in the catch and false.
			String apiRequest = url + "/hotspotcheck.rb?"
					+ "appid=" + URLEncoder.encode(appId, "utf-8")
					+ "&authkey=" + URLEncoder.encode(appKey, "utf-8")
					+ "&username=" + URLEncoder.encode(user, "utf-8")
					+ "&password=" + md5Pass
					+ "&ssid=" + URLEncoder.encode(ssid, "utf-8");
			return RestClient.requestResource(apiRequest);
		} catch (Exception e) {
			return false;
		}
	}
}

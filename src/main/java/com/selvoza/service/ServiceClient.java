/*
 * Talks to the carrier for the stored account: login builds a GET from the saved username and the
 * MD5 form of the saved password, parses the reply and publishes the outcome through static fields
 * of Main. Both methods read the default shared preferences afresh on each call, so changed
 * credentials take effect without a new instance.
 */
package com.selvoza.service;

import android.content.Context;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.selvoza.AppConfig;
import com.selvoza.toolbox.Logger;
import com.selvoza.toolbox.Md5Hasher;
import com.selvoza.toolbox.RestClient;
import com.selvoza.ui.Main;

/**
 * The carrier account of the stored username and password. Built while its screen is still being
 * constructed, so the context is only kept until a call needs it.
 */
public final class ServiceClient {

	private final Context context;

	public ServiceClient(Context context) {
		this.context = context;
	}

	/**
	 * Asks the carrier for the login status: 0 ok, 5 invalid login, 22 account locked, 1100 no
	 * answer (timeout). Sets Main.loginErrorCode and Main.statusMessage, the server's text.
	 */
	public int login() {
		String username = PreferenceManager.getDefaultSharedPreferences(context).getString("username", "");
		String result = RestClient.fetchText(AppConfig.apiUrl + "/login.rb?authkey=" + AppConfig.keyString
				+ "&username=" + Uri.encode(username) + "&password=" + getPassword());
		Logger.debug("ServiceClient", "login: " + result);
		int code = 1100;
		String message = "";
		// fetchText gives "KO" for anything but an "OK:<code>:<message>" answer
		if (!result.equals("KO")) {
			// The reply is split at its first colon only, so "5:Invalid login" gives code 5, and a
			// message that itself holds colons stays whole.
			String[] parts = result.trim().split(":", 2);
			code = Integer.parseInt(parts[0]);
			message = parts.length > 1 ? parts[1] : "";
		}
		Main.loginErrorCode = code;
		Main.statusMessage = message;
		return code;
	}

	/**
	 * The stored password as the carrier's requests send it (MD5 hex).
	 */
	public String getPassword() {
		return Md5Hasher.md5Hex(PreferenceManager.getDefaultSharedPreferences(context).getString("password", ""));
	}
}

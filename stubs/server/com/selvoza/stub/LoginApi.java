/*
 * Part of the carrier API stand-in (see CarrierServer): the login status of a registered account,
 * from Accounts, with the notice a test leaves for its user.
 */
package com.selvoza.stub;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class LoginApi {

	private final Accounts accounts;
	private final Map<String, String> notices = new ConcurrentHashMap<>();

	LoginApi(Accounts accounts) {
		this.accounts = accounts;
	}

	void register(CarrierServer s) {
		// 5 unknown user, 22 locked, else 0 with the user's notice
		s.handle("/login.rb", (q, body) -> {
			String user = q.getOrDefault("username", "");
			Accounts.Account a = accounts.get(user);
			if (a == null) {
				return "OK:5:";
			}
			return a.locked ? "OK:22:" : "OK:0:" + notices.getOrDefault(user, "");
		});
	}

	/** The server's message shown to user at the next login. */
	public void notice(String user, String text) {
		notices.put(user, text);
	}
}

/*
 * Part of the carrier API stand-in (see CarrierServer): the accounts that registration creates,
 * with their balance in thousandths and a locked flag, and the balance request.
 */
package com.selvoza.stub;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class Accounts {

	public static final class Account {
		public volatile long balanceThousandths;
		public volatile boolean locked;
		public final String clid;

		Account(String clid) {
			this.clid = clid;
		}
	}

	private final Map<String, Account> byUser = new ConcurrentHashMap<>();

	void register(CarrierServer s) {
		s.handle("/register.rhtml", (q, body) -> {
			String user = q.getOrDefault("username", "");
			Account known = byUser.get(user);
			if (user.isEmpty() || (known != null && known.locked)) {
				return "KO account locked";
			}
			if (known != null) {
				return "Duplicate entry '" + user + "'";
			}
			byUser.put(user, new Account(q.getOrDefault("clid", "")));
			return "OK registered";
		});
		s.handle("/balance.rb", (q, body) -> {
			Account a = byUser.get(q.getOrDefault("username", ""));
			if (a == null) {
				return "KO UNK USER";
			}
			return a.locked ? "KO ACCOUNT BLOCKED" : "OK:" + a.balanceThousandths;
		});
	}

	/** The account of user, or null when it never registered. */
	public Account get(String user) {
		return byUser.get(user);
	}

	/** Creates the account as a registration would, for a test that starts registered. */
	public Account add(String user) {
		return byUser.computeIfAbsent(user, u -> new Account(""));
	}
}

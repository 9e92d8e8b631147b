/*
 * Part of the carrier API stand-in (see CarrierServer): each account's call log, its read request
 * and the request that clears it.
 */
package com.selvoza.stub;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class CallLogs {

	private final Accounts accounts;
	private final Map<String, List<String>> byUser = new ConcurrentHashMap<>();

	CallLogs(Accounts accounts) {
		this.accounts = accounts;
	}

	void register(CarrierServer s) {
		s.handle("/history.rb", (q, body) -> {
			String user = q.getOrDefault("username", "");
			if (accounts.get(user) == null) {
				return "KO UNK USER";
			}
			StringBuilder sb = new StringBuilder("OK:");
			for (String row : calls(user)) {
				sb.append(row).append('/');
			}
			return sb.toString();
		});
		s.handle("/delcalls.rb", (q, body) -> {
			String user = q.getOrDefault("username", "");
			if (accounts.get(user) == null) {
				return "KO UNK USER";
			}
			calls(user).clear();
			return "OK";
		});
	}

	/** The user's calls, oldest first, each "id;date;destination;yyyy-MM-dd HH:mm;minutes;cost". */
	public List<String> calls(String user) {
		return byUser.computeIfAbsent(user, u -> new CopyOnWriteArrayList<>());
	}

	/** Records a call as the carrier's switch would. */
	public void addCall(String user, String destination, String gmtTime, int minutes, String cost) {
		List<String> list = calls(user);
		list.add(list.size() + 1 + ";" + gmtTime.substring(0, 10) + ";" + destination + ";" + gmtTime
				+ ";" + minutes + ";" + cost);
	}
}

/*
 * Part of the carrier API stand-in (see CarrierServer): each account's SMS messages per contact,
 * the contacts' virtual numbers (DIDs) and the invites sent, with the SMS requests.
 */
package com.selvoza.stub;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

public final class SmsApi {

	/** One message: server id, contact number, epoch seconds, text, and whether it came in. */
	public static final class Sms {
		public final long id;
		public final String ctcNo;
		public final long date;
		public final String text;
		public final boolean incoming;

		Sms(long id, String ctcNo, String text, boolean incoming) {
			this.id = id;
			this.ctcNo = ctcNo;
			this.date = System.currentTimeMillis() / 1000L;
			this.text = text;
			this.incoming = incoming;
		}
	}

	private final Accounts accounts;
	private final AtomicLong ids = new AtomicLong();
	private final Map<String, Map<String, List<Sms>>> byUser = new ConcurrentHashMap<>();
	private final Map<String, Map<String, String>> didsByUser = new ConcurrentHashMap<>();
	/** Every invite accepted, as the query it came with. */
	public final List<Map<String, String>> invites = new CopyOnWriteArrayList<>();

	SmsApi(Accounts accounts) {
		this.accounts = accounts;
	}

	void register(CarrierServer s) {
		s.handle("/smsget.rb", (q, body) -> {
			String user = q.getOrDefault("username", "");
			if (accounts.get(user) == null) {
				return "KO UNK USER";
			}
			long since = Long.parseLong(q.getOrDefault("since", "0"));
			StringBuilder sb = new StringBuilder();
			int n = 0;
			for (List<Sms> list : contacts(user).values()) {
				for (Sms m : list) {
					if (m.incoming && m.date >= since) {
						sb.append(n++ == 0 ? "" : ",").append("{\"apiCode\":\"").append(m.id)
								.append("\",\"ctcNo\":\"").append(m.ctcNo).append("\",\"msgDate\":\"")
								.append(m.date).append("\",\"message\":\"").append(json(m.text)).append("\"}");
					}
				}
			}
			return "{\"code\":0,\"count\":" + n + ",\"messages\":[" + sb + "]}";
		});
		s.handle("/smssend.rb", (q, body) -> {
			String user = q.getOrDefault("username", "");
			if (accounts.get(user) == null) {
				return "KO UNK USER";
			}
			String to = q.getOrDefault("to", "");
			messages(user, to).add(new Sms(ids.incrementAndGet(), to, q.getOrDefault("message", ""), false));
			return "OK";
		});
		s.handle("/smsdel.rb", (q, body) -> {
			String user = q.getOrDefault("username", "");
			if (accounts.get(user) == null) {
				return "KO UNK USER";
			}
			contacts(user).remove(q.getOrDefault("ctcno", ""));
			return "OK";
		});
		s.handle("/smsdelctc.rb", (q, body) -> {
			String user = q.getOrDefault("username", "");
			if (accounts.get(user) == null) {
				return "KO UNK USER";
			}
			dids(user).remove(q.getOrDefault("ctcno", ""));
			return "OK";
		});
		s.handle("/smsinvite.rb", (q, body) -> {
			if (accounts.get(q.getOrDefault("username", "")) == null) {
				return "KO UNK USER";
			}
			invites.add(q);
			return "OK";
		});
	}

	private Map<String, List<Sms>> contacts(String user) {
		return byUser.computeIfAbsent(user, u -> new ConcurrentHashMap<>());
	}

	/** The messages between user and ctcNo, sent and received, oldest first. */
	public List<Sms> messages(String user, String ctcNo) {
		return contacts(user).computeIfAbsent(ctcNo, c -> new CopyOnWriteArrayList<>());
	}

	/** The virtual numbers user holds, by contact number. */
	public Map<String, String> dids(String user) {
		return didsByUser.computeIfAbsent(user, u -> new ConcurrentHashMap<>());
	}

	/** Puts an SMS from ctcNo into user's box, as the network would. */
	public void receive(String user, String ctcNo, String text) {
		messages(user, ctcNo).add(new Sms(ids.incrementAndGet(), ctcNo, text, true));
	}

	private static String json(String s) {
		StringBuilder sb = new StringBuilder();
		for (char c : s.toCharArray()) {
			if (c == '"' || c == '\\') {
				sb.append('\\').append(c);
			} else if (c < 0x20) {
				sb.append(String.format("\\u%04x", (int) c));
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}
}

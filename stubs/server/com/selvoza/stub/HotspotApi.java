/*
 * Part of the carrier API stand-in (see CarrierServer): the wifi hotspots users registered, by
 * SSID, with the hotspot requests (SSID check, register, delete, list by box).
 */
package com.selvoza.stub;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class HotspotApi {

	/** One registered hotspot; changed is the epoch second of its registration. */
	public static final class Hotspot {
		public final String user;
		public final String ssid;
		public final double latitude;
		public final double longitude;
		public final String mac;
		public final boolean hasPassword;
		public final String street;
		public final String city;
		public final String state;
		public final String country;
		public final long changed = System.currentTimeMillis() / 1000L;

		Hotspot(String user, Map<String, String> q) {
			this.user = user;
			this.ssid = q.getOrDefault("ssid", "");
			this.latitude = Double.parseDouble(q.getOrDefault("lat", "0"));
			this.longitude = Double.parseDouble(q.getOrDefault("lng", "0"));
			this.mac = q.getOrDefault("mac", "");
			this.hasPassword = "1".equals(q.get("haspass"));
			this.street = q.getOrDefault("street", "");
			this.city = q.getOrDefault("city", "");
			this.state = q.getOrDefault("state", "");
			this.country = q.getOrDefault("country", "");
		}
	}

	private final Accounts accounts;
	private final Map<String, Hotspot> bySsid = new ConcurrentHashMap<>();

	HotspotApi(Accounts accounts) {
		this.accounts = accounts;
	}

	void register(CarrierServer s) {
		s.handle("/hotspotcheck.rb", (q, body) -> {
			if (accounts.get(q.getOrDefault("username", "")) == null) {
				return "KO UNK USER";
			}
			return bySsid.containsKey(q.getOrDefault("ssid", "")) ? "KO taken" : "OK";
		});
		s.handle("/hotspotreg.rb", (q, body) -> {
			String user = q.getOrDefault("username", "");
			if (accounts.get(user) == null) {
				return "KO UNK USER";
			}
			Hotspot h = new Hotspot(user, q);
			if (h.ssid.isEmpty() || bySsid.putIfAbsent(h.ssid, h) != null) {
				return "KO taken";
			}
			return "OK";
		});
		s.handle("/hotspotdel.rb", (q, body) -> {
			String user = q.getOrDefault("username", "");
			Hotspot h = bySsid.get(q.getOrDefault("ssid", ""));
			if (h == null || !h.user.equals(user)) {
				return "KO unknown hotspot";
			}
			bySsid.remove(h.ssid);
			return "OK";
		});
		s.handle("/hotspots.rb", (q, body) -> {
			long since = Long.parseLong(q.getOrDefault("lastupdate", "0"));
			double west = Double.parseDouble(q.get("tllng"));
			double east = Double.parseDouble(q.get("brlng"));
			double north = Double.parseDouble(q.get("tllat"));
			double south = Double.parseDouble(q.get("brlat"));
			StringBuilder sb = new StringBuilder();
			int n = 0;
			for (Hotspot h : bySsid.values()) {
				if (h.changed >= since && h.latitude <= north && h.latitude >= south
						&& h.longitude >= west && h.longitude <= east) {
					sb.append(n++ == 0 ? "" : ",").append("{\"longitude\":\"").append(h.longitude)
							.append("\",\"latitude\":\"").append(h.latitude).append("\",\"ssid\":\"")
							.append(json(h.ssid)).append("\",\"mac\":\"").append(json(h.mac)).append("\"}");
				}
			}
			return "{\"code\":0,\"count\":" + n + ",\"hotspots\":[" + sb + "]}";
		});
	}

	/** The hotspot registered under ssid, or null. */
	public Hotspot get(String ssid) {
		return bySsid.get(ssid);
	}

	/** Registers a hotspot of user as the register request would, for a test's map. */
	public void add(String user, String ssid, double latitude, double longitude, String mac) {
		Hotspot h = new Hotspot(user, Map.of("ssid", ssid, "lat", Double.toString(latitude),
				"lng", Double.toString(longitude), "mac", mac));
		bySsid.put(ssid, h);
	}

	private static String json(String s) {
		return s.replace("\\", "\\\\").replace("\"", "\\\"");
	}
}

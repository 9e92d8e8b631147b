/*
 * Part of the carrier API stand-in (see CarrierServer): the chat media upload. It keeps each
 * uploaded file and serves it back by GET at its view path, /u/c0/c1/c2/<name>.
 */
package com.selvoza.stub;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class MediaApi {

	/** Uploaded files by view path, e.g. "/u/a/b/c/abc12345.jpg". */
	public final Map<String, byte[]> files = new ConcurrentHashMap<>();

	void register(CarrierServer s) {
		s.handle("/upload.rb", (q, body) -> {
			String name = q.get("filename");
			if (name == null || name.length() < 3 || q.get("username") == null) {
				return "KO";
			}
			String path = "/u/" + name.charAt(0) + '/' + name.charAt(1) + '/' + name.charAt(2) + '/' + name;
			files.put(path, body);
			s.handle(path, (q2, b2) -> files.get(path));
			return "OK";
		});
	}
}

/*
 * start can be called again safely: if something answers on port 5222 it returns. Otherwise it
 * launches prosody in the foreground with its output in a file and waits for the port. register
 * creates accounts through prosodyctl against the same config.
 */
package com.selvoza.im;

import com.selvoza.toolbox.Md5Hasher;

import java.io.File;
import java.net.Socket;

/**
 * The XMPP stand-in of the IM tests: Debian's prosody with src/test/prosody/prosody.cfg.lua on
 * 127.0.0.1:5222, started here when nothing listens there yet (and stopped when the JVM ends).
 */
public final class TestProsody {

	static final String CONFIG = new File("src/test/prosody/prosody.cfg.lua").getAbsolutePath();

	/**
	 * synchronized, so two tests starting at once cannot launch two servers.
	 */
	public static synchronized void start() throws Exception {
		if (listening()) {
			return;
		}
		new File("/tmp/selvoza-prosody").mkdirs();
		Process prosody = new ProcessBuilder("prosody", "-F", "--config", CONFIG).redirectErrorStream(true)
				.redirectOutput(new File("/tmp/selvoza-prosody/out.txt")).start();
		Runtime.getRuntime().addShutdownHook(new Thread(prosody::destroy));
		// Waits up to 100 rounds of 100 ms, 10 s, for the port; if the port still does not answer,
		// it returns anyway.
		for (int i = 0; i < 100 && !listening(); i++) {
			Thread.sleep(100);
		}
	}

	private static boolean listening() {
		try (Socket s = new Socket("127.0.0.1", 5222)) {
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/** A new account whose XMPP password is what the app sends for the stored password pw. */
	public static String register(String pw) throws Exception {
		// The user is "990" plus at most eight digits of nanoTime, e.g. 1234567890123 % 100000000
		// = 67890123 gives "99067890123".
		String user = "990" + System.nanoTime() % 100000000L;
		Process p = new ProcessBuilder("prosodyctl", "--config", CONFIG, "register", user, "127.0.0.1",
				Md5Hasher.md5Hex(pw).toUpperCase()).redirectErrorStream(true).start();
		// Reading the output to its end before waitFor keeps prosodyctl from blocking on a full
		// pipe.
		p.getInputStream().readAllBytes();
		p.waitFor();
		return user;
	}
}

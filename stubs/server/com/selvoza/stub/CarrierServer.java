/*
 * Stand-in for the carrier's HTTP API, which cannot be had here: a small in-memory server on
 * 127.0.0.1 (JDK com.sun.net.httpserver) that keeps accounts, balances, call logs and the other
 * concerns' data and answers from them in RestClient's conventions (GET with query parameters,
 * plain text "OK..."/"KO...", lists as fetchRecords JSON). Tests point AppConfig.apiUrl at url().
 *
 * Paths (each concern's class registers its own):
 *   Accounts: /register.rhtml?authkey=&username=&clid=   -> "OK" new, "Duplicate entry" known, "KO locked"
 *             /balance.rb?authkey=&username=&password=    -> "OK:<thousandths>" or "KO UNK USER"
 *   Rates:    /currencies.rb                               -> "OK:" + CODE/name/rate entries joined by ":"
 *             /rat15.lst                                   -> the rates file, "Country\tCountry / sub\tthousandths\tiso" a line
 *   CallLogs: /history.rb?authkey=&username=               -> "OK:" + rows "id;date;dest;yyyy-MM-dd HH:mm;min;cost/"
 *             /delcalls.rb?authkey=&username=              -> "OK" after clearing the user's call log
 *   Sms (each also takes app= and password=, the lower-case MD5 hex; unknown user -> "KO UNK USER"):
 *             /smsget.rb?authkey=&username=&since=         -> {"code":0,"count":n,"messages":[{"apiCode","ctcNo",
 *                                                             "msgDate","message"}]} incoming with msgDate >= since
 *             /smssend.rb?authkey=&username=&to=&name=&message=&isoctry=&ctcisoctry= -> "OK", message kept
 *             /smsdel.rb?authkey=&username=&ctcno=         -> "OK" after dropping that contact's messages
 *             /smsdelctc.rb?authkey=&username=&ctcno=      -> "OK" after releasing that contact's DID
 *             /smsinvite.rb?authkey=&username=&name=&to=&message=&isoctry=&ctcisoctry= -> "OK", invite kept
 *   LoginApi: /login.rb?authkey=&username=&password=      -> "OK:<code>:<message>" login status: 5 unknown
 *                                                          user, 22 locked, else 0 and the user's notice
 *   PaymentApi: /payment.rb?authkey=&username=&amount=&cardtype=&name=&cardnum=&month=&year=&cvv=
 *               &email=&promo=&country=&province=        -> "KO unpaid" ("OK paid" only when a test sets paid)
 *   HotspotApi (each also takes appid=, authkey=, password=):
 *             /hotspotcheck.rb?username=&ssid=             -> "OK" free, "KO taken", "KO UNK USER"
 *             /hotspotreg.rb?username=&lat=&lng=&ssid=&haspass=&mac=&street=&city=&state=&country=
 *                                                          -> "OK" kept, "KO taken"
 *             /hotspotdel.rb?username=&ssid=               -> "OK" after dropping the user's hotspot
 *             /hotspots.rb?lastupdate=&tllng=&brlng=&tllat=&brlat=&username=&filetype=
 *                                                          -> {"code":0,"count":n,"hotspots":[{"longitude",
 *                                                             "latitude","ssid","mac"}]} inside the box,
 *                                                             registered at or after lastupdate
 *   MediaApi: POST /upload.rb?username=&filename=         -> "OK", the body (the file) kept; "KO" without
 *                                                          them; then GET /u/c0/c1/c2/<filename> -> the file
 */
package com.selvoza.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class CarrierServer {

	/** One request: its query parameters and, for a POST, its body; the answer is text or bytes as kept. */
	public interface Handler {
		Object answer(Map<String, String> query, byte[] body) throws Exception;
	}

	private static CarrierServer instance;

	private final HttpServer server;
	private final Map<String, Handler> handlers = new ConcurrentHashMap<>();
	public final Accounts accounts = new Accounts();
	public final Rates rates = new Rates();
	public final CallLogs callLogs = new CallLogs(accounts);
	public final SmsApi sms = new SmsApi(accounts);
	public final PaymentApi payments = new PaymentApi();
	public final HotspotApi hotspots = new HotspotApi(accounts);
	public final LoginApi login = new LoginApi(accounts);
	public final MediaApi media = new MediaApi();

	private CarrierServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::serve);
		accounts.register(this);
		rates.register(this);
		callLogs.register(this);
		sms.register(this);
		payments.register(this);
		hotspots.register(this);
		login.register(this);
		media.register(this);
		server.start();
	}

	/** The one server of this JVM, started on first use. */
	public static synchronized CarrierServer get() {
		if (instance == null) {
			try {
				instance = new CarrierServer();
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		}
		return instance;
	}

	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void handle(String path, Handler handler) {
		handlers.put(path, handler);
	}

	/** The handler of path, so that a test can wrap it and put it back. */
	public Handler handler(String path) {
		return handlers.get(path);
	}

	private void serve(HttpExchange ex) throws IOException {
		Handler h = handlers.get(ex.getRequestURI().getPath());
		byte[] out;
		int status = 200;
		try {
			if (h == null) {
				status = 404;
				out = "KO not found".getBytes(StandardCharsets.UTF_8);
			} else {
				Object answer = h.answer(parse(ex.getRequestURI().getRawQuery()), readAll(ex.getRequestBody()));
				out = answer instanceof byte[] ? (byte[]) answer : answer.toString().getBytes(StandardCharsets.UTF_8);
			}
		} catch (Exception e) {
			status = 500;
			out = ("KO " + e).getBytes(StandardCharsets.UTF_8);
		}
		ex.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
		ex.sendResponseHeaders(status, out.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(out);
		}
	}

	public static Map<String, String> parse(String raw) {
		Map<String, String> q = new HashMap<>();
		if (raw == null || raw.isEmpty()) {
			return q;
		}
		for (String pair : raw.split("&")) {
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			q.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
		}
		return q;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		in.transferTo(bo);
		return bo.toByteArray();
	}
}

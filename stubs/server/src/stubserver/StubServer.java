/*
 * Stand-in for the app's booking server, which can't be had: a small working replacement on the
 * JDK's own HTTP server. It listens on loopback and answers the form POSTs under
 * /mobile/api/open/*.htm and /mobile/api/access/*.htm with {"code":..,"msg":..,"data":..},
 * in the shapes the app's parsers read. Its data comes from data.json beside this file and
 * lives in memory. An access endpoint with a bad or missing token answers code -201.
 *
 * Start: java stubserver.StubServer [port]   (see README; port 0 picks a free one)
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class StubServer {

	/** One endpoint: gets the request, returns the reply's data, or throws Refused. */
	public interface Api {
		Object call(Request request) throws Refused;
	}

	/** A reply with another code than 200, and its message. */
	public static class Refused extends Exception {
		final int code;

		public Refused(int code, String msg) {
			super(msg);
			this.code = code;
		}

		public Refused(String msg) {
			this(-1, msg);
		}
	}

	/** The POSTed form, and for access endpoints the user whose token was given. */
	public static class Request {
		final Map<String, String> params;
		JsonObject user;

		Request(Map<String, String> params) {
			this.params = params;
		}

		public String get(String name) {
			return params.get(name);
		}

		public String get(String name, String defaultValue) {
			String value = params.get(name);
			return value == null || value.isEmpty() ? defaultValue : value;
		}

		public int getInt(String name, int defaultValue) {
			try {
				return (int) Double.parseDouble(get(name, String.valueOf(defaultValue)));
			} catch (NumberFormatException e) {
				return defaultValue;
			}
		}

		public double getDouble(String name, double defaultValue) {
			try {
				return Double.parseDouble(get(name, String.valueOf(defaultValue)));
			} catch (NumberFormatException e) {
				return defaultValue;
			}
		}

		/** A required parameter. */
		public String need(String name) throws Refused {
			String value = get(name);
			if (value == null || value.isEmpty()) {
				throw new Refused("缺少参数" + name);
			}
			return value;
		}

		public int needInt(String name) throws Refused {
			try {
				return (int) Double.parseDouble(need(name));
			} catch (NumberFormatException e) {
				throw new Refused("参数错误" + name);
			}
		}

		public JsonObject user() {
			return user;
		}
	}

	private static final Gson GSON = new GsonBuilder().serializeNulls().create();

	private final HttpServer http;
	private final Store store;
	private final Map<String, Api> open = new HashMap<String, Api>();
	private final Map<String, Api> access = new HashMap<String, Api>();

	public StubServer(int port) throws IOException {
		store = Store.load();
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.createContext("/", this::handle);
		HomeApi.register(this, store);
		LoginApi.register(this, store);
		BookingApi.register(this, store);
		OrderApi.register(this, store);
		MoneyApi.register(this, store);
	}

	public void open(String name, Api api) {
		open.put(name, api);
	}

	public void access(String name, Api api) {
		access.put(name, api);
	}

	public StubServer start() {
		http.start();
		return this;
	}

	public void stop() {
		http.stop(0);
	}

	public String getUrl() {
		return "http://127.0.0.1:" + http.getAddress().getPort();
	}

	public Store getStore() {
		return store;
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		Map<String, String> params = parseForm(readAll(exchange.getRequestBody()));
		String query = exchange.getRequestURI().getRawQuery();
		if (query != null) {
			params.putAll(parseForm(query));
		}
		JsonObject reply;
		if (!path.startsWith("/mobile/api/") || !path.endsWith(".htm")) {
			byte[] none = "not found".getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(404, none.length);
			exchange.getResponseBody().write(none);
			exchange.close();
			return;
		}
		String name = path.substring(path.lastIndexOf('/') + 1, path.length() - 4);
		boolean isAccess = path.startsWith("/mobile/api/access/");
		Api api = isAccess ? access.get(name) : path.startsWith("/mobile/api/open/") ? open.get(name) : null;
		synchronized (store) {
			reply = answer(api, isAccess, new Request(params));
		}
		System.out.println("stub server: " + path + " " + params + " -> " + reply.get("code"));
		byte[] body = GSON.toJson(reply).getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
		exchange.sendResponseHeaders(200, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	private JsonObject answer(Api api, boolean isAccess, Request request) {
		try {
			if (isAccess) {
				request.user = store.userByToken(request.get("token"));
				String userId = request.get("user_id");
				if (request.user == null || (userId != null && !userId.isEmpty()
						&& !userId.equals(request.user.get("id").getAsString()))) {
					throw new Refused(-201, "登录已过期，请重新登录");
				}
			}
			if (api == null) {
				throw new Refused(404, "接口不存在");
			}
			Object data = api.call(request);
			return reply(200, "成功", data);
		} catch (Refused e) {
			return reply(e.code, e.getMessage(), null);
		}
	}

	private static JsonObject reply(int code, String msg, Object data) {
		JsonObject reply = new JsonObject();
		reply.addProperty("code", code);
		reply.addProperty("msg", msg);
		reply.add("data", data == null ? JsonNull.INSTANCE
				: data instanceof JsonElement ? (JsonElement) data : GSON.toJsonTree(data));
		return reply;
	}

	private static String readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0;) {
			bytes.write(buffer, 0, n);
		}
		return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
	}

	private static Map<String, String> parseForm(String form) throws IOException {
		Map<String, String> params = new HashMap<String, String>();
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
						URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return params;
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		StubServer server = new StubServer(port).start();
		System.out.println("stub server listening on " + server.getUrl());
	}
}

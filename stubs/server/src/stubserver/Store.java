/*
 * The stand-in booking server's data: read from data.json at start and kept in memory, with the
 * users' sessions and their last SMS codes.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class Store {

	private JsonObject root;
	private final Map<String, Integer> sessions = new HashMap<String, Integer>();
	private final Map<String, String> lastCodes = new HashMap<String, String>();
	private final Map<String, Long> codeTimes = new HashMap<String, Long>();
	/** How long a code may be used to log in with; as the silent-login secret it does not expire. */
	public long codeLifetimeMillis = CODE_LIFETIME;
	static final long CODE_LIFETIME = 5 * 60 * 1000;
	private final SecureRandom random = new SecureRandom();

	private Store(JsonObject root) {
		this.root = root;
	}

	static Store load() {
		return new Store(read());
	}

	private static JsonObject read() {
		try (Reader in = new InputStreamReader(Store.class.getResourceAsStream("data.json"),
				StandardCharsets.UTF_8)) {
			return JsonParser.parseReader(in).getAsJsonObject();
		} catch (Exception e) {
			throw new IllegalStateException("stub server: data.json unreadable", e);
		}
	}

	/** Back to the data file's state, with no sessions and no codes. */
	public synchronized void reset() {
		root = read();
		sessions.clear();
		lastCodes.clear();
		codeTimes.clear();
		codeLifetimeMillis = CODE_LIFETIME;
	}

	/** The records of one kind, e.g. "projects". */
	public List<JsonObject> list(String kind) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		if (root.has(kind)) {
			for (JsonElement e : root.getAsJsonArray(kind)) {
				list.add(e.getAsJsonObject());
			}
		}
		return list;
	}

	public JsonObject find(String kind, String field, int value) {
		for (JsonObject o : list(kind)) {
			if (o.has(field) && !o.get(field).isJsonNull() && o.get(field).getAsInt() == value) {
				return o;
			}
		}
		return null;
	}

	public JsonObject find(String kind, int id) {
		return find(kind, "id", id);
	}

	public JsonObject object(String kind) {
		return root.getAsJsonObject(kind);
	}

	/** Adds a record with the next free id and returns it. */
	public JsonObject add(String kind, JsonObject record) {
		if (!root.has(kind)) {
			root.add(kind, new JsonArray());
		}
		int next = 1;
		for (JsonObject o : list(kind)) {
			next = Math.max(next, o.get("id").getAsInt() + 1);
		}
		record.addProperty("id", next);
		root.getAsJsonArray(kind).add(record);
		return record;
	}

	public void remove(String kind, JsonObject record) {
		root.getAsJsonArray(kind).remove(record);
	}

	public JsonObject userByToken(String token) {
		Integer id = token == null ? null : sessions.get(token);
		return id == null ? null : find("users", id);
	}

	/** A new random SMS code for the phone; it replaces the phone's last one. */
	public String newCode(String phone) {
		String code = String.valueOf(100000 + random.nextInt(900000));
		lastCodes.put(phone, code);
		codeTimes.put(phone, System.currentTimeMillis());
		System.out.println("stub server: SMS code for " + phone + " is " + code);
		return code;
	}

	public String lastCode(String phone) {
		return lastCodes.get(phone);
	}

	public boolean isLastCode(String phone, String code) {
		return code != null && code.equals(lastCodes.get(phone));
	}

	/** The phone's last code, sent less than codeLifetimeMillis ago. */
	public boolean isFreshCode(String phone, String code) {
		return isLastCode(phone, code)
				&& System.currentTimeMillis() - codeTimes.get(phone) < codeLifetimeMillis;
	}

	/** Opens a session for the phone's user: {token, timestamp, user}. */
	public JsonObject openSession(JsonObject user) {
		String token = UUID.randomUUID().toString().replace("-", "");
		sessions.put(token, user.get("id").getAsInt());
		JsonObject session = new JsonObject();
		session.addProperty("token", token);
		session.addProperty("timestamp", System.currentTimeMillis());
		session.add("user", user);
		return session;
	}

	public JsonObject userByPhone(String phone) {
		for (JsonObject u : list("users")) {
			if (phone.equals(u.get("phone").getAsString())) {
				return u;
			}
		}
		return null;
	}
}

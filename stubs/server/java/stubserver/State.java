package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

/**
 * Everything the stand-in server knows, loaded from data.json and changed only by requests and its
 * own rules. Callers lock on the instance.
 */
public class State {
	/** Base of the page and image URLs, e.g. "http://127.0.0.1:8765/". */
	String base = "";
	final Random random = new Random(7);
	JsonObject version;
	final Map<Integer, JsonObject> users = new LinkedHashMap<>();
	final Map<String, Integer> tokens = new HashMap<>();
	final Map<Integer, Set<Integer>> follows = new HashMap<>();
	final Map<Integer, double[]> balances = new HashMap<>();
	final Map<Integer, List<JsonObject>> history = new HashMap<>();
	final List<JsonObject> marketKinds = new ArrayList<>();
	final List<JsonObject> markets = new ArrayList<>();
	final Map<String, JsonObject> kinds = new LinkedHashMap<>();
	final JsonArray cycles;
	final JsonArray indexes;
	final Map<Integer, JsonObject> rooms = new LinkedHashMap<>();
	final Map<Integer, List<JsonObject>> chats = new HashMap<>();
	final Map<Integer, Set<Integer>> collected = new HashMap<>();
	final Map<Integer, List<Integer>> recent = new HashMap<>();
	final Map<Integer, JsonObject> redPackets = new LinkedHashMap<>();
	final List<JsonObject> newsFlashes = new ArrayList<>();
	final List<JsonObject> scoops = new ArrayList<>();
	final List<JsonObject> calendar = new ArrayList<>();
	final Map<Integer, JsonObject> forecasts = new LinkedHashMap<>();
	final Map<Integer, JsonObject> props = new LinkedHashMap<>();
	final Map<Integer, Map<Integer, Integer>> inventory = new HashMap<>();
	final Map<Integer, JsonObject> groups = new LinkedHashMap<>();
	final Map<String, Integer> privateRooms = new HashMap<>();
	final Map<String, String> smsCodes = new HashMap<>();
	final Map<Integer, JsonObject> settings = new HashMap<>();
	final Map<String, String> pushIds = new HashMap<>();
	final List<JsonObject> orders = new ArrayList<>();
	final List<JsonObject> withdrawals = new ArrayList<>();
	final List<JsonObject> treeWins = new ArrayList<>();
	final Map<String, byte[]> files = new HashMap<>();
	final List<String> feedback = new ArrayList<>();
	int nextId = 3000;

	State() {
		JsonObject d;
		try (Reader r = new InputStreamReader(State.class.getResourceAsStream("data.json"), StandardCharsets.UTF_8)) {
			d = JsonParser.parseReader(r).getAsJsonObject();
		} catch (Exception e) {
			throw new IllegalStateException("stubserver/data.json not readable", e);
		}
		long now = now();
		version = d.getAsJsonObject("version");
		version.addProperty("publishTime", now - 86400);
		for (JsonElement e : d.getAsJsonArray("users")) {
			JsonObject u = e.getAsJsonObject();
			u.addProperty("identity", 1);
			u.addProperty("headImg", "img/head" + i(u, "id") + ".png");
			users.put(i(u, "id"), u);
		}
		for (JsonElement e : d.getAsJsonArray("follows")) {
			follow(e.getAsJsonArray().get(0).getAsInt(), e.getAsJsonArray().get(1).getAsInt(), true);
		}
		for (Map.Entry<String, JsonElement> e : d.getAsJsonObject("balances").entrySet()) {
			balances.put(Integer.valueOf(e.getKey()), new double[] { e.getValue().getAsDouble(), 0 });
		}
		d.getAsJsonArray("marketKinds").forEach(e -> marketKinds.add(e.getAsJsonObject()));
		d.getAsJsonArray("markets").forEach(e -> markets.add(e.getAsJsonObject()));
		d.getAsJsonArray("kinds").forEach(e -> kinds.put(s(e.getAsJsonObject(), "coding"), e.getAsJsonObject()));
		cycles = d.getAsJsonArray("cycles");
		indexes = d.getAsJsonArray("indexes");
		for (JsonElement e : d.getAsJsonArray("rooms")) {
			JsonObject r = e.getAsJsonObject();
			int id = i(r, "id");
			r.addProperty("soundRoomId", 1000 + id);
			r.addProperty("videoRoomId", 2000 + id);
			r.addProperty("startTime", now - 3600);
			r.addProperty("liveMinutes", 60 * id);
			r.addProperty("praises", 0);
			rooms.put(id, r);
			chats.put(id, new ArrayList<>());
		}
		for (JsonElement e : d.getAsJsonArray("chats")) {
			JsonObject c = e.getAsJsonObject();
			JsonObject u = users.get(i(c, "from"));
			chats.get(i(c, "room")).add(chat(i(u, "id"), s(u, "nickName"), 1, s(c, "text"), "", "", 0, "",
					now - 60L * i(c, "minutesAgo")));
		}
		for (JsonElement e : d.getAsJsonArray("redPackets")) {
			JsonObject p = e.getAsJsonObject();
			JsonObject packet = newRedPacket(i(p, "room"), i(p, "from"), p.get("total").getAsDouble(), i(p, "count"),
					s(p, "password"), now + i(p, "startsInSeconds"));
			if (p.has("grabbedBy")) {
				p.getAsJsonArray("grabbedBy").forEach(u -> grab(packet, users.get(u.getAsInt())));
			}
		}
		for (JsonElement e : d.getAsJsonArray("newsFlashes")) {
			JsonObject n = e.getAsJsonObject();
			addNews(s(n, "title"), s(n, "content"), now - 60L * i(n, "minutesAgo"));
		}
		newsFlashes.sort((a, b) -> i(b, "time") - i(a, "time"));
		for (JsonElement e : d.getAsJsonArray("scoops")) {
			JsonObject n = e.getAsJsonObject();
			n.addProperty("time", now - 60L * i(n, "minutesAgo"));
			scoops.add(n);
		}
		d.getAsJsonArray("calendar").forEach(e -> calendar.add(e.getAsJsonObject()));
		for (JsonElement e : d.getAsJsonArray("forecasts")) {
			JsonObject f = e.getAsJsonObject();
			f.addProperty("time", now - 60L * i(f, "minutesAgo"));
			f.addProperty("praise", 0);
			f.addProperty("share", 0);
			for (JsonElement c : f.getAsJsonArray("comments")) {
				c.getAsJsonObject().addProperty("time", now - 60L * i(c.getAsJsonObject(), "minutesAgo"));
			}
			forecasts.put(i(f, "id"), f);
		}
		d.getAsJsonArray("props").forEach(e -> props.put(i(e.getAsJsonObject(), "id"), e.getAsJsonObject()));
		for (Map.Entry<String, JsonElement> e : d.getAsJsonObject("inventory").entrySet()) {
			Map<Integer, Integer> items = new HashMap<>();
			e.getValue().getAsJsonObject().entrySet().forEach(x -> items.put(Integer.valueOf(x.getKey()), x.getValue().getAsInt()));
			inventory.put(Integer.valueOf(e.getKey()), items);
		}
		d.getAsJsonArray("groups").forEach(e -> groups.put(i(e.getAsJsonObject(), "id"), e.getAsJsonObject()));
	}

	static long now() {
		return System.currentTimeMillis() / 1000;
	}

	static int i(JsonObject o, String key) {
		JsonElement e = o.get(key);
		if (e == null || e.isJsonNull()) {
			return 0;
		}
		try {
			return e.getAsInt();
		} catch (NumberFormatException ex) {
			return (int) Double.parseDouble(e.getAsString().trim());
		}
	}

	static double d(JsonObject o, String key) {
		JsonElement e = o.get(key);
		return e == null || e.isJsonNull() || e.getAsString().isEmpty() ? 0 : e.getAsDouble();
	}

	static String s(JsonObject o, String key) {
		JsonElement e = o.get(key);
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}

	static boolean b(JsonObject o, String key) {
		JsonElement e = o.get(key);
		return e != null && !e.isJsonNull() && e.getAsBoolean();
	}

	String url(String path) {
		return path.isEmpty() || path.startsWith("http") ? path : base + path;
	}

	/** Keeps uploaded bytes and returns their URL. */
	String store(String folder, String ext, byte[] bytes) {
		String path = folder + "/" + (++nextId) + "." + ext;
		files.put(path, bytes);
		return url(path);
	}

	JsonObject user(int id) {
		return users.get(id);
	}

	boolean isAnalyst(JsonObject u) {
		return b(u, "analyst");
	}

	String token(int userId) {
		String t = UUID.randomUUID().toString().replace("-", "");
		tokens.put(t, userId);
		return t;
	}

	JsonObject newUser(String account, String password, String nickName, int identity) {
		JsonObject u = new JsonObject();
		int id = ++nextId;
		u.addProperty("id", id);
		u.addProperty("account", account == null ? "u" + id : account);
		u.addProperty("password", password);
		u.addProperty("nickName", nickName == null ? "用户" + id : nickName);
		u.addProperty("identity", identity);
		u.addProperty("sex", 1);
		u.addProperty("headImg", "img/head" + id + ".png");
		users.put(id, u);
		return u;
	}

	JsonObject byAccount(String account) {
		for (JsonObject u : users.values()) {
			if (i(u, "identity") == 1 && s(u, "account").equalsIgnoreCase(account)) {
				return u;
			}
		}
		return null;
	}

	JsonObject byPhone(String phone) {
		for (JsonObject u : users.values()) {
			if (!phone.isEmpty() && phone.equals(s(u, "phone"))) {
				return u;
			}
		}
		return null;
	}

	void follow(int user, int analyst, boolean on) {
		Set<Integer> set = follows.computeIfAbsent(user, k -> new LinkedHashSet<>());
		if (on) {
			set.add(analyst);
		} else {
			set.remove(analyst);
		}
	}

	List<Integer> fansOf(int analyst) {
		List<Integer> fans = new ArrayList<>();
		follows.forEach((u, set) -> {
			if (set.contains(analyst)) {
				fans.add(u);
			}
		});
		return fans;
	}

	/** The private chat room of two users, made on first use. */
	int privateRoom(int a, int b) {
		String key = Math.min(a, b) + "-" + Math.max(a, b);
		return privateRooms.computeIfAbsent(key, k -> 500000 + privateRooms.size() + 1);
	}

	double[] balance(int user) {
		return balances.computeIfAbsent(user, k -> new double[2]);
	}

	/** Changes the available balance and writes the statement line. */
	void book(int user, double amount, String type, String descp) {
		balance(user)[0] += amount;
		JsonObject h = new JsonObject();
		h.addProperty("actHistoryType", type);
		h.addProperty("amount", money(Math.abs(amount)));
		h.addProperty("createTime", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date()));
		h.addProperty("descp", descp);
		history.computeIfAbsent(user, k -> new ArrayList<>()).add(0, h);
	}

	static String money(double v) {
		return String.format(java.util.Locale.ROOT, "%.2f", v);
	}

	int count(int user, int prop) {
		return inventory.getOrDefault(user, Map.of()).getOrDefault(prop, 0);
	}

	void addItems(int user, int prop, int n) {
		inventory.computeIfAbsent(user, k -> new HashMap<>()).merge(prop, n, Integer::sum);
	}

	JsonObject roomBySound(int soundRoomId) {
		return rooms.get(soundRoomId - 1000);
	}

	JsonObject chat(int from, String nick, int pattern, String text, String imgUrl, String thumb, long soundLong,
			String soundUrl, long time) {
		JsonObject c = new JsonObject();
		c.addProperty("accountFrom", from);
		c.addProperty("nickName", nick);
		c.addProperty("chatMsg", text);
		c.addProperty("pattern", pattern);
		c.addProperty("imgUrl", imgUrl);
		c.addProperty("imgThumUrl", thumb);
		c.addProperty("soundLong", soundLong);
		c.addProperty("soundUrl", soundUrl);
		c.addProperty("chartTime", time);
		return c;
	}

	/** A room red packet: total split at random into count parts, opened at begin (seconds). */
	JsonObject newRedPacket(int room, int from, double total, int count, String password, long begin) {
		JsonObject p = new JsonObject();
		int id = ++nextId;
		p.addProperty("id", id);
		p.addProperty("room", room);
		p.addProperty("from", from);
		p.addProperty("password", password);
		p.addProperty("begin", begin);
		JsonArray parts = new JsonArray();
		long cents = Math.round(total * 100);
		for (int k = count; k > 0; k--) {
			long part = k == 1 ? cents : Math.max(1, Math.min(cents - (k - 1), 1 + random.nextInt((int) (2 * cents / k))));
			parts.add(part / 100.0);
			cents -= part;
		}
		p.add("parts", parts);
		p.add("grabs", new JsonArray());
		redPackets.put(id, p);
		return p;
	}

	/** The user takes the next part of a red packet, which is booked to him. */
	double grab(JsonObject packet, JsonObject u) {
		double amount = packet.getAsJsonArray("parts").get(packet.getAsJsonArray("grabs").size()).getAsDouble();
		JsonObject g = new JsonObject();
		g.addProperty("userId", i(u, "id"));
		g.addProperty("userName", s(u, "nickName"));
		g.addProperty("amount", money(amount));
		g.addProperty("grabTime", now());
		packet.getAsJsonArray("grabs").add(g);
		book(i(u, "id"), amount, "LOAD", "抢到红包");
		return amount;
	}

	JsonObject addNews(String title, String content, long time) {
		JsonObject n = new JsonObject();
		n.addProperty("id", ++nextId);
		n.addProperty("title", title);
		n.addProperty("content", content);
		n.addProperty("time", time);
		newsFlashes.add(0, n);
		return n;
	}

	JsonObject settingsOf(int user) {
		return settings.computeIfAbsent(user, k -> new JsonObject());
	}
}

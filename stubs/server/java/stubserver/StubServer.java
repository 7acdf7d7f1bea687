package stubserver;

import static stubserver.State.i;
import static stubserver.State.s;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the app's servers, on 127.0.0.1 only: the HTTP API (default port 8765), the TCP
 * channel (8766) and the voice stream (8767). Port 0 takes a free port; the getters tell which.
 * The setters and the analyst-side methods below let a test drive what a real server would push.
 */
public class StubServer {
	final State state = new State();
	final Market market = new Market(state);
	final Channel channel = new Channel(this);
	private final Voice voice = new Voice(state);
	private final int[] ports;
	private HttpServer http;
	private ExecutorService pool;
	private ScheduledExecutorService timer;

	public StubServer() {
		this(8765, 8766, 8767);
	}

	public StubServer(int httpPort, int tcpPort, int voicePort) {
		ports = new int[] { httpPort, tcpPort, voicePort };
	}

	public synchronized void start() throws IOException {
		try {
			http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), ports[0]), 0);
			ports[0] = http.getAddress().getPort();
			synchronized (state) {
				state.base = "http://127.0.0.1:" + ports[0] + "/";
			}
			http.createContext("/", new HttpFront(this));
			pool = Executors.newCachedThreadPool();
			http.setExecutor(pool);
			http.start();
			ports[1] = channel.start(ports[1]);
			ports[2] = voice.start(ports[2]);
		} catch (IOException e) {
			stop();
			throw e;
		}
		timer = Executors.newSingleThreadScheduledExecutor();
		timer.scheduleAtFixedRate(channel::tick, 3, 3, TimeUnit.SECONDS);
	}

	public synchronized void stop() {
		if (timer != null) {
			timer.shutdownNow();
			timer = null;
		}
		if (http != null) {
			http.stop(0);
			pool.shutdownNow();
			http = null;
		}
		channel.stop();
		voice.stop();
	}

	public int getHttpPort() {
		return ports[0];
	}

	public int getTcpPort() {
		return ports[1];
	}

	public int getVoicePort() {
		return ports[2];
	}

	/** The API URL, as CXConstants.BASE_URL takes it. */
	public String getBaseUrl() {
		return "http://127.0.0.1:" + ports[0] + "/";
	}

	/** The user id a push id was last registered for (70701), or null. */
	public String getPushUser(String pushId) {
		synchronized (state) {
			return state.pushIds.get(pushId);
		}
	}

	/** How often the user's app has logged in on the TCP channel (10001). */
	public int getLogins(int user) {
		return channel.count(true, user);
	}

	/** How many heartbeats the user's app has sent on the TCP channel. */
	public int getHeartbeats(int user) {
		return channel.count(false, user);
	}

	/** The network fails under the user's connections: they are reset. */
	public void dropConnections(int user) {
		channel.drop(user);
	}

	/** The last code "sent" by SMS to a number, or null. */
	public String getSmsCode(String phone) {
		synchronized (state) {
			return state.smsCodes.get(phone);
		}
	}

	/** The users logged in on the TCP channel now, each with its identity (1 account, 2 visitor). */
	public Map<Integer, Integer> onlineUsers() {
		synchronized (state) {
			Map<Integer, Integer> m = new TreeMap<>();
			channel.online().forEach(id -> m.put(id, state.user(id) == null ? 0 : i(state.user(id), "identity")));
			return m;
		}
	}

	/** A field of an account as the server keeps it (e.g. "id", "phone", "headImg"), or null. */
	public String userField(String account, String key) {
		synchronized (state) {
			JsonObject u = state.byAccount(account);
			return u == null || !u.has(key) ? null : s(u, key);
		}
	}

	/** The version check's answer: 0 no update, 1 optional, 2 forced. */
	public void setVersion(int nature) {
		synchronized (state) {
			state.version.addProperty("nature", nature);
			state.version.addProperty("versionNo", nature == 0 ? "1.0" : "9.9");
			state.version.addProperty("versionDesNo", nature == 0 ? "1" : "99");
			state.version.addProperty("publishTime", State.now());
		}
	}

	/** The analyst starts or ends a room's live: the room hears SendCommand 11, followers a notice. */
	public void setLive(int roomId, boolean live) {
		synchronized (state) {
			JsonObject r = state.rooms.get(roomId);
			if (live) {
				r.addProperty("startTime", State.now());
			} else if (State.b(r, "living")) {
				r.addProperty("liveMinutes", i(r, "liveMinutes") + (State.now() - i(r, "startTime")) / 60);
			}
			r.addProperty("living", live);
			JsonObject o = new JsonObject();
			o.addProperty("active", live ? 2 : 12);
			o.addProperty("operatorId", i(r, "analystId"));
			o.addProperty("mode", i(r, "mode"));
			channel.toRoom(roomId, channel.liveResult(r, 1, 11, 0, o));
			if (live) {
				notifyFans(i(r, "analystId"), "开始直播：" + s(r, "title"), 33);
			}
		}
	}

	/** The analyst puts a user out of a room (SendCommand 23); coming back is refused as blacklisted. */
	public void kick(int roomId, int userId) {
		synchronized (state) {
			JsonObject r = state.rooms.get(roomId);
			if (!r.has("blacklist")) {
				r.add("blacklist", new JsonArray());
			}
			r.getAsJsonArray("blacklist").add(userId);
			JsonObject o = new JsonObject();
			o.addProperty("bybooterid", userId);
			channel.toRoom(roomId, channel.liveResult(r, 1, 23, 0, o));
			channel.leave(roomId, userId);
		}
	}

	/** A new radio news flash, pushed to every connection (10015). */
	public void addNewsFlash(String title, String content) {
		synchronized (state) {
			JsonObject n = state.addNews(title, content, State.now());
			JsonObject o = new JsonObject();
			o.addProperty("id", i(n, "id"));
			o.addProperty("title", title);
			o.addProperty("content", content);
			o.addProperty("issuetime", i(n, "time"));
			channel.toAll(10015, Channel.concat(Channel.shortStr("1"), Channel.longStr(o.toString())));
		}
	}

	/** An analyst publishes a forecast: pushed to the rooms (10029) and to his followers (10010). */
	public int publishForecast(int analystId, String title, String content) {
		synchronized (state) {
			JsonObject a = state.user(analystId);
			int id = state.forecasts.keySet().stream().mapToInt(Integer::intValue).max().orElse(0) + 1;
			JsonObject f = new JsonObject();
			f.addProperty("id", id);
			f.addProperty("analystId", analystId);
			f.addProperty("title", title);
			f.addProperty("content", content);
			f.addProperty("time", State.now());
			f.addProperty("praise", 0);
			f.addProperty("share", 0);
			f.add("comments", new JsonArray());
			state.forecasts.put(id, f);
			JsonObject o = new JsonObject();
			o.addProperty("Id", id);
			o.addProperty("OwnerId", analystId);
			o.addProperty("NickName", s(a, "nickName"));
			o.addProperty("HeadImg", state.url(s(a, "headImg")));
			o.addProperty("Title", title);
			o.addProperty("Contents", content);
			o.addProperty("AddTime", State.now());
			o.addProperty("Comments", 0);
			o.addProperty("Shares", 0);
			o.addProperty("Praises", 0);
			o.addProperty("SoundUrl", "");
			channel.toAll(10029, Channel.utf8(o.toString()));
			notifyFans(analystId, "发布了新的预测：" + title, 31);
			return id;
		}
	}

	/** An analyst hands out a red packet in a room (10039 to those inside). */
	public int sendRedPacket(int roomId, double total, int count, String password, int delaySeconds) {
		if (count < 1 || Math.round(total * 100) < count) {
			throw new IllegalArgumentException("at least 0.01 a part");
		}
		synchronized (state) {
			JsonObject r = state.rooms.get(roomId);
			JsonObject p = state.newRedPacket(roomId, i(r, "analystId"), total, count, password, State.now() + delaySeconds);
			JsonObject o = new JsonObject();
			o.addProperty("room_id", roomId);
			o.addProperty("id", i(p, "id"));
			o.addProperty("diffSeconds", delaySeconds);
			o.addProperty("password", password);
			o.addProperty("begin_date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(1000L * i(p, "begin"))));
			channel.toRoom(roomId, 10039, Channel.utf8(o.toString()));
			return i(p, "id");
		}
	}

	/** Another user's app says a text in a live room (10005, SendKind 2, SendCommand 7). */
	public void sayInRoom(int roomId, int from, String text) {
		JsonObject c = new JsonObject();
		c.addProperty("accountFrom", from);
		c.addProperty("chatMsg", text);
		c.addProperty("pattern", 1);
		JsonObject op = new JsonObject();
		op.addProperty("SendKind", 2);
		op.addProperty("SendCommand", 7);
		op.addProperty("RoomNumber", 1000 + roomId);
		op.addProperty("Json", c.toString());
		channel.receive(from, 10005, Channel.utf8(op.toString()));
	}

	/** A room's chat as the server keeps it, oldest first, one JSON object per message. */
	public List<String> roomChats(int roomId) {
		synchronized (state) {
			List<String> list = new ArrayList<>();
			state.chats.get(roomId).forEach(c -> list.add(c.toString()));
			return list;
		}
	}

	/** How many users are in a room now. */
	public int listeners(int roomId) {
		return channel.listeners(roomId);
	}

	/** The users in a room now. */
	public Set<Integer> roomUsers(int roomId) {
		return channel.users(roomId);
	}

	/** A field of a room as the server keeps it (e.g. "praises", "living"), or null. */
	public String roomField(int roomId, String key) {
		synchronized (state) {
			JsonObject r = state.rooms.get(roomId);
			return r == null || !r.has(key) ? null : s(r, key);
		}
	}

	/** Whether a user follows an analyst. */
	public boolean isFollowing(int user, int analyst) {
		synchronized (state) {
			return state.follows.getOrDefault(user, java.util.Set.of()).contains(analyst);
		}
	}

	/** Whether a user has collected a room. */
	public boolean hasCollected(int user, int roomId) {
		synchronized (state) {
			return state.collected.getOrDefault(user, java.util.Set.of()).contains(roomId);
		}
	}

	/** A user's recharge orders, as JSON (id, fee, channel, status). */
	public List<String> orders(int user) {
		synchronized (state) {
			List<String> list = new ArrayList<>();
			state.orders.stream().filter(o -> i(o, "user") == user).forEach(o -> list.add(o.toString()));
			return list;
		}
	}

	/** A user's available balance. */
	public double availableBalance(int user) {
		synchronized (state) {
			return state.balance(user)[0];
		}
	}

	/** Another user's app sends a text to a user (10013) or, with group true, into a group (10041). */
	public void sendText(int from, int to, boolean group, String text) {
		JsonObject m = new JsonObject();
		m.addProperty("Pattern", 1);
		m.addProperty("Content", text);
		channel.receive(from, group ? 10041 : 10013, Channel.message(from, to, m));
	}

	/** A member's app invites a user into a group (10040, type 2). */
	public void invite(int from, int groupId, int user) {
		JsonObject op = new JsonObject();
		op.addProperty("Type", 2);
		op.addProperty("GroupId", groupId);
		op.addProperty("FromId", from);
		op.addProperty("Info", String.valueOf(user));
		channel.receive(from, 10040, Channel.utf8(op.toString()));
	}

	/** The chat messages waiting for a user who is not connected, as JSON. */
	public List<String> messagesFor(int user) {
		synchronized (state) {
			return channel.kept(user);
		}
	}

	/** A copy of the group with this name (owner, members, invited), or null. */
	public JsonObject group(String name) {
		synchronized (state) {
			return state.groups.values().stream().filter(g -> name.equals(s(g, "name"))).findFirst().map(JsonObject::deepCopy).orElse(null);
		}
	}

	/** A subscription notice (10010) from an analyst to each follower; category 31 forecast, 33 live. */
	private void notifyFans(int analystId, String text, int category) {
		JsonObject a = state.user(analystId);
		JsonObject sub = new JsonObject();
		sub.addProperty("msg", s(a, "nickName") + text);
		sub.addProperty("category", category);
		for (int fan : state.fansOf(analystId)) {
			JsonObject m = new JsonObject();
			m.addProperty("Id", ++state.nextId);
			m.addProperty("RoomId", state.privateRoom(analystId, fan));
			m.addProperty("UsersId", analystId);
			m.addProperty("UsersName", s(a, "nickName"));
			m.addProperty("UsersHeadImg", state.url(s(a, "headImg")));
			m.addProperty("Pattern", 0);
			m.addProperty("Content", sub.toString());
			m.addProperty("AddTime", State.now());
			m.addProperty("catogry", 0);
			channel.deliver(fan, 10010, Channel.message(analystId, fan, m));
		}
	}

	/** Runs until killed; arguments: [httpPort tcpPort voicePort]. */
	public static void main(String[] args) throws Exception {
		StubServer server = args.length >= 3
				? new StubServer(Integer.parseInt(args[0]), Integer.parseInt(args[1]), Integer.parseInt(args[2]))
				: new StubServer();
		server.start();
		Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
		System.out.println("stand-in server: http " + server.getBaseUrl() + ", tcp 127.0.0.1:" + server.getTcpPort()
				+ ", voice 127.0.0.1:" + server.getVoicePort());
		Thread.currentThread().join();
	}
}

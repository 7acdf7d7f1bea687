/*
 * Serves the app's socket protocol on the loopback address, with one thread per accepted
 * connection. Each connection reads 15-byte headers (magic value, command byte, an unused int,
 * body length) and answers in the same framing, numbering its frames with its own session counter.
 * Heartbeats (command 2) and bodies shorter than 8 bytes get an empty frame back. Any other body
 * carries its message type at offset 4 and its data from offset 8, and is handled while holding
 * the lock on the shared State. Chat, group and room messages change State and reach other users
 * through deliver, which uses the connection with the highest login number or queues the message
 * until that user sends 10012.
 */
package stubserver;

import static stubserver.State.b;
import static stubserver.State.i;
import static stubserver.State.s;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The TCP channel: login, private and group chat, group operations, live rooms, quotes,
 * time-share and K-line. Frames are CAFEBABE-headed, big-endian.
 */
public class Channel {
	private static final String DOMAIN = "video.live.example";
	private final StubServer server;
	private final State st;
	private final CommonApi groups;
	private final List<Conn> conns = new CopyOnWriteArrayList<>();
	/** Messages kept for users with no open connection, sent on their 10012. */
	private final Map<Integer, List<Object[]>> pending = new HashMap<>();
	private ServerSocket socket;
	private int logins;
	/** Logins (10001) and heartbeats (command 2) per user. */
	private final Map<Integer, Integer> loginsOf = new HashMap<>(), heartbeats = new HashMap<>();

	Channel(StubServer server) {
		this.server = server;
		st = server.state;
		groups = new CommonApi(server);
	}

	int start(int port) throws IOException {
		socket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
		Thread t = new Thread(() -> {
			while (!socket.isClosed()) {
				try {
					Conn c = new Conn(socket.accept());
					conns.add(c);
					new Thread(c, "stub-tcp-conn").start();
				} catch (IOException e) {
					// closed by stop()
				}
			}
		}, "stub-tcp");
		t.setDaemon(true);
		t.start();
		return socket.getLocalPort();
	}

	void stop() {
		try {
			if (socket != null) {
				socket.close();
			}
		} catch (IOException e) {
			// already closed
		}
		conns.forEach(Conn::close);
	}

	/** Distinct users now in a room. */
	int listeners(int room) {
		return users(room).size();
	}

	/** The users now in a room. */
	Set<Integer> users(int room) {
		Set<Integer> users = new HashSet<>();
		conns.forEach(c -> {
			if (c.room == room) {
				users.add(c.user);
			}
		});
		return users;
	}

	/** The users of the logged-in connections. */
	Set<Integer> online() {
		Set<Integer> users = new HashSet<>();
		conns.forEach(c -> {
			if (c.user != Integer.MIN_VALUE) {
				users.add(c.user);
			}
		});
		return users;
	}

	/** One connection of the app. */
	private class Conn implements Runnable {
		final Socket sock;
		final OutputStream out;
		int user = Integer.MIN_VALUE;
		int login;
		int room;
		int session;
		List<String> quotes = List.of();
		String klineKind;
		int klineCycle;

		Conn(Socket sock) throws IOException {
			this.sock = sock;
			out = sock.getOutputStream();
		}

		/** A user's connection with no socket: what it is sent goes nowhere. */
		Conn(int user) {
			sock = null;
			out = OutputStream.nullOutputStream();
			this.user = user;
		}

		@Override
		public void run() {
			try {
				DataInputStream in = new DataInputStream(sock.getInputStream());
				byte[] head = new byte[15];
				while (true) {
					in.readFully(head);
					ByteBuffer h = ByteBuffer.wrap(head);
					if (h.getInt() != 0xCAFEBABE) {
						break;
					}
					int command = h.get();
					h.getInt();
					byte[] body = new byte[h.getInt()];
					in.readFully(body);
					if (command == 2 || body.length < 8) {
						if (command == 2) {
							count(heartbeats, user);
						}
						frame(new byte[0]);
						continue;
					}
					int type = ByteBuffer.wrap(body, 4, 2).getShort() & 0xffff;
					byte[] data = Arrays.copyOfRange(body, 8, body.length);
					try {
						synchronized (st) {
							handle(type, data);
						}
					} catch (RuntimeException e) {
						System.err.println("stand-in server: message " + type + " not understood: " + e);
					}
				}
			} catch (IOException e) {
				// the app went away
			}
			close();
		}

		void close() {
			conns.remove(this);
			try {
				sock.close();
			} catch (IOException e) {
				// already closed
			}
		}

		/** Sends one server frame: status 0 and a single message. */
		void send(int type, byte[] data) {
			ByteBuffer p = ByteBuffer.allocate(9 + data.length);
			p.put((byte) 0).putInt(8 + data.length).putShort((short) type).putShort((short) 0).put(data);
			frame(p.array());
		}

		synchronized void frame(byte[] payload) {
			ByteBuffer f = ByteBuffer.allocate(15 + payload.length);
			f.putInt(0xCAFEBABE).put((byte) 1).putInt(++session).putInt(payload.length).put((byte) 1).put((byte) 0).put(payload);
			try {
				out.write(f.array());
				out.flush();
			} catch (IOException e) {
				close();
			}
		}

		void handle(int type, byte[] data) {
			ByteBuffer b = ByteBuffer.wrap(data);
			switch (type) {
			case 10001:
				user = Integer.parseInt(longStr(b).trim());
				login = ++logins;
				count(loginsOf, user);
				send(10001, longStr(String.valueOf(user)));
				break;
			case 10012:
				for (Object[] m : pending.getOrDefault(user, List.of())) {
					send((Integer) m[0], (byte[]) m[1]);
				}
				pending.remove(user);
				break;
			case 10013:
			case 10041:
				chat(type, Integer.parseInt(shortStr(b)), Integer.parseInt(shortStr(b)), longStr(b));
				break;
			case 10040:
				group(JsonParser.parseString(new String(data, StandardCharsets.UTF_8)).getAsJsonObject());
				break;
			case 10005:
				live(JsonParser.parseString(new String(data, StandardCharsets.UTF_8)).getAsJsonObject());
				break;
			case 10035:
				quotes(b.getInt(), b.remaining() >= 2 ? shortStr(b) : "");
				break;
			case 10036: {
				JsonObject q = JsonParser.parseString(new String(data, StandardCharsets.UTF_8)).getAsJsonObject();
				send(10036, utf8(server.market.timeShare(s(q, "code"), i(q, "range")).toString()));
				break;
			}
			case 10002: {
				JsonObject q = JsonParser.parseString(new String(data, StandardCharsets.UTF_8)).getAsJsonObject();
				klineKind = s(q, "kcode");
				klineCycle = i(q, "ktype");
				try {
					send(10002, server.market.klines(i(q, "mtype"), klineKind, klineCycle, i(q, "knum")));
				} catch (IOException e) {
					throw new IllegalStateException(e);
				}
				break;
			}
			case 10016: {
				JsonObject r = st.roomBySound((int) b.getLong());
				for (Conn c : conns) {
					if (r != null && c != this && c.room == i(r, "id")) {
						c.send(20005, data);
					}
				}
				break;
			}
			default:
				break;
			}
		}

		/** A private (10013) or group (10041) message: stamped, acknowledged, passed on. */
		void chat(int type, int from, int to, String json) {
			JsonObject sender = st.user(from);
			JsonObject m = JsonParser.parseString(json).getAsJsonObject();
			List<Integer> receivers = new ArrayList<>();
			if (type == 10013) {
				m.addProperty("RoomId", st.privateRoom(from, to));
				m.addProperty("catogry", 0);
				receivers.add(to);
			} else {
				JsonObject g = st.groups.get(to);
				if (g == null || !CommonApi.members(g).contains(from)) {
					send(10014, new byte[] { 1 });
					return;
				}
				m.addProperty("RoomId", to);
				m.addProperty("catogry", 5);
				receivers.addAll(CommonApi.members(g));
				receivers.remove((Integer) from);
			}
			m.addProperty("Id", ++st.nextId);
			m.addProperty("UsersId", from);
			m.addProperty("UsersName", s(sender, "nickName"));
			m.addProperty("UsersHeadImg", st.url(s(sender, "headImg")));
			m.addProperty("AddTime", System.currentTimeMillis());
			m.addProperty("IsSend", 0);
			m.addProperty("status", 0);
			send(10014, new byte[] { 0 });
			byte[] payload = message(from, to, m);
			receivers.forEach(r -> deliver(r, type, payload));
		}

		void group(JsonObject op) {
			int type = i(op, "Type");
			int from = i(op, "FromId");
			JsonObject g = st.groups.get(i(op, "GroupId"));
			List<Integer> members = g == null ? List.of() : CommonApi.members(g);
			boolean owner = g != null && i(g, "owner") == from;
			String result = "1";
			switch (type) {
			case 1:
				g = new JsonObject();
				g.addProperty("id", ++st.nextId);
				g.addProperty("name", s(op, "Nick") + "的群");
				g.addProperty("owner", from);
				g.add("members", new JsonArray());
				g.getAsJsonArray("members").add(from);
				g.add("invited", new JsonArray());
				st.groups.put(i(g, "id"), g);
				invite(g, s(op, "Info"));
				break;
			case 2:
				if (members.contains(from)) {
					invite(g, s(op, "Info"));
				} else {
					result = "0";
				}
				break;
			case 3: {
				int kicked = Integer.parseInt(s(op, "Info").trim());
				if (owner && kicked != from && members.contains(kicked)) {
					members(g, kicked, false);
					deliver(kicked, 10040, utf8(groups.group(g, 3, "2").toString()));
				} else {
					result = "0";
				}
				break;
			}
			case 4:
				if (owner) {
					byte[] notice = utf8(groups.group(g, 4, "2").toString());
					members.stream().filter(u -> u != from).forEach(u -> deliver(u, 10040, notice));
					st.groups.remove(i(g, "id"));
				} else {
					result = "0";
				}
				break;
			case 5:
			case 6:
				if (g != null && invited(g).contains(from)) {
					List<Integer> invited = invited(g);
					invited.remove((Integer) from);
					g.add("invited", toArray(invited, null));
					if (type == 5) {
						members(g, from, true);
					}
				} else {
					result = "0";
				}
				break;
			case 7:
				if (members.contains(from) && !owner) {
					members(g, from, false);
				} else {
					result = "0";
				}
				break;
			default:
				return;
			}
			JsonObject reply = g == null ? op.deepCopy() : groups.group(g, type, result);
			reply.addProperty("Type", type);
			reply.addProperty("Info", result);
			send(10040, utf8(reply.toString()));
		}

		void invite(JsonObject g, String ids) {
			if (!g.has("invited")) {
				g.add("invited", new JsonArray());
			}
			for (String id : ids.split(",")) {
				if (id.trim().isEmpty() || st.user(Integer.parseInt(id.trim())) == null) {
					continue;
				}
				int u = Integer.parseInt(id.trim());
				if (!CommonApi.members(g).contains(u) && !invited(g).contains(u)) {
					g.getAsJsonArray("invited").add(u);
					deliver(u, 10040, utf8(groups.group(g, 2, "2").toString()));
				}
			}
		}

		/** A room operation (SendKind 1) or a room chat message (SendKind 2, SendCommand 7). */
		void live(JsonObject op) {
			JsonObject r = st.roomBySound(i(op, "RoomNumber"));
			if (r == null) {
				return;
			}
			JsonElement j = op.get("Json");
			JsonObject body = j == null ? new JsonObject()
					: j.isJsonObject() ? j.getAsJsonObject() : JsonParser.parseString(j.getAsString()).getAsJsonObject();
			int id = i(r, "id");
			int kind = i(op, "SendKind"), command = i(op, "SendCommand");
			if (kind == 2 && command == 7) {
				JsonObject u = st.user(i(body, "accountFrom"));
				JsonObject c = st.chat(i(body, "accountFrom"), u == null ? s(body, "nickName") : s(u, "nickName"),
						i(body, "pattern"), s(body, "chatMsg"), s(body, "imgUrl"), s(body, "imgThumUrl"), i(body, "soundLong"),
						s(body, "soundUrl"), State.now());
				List<JsonObject> list = st.chats.get(id);
				list.add(c);
				if (list.size() > 100) {
					list.remove(0);
				}
				toRoom(id, liveResult(r, 2, 7, 0, c));
			} else if (kind == 1 && command == 3) {
				enter(r, i(body, "account"));
			} else if (kind == 1 && command == 5) {
				room = 0;
			} else if (kind == 1 && command == 16) {
				r.addProperty("praises", i(r, "praises") + 1);
				JsonObject count = new JsonObject();
				count.addProperty("count", i(r, "praises"));
				toRoom(id, liveResult(r, 1, 17, 0, count));
			}
		}

		void enter(JsonObject r, int account) {
			JsonObject u = st.user(account);
			if (r.has("blacklist") && r.getAsJsonArray("blacklist").contains(new JsonPrimitive(account))) {
				send(10005, liveResult(r, 1, 4, -3, new JsonObject()));
				return;
			}
			if (b(r, "membersOnly") && (u == null || i(u, "identity") != 1)) {
				send(10005, liveResult(r, 1, 4, -2, new JsonObject()));
				return;
			}
			room = i(r, "id");
			if (u != null && i(u, "identity") == 1) {
				List<Integer> visits = st.recent.computeIfAbsent(account, k -> new ArrayList<>());
				visits.remove((Integer) room);
				visits.add(0, room);
			}
			JsonObject ack = new JsonObject();
			ack.addProperty("praises", i(r, "praises"));
			ack.addProperty("lineuses", listeners(room));
			send(10005, liveResult(r, 1, 18, 0, ack));
			JsonObject history = new JsonObject();
			List<JsonObject> list = st.chats.get(room);
			history.addProperty("count", list.size());
			// newest first: the app turns them round to show the newest at the bottom
			List<JsonObject> records = new ArrayList<>(list.subList(Math.max(0, list.size() - 20), list.size()));
			java.util.Collections.reverse(records);
			history.add("chart_records", HttpFront.array(records));
			send(10005, liveResult(r, 1, 12, 0, history));
			if (b(r, "living")) {
				send(20004, playTime(r));
				int show = i(r, "show");
				if (show > 0) {
					ByteBuffer p = ByteBuffer.allocate(10);
					p.putLong(i(r, "soundRoomId")).putShort((short) 0);
					JsonObject o = new JsonObject();
					o.addProperty("liveType", show);
					send(30002, concat(p.array(), utf8(o.toString())));
				}
			}
		}

		/** Sets what the quote pushes carry: 0 nothing, 1 a list of kinds, 2 a market page, 4 the next page. */
		void quotes(int type, String request) {
			if (type == 0) {
				quotes = List.of();
				return;
			}
			List<String> page;
			if (type == 1) {
				page = Arrays.asList(request.split(","));
				quotes = page;
			} else {
				String[] p = request.split(",");
				List<String> all = server.market.marketKinds(Integer.parseInt(p[0].trim()));
				int start = Math.min(all.size(), Integer.parseInt(p[1].trim()));
				int end = Math.min(all.size(), start + Integer.parseInt(p[2].trim()));
				page = all.subList(start, end);
				quotes = all.subList(0, end);
			}
			push(page);
		}

		void push(List<String> codings) {
			String records = server.market.quotes(codings);
			if (!records.isEmpty()) {
				send(10035, longStr(records));
			}
		}

		void tick() {
			synchronized (st) {
				push(quotes);
				if (klineKind != null) {
					String json = server.market.klineTick(klineKind, klineCycle);
					if (json != null) {
						send(10032, concat(shortStr(klineKind), longStr(json)));
					}
				}
				JsonObject r = st.rooms.get(room);
				if (r != null && b(r, "living")) {
					send(20004, playTime(r));
				}
			}
		}
	}

	/** The JSON of the chat messages (10013, 10041) kept for a user who is not connected. */
	List<String> kept(int user) {
		List<String> list = new ArrayList<>();
		for (Object[] m : pending.getOrDefault(user, List.of())) {
			if ((Integer) m[0] == 10013 || (Integer) m[0] == 10041) {
				ByteBuffer b = ByteBuffer.wrap((byte[]) m[1]);
				shortStr(b);
				shortStr(b);
				list.add(longStr(b));
			}
		}
		return list;
	}

	/** Handles a message as if the user's app had sent it (the other side of a chat, driven by a test). */
	void receive(int user, int type, byte[] data) {
		synchronized (st) {
			new Conn(user).handle(type, data);
		}
	}

	/** Pushes quotes, K-line ticks and play times to every connection. */
	void tick() {
		conns.forEach(Conn::tick);
	}

	/**
	 * Sends on the user's latest logged-in connection (a reconnect may log in before the old one is
	 * seen closed), or keeps it until the user comes back.
	 */
	void deliver(int user, int type, byte[] data) {
		Conn latest = null;
		for (Conn c : conns) {
			if (c.user == user && (latest == null || c.login > latest.login)) {
				latest = c;
			}
		}
		if (latest != null) {
			latest.send(type, data);
		} else {
			pending.computeIfAbsent(user, k -> new ArrayList<>()).add(new Object[] { type, data });
		}
	}

	void toRoom(int room, byte[] data) {
		toRoom(room, 10005, data);
	}

	void toRoom(int room, int type, byte[] data) {
		conns.forEach(c -> {
			if (c.room == room) {
				c.send(type, data);
			}
		});
	}

	void toAll(int type, byte[] data) {
		conns.forEach(c -> c.send(type, data));
	}

	private synchronized void count(Map<Integer, Integer> counts, int user) {
		counts.merge(user, 1, Integer::sum);
	}

	synchronized int count(boolean logins, int user) {
		return (logins ? loginsOf : heartbeats).getOrDefault(user, 0);
	}

	/** Resets the user's connections, as a failing network does. */
	void drop(int user) {
		for (Conn c : conns) {
			if (c.user == user) {
				try {
					c.sock.setSoLinger(true, 0);
				} catch (IOException e) {
					// closed already
				}
				c.close();
			}
		}
	}

	/** Puts every connection of a user in a room out of it. */
	void leave(int room, int user) {
		conns.forEach(c -> {
			if (c.room == room && c.user == user) {
				c.room = 0;
			}
		});
	}

	private void members(JsonObject g, int user, boolean in) {
		List<Integer> list = CommonApi.members(g);
		list.remove((Integer) user);
		g.add("members", toArray(list, in ? user : null));
	}

	private static List<Integer> invited(JsonObject g) {
		List<Integer> list = new ArrayList<>();
		if (g.has("invited")) {
			g.getAsJsonArray("invited").forEach(e -> list.add(e.getAsInt()));
		}
		return list;
	}

	private static JsonArray toArray(List<Integer> list, Integer extra) {
		JsonArray a = new JsonArray();
		list.forEach(a::add);
		if (extra != null && !list.contains(extra)) {
			a.add(extra);
		}
		return a;
	}

	/** The LiveResult of a room message; Json travels as a string. */
	byte[] liveResult(JsonObject r, int kind, int command, int code, JsonObject json) {
		JsonObject o = new JsonObject();
		o.addProperty("MsgId", 0);
		o.addProperty("SendKind", kind);
		o.addProperty("SendCommand", command);
		o.addProperty("RoomNumber", i(r, "soundRoomId"));
		o.addProperty("Domain", DOMAIN);
		o.addProperty("Json", json.toString());
		o.addProperty("Code", code);
		o.addProperty("Msg", "");
		return utf8(o.toString());
	}

	/** 20004: the time the room has been live, "HH:mm:ss", then the sound room id. */
	private byte[] playTime(JsonObject r) {
		long t = Math.max(0, State.now() - i(r, "startTime"));
		String text = String.format("%02d:%02d:%02d", t / 3600, t / 60 % 60, t % 60);
		ByteBuffer id = ByteBuffer.allocate(8).putLong(i(r, "soundRoomId"));
		return concat(shortStr(text), id.array());
	}

	/** The from/to/JSON layout of chat and notice messages. */
	static byte[] message(int from, int to, JsonObject m) {
		return concat(shortStr(String.valueOf(from)), shortStr(String.valueOf(to)), longStr(m.toString()));
	}

	static byte[] utf8(String s) {
		return s.getBytes(StandardCharsets.UTF_8);
	}

	static byte[] shortStr(String s) {
		byte[] b = utf8(s);
		return ByteBuffer.allocate(2 + b.length).putShort((short) b.length).put(b).array();
	}

	static byte[] longStr(String s) {
		byte[] b = utf8(s);
		return ByteBuffer.allocate(4 + b.length).putInt(b.length).put(b).array();
	}

	private static String shortStr(ByteBuffer b) {
		byte[] s = new byte[b.getShort() & 0xffff];
		b.get(s);
		return new String(s, StandardCharsets.UTF_8);
	}

	private static String longStr(ByteBuffer b) {
		byte[] s = new byte[b.getInt()];
		b.get(s);
		return new String(s, StandardCharsets.UTF_8);
	}

	static byte[] concat(byte[]... parts) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (byte[] p : parts) {
			out.writeBytes(p);
		}
		return out.toByteArray();
	}
}

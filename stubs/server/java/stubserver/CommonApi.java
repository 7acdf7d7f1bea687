/*
 * Registers numbered HTTP commands in the map it is given; each command is a lambda that turns the
 * request's JSON parameters into a JSON reply, reading and changing the shared State. The address
 * list sends the app's socket and voice services to the loopback ports the server reports, and its
 * other addresses to sub-paths of State's base URL. A group is a JsonObject with "members" and
 * "invited" id arrays: members copies the first of these out as a list, and group builds the reply
 * shape that Channel also sends on message 10040. Lookups that fail throw Fail with code -1.
 */
package stubserver;

import static stubserver.State.i;
import static stubserver.State.s;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubserver.HttpFront.Cmd;
import stubserver.HttpFront.Fail;

/**
 * Start-up data (addresses, version, kinds, cycles, indexes), follows, contacts, groups and the
 * chat helpers.
 */
public class CommonApi {
	private final StubServer server;
	private final State st;

	CommonApi(StubServer server) {
		this.server = server;
		st = server.state;
	}

	void register(Map<String, Cmd> m) {
		m.put("90385", p -> {
			JsonArray a = new JsonArray();
			String host = "127.0.0.1:";
			entry(a, "SYS_API", st.base);
			entry(a, "LIVE_SESSION_SERVICE", host + server.getTcpPort());
			entry(a, "LIVE_AUDIO_SERVICE", host + server.getVoicePort());
			entry(a, "LIVE_SHARE_SERVICE", st.base + "share/");
			entry(a, "FEEDBACK_URL", st.base + "feedback/");
			entry(a, "HELP_URL", st.base + "help/");
			entry(a, "ABOUT_URL", st.base + "about/");
			entry(a, "CALC_URL", st.base + "calc/");
			return a;
		});
		m.put("90323", p -> HttpFront.one(version(st.version, "investor.apk")));
		m.put("90322", p -> {
			JsonObject v = st.version.deepCopy();
			v.addProperty("nature", 0);
			return HttpFront.one(version(v, "analyst.apk"));
		});
		m.put("50075", p -> follow(p, true));
		m.put("50095", p -> follow(p, false));
		m.put("50060", this::fans);
		m.put("40418", p -> {
			List<JsonObject> list = new ArrayList<>();
			st.groups.values().forEach(g -> {
				if (members(g).contains(i(p, "UserId"))) {
					list.add(group(g, 0, ""));
				}
			});
			return HttpFront.array(HttpFront.page(list, p));
		});
		m.put("40412", p -> {
			List<JsonObject> list = new ArrayList<>();
			members(group(i(p, "GroupId"))).forEach(id -> list.add(userRow(st.user(id))));
			return HttpFront.array(HttpFront.page(list, p));
		});
		m.put("40415", p -> {
			JsonObject g = group(i(p, "GroupId"));
			g.addProperty("name", s(p, "GroupName"));
			return HttpFront.one(group(g, 0, ""));
		});
		m.put("40416", p -> {
			JsonObject g = group(i(p, "GroupId"));
			g.addProperty("image", st.store("img", "png", HttpFront.base64(s(p, "GroupIcon"))));
			return HttpFront.one(group(g, 0, ""));
		});
		m.put("50086", p -> new JsonPrimitive(st.user(i(p, "OwnerId")) == null || st.user(i(p, "AttentionId")) == null ? 0
				: st.privateRoom(i(p, "OwnerId"), i(p, "AttentionId"))));
		m.put("50624", p -> kinds());
		m.put("50534", p -> HttpFront.array(st.marketKinds));
		m.put("90352", p -> attributes(st.cycles));
		m.put("90353", p -> attributes(st.indexes));
		m.put("50544", p -> {
			JsonObject kind = st.kinds.get(s(p, "Coding"));
			return kind == null ? new JsonArray() : HttpFront.one(server.market.timeInfo(kind));
		});
		m.put("40420", p -> {
			String url = st.store("img", "png", HttpFront.base64(s(p, "Img")));
			JsonObject o = new JsonObject();
			o.addProperty("img", url);
			o.addProperty("orgimg", url);
			return HttpFront.one(o);
		});
		m.put("40421", p -> new JsonPrimitive(fansRows(p).size()));
		m.put("40422", p -> HttpFront.array(HttpFront.page(fansRows(p), p)));
		m.put("40423", p -> {
			List<JsonObject> list = new ArrayList<>();
			st.users.values().forEach(u -> {
				if (i(u, "identity") == 1 && i(u, "id") != i(p, "OwnerId")
						&& HttpFront.matches(s(p, "Query"), s(u, "nickName"), s(u, "account"), String.valueOf(i(u, "id")))) {
					list.add(userRow(u));
				}
			});
			return HttpFront.array(HttpFront.page(list, p));
		});
	}

	private static void entry(JsonArray a, String key, String value) {
		JsonObject o = new JsonObject();
		o.addProperty("key", key);
		o.addProperty("value", value);
		a.add(o);
	}

	private JsonObject version(JsonObject v, String file) {
		JsonObject o = v.deepCopy();
		o.addProperty("downUrl", st.base + "download/" + file);
		return o;
	}

	private JsonElement follow(JsonObject p, boolean on) {
		JsonObject owner = st.user(i(p, "OwnerId"));
		if (owner == null || i(owner, "identity") != 1 || st.user(i(p, "AttentionId")) == null) {
			throw new Fail(-1, "请先登录");
		}
		st.follow(i(p, "OwnerId"), i(p, "AttentionId"), on);
		return null;
	}

	/** The analysts the owner follows, as FansInfo rows with their private chat room. */
	private JsonElement fans(JsonObject p) {
		int owner = i(p, "OwnerId");
		List<JsonObject> list = new ArrayList<>();
		for (int id : st.follows.getOrDefault(owner, java.util.Set.of())) {
			JsonObject u = st.user(id);
			if (u == null || !HttpFront.matches(s(p, "Query"), s(u, "nickName"))) {
				continue;
			}
			JsonObject o = new JsonObject();
			o.addProperty("UId", id);
			o.addProperty("UserName", s(u, "account"));
			o.addProperty("NickName", s(u, "nickName"));
			o.addProperty("HeadImg", st.url(s(u, "headImg")));
			o.addProperty("UserSex", i(u, "sex"));
			o.addProperty("Area", s(u, "area"));
			o.addProperty("Intro", s(u, "intro"));
			o.addProperty("Interest", s(u, "interest"));
			o.addProperty("IsAnalyst", st.isAnalyst(u) ? 1 : 0);
			o.addProperty("FollowCount", st.fansOf(id).size());
			o.addProperty("RoomId", st.privateRoom(owner, id));
			o.addProperty("specialtyItems", s(u, "specialty"));
			list.add(o);
		}
		return HttpFront.array(HttpFront.page(list, p));
	}

	private List<JsonObject> fansRows(JsonObject p) {
		List<JsonObject> list = new ArrayList<>();
		for (int id : st.fansOf(i(p, "OwnerId"))) {
			JsonObject u = st.user(id);
			if (u != null && HttpFront.matches(s(p, "Query"), s(u, "nickName"), s(u, "account"))) {
				list.add(userRow(u));
			}
		}
		return list;
	}

	private JsonObject userRow(JsonObject u) {
		JsonObject o = new JsonObject();
		o.addProperty("userId", i(u, "id"));
		o.addProperty("nickName", s(u, "nickName"));
		o.addProperty("headImg", st.url(s(u, "headImg")));
		o.addProperty("location", s(u, "area"));
		return o;
	}

	private JsonObject group(int id) {
		JsonObject g = st.groups.get(id);
		if (g == null) {
			throw new Fail(-1, "群不存在");
		}
		return g;
	}

	static List<Integer> members(JsonObject g) {
		List<Integer> list = new ArrayList<>();
		g.getAsJsonArray("members").forEach(e -> list.add(e.getAsInt()));
		return list;
	}

	/** A group as GroupInfo reads it, over HTTP and over the socket alike. */
	JsonObject group(JsonObject g, int type, String info) {
		JsonObject owner = st.user(i(g, "owner"));
		JsonObject o = new JsonObject();
		o.addProperty("Type", type);
		o.addProperty("GroupId", i(g, "id"));
		o.addProperty("FromId", i(g, "owner"));
		o.addProperty("Nick", owner == null ? "" : s(owner, "nickName"));
		o.addProperty("Info", info);
		o.addProperty("GroupName", s(g, "name"));
		o.addProperty("GroupImage", st.url(s(g, "image").isEmpty() ? "img/group" + i(g, "id") + ".png" : s(g, "image")));
		return o;
	}

	/** Markets as root kinds (parentCode -1), then the kinds under them. */
	private JsonElement kinds() {
		JsonArray a = new JsonArray();
		for (JsonObject m : st.markets) {
			a.add(attribute(i(m, "code"), s(m, "name"), -1, String.valueOf(i(m, "code"))));
		}
		for (JsonObject k : st.kinds.values()) {
			a.add(attribute(i(k, "code"), s(k, "name"), i(k, "parent"), s(k, "coding")));
		}
		return a;
	}

	private JsonElement attributes(JsonArray pairs) {
		JsonArray a = new JsonArray();
		for (int n = 0; n < pairs.size(); n++) {
			JsonArray pair = pairs.get(n).getAsJsonArray();
			a.add(attribute(n + 1, pair.get(1).getAsString(), 0, pair.get(0).getAsString()));
		}
		return a;
	}

	private static JsonObject attribute(int code, String name, int parent, String coding) {
		JsonObject o = new JsonObject();
		o.addProperty("code", code);
		o.addProperty("name", name);
		o.addProperty("parentCode", parent);
		o.addProperty("updateTime", 0);
		o.addProperty("Coding", coding);
		return o;
	}
}

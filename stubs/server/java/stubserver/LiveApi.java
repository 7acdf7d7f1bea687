package stubserver;

import static stubserver.State.b;
import static stubserver.State.i;
import static stubserver.State.s;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import stubserver.HttpFront.Cmd;
import stubserver.HttpFront.Fail;

/**
 * Live room lists (by analyst, category, rank, search, collected, followed, recent), collecting
 * rooms and the analysts of a room.
 */
public class LiveApi {
	private final StubServer server;
	private final State st;

	LiveApi(StubServer server) {
		this.server = server;
		st = server.state;
	}

	void register(Map<String, Cmd> m) {
		m.put("31190", p -> list(p, r -> i(r, "analystId") == i(p, "AnalystsId"), null));
		m.put("31191", p -> count(r -> i(r, "analystId") == i(p, "AnalystsId") && b(r, "living")));
		m.put("50523", p -> list(p, r -> true, rank(i(p, "flag"))));
		m.put("50525", p -> count(r -> true));
		m.put("50517", p -> list(p, collectedBy(p), null));
		m.put("50518", p -> count(collectedBy(p)));
		m.put("50519", p -> list(p, followedBy(p), null));
		m.put("50520", p -> count(followedBy(p)));
		m.put("51521", p -> list(p, r -> (i(p, "CategoryId") == 0 || i(p, "CategoryId") == i(r, "category")
				|| i(p, "CategoryId") == kindCode(r)) && (i(p, "status") == 1 || b(r, "living"))
				&& searched(r, s(p, "KeyQuery")), rank(i(p, "flag"))));
		m.put("50515", p -> list(p, r -> searched(r, s(p, "KeyQuery")), null));
		m.put("50526", p -> {
			List<JsonObject> list = new ArrayList<>();
			st.recent.getOrDefault(i(p, "OwnerId"), List.of()).forEach(id -> list.add(room(st.rooms.get(id), i(p, "OwnerId"))));
			return HttpFront.array(HttpFront.page(list, p));
		});
		m.put("50527", p -> new JsonPrimitive(st.recent.getOrDefault(i(p, "OwnerId"), List.of()).size()));
		m.put("50511", p -> {
			JsonArray a = new JsonArray();
			for (String market : s(p, "MarketId").split(",")) {
				st.kinds.values().forEach(k -> {
					if (String.valueOf(i(k, "parent")).equals(market.trim())) {
						JsonObject o = new JsonObject();
						o.addProperty("marketId", String.valueOf(i(k, "code")));
						o.addProperty("marketName", s(k, "name"));
						a.add(o);
					}
				});
			}
			return a;
		});
		m.put("32232", p -> collect(p, true));
		m.put("32233", p -> collect(p, false));
		m.put("32234", p -> list(p, collectedBy(p), null));
		m.put("32218", p -> {
			JsonObject r = room(i(p, "RoomId"));
			JsonArray a = new JsonArray();
			Set<Integer> ids = new LinkedHashSet<>();
			ids.add(i(r, "analystId"));
			if (r.has("guests")) {
				r.getAsJsonArray("guests").forEach(e -> ids.add(e.getAsInt()));
			}
			for (int id : ids) {
				JsonObject u = st.user(id);
				JsonObject o = new JsonObject();
				o.addProperty("invitedId", id);
				o.addProperty("nikeName", s(u, "nickName"));
				o.addProperty("headImg", st.url(s(u, "headImg")));
				o.addProperty("roomNo", i(r, "id"));
				o.addProperty("SpecialtyItems", s(u, "specialty"));
				a.add(o);
			}
			return a;
		});
	}

	private JsonObject room(int id) {
		JsonObject r = st.rooms.get(id);
		if (r == null) {
			throw new Fail(-1, "直播间不存在");
		}
		return r;
	}

	private int kindCode(JsonObject r) {
		JsonObject k = st.kinds.get(s(r, "kind"));
		return k == null ? -1 : i(k, "code");
	}

	private boolean searched(JsonObject r, String query) {
		JsonObject a = st.user(i(r, "analystId"));
		return HttpFront.matches(query, s(r, "title"), String.valueOf(i(r, "id")), s(a, "nickName"));
	}

	private Predicate<JsonObject> collectedBy(JsonObject p) {
		Set<Integer> set = st.collected.getOrDefault(i(p, "OwnerId"), Set.of());
		return r -> set.contains(i(r, "id")) && searched(r, s(p, "KeyQuery"));
	}

	private Predicate<JsonObject> followedBy(JsonObject p) {
		Set<Integer> set = st.follows.getOrDefault(i(p, "OwnerId"), Set.of());
		return r -> set.contains(i(r, "analystId")) && searched(r, s(p, "KeyQuery"));
	}

	/** Sort orders: 1 living first and by listeners, 2 most collected, 3 most listeners, 4 longest live. */
	private Comparator<JsonObject> rank(int flag) {
		Comparator<JsonObject> listeners = Comparator.comparingInt(r -> -server.channel.listeners(i(r, "id")));
		switch (flag) {
		case 2:
			return Comparator.comparingInt(r -> -collectors(i(r, "id")));
		case 3:
			return listeners;
		case 4:
			return Comparator.comparingInt(r -> -i(r, "liveMinutes"));
		default:
			return Comparator.<JsonObject>comparingInt(r -> b(r, "living") ? 0 : 1).thenComparing(listeners);
		}
	}

	private JsonElement list(JsonObject p, Predicate<JsonObject> filter, Comparator<JsonObject> order) {
		List<JsonObject> rooms = new ArrayList<>();
		st.rooms.values().forEach(r -> {
			if (filter.test(r)) {
				rooms.add(r);
			}
		});
		if (order != null) {
			rooms.sort(order);
		}
		List<JsonObject> list = new ArrayList<>();
		HttpFront.page(rooms, p).forEach(r -> list.add(room(r, i(p, "OwnerId"))));
		return HttpFront.array(list);
	}

	private JsonElement count(Predicate<JsonObject> filter) {
		return new JsonPrimitive(st.rooms.values().stream().filter(filter).count());
	}

	private int collectors(int room) {
		return (int) st.collected.values().stream().filter(set -> set.contains(room)).count();
	}

	/** Collects or uncollects a room; uncollecting room 0 clears all the user's rooms. */
	private JsonElement collect(JsonObject p, boolean on) {
		JsonObject u = st.user(i(p, "investorId"));
		if (on || i(p, "roomId") != 0) {
			room(i(p, "roomId"));
		}
		if (u == null || i(u, "identity") != 1) {
			throw new Fail(-1, "请先登录");
		}
		Set<Integer> set = st.collected.computeIfAbsent(i(p, "investorId"), k -> new LinkedHashSet<>());
		if (on) {
			set.add(i(p, "roomId"));
		} else if (i(p, "roomId") == 0) {
			set.clear();
		} else {
			set.remove(i(p, "roomId"));
		}
		return null;
	}

	/** A room as LiveInfo reads it. */
	JsonObject room(JsonObject r, int viewer) {
		JsonObject a = st.user(i(r, "analystId"));
		boolean living = b(r, "living");
		int id = i(r, "id");
		JsonObject o = new JsonObject();
		o.addProperty("id", id);
		o.addProperty("analystId", i(a, "id"));
		o.addProperty("analystNickName", s(a, "nickName"));
		o.addProperty("analystHeadImgUrl", st.url(s(a, "headImg")));
		o.addProperty("analystOrgHeadImg", st.url(s(a, "headImg")));
		o.addProperty("RoomIco", st.url("img/room" + id + ".png"));
		o.addProperty("OrgRoomIco", st.url("img/room" + id + ".png"));
		o.addProperty("title", s(r, "title"));
		o.addProperty("startTime", i(r, "startTime"));
		o.addProperty("endTime", living ? 0 : i(r, "startTime") + 3600);
		o.addProperty("closed", living ? 0 : 1);
		o.addProperty("opened", living ? 1 : 0);
		o.addProperty("canceled", 0);
		o.addProperty("domain", "live");
		o.addProperty("soundRoomId", i(r, "soundRoomId"));
		o.addProperty("videoRoomId", i(r, "videoRoomId"));
		o.addProperty("password", s(r, "password"));
		o.addProperty("isOpenPassword", s(r, "password").isEmpty() ? 0 : 1);
		o.addProperty("living", living ? 1 : 0);
		o.addProperty("liveStatus", living ? 1 : 0);
		o.addProperty("status", living ? 103 : 0);
		o.addProperty("description", s(r, "description"));
		o.addProperty("noticeContent", s(r, "notice"));
		o.addProperty("listenerCount", server.channel.listeners(id));
		o.addProperty("LineUsers", server.channel.listeners(id));
		o.addProperty("praiseCount", i(r, "praises"));
		o.addProperty("shareCount", 0);
		o.addProperty("CollectPerson", collectors(id));
		o.addProperty("LiveTime", 60 * i(r, "liveMinutes"));
		o.addProperty("listType", living ? 0 : 1);
		o.addProperty("speakerId", i(a, "id"));
		o.addProperty("speakerName", s(a, "nickName"));
		o.addProperty("mode", i(r, "mode"));
		o.addProperty("applyStatus", st.collected.getOrDefault(viewer, Set.of()).contains(id) ? 1 : 0);
		o.addProperty("IsShoutBill", 0);
		o.addProperty("RobotId", i(r, "robotId"));
		o.addProperty("WorkingMode", 1);
		o.addProperty("organId", 0);
		o.addProperty("LiveItems", s(r, "kind"));
		o.addProperty("StareIsOpen", i(r, "stare"));
		o.addProperty("StaticImg", st.url("img/room" + id + ".png"));
		o.addProperty("DynamicImg", st.url("img/room" + id + ".png"));
		o.addProperty("isOpenWordsLive", 0);
		o.add("courses", new JsonArray());
		return o;
	}
}

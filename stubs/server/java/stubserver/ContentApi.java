package stubserver;

import static stubserver.State.b;
import static stubserver.State.i;
import static stubserver.State.s;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import stubserver.HttpFront.Cmd;
import stubserver.HttpFront.Fail;

/**
 * News flashes, scoops, the financial calendar, forecasts with praise and comments, and the
 * analyst square.
 */
public class ContentApi {
	private static final ZoneId ZONE = ZoneId.systemDefault();
	private final State st;

	ContentApi(StubServer server) {
		st = server.state;
	}

	void register(Map<String, Cmd> m) {
		m.put("60601", p -> {
			List<JsonObject> list = new ArrayList<>();
			HttpFront.page(st.newsFlashes, p).forEach(n -> {
				JsonObject o = new JsonObject();
				o.addProperty("Time", i(n, "time"));
				o.addProperty("Content", s(n, "content"));
				o.addProperty("Title", s(n, "title"));
				list.add(o);
			});
			return listObject(list);
		});
		m.put("60602", this::calendar);
		m.put("60604", p -> {
			List<JsonObject> list = new ArrayList<>();
			HttpFront.page(st.scoops, p).forEach(n -> {
				JsonObject o = new JsonObject();
				o.addProperty("Time", i(n, "time"));
				o.addProperty("Title", s(n, "title"));
				o.addProperty("Img", st.url(s(n, "img")));
				o.addProperty("Description", s(n, "description"));
				o.addProperty("MengLiao_id", s(n, "id"));
				list.add(o);
			});
			return listObject(list);
		});
		m.put("60605", p -> {
			for (JsonObject n : st.scoops) {
				if (s(n, "id").equals(s(p, "MengLiaoid"))) {
					JsonObject o = new JsonObject();
					o.addProperty("title", s(n, "title"));
					o.addProperty("time", i(n, "time"));
					o.addProperty("content", s(n, "content"));
					return HttpFront.one(o);
				}
			}
			return new JsonArray();
		});
		m.put("90361", p -> new JsonPrimitive(forecastsOf(i(p, "OwnerId")).size()));
		m.put("90360", p -> {
			List<JsonObject> list = new ArrayList<>();
			HttpFront.page(forecastsOf(i(p, "OwnerId")), p).forEach(f -> list.add(forecast(f)));
			return HttpFront.array(list);
		});
		m.put("90362", p -> HttpFront.one(forecast(forecast(i(p, "Id")))));
		m.put("31123", p -> {
			if (i(p, "Type") == 2) {
				JsonObject f = forecast(i(p, "LiveYcId"));
				f.addProperty("praise", i(f, "praise") + 1);
			} else {
				JsonObject r = st.rooms.get(i(p, "LiveYcId"));
				if (r != null) {
					r.addProperty("praises", i(r, "praises") + 1);
				}
			}
			return null;
		});
		m.put("60096", p -> {
			JsonObject o = new JsonObject();
			o.addProperty("DataCount", forecast(i(p, "ForecastId")).getAsJsonArray("comments").size());
			return HttpFront.one(o);
		});
		m.put("60097", p -> {
			List<JsonObject> comments = new ArrayList<>();
			forecast(i(p, "ForecastId")).getAsJsonArray("comments").forEach(e -> comments.add(0, e.getAsJsonObject()));
			List<JsonObject> list = new ArrayList<>();
			HttpFront.page(comments, p).forEach(c -> {
				JsonObject u = st.user(i(c, "from"));
				JsonObject o = new JsonObject();
				o.addProperty("commentContent", s(c, "text"));
				o.addProperty("commentDate", i(c, "time"));
				o.addProperty("speakerIcon", st.url(s(u, "headImg")));
				o.addProperty("speakerName", s(u, "nickName"));
				list.add(o);
			});
			return HttpFront.array(list);
		});
		m.put("60095", p -> {
			JsonObject u = st.user(i(p, "speakerId"));
			if (u == null || i(u, "identity") != 1 || s(p, "commentContent").isBlank()) {
				throw new Fail(-1, "发表失败");
			}
			JsonObject c = new JsonObject();
			c.addProperty("from", i(u, "id"));
			c.addProperty("text", s(p, "commentContent"));
			c.addProperty("time", State.now());
			forecast(i(p, "forecastId")).getAsJsonArray("comments").add(c);
			return null;
		});
		m.put("90391", p -> new JsonPrimitive(square(p).size()));
		m.put("90390", p -> {
			List<JsonObject> list = new ArrayList<>();
			HttpFront.page(square(p), p).forEach(u -> {
				JsonObject o = new JsonObject();
				o.addProperty("id", i(u, "id"));
				o.addProperty("nickName", s(u, "nickName"));
				o.addProperty("headImageUrl", st.url(s(u, "headImg")));
				o.addProperty("area", s(u, "area"));
				o.addProperty("sex", i(u, "sex"));
				o.addProperty("analystArea", s(u, "specialty"));
				list.add(o);
			});
			return HttpFront.array(list);
		});
	}

	private static JsonObject listObject(List<JsonObject> list) {
		JsonObject o = new JsonObject();
		o.add("list", HttpFront.array(list));
		return o;
	}

	private JsonObject forecast(int id) {
		JsonObject f = st.forecasts.get(id);
		if (f == null) {
			throw new Fail(-1, "预测不存在");
		}
		return f;
	}

	/** Newest first; owner 0 means every analyst. */
	private List<JsonObject> forecastsOf(int owner) {
		List<JsonObject> list = new ArrayList<>();
		st.forecasts.values().forEach(f -> {
			if (owner == 0 || i(f, "analystId") == owner) {
				list.add(f);
			}
		});
		list.sort((a, b) -> i(b, "time") - i(a, "time"));
		return list;
	}

	/** A forecast as ForecastInfo reads it. */
	JsonObject forecast(JsonObject f) {
		JsonObject a = st.user(i(f, "analystId"));
		JsonObject o = new JsonObject();
		o.addProperty("id", i(f, "id"));
		o.addProperty("title", s(f, "title"));
		o.addProperty("content", s(f, "content"));
		o.addProperty("analystId", i(f, "analystId"));
		o.addProperty("analystName", s(a, "nickName"));
		o.addProperty("headImageUrl", st.url(s(a, "headImg")));
		o.addProperty("addTime", i(f, "time"));
		o.addProperty("praise", i(f, "praise"));
		o.addProperty("comments", f.getAsJsonArray("comments").size());
		o.addProperty("share", i(f, "share"));
		o.addProperty("audioUrl", "");
		return o;
	}

	/** The analysts matching KeyQuery: Categroy 2 by followers, 3 by forecasts and live rooms, else as listed. */
	private List<JsonObject> square(JsonObject p) {
		List<JsonObject> list = new ArrayList<>();
		st.users.values().forEach(u -> {
			if (b(u, "analyst") && HttpFront.matches(s(p, "KeyQuery"), s(u, "nickName"), s(u, "specialty"))) {
				list.add(u);
			}
		});
		if (i(p, "Categroy") == 2) {
			list.sort(Comparator.comparingInt((JsonObject u) -> st.fansOf(i(u, "id")).size()).reversed());
		} else if (i(p, "Categroy") == 3) {
			list.sort(Comparator.comparingInt(this::activity).reversed());
		}
		return list;
	}

	private int activity(JsonObject u) {
		int id = i(u, "id");
		return forecastsOf(id).size() + (int) st.rooms.values().stream().filter(r -> i(r, "analystId") == id && b(r, "living")).count();
	}

	/** The events of one day (ChooseDay in seconds, 0 for today) and the nearest days before and after that have events. */
	private JsonElement calendar(JsonObject p) {
		LocalDate today = LocalDate.now(ZONE);
		long chosen = i(p, "ChooseDay");
		int offset = chosen == 0 ? 0
				: (int) (LocalDate.ofInstant(java.time.Instant.ofEpochSecond(chosen), ZONE).toEpochDay() - today.toEpochDay());
		List<JsonObject> list = new ArrayList<>();
		int before = Integer.MIN_VALUE, after = Integer.MAX_VALUE;
		for (JsonObject e : st.calendar) {
			int day = i(e, "dayOffset");
			if (day == offset) {
				JsonObject o = new JsonObject();
				o.addProperty("FullTime", today.plusDays(day).atTime(LocalTime.parse(s(e, "time"))).atZone(ZONE).toEpochSecond());
				o.addProperty("ContryName", s(e, "country"));
				o.addProperty("Actual", s(e, "actual"));
				o.addProperty("Forecast", s(e, "forecast"));
				o.addProperty("Previous", s(e, "previous"));
				o.addProperty("Flag", st.url("img/flag" + Math.abs(s(e, "country").hashCode() % 100) + ".png"));
				o.addProperty("Event", s(e, "event"));
				o.addProperty("Star", i(e, "star"));
				list.add(o);
			} else if (day < offset) {
				before = Math.max(before, day);
			} else {
				after = Math.min(after, day);
			}
		}
		JsonObject o = listObject(HttpFront.page(list, p));
		o.addProperty("PreviousDay", before == Integer.MIN_VALUE ? 0 : dayStart(today.plusDays(before)));
		o.addProperty("ChooseDay", dayStart(today.plusDays(offset)));
		o.addProperty("NextDay", after == Integer.MAX_VALUE ? 0 : dayStart(today.plusDays(after)));
		return o;
	}

	private static long dayStart(LocalDate day) {
		return day.atStartOfDay(ZONE).toEpochSecond();
	}
}

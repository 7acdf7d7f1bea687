package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

/**
 * Quotes of the kinds: a price path that moves with the clock, and the quote records, time-share
 * points and K-line bars taken from it.
 */
public class Market {
	private static final ZoneId ZONE = ZoneId.systemDefault();
	private static final DateTimeFormatter BAR_TIME = DateTimeFormatter.ofPattern("yyyyMMddHHmmss");
	private static final int[] CYCLE_MINUTES = { 1440, 1, 5, 15, 30, 60, 1440, 240 };
	private final State st;

	Market(State st) {
		this.st = st;
	}

	/** The price of a kind at a time (seconds): its base price swinging on a few slow waves. */
	double price(JsonObject kind, long t) {
		double ph = (State.s(kind, "coding").hashCode() & 0xffff) / 65536.0 * 2 * Math.PI;
		double swing = 0.012 * Math.sin(2 * Math.PI * t / 28800 + ph) + 0.005 * Math.sin(2 * Math.PI * t / 5400 + 2 * ph)
				+ 0.002 * Math.sin(2 * Math.PI * t / 600 + 3 * ph) + 0.0008 * Math.sin(2 * Math.PI * t / 97 + ph);
		return Math.round(State.d(kind, "price") * (1 + swing) * 100) / 100.0;
	}

	private double volume(JsonObject kind, long minute) {
		return Math.round(100 + 900 * Math.abs(Math.sin(minute / 300.0 + State.s(kind, "coding").length())));
	}

	/** Minutes in one session; equal open and close times mean round the clock. */
	int sessionMinutes(JsonObject kind) {
		int m = (minutes(State.s(kind, "close")) - minutes(State.s(kind, "open")) + 1440) % 1440;
		return m == 0 ? 1440 : m;
	}

	private static int minutes(String hhmm) {
		String[] p = hhmm.split(":");
		return Integer.parseInt(p[0]) * 60 + Integer.parseInt(p[1]);
	}

	/** Start (seconds) of the last session opened at or before t. */
	long sessionStart(JsonObject kind, long t) {
		ZonedDateTime at = Instant.ofEpochSecond(t).atZone(ZONE);
		ZonedDateTime open = at.toLocalDate().atTime(LocalTime.parse(State.s(kind, "open"))).atZone(ZONE);
		return (open.isAfter(at) ? open.minusDays(1) : open).toEpochSecond();
	}

	/** One record of the 10035 list: kindNum,marketType,kind,kindName,time,last,max,low,open,close,buy,sell,average,volume,turnover,total. */
	String quote(JsonObject kind) {
		long now = State.now();
		long start = sessionStart(kind, now);
		long end = Math.min(now, start + 60L * sessionMinutes(kind));
		double open = price(kind, start), last = price(kind, end), max = Math.max(open, last), low = Math.min(open, last);
		double sum = 0, total = 0;
		int n = 0;
		for (long t = start; t < end; t += 60, n++) {
			double p = price(kind, t);
			max = Math.max(max, p);
			low = Math.min(low, p);
			sum += p;
			total += volume(kind, t / 60);
		}
		double average = n == 0 ? last : Math.round(sum / n * 100) / 100.0;
		double tick = Math.max(0.01, Math.round(State.d(kind, "price") * 0.02) / 100.0);
		return State.i(kind, "code") + "," + State.i(kind, "parent") + "," + State.s(kind, "coding") + ","
				+ State.s(kind, "name") + "," + end + "," + last + "," + max + "," + low + "," + open + ","
				+ price(kind, start - 60) + "," + round(last - tick) + "," + round(last + tick) + "," + average + ","
				+ volume(kind, end / 60) + "," + Math.round(total * average) + "," + total;
	}

	private static double round(double v) {
		return Math.round(v * 100) / 100.0;
	}

	/** The records of the given codings, in that order, joined by ';'; unknown codings are left out. */
	String quotes(List<String> codings) {
		List<String> records = new ArrayList<>();
		for (String c : codings) {
			JsonObject kind = st.kinds.get(c.trim());
			if (kind != null) {
				records.add(quote(kind));
			}
		}
		return String.join(";", records);
	}

	/** Codings of one market, in list order. */
	List<String> marketKinds(int market) {
		List<String> list = new ArrayList<>();
		st.kinds.values().forEach(k -> {
			if (State.i(k, "parent") == market) {
				list.add(State.s(k, "coding"));
			}
		});
		return list;
	}

	/** The 10036 reply: one point a minute over the last range hours, trading minutes only. */
	JsonObject timeShare(String coding, int range) {
		JsonObject reply = new JsonObject();
		JsonArray data = new JsonArray();
		JsonObject kind = st.kinds.get(coding);
		long now = State.now();
		long close = 0;
		if (kind != null) {
			long length = 60L * sessionMinutes(kind);
			close = sessionStart(kind, now) + length;
			double sum = 0, total = 0;
			for (long t = (now - Math.max(1, Math.min(24, range)) * 3600L) / 60 * 60; t <= now - 60; t += 60) {
				if (t >= sessionStart(kind, t) + length) {
					continue;
				}
				double o = price(kind, t), c = price(kind, t + 59), h = Math.max(o, c), l = Math.min(o, c);
				for (long x = t + 15; x < t + 59; x += 15) {
					h = Math.max(h, price(kind, x));
					l = Math.min(l, price(kind, x));
				}
				double v = volume(kind, t / 60);
				sum += c;
				total += v;
				JsonObject p = new JsonObject();
				p.addProperty("quoteTime", t);
				p.addProperty("open", o);
				p.addProperty("close", c);
				p.addProperty("high", h);
				p.addProperty("low", l);
				p.addProperty("average", round(sum / (data.size() + 1)));
				p.addProperty("volume", v);
				p.addProperty("total", total);
				data.add(p);
			}
		}
		reply.addProperty("count", data.size());
		reply.addProperty("closeTime", close);
		reply.add("data", data);
		return reply;
	}

	/** The 50544 reply element of a kind. */
	JsonObject timeInfo(JsonObject kind) {
		JsonObject o = new JsonObject();
		o.addProperty("CloseingTime", State.s(kind, "close"));
		o.addProperty("Coding", State.s(kind, "coding"));
		o.addProperty("OpeningTime", State.s(kind, "open"));
		o.addProperty("Roots", sessionMinutes(kind));
		return o;
	}

	private static long barStart(int cycle, long t) {
		int m = CYCLE_MINUTES[cycle >= 0 && cycle < CYCLE_MINUTES.length ? cycle : 0];
		ZonedDateTime at = Instant.ofEpochSecond(t).atZone(ZONE);
		if (m == 1440) {
			return at.toLocalDate().atStartOfDay(ZONE).toEpochSecond();
		}
		long offset = at.getOffset().getTotalSeconds();
		return Math.floorDiv(t + offset, m * 60L) * m * 60L - offset;
	}

	private static long nextBar(int cycle, long start) {
		int m = CYCLE_MINUTES[cycle >= 0 && cycle < CYCLE_MINUTES.length ? cycle : 0];
		return m < 1440 ? start + m * 60L : barStart(cycle, start + 26 * 3600L);
	}

	/** Open, high, low, close of the bar starting at start, up to now. */
	private double[] bar(JsonObject kind, int cycle, long start) {
		long end = Math.min(State.now(), nextBar(cycle, start) - 1);
		long step = Math.max(60, (end - start) / 20);
		double o = price(kind, start), c = price(kind, end), h = Math.max(o, c), l = Math.min(o, c);
		for (long t = start + step; t < end; t += step) {
			h = Math.max(h, price(kind, t));
			l = Math.min(l, price(kind, t));
		}
		return new double[] { o, h, l, c };
	}

	/** The 10002 reply: market byte, kind, cycle byte, count, then high/low/open/close floats and yyyyMMddHHmmss per bar. */
	byte[] klines(int market, String coding, int cycle, int count) throws IOException {
		JsonObject kind = st.kinds.get(coding);
		List<Long> starts = new ArrayList<>();
		if (kind != null) {
			long start = barStart(cycle, State.now());
			for (int k = 0; k < Math.min(count, 400); k++) {
				starts.add(0, start);
				start = barStart(cycle, start - 1);
			}
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		byte[] name = coding.getBytes(StandardCharsets.UTF_8);
		out.writeByte(market);
		out.writeShort(name.length);
		out.write(name);
		out.writeByte(cycle);
		out.writeInt(starts.size());
		for (long start : starts) {
			double[] b = bar(kind, cycle, start);
			out.writeFloat((float) b[1]);
			out.writeFloat((float) b[2]);
			out.writeFloat((float) b[0]);
			out.writeFloat((float) b[3]);
			out.writeLong(Long.parseLong(Instant.ofEpochSecond(start).atZone(ZONE).format(BAR_TIME)));
		}
		return bytes.toByteArray();
	}

	/** The JSON of a 10032 tick: the bar now forming. */
	String klineTick(String coding, int cycle) {
		JsonObject kind = st.kinds.get(coding);
		if (kind == null) {
			return null;
		}
		long start = barStart(cycle, State.now());
		double[] b = bar(kind, cycle, start);
		JsonObject o = new JsonObject();
		o.addProperty("QuoteTime", start);
		o.addProperty("Open", b[0]);
		o.addProperty("High", b[1]);
		o.addProperty("Low", b[2]);
		o.addProperty("Close", b[3]);
		return o.toString();
	}
}

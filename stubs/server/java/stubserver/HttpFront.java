package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * The HTTP side: one URL taking CMDId, JSon, Token and MD5 by POST form or GET query, answered as
 * {"Code","Des","Data"}; besides it the pages, images and downloads the replies name.
 */
public class HttpFront implements HttpHandler {
	/** One command: the JSon parameters in, the Data out. */
	interface Cmd {
		JsonElement run(JsonObject p);
	}

	/** A refused command: its Code and Des. */
	static class Fail extends RuntimeException {
		private static final long serialVersionUID = 1L;
		final int code;

		Fail(int code, String des) {
			super(des);
			this.code = code;
		}
	}

	private final State st;
	final Map<String, Cmd> commands = new HashMap<>();

	HttpFront(StubServer server) {
		st = server.state;
		new UserApi(server).register(commands);
		new CommonApi(server).register(commands);
		new LiveApi(server).register(commands);
		new WalletApi(server).register(commands);
		new ContentApi(server).register(commands);
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		try {
			Map<String, String> q = form(ex.getRequestURI().getRawQuery());
			if ("POST".equals(ex.getRequestMethod())) {
				q.putAll(form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
			}
			String path = ex.getRequestURI().getPath().substring(1);
			if (q.containsKey("CMDId")) {
				send(ex, 200, "application/json; charset=utf-8", api(q.get("CMDId"), q.get("JSon")).getBytes(StandardCharsets.UTF_8));
			} else if (path.startsWith("img/")) {
				send(ex, 200, "image/png", image(path));
			} else if (path.startsWith("download/")) {
				send(ex, 200, "application/vnd.android.package-archive", ("stand-in package " + path).getBytes(StandardCharsets.UTF_8));
			} else {
				send(ex, 200, "text/html; charset=utf-8", page(path, q).getBytes(StandardCharsets.UTF_8));
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	/** Runs a command and wraps its answer; an unknown command or a bad JSon is refused. */
	String api(String cmd, String json) {
		JsonObject reply = new JsonObject();
		synchronized (st) {
			try {
				Cmd c = commands.get(cmd);
				if (c == null) {
					throw new Fail(-1, "未知命令" + cmd);
				}
				JsonElement p = json == null || json.isBlank() ? new JsonObject() : JsonParser.parseString(json);
				JsonElement data = c.run(p.isJsonObject() ? p.getAsJsonObject() : new JsonObject());
				reply.addProperty("Code", 0);
				reply.addProperty("Des", "成功");
				reply.add("Data", data == null ? new JsonPrimitive("") : data);
			} catch (Fail f) {
				reply.addProperty("Code", f.code);
				reply.addProperty("Des", f.getMessage());
				reply.addProperty("Data", "");
			} catch (RuntimeException e) {
				reply.addProperty("Code", -1);
				reply.addProperty("Des", "参数错误: " + e.getMessage());
				reply.addProperty("Data", "");
			}
		}
		return reply.toString();
	}

	private static Map<String, String> form(String raw) {
		Map<String, String> map = new HashMap<>();
		if (raw != null && !raw.isEmpty()) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				String key = eq < 0 ? pair : pair.substring(0, eq);
				map.put(URLDecoder.decode(key, StandardCharsets.UTF_8),
						eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return map;
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	/** An uploaded image, or a plain square coloured after its name. */
	private byte[] image(String path) throws IOException {
		synchronized (st) {
			if (st.files.containsKey(path)) {
				return st.files.get(path);
			}
		}
		BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
		int rgb = Color.HSBtoRGB((path.hashCode() & 0xff) / 255f, 0.5f, 0.9f);
		for (int x = 0; x < 64; x++) {
			for (int y = 0; y < 64; y++) {
				img.setRGB(x, y, rgb);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	/** The plain pages: feedback (a form that keeps what is sent), the identity check, help, about, calculator, shares. */
	private String page(String path, Map<String, String> q) {
		String[] parts = path.split("/");
		String body;
		if ("feedback".equals(parts[0])) {
			String user = parts.length > 1 ? parts[1] : "";
			synchronized (st) {
				if (q.containsKey("text")) {
					st.feedback.add(user + ": " + q.get("text"));
				}
				body = (q.containsKey("text") ? "<p>感谢您的反馈</p>" : "")
						+ "<form method='post'><textarea name='text'></textarea><button>提交</button></form>"
						+ "<p>已收到反馈 " + st.feedback.size() + " 条</p>";
			}
		} else if ("authentication".equals(parts[0])) {
			body = authentication(q);
		} else if ("help".equals(parts[0])) {
			body = "<p>帮助：在直播页选择直播间收听，在行情页查看报价。</p>";
		} else if ("about".equals(parts[0])) {
			body = "<p>投资直播 演示服务器</p>";
		} else if ("calc".equals(parts[0])) {
			body = "<p>盈亏计算器：盈亏 = (平仓价 - 开仓价) × 数量</p>";
		} else {
			body = "<p>" + path + "</p>";
		}
		return "<html><head><meta charset='utf-8'></head><body>" + body + "</body></html>";
	}

	/**
	 * The identity check before a withdrawal, for the user the token belongs to: a form of the
	 * real name and the ID card number; a valid submit marks the user verified.
	 */
	private String authentication(Map<String, String> q) {
		synchronized (st) {
			Integer user = st.tokens.get(q.getOrDefault("Token", ""));
			if (user == null || !String.valueOf(user).equals(q.get("UId"))) {
				return "<p>登录已失效，请重新登录</p>";
			}
			JsonObject u = st.user(user);
			String error = "";
			if (q.containsKey("idNo")) {
				if (q.getOrDefault("name", "").isBlank() || !q.get("idNo").matches("\\d{17}[\\dXx]")) {
					error = "<p>请填写真实姓名和18位身份证号</p>";
				} else {
					u.addProperty("verified", true);
					u.addProperty("realName", q.get("name").trim());
				}
			}
			if (State.b(u, "verified")) {
				return "<p>认证成功</p>";
			}
			return error + "<form method='post'>真实姓名<input name='name'>身份证号<input name='idNo'>"
					+ "<button>提交认证</button></form>";
		}
	}

	static byte[] base64(String text) {
		return Base64.getMimeDecoder().decode(text);
	}

	/** The page of a list that PageIndex (from 1) and PageSize ask for. */
	static <T> List<T> page(List<T> all, JsonObject p) {
		int size = Math.max(1, State.i(p, "PageSize") == 0 ? 20 : State.i(p, "PageSize"));
		int from = Math.max(0, (Math.max(1, State.i(p, "PageIndex")) - 1) * size);
		return new ArrayList<>(all.subList(Math.min(from, all.size()), Math.min(from + size, all.size())));
	}

	static JsonArray array(Collection<JsonObject> items) {
		JsonArray a = new JsonArray();
		items.forEach(a::add);
		return a;
	}

	static JsonArray one(JsonObject item) {
		JsonArray a = new JsonArray();
		a.add(item);
		return a;
	}

	static boolean matches(String query, String... texts) {
		if (query == null || query.isBlank()) {
			return true;
		}
		for (String t : texts) {
			if (t.toLowerCase().contains(query.trim().toLowerCase())) {
				return true;
			}
		}
		return false;
	}
}

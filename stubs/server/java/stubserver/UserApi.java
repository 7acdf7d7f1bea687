package stubserver;

import static stubserver.State.i;
import static stubserver.State.s;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import stubserver.HttpFront.Cmd;
import stubserver.HttpFront.Fail;

/**
 * Accounts: visitors, login, registration, logout, profile edits, password, SMS codes and
 * settings.
 */
public class UserApi {
	private final State st;

	UserApi(StubServer server) {
		st = server.state;
	}

	void register(Map<String, Cmd> m) {
		m.put("10014", this::visitor);
		m.put("10008", this::login);
		m.put("10007", this::signUp);
		m.put("10006", this::oneKey);
		m.put("10009", p -> {
			st.tokens.remove(s(p, "LoginToken"));
			return new JsonPrimitive(0);
		});
		m.put("10061", p -> HttpFront.one(profile(user(i(p, "UId")))));
		m.put("10048", this::account);
		m.put("10046", this::modify);
		m.put("10026", this::password);
		m.put("10024", this::bindMobile);
		m.put("10020", this::findPassword);
		m.put("10047", p -> {
			JsonObject u = user(i(p, "UId"));
			u.addProperty("headImg", st.store("img", "png", HttpFront.base64(s(p, "HeadImg"))));
			JsonObject o = new JsonObject();
			o.addProperty("HeadImg", st.url(s(u, "headImg")));
			return HttpFront.one(o);
		});
		m.put("10058", p -> {
			JsonObject o = st.settingsOf(i(p, "UserId")).deepCopy();
			o.addProperty("userId", i(p, "UserId"));
			return HttpFront.one(o);
		});
		m.put("10049", p -> {
			JsonObject set = st.settingsOf(i(p, "OwnerId"));
			p.entrySet().forEach(e -> {
				if (!e.getKey().equals("OwnerId") && !e.getKey().equals("KeyEnum")) {
					set.add(e.getKey(), e.getValue());
				}
			});
			return null;
		});
		m.put("70701", p -> {
			st.pushIds.put(s(p, "Id"), s(p, "UserId"));
			return new JsonPrimitive(1);
		});
	}

	private JsonObject user(int id) {
		JsonObject u = st.user(id);
		if (u == null) {
			throw new Fail(-1, "用户不存在");
		}
		return u;
	}

	private JsonElement visitor(JsonObject p) {
		JsonObject u = st.newUser(null, String.valueOf(100000 + st.random.nextInt(900000)), null, 2);
		u.addProperty("nickName", "游客" + i(u, "id"));
		JsonObject o = new JsonObject();
		o.addProperty("UserId", i(u, "id"));
		o.addProperty("Token", st.token(i(u, "id")));
		o.addProperty("UserName", s(u, "nickName"));
		o.addProperty("Password", s(u, "password"));
		o.addProperty("Identity", 2);
		return HttpFront.one(o);
	}

	/** A logged-in user as UserInfo reads it, with a new token. */
	private JsonElement session(JsonObject u) {
		JsonObject o = new JsonObject();
		o.addProperty("id", i(u, "id"));
		o.addProperty("token", st.token(i(u, "id")));
		o.addProperty("account", s(u, "account"));
		o.addProperty("password", s(u, "password"));
		o.addProperty("nickName", s(u, "nickName"));
		o.addProperty("headImageUrl", st.url(s(u, "headImg")));
		o.addProperty("coverImageUrl", st.url("img/cover" + i(u, "id") + ".png"));
		o.addProperty("sex", i(u, "sex") == 0 ? "女" : "男");
		o.addProperty("birthday", new SimpleDateFormat("yyyy-MM-dd").format(new Date(1000L * i(u, "birthday"))));
		o.addProperty("area", s(u, "area"));
		o.addProperty("investArea", s(u, "investArea"));
		o.addProperty("investMode", s(u, "investMode"));
		o.addProperty("investStyle", s(u, "investStyle"));
		o.addProperty("identity", 1);
		return HttpFront.one(o);
	}

	/** 10061 answers both AnalystInfo and User, so it carries both sets of fields. */
	JsonObject profile(JsonObject u) {
		JsonObject o = new JsonObject();
		o.addProperty("id", i(u, "id"));
		o.addProperty("account", s(u, "account"));
		o.addProperty("oldUserName", s(u, "oldUserName"));
		o.addProperty("nickName", s(u, "nickName"));
		o.addProperty("headImageUrl", st.url(s(u, "headImg")));
		o.addProperty("prxHeadImg", st.url(s(u, "headImg")));
		o.addProperty("coverImageUrl", st.url("img/cover" + i(u, "id") + ".png"));
		o.addProperty("sex", i(u, "sex"));
		o.addProperty("birthday", String.valueOf(i(u, "birthday")));
		o.addProperty("area", s(u, "area"));
		o.addProperty("interest", s(u, "interest"));
		o.addProperty("introduce", s(u, "intro"));
		o.addProperty("investArea", s(u, "investArea"));
		o.addProperty("investMode", s(u, "investMode"));
		o.addProperty("investStyle", s(u, "investStyle"));
		return o;
	}

	private JsonElement login(JsonObject p) {
		JsonObject u = st.byAccount(s(p, "UserName"));
		if (u == null) {
			u = st.byPhone(s(p, "UserName"));
		}
		if (u == null || !s(u, "password").equals(s(p, "Password"))) {
			throw new Fail(-110, "用户名或密码错误");
		}
		return session(u);
	}

	private JsonElement signUp(JsonObject p) {
		String account = s(p, "UserName").trim();
		if (account.isEmpty() || s(p, "Password").isEmpty()) {
			throw new Fail(-1, "账号和密码不能为空");
		}
		if (st.byAccount(account) != null) {
			throw new Fail(-241, "该账号已经存在");
		}
		return session(st.newUser(account, s(p, "Password"), account, 1));
	}

	private JsonElement oneKey(JsonObject p) {
		JsonObject u = st.newUser(null, String.valueOf(100000 + st.random.nextInt(900000)), null, 1);
		u.addProperty("account", "zm" + i(u, "id"));
		return session(u);
	}

	private JsonElement account(JsonObject p) {
		JsonObject u = user(i(p, "UId"));
		JsonObject other = st.byAccount(s(p, "UserName"));
		if (other != null && other != u) {
			throw new Fail(-372, "账号已存在");
		}
		if (!s(u, "oldUserName").isEmpty()) {
			throw new Fail(-371, "账号只能修改一次");
		}
		u.addProperty("oldUserName", s(u, "account"));
		u.addProperty("account", s(p, "UserName"));
		return null;
	}

	private JsonElement modify(JsonObject p) {
		JsonObject u = user(i(p, "Id"));
		switch (s(p, "KeyEnum")) {
		case "3":
			u.addProperty("nickName", s(p, "NickName"));
			break;
		case "6":
			u.addProperty("sex", i(p, "UserSex"));
			break;
		case "9":
			u.addProperty("birthday", i(p, "BrithDay"));
			break;
		case "14":
			u.addProperty("investArea", s(p, "Investment"));
			break;
		case "15":
			u.addProperty("investMode", s(p, "InvestType"));
			break;
		case "16":
			u.addProperty("investStyle", s(p, "InvestRule"));
			break;
		default:
			throw new Fail(-1, "未知修改项");
		}
		return null;
	}

	private JsonElement password(JsonObject p) {
		JsonObject u = user(i(p, "UserId"));
		if (!s(u, "password").equals(s(p, "OldPassword"))) {
			throw new Fail(-381, "原密码错误");
		}
		u.addProperty("password", s(p, "NewPassword"));
		return null;
	}

	/** Keeps a new six-digit code for the number, as if sent by SMS. */
	private void sendCode(String phone) {
		if (!phone.matches("1\\d{10}")) {
			throw new Fail(-1, "手机号码不合法");
		}
		// No SMS is sent in this stub: the six-digit code is only stored in smsCodes, where a test
		// reads it through StubServer.getSmsCode. A real SMS verification service would deliver
		// the code to the phone.
		st.smsCodes.put(phone, String.valueOf(100000 + st.random.nextInt(900000)));
	}

	private void checkCode(String phone, String code) {
		if (!code.equals(st.smsCodes.get(phone))) {
			throw new Fail(-344, "验证码错误");
		}
		st.smsCodes.remove(phone);
	}

	private JsonElement bindMobile(JsonObject p) {
		JsonObject u = user(i(p, "OwnerId"));
		String phone = s(p, "Tool");
		JsonObject owner = st.byPhone(phone);
		if (owner != null && owner != u) {
			throw new Fail(-343, "该手机号已绑定");
		}
		if (s(p, "Code").isEmpty()) {
			sendCode(phone);
		} else {
			checkCode(phone, s(p, "Code"));
			u.addProperty("phone", phone);
		}
		return null;
	}

	private JsonElement findPassword(JsonObject p) {
		String phone = s(p, "Tool");
		JsonObject u = st.byPhone(phone);
		if (u == null) {
			throw new Fail(-332, "手机未绑定");
		}
		if (s(p, "Code").isEmpty()) {
			sendCode(phone);
			return null;
		}
		if (s(p, "NewPassword").isEmpty()) {
			throw new Fail(-1, "新密码不能为空");
		}
		checkCode(phone, s(p, "Code"));
		u.addProperty("password", s(p, "NewPassword"));
		return new JsonPrimitive("账号" + s(u, "account") + "的密码已重置");
	}
}

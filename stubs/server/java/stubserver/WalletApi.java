package stubserver;

import static stubserver.State.d;
import static stubserver.State.i;
import static stubserver.State.money;
import static stubserver.State.s;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;
import java.security.KeyPairGenerator;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import stubserver.HttpFront.Cmd;
import stubserver.HttpFront.Fail;

/**
 * Accounts, props, the money tree, red packets, rewards, gifts, withdrawals and recharge orders.
 * Balances change only here: grabs and money-tree wins add, purchases, rewards and gifts take;
 * a recharge only makes an unpaid order.
 */
public class WalletApi {
	/** Key and mode of the recharge reply, as util.CryptoTools decodes it. */
	private static final String PAY_KEY = "zmx8pay1";
	/** The merchant key the app signs Alipay orders with: Base64 PKCS#8 RSA, as SignUtils reads it. */
	private static final String SIGN_KEY = signKey();
	private final State st;

	WalletApi(StubServer server) {
		st = server.state;
	}

	void register(Map<String, Cmd> m) {
		m.put("32244", p -> {
			double[] b = st.balances.getOrDefault(i(p, "userId"), new double[2]);
			JsonObject o = new JsonObject();
			o.addProperty("availBalance", money(b[0]));
			o.addProperty("frozenBalance", money(b[1]));
			o.addProperty("totalBalance", money(b[0] + b[1]));
			return o;
		});
		m.put("32245", this::myRedPackets);
		m.put("32247", this::withdraw);
		m.put("32256", p -> {
			JsonObject o = new JsonObject();
			o.addProperty("count", withdrawalsThisMonth(i(p, "userId")));
			return o;
		});
		m.put("32249", p -> {
			JsonArray a = new JsonArray();
			st.props.values().forEach(prop -> {
				int n = st.count(i(p, "InvestorId"), i(prop, "id"));
				if (n > 0) {
					JsonObject o = prop(prop);
					o.addProperty("count", n);
					a.add(o);
				}
			});
			return a;
		});
		m.put("32251", p -> props(p, s(p, "propType")));
		m.put("32252", this::buy);
		m.put("32253", p -> HttpFront.array(st.history.getOrDefault(i(p, "userId"), List.of())));
		m.put("10604", p -> props(p, "ROCKMONEYTREE"));
		m.put("10603", this::shake);
		m.put("10602", p -> {
			if (st.treeWins.isEmpty()) {
				// the winners' list scrolls without end and cannot be empty: no winners, no record
				return new JsonArray();
			}
			JsonObject o = new JsonObject();
			o.addProperty("totalPrice", money(st.treeWins.stream().mapToDouble(w -> d(w, "money")).sum()));
			o.addProperty("rockedRecords", HttpFront.array(st.treeWins.subList(0, Math.min(50, st.treeWins.size()))).toString());
			return HttpFront.one(o);
		});
		m.put("32242", this::recharge);
		m.put("32243", this::recharge);
		m.put("32239", p -> {
			for (JsonObject packet : st.redPackets.values()) {
				if (i(packet, "room") == i(p, "roomId") && left(packet) > 0) {
					JsonObject o = new JsonObject();
					o.addProperty("id", i(packet, "id"));
					o.addProperty("password", s(packet, "password"));
					o.addProperty("diffSeconds", Math.max(0, i(packet, "begin") - State.now()));
					return HttpFront.one(o);
				}
			}
			return new JsonArray();
		});
		m.put("32240", this::grab);
		m.put("32246", p -> {
			JsonObject packet = st.redPackets.get(i(p, "sendId"));
			List<JsonObject> list = new ArrayList<>();
			if (packet != null) {
				packet.getAsJsonArray("grabs").forEach(e -> list.add(e.getAsJsonObject()));
				list.sort((a, b) -> Double.compare(d(b, "amount"), d(a, "amount")));
			}
			return HttpFront.array(list);
		});
		m.put("32241", this::reward);
		m.put("32255", this::gift);
	}

	/** A registered user's id; visitors and unknown ids are refused. */
	private int member(int id) {
		JsonObject u = st.user(id);
		if (u == null || i(u, "identity") != 1) {
			throw new Fail(1002, "未创建帐户");
		}
		return id;
	}

	private JsonObject prop(JsonObject prop) {
		JsonObject o = new JsonObject();
		o.addProperty("id", i(prop, "id"));
		o.addProperty("name", s(prop, "name"));
		o.addProperty("type", s(prop, "type"));
		o.addProperty("price", String.valueOf(i(prop, "price")));
		o.addProperty("descp", s(prop, "descp"));
		String img = st.url("img/prop" + i(prop, "id") + ".png");
		o.addProperty("thumb", img);
		o.addProperty("dynamic_thumb", img);
		o.addProperty("drawing_thumb", img);
		o.addProperty("roomIco", img);
		return o;
	}

	private JsonElement props(JsonObject p, String type) {
		int user = i(p, p.has("userId") ? "userId" : "InvestorId");
		JsonArray a = new JsonArray();
		st.props.values().forEach(prop -> {
			if (type.isEmpty() || type.equals(s(prop, "type"))) {
				JsonObject o = prop(prop);
				o.addProperty("count", st.count(user, i(prop, "id")));
				a.add(o);
			}
		});
		return a;
	}

	private JsonObject prop(int id) {
		JsonObject prop = st.props.get(id);
		if (prop == null) {
			throw new Fail(-1, "道具不存在");
		}
		return prop;
	}

	private JsonElement buy(JsonObject p) {
		int user = member(i(p, "InvestorId"));
		JsonObject prop = prop(i(p, "PropId"));
		int count = Math.max(1, i(p, "Count"));
		double cost = i(prop, "price") * count;
		if (st.balance(user)[0] < cost) {
			throw new Fail(-2, "余额不足");
		}
		st.book(user, -cost, "SALES", "购买" + s(prop, "name") + "×" + count);
		st.addItems(user, i(prop, "id"), count);
		return null;
	}

	private JsonElement shake(JsonObject p) {
		int user = member(i(p, "userId"));
		JsonObject prop = prop(i(p, "propId"));
		if (!"ROCKMONEYTREE".equals(s(prop, "type")) || st.count(user, i(prop, "id")) <= 0) {
			throw new Fail(-1, "您没有" + s(prop, "name") + "了哦");
		}
		st.addItems(user, i(prop, "id"), -1);
		double won = Math.max(1, Math.round(st.random.nextDouble() * 2 * i(prop, "price") * 100)) / 100.0;
		st.book(user, won, "LOAD", "摇钱树奖励");
		JsonObject w = new JsonObject();
		w.addProperty("user_name", s(st.user(user), "nickName"));
		w.addProperty("money", money(won));
		st.treeWins.add(0, w);
		return new JsonPrimitive(won);
	}

	private JsonElement myRedPackets(JsonObject p) {
		int user = i(p, "userId");
		JsonArray list = new JsonArray();
		double total = 0;
		for (JsonObject packet : st.redPackets.values()) {
			for (JsonElement e : packet.getAsJsonArray("grabs")) {
				JsonObject g = e.getAsJsonObject();
				if (i(g, "userId") == user) {
					JsonObject o = g.deepCopy();
					o.addProperty("roomName", s(st.rooms.get(i(packet, "room")), "title"));
					o.addProperty("sendName", s(st.user(i(packet, "from")), "nickName"));
					list.add(o);
					total += d(g, "amount");
				}
			}
		}
		JsonObject o = new JsonObject();
		o.add("redPagList", list);
		o.addProperty("TotalAmount", money(total));
		o.addProperty("TotalNumber", list.size());
		return o;
	}

	private static int left(JsonObject packet) {
		return packet.getAsJsonArray("parts").size() - packet.getAsJsonArray("grabs").size();
	}

	private JsonElement grab(JsonObject p) {
		JsonObject packet = st.redPackets.get(i(p, "sendId"));
		JsonObject u = st.user(i(p, "userId"));
		if (packet == null || u == null || i(u, "identity") != 1) {
			throw new Fail(-3, "抢钱失败");
		}
		if (State.now() < i(packet, "begin")) {
			throw new Fail(-1, "未到开抢时间");
		}
		if (!s(packet, "password").equals(s(p, "password"))) {
			throw new Fail(-6, "口令错误");
		}
		for (JsonElement e : packet.getAsJsonArray("grabs")) {
			if (i(e.getAsJsonObject(), "userId") == i(u, "id")) {
				throw new Fail(-2, "已抢过");
			}
		}
		if (left(packet) <= 0) {
			throw new Fail(-4, "红包已抢完");
		}
		return new JsonPrimitive(money(st.grab(packet, u)));
	}

	private JsonElement reward(JsonObject p) {
		int user = member(i(p, "userId"));
		JsonObject analyst = st.user(i(p, "analystId"));
		double amount = d(p, "money");
		if (analyst == null) {
			throw new Fail(-1, "分析师不存在");
		}
		if (amount < 1) {
			throw new Fail(2003, "金额不能少于1元");
		}
		if (st.balance(user)[0] < amount) {
			throw new Fail(2002, "余额不足");
		}
		st.book(user, -amount, "SALES", "打赏" + s(analyst, "nickName"));
		st.book(i(analyst, "id"), amount, "LOAD", "收到" + s(st.user(user), "nickName") + "的打赏");
		return null;
	}

	private JsonElement gift(JsonObject p) {
		JsonObject u = st.user(i(p, "InvestorId"));
		JsonObject analyst = st.user(i(p, "ReceiveId"));
		JsonObject prop = st.props.get(i(p, "PropId"));
		if (u == null || i(u, "identity") != 1 || analyst == null || prop == null) {
			throw new Fail(-1, "赠送失败");
		}
		int user = i(u, "id");
		if (st.count(user, i(prop, "id")) > 0) {
			st.addItems(user, i(prop, "id"), -1);
		} else if (st.balance(user)[0] >= i(prop, "price")) {
			st.book(user, -i(prop, "price"), "SALES", "赠送" + s(prop, "name"));
		} else {
			throw new Fail(-3, "金币不足");
		}
		st.book(i(analyst, "id"), i(prop, "price"), "LOAD", "收到礼物" + s(prop, "name"));
		return null;
	}

	private long withdrawalsThisMonth(int user) {
		LocalDate today = LocalDate.now();
		return st.withdrawals.stream().filter(w -> i(w, "user") == user).filter(w -> {
			LocalDate day = LocalDate.ofInstant(java.time.Instant.ofEpochSecond(i(w, "time")), ZoneId.systemDefault());
			return day.getYear() == today.getYear() && day.getMonth() == today.getMonth();
		}).count();
	}

	private JsonElement withdraw(JsonObject p) {
		int user = member(i(p, "account"));
		double amount = d(p, "amount");
		if (!State.b(st.user(user), "verified")) {
			throw new Fail(-2, "请先完成身份认证");
		}
		if (withdrawalsThisMonth(user) > 0) {
			throw new Fail(-1, "本月已完成一次提现");
		}
		if (amount <= 0 || amount > st.balance(user)[0]) {
			throw new Fail(-1, "提现金额超出可用余额");
		}
		st.book(user, -amount, "SALES", "提现申请(审核中)");
		st.balance(user)[1] += amount;
		JsonObject w = p.deepCopy();
		w.addProperty("user", user);
		w.addProperty("time", State.now());
		st.withdrawals.add(w);
		return null;
	}

	private static String signKey() {
		try {
			KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
			g.initialize(1024);
			// A new RSA key pair is made each time the class loads, so orders the app signs with
			// it match no key that a real payment service such as Alipay holds for a merchant.
			return Base64.getEncoder().encodeToString(g.generateKeyPair().getPrivate().getEncoded());
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Makes an unpaid order and answers with its payment data, DES-encrypted as the app decodes it. */
	private JsonElement recharge(JsonObject p) {
		JsonObject reply = new JsonObject();
		JsonObject u = st.user(i(p, "user_id"));
		double fee = d(p, "total_fee");
		if (u == null || i(u, "identity") != 1) {
			reply.addProperty("rspcode", "1002");
		} else if (fee <= 0) {
			reply.addProperty("rspcode", "-1");
		} else {
			String id = "ZM" + State.now() + (++st.nextId);
			JsonObject order = new JsonObject();
			order.addProperty("id", id);
			order.addProperty("user", i(u, "id"));
			order.addProperty("fee", money(fee));
			order.addProperty("channel", s(p, "channel"));
			order.addProperty("status", "UNPAID");
			st.orders.add(order);
			reply.addProperty("rspcode", "1");
			reply.addProperty("needPayAmount", money(fee));
			reply.addProperty("key", SIGN_KEY);
			reply.addProperty("payRequestId", id);
			reply.addProperty("trxOrderReqId", id);
			if ("WEIXIN".equals(s(p, "channel"))) {
				reply.addProperty("weixin_payid", "wx" + id);
			}
		}
		try {
			Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DES")
					.generateSecret(new DESKeySpec(PAY_KEY.getBytes(StandardCharsets.UTF_8))));
			byte[] sealed = cipher.doFinal(reply.toString().getBytes(StandardCharsets.UTF_8));
			return new JsonPrimitive(Base64.getEncoder().encodeToString(sealed));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}

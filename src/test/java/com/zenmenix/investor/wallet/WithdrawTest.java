package com.zenmenix.investor.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.zenmenix.investor.R;
import com.zenmenix.investor.activity.secondary.AuthenticationWebActivity;
import com.zenmenix.investor.activity.secondary.CrashOutActivity;
import com.zenmenix.investor.activity.secondary.CrashOutApplyActivity;
import com.zenmenix.investor.activity.secondary.MyPacketActivity;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.Test;

/** Withdraw to Alipay: the identity check first, then the application; a second one this month is refused. */
public class WithdrawTest extends WalletTestBase {
	@Test
	public void withdrawOncePerMonth() throws Exception {
		MyPacketActivity wallet = openWallet("test01");
		app.click(R.id.btn_mypacketview_crashout);
		await(() -> app.current() instanceof CrashOutActivity);
		clickItem("支付宝");
		await(() -> app.current() instanceof CrashOutApplyActivity && texts().contains("提现金额"));
		fill("真实姓名", "张三");
		fill("支付宝账号", "zhang@example.com");
		fill("手机号码", "13900000001");
		fill("提现金额", "10");
		app.click(R.id.btn_crashout_next);
		await(() -> app.current() instanceof AuthenticationWebActivity);
		// the web page, as the WebView's browser engine shows and submits it
		ViewGroup content = app.current().findViewById(android.R.id.content);
		String url = shadowOf((WebView) content.getChildAt(0)).getLastLoadedUrl();
		assertTrue(http(url, null).contains("<form"));
		assertTrue(http(url, "name=%E5%BC%A0%E4%B8%89&idNo=44010619900101123X").contains("认证成功"));
		app.current().onBackPressed();
		await(() -> app.current() instanceof CrashOutApplyActivity);
		app.click(R.id.btn_crashout_next);
		await(() -> app.current() == wallet && texts().containsAll(List.of("90.00", "10.00")));
		assertEquals(90, server.availableBalance(2001), 0.001);
		app.click(R.id.btn_mypacketview_crashout);
		await(() -> app.current() instanceof CrashOutActivity);
		clickItem("支付宝");
		await(() -> texts().stream().anyMatch(t -> t.contains("您本月已完成一次提现")));
	}

	/** Types into the row of the application form with this label. */
	private void fill(String label, String value) {
		((TextView) row(label).findViewById(R.id.tv_crashoutapply_value)).setText(value);
	}

	private static String http(String url, String form) throws IOException {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		if (form != null) {
			c.setDoOutput(true);
			try (OutputStream out = c.getOutputStream()) {
				out.write(form.getBytes(StandardCharsets.UTF_8));
			}
		}
		try (InputStream in = c.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}
}

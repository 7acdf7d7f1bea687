package com.zenmenix.investor.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;

import com.zenmenix.investor.R;
import com.zenmenix.investor.activity.secondary.MyPacketActivity;
import com.zenmenix.investor.activity.secondary.PayActivity;

import java.util.List;

import org.junit.Test;

/** Recharge with Alipay and with WeChat: the orders are made, nothing is paid, the balance stays. */
public class RechargeTest extends WalletTestBase {
	@Test
	public void ordersStayUnpaid() throws Exception {
		MyPacketActivity wallet = openWallet("test01");
		app.click(R.id.btn_mypacketview_recharge);
		await(() -> app.current() instanceof PayActivity);
		app.click(R.id.btn_payView_100);
		app.click(R.id.btn_payView_Sure);
		await(() -> texts().contains("toast: 未安装支付宝客户端"));
		install("com.eg.android.AlipayGphone");
		install("com.tencent.mm");
		app.click(R.id.btn_payView_Sure);
		await(() -> texts().contains("toast: 支付失败"));
		app.click(R.id.btn_payView_WX);
		app.click(R.id.btn_payView_Sure);
		await(() -> server.orders(2001).size() == 2);
		List<String> orders = server.orders(2001);
		assertTrue(orders.get(0).matches(".*\"fee\":\"100.00\",\"channel\":\"ALIPAY_SECURE\",\"status\":\"UNPAID\".*"));
		assertTrue(orders.get(1).matches(".*\"fee\":\"100.00\",\"channel\":\"WEIXIN\",\"status\":\"UNPAID\".*"));
		app.click(R.id.btn_title_left);
		await(() -> app.current() == wallet && texts().contains("100.00"));
		assertEquals(100, server.availableBalance(2001), 0.001);
	}

	/** Puts the payment app on the device. */
	private void install(String packageName) {
		PackageInfo p = new PackageInfo();
		p.packageName = packageName;
		shadowOf(app.current().getPackageManager()).installPackage(p);
	}
}

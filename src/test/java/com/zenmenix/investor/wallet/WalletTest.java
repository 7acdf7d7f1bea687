package com.zenmenix.investor.wallet;

import com.zenmenix.investor.R;

import java.util.List;

import org.junit.Test;

/** My wallet: the balances, my props and the red packets I received. */
public class WalletTest extends WalletTestBase {
	@Test
	public void balanceAndRedPackets() throws Exception {
		openWallet("test01");
		await(() -> texts().containsAll(List.of("100.00", "0.00", "铜锄头", "鲜花")));
		app.click(R.id.view_myredpacket);
		await(() -> texts().containsAll(List.of("金额 5.00元", "共收到红包1个", "+5.00", "王老师的红包 王老师黄金早间策略")));
		app.click(R.id.view_myredpacket);
		await(() -> !texts().contains("共收到红包1个"));
	}
}

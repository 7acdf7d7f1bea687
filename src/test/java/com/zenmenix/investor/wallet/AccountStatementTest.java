package com.zenmenix.investor.wallet;

import com.zenmenix.investor.R;
import com.zenmenix.investor.activity.secondary.MyCountActivity;

import java.util.List;

import org.junit.Test;

/** The account statement: its lines with their sign, amount and description. */
public class AccountStatementTest extends WalletTestBase {
	@Test
	public void statement() throws Exception {
		openWallet("test01");
		app.click(R.id.btn_title_right);
		await(() -> app.current() instanceof MyCountActivity && texts().containsAll(List.of("详细账单", "+5.00元", "抢到红包")));
	}
}

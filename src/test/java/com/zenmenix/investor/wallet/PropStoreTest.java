/*
 * Buys two of a prop from the store, paying from the wallet balance. It checks the return to the
 * same wallet screen with the new balance and the prop listed, and that the server's balance
 * agrees.
 */
package com.zenmenix.investor.wallet;

import static org.junit.Assert.assertEquals;

import com.zenmenix.investor.R;
import com.zenmenix.investor.activity.secondary.MyPacketActivity;
import com.zenmenix.investor.activity.secondary.MyPropActivity;
import com.zenmenix.investor.activity.secondary.PropDetailsActivity;

import java.util.List;

import org.junit.Test;

/** The prop store: two of a prop bought, paid from the balance, and shown among my props. */
public class PropStoreTest extends WalletTestBase {
	@Test
	public void buyProp() throws Exception {
		MyPacketActivity wallet = openWallet("test01");
		app.click(R.id.view_propStore);
		await(() -> app.current() instanceof MyPropActivity && texts().containsAll(List.of("鲜花", "掌声", "￥2", "金话筒")));
		// The buy button is found inside the prop's own row.
		row("掌声").findViewById(R.id.view_propStoreBuy_item).performClick();
		await(() -> app.current() instanceof PropDetailsActivity && texts().contains("为精彩的分析鼓掌"));
		app.click(R.id.btn_propdetails_add);
		// One press of add raises the quantity from 1 to 2, and the price follows: ¥2 × 2 = ¥4.
		await(() -> texts().containsAll(List.of("2", "￥4")));
		app.click(R.id.btn_propdetails_buy);
		// Buying returns to the same wallet instance, now showing 100 − 4 = 96.00.
		await(() -> app.current() == wallet && texts().containsAll(List.of("96.00", "掌声")));
		// The server must have taken the same 4 from the balance of 100.
		assertEquals(96, server.availableBalance(2001), 0.001);
	}
}

/*
 * Funds the user with a grabbed red packet, enters room 1 again and sends gift 0, whose confirm
 * dialog names a price of 1; the sender's balance drops by one, account 1001 gains one and the
 * chat announces the gift. Gift 2 is then refused for balance, the dialog leads to PayActivity,
 * and a 50 payment by Alipay is tried with a package of that name installed. A failure toast must
 * follow, back must return to the room, and the balance must still be one below the start.
 */
package com.zenmenix.investor.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.widget.GridView;

import com.zenmenix.investor.R;
import com.zenmenix.investor.activity.secondary.LiveRoomActivity_lp;
import com.zenmenix.investor.activity.secondary.PayActivity;
import com.zenmenix.investor.frame.constant.CXContext;

import org.junit.Test;

/** Send a gift to the analyst from a red packet's money; a dearer one leads to an unpaid recharge. */
public class SendGiftTest extends LiveRoomTestBase {

	@Test
	public void sendGift() throws Exception {
		enterRoom(1);
		int me = CXContext.UID;
		double balance = Double.parseDouble(grabRedPacket());
		LiveRoomActivity_lp room = reenter(1);
		app.click(R.id.imgbtn_gift);
		pick(0);
		app.click(R.id.btn_live_gift_send);
		assertTrue(app.visibleTexts(room).contains("”鲜花”该礼物价格人民币1元需从您的帐户余额扣除!"));
		// The same button confirms the price dialog; for gift 2 a first click confirms and a
		// second, on the insufficient-balance dialog, opens recharge.
		app.click(R.id.btn_dialogGift_recharge);
		assertTrue("no success", app.waitFor(() -> app.visibleTexts(room).contains("toast: 赠送成功"), 5_000));
		assertEquals(balance - 1, server.availableBalance(me), 0.001);
		assertEquals(1, server.availableBalance(1001), 0.001);
		app.click(R.id.imgbtn_giftview_close);
		assertTrue(app.waitFor(() -> app.visibleTexts(room).contains("赠送给 王老师 一个礼物 鲜花"), 2_000));

		app.click(R.id.imgbtn_gift);
		pick(2);
		app.click(R.id.btn_live_gift_send);
		app.click(R.id.btn_dialogGift_recharge);
		assertTrue(app.visibleTexts(room).contains("对不起，您的账户余额不足，无法完成礼物赠送"));
		app.click(R.id.btn_dialogGift_recharge);
		assertTrue("no recharge", app.waitFor(() -> app.current() instanceof PayActivity, 5_000));
		// Gives the package manager an installed package under Alipay's name, only the name set,
		// before the Alipay option is chosen.
		PackageInfo alipay = new PackageInfo();
		alipay.packageName = "com.eg.android.AlipayGphone";
		shadowOf(room.getPackageManager()).installPackage(alipay);
		app.click(R.id.btn_payView_50);
		app.click(R.id.btn_payView_Alipay);
		app.click(R.id.btn_payView_Sure);
		assertTrue("no unpaid answer " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast() + app.current(), app.waitFor(() -> app.visibleTexts(app.current()).contains("toast: 支付失败"), 10_000));
		app.current().onBackPressed();
		assertTrue(app.waitFor(() -> app.current() == room, 5_000));
		// The failed payment must leave the balance at its value after the first gift.
		assertEquals(balance - 1, server.availableBalance(me), 0.001);
	}

	/**
	 * Clicks the grid item at position gift, building its view through the adapter rather than
	 * taking a laid-out child.
	 */
	private void pick(int gift) {
		GridView grid = (GridView) app.find(R.id.gridView_live_gift);
		grid.performItemClick(grid.getAdapter().getView(gift, null, grid), gift, gift);
	}
}

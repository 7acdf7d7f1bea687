/*
 * Drives the room's reward panel twice: with no balance a reward of 1 is refused with a toast, and
 * after a red packet is grabbed and room 1 is entered again, the same reward succeeds. The server
 * then shows the sender down by one and account 1001 up by one, and the chat shows the reward
 * announcement.
 */
package com.zenmenix.investor.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zenmenix.investor.R;
import com.zenmenix.investor.activity.secondary.LiveRoomActivity_lp;
import com.zenmenix.investor.frame.constant.CXContext;

import org.junit.Test;

/** Reward the room's analyst with cash: refused with no balance, paid from a red packet's money. */
public class RewardAnalystTest extends LiveRoomTestBase {

	@Test
	public void reward() throws Exception {
		LiveRoomActivity_lp room = enterRoom(1);
		int me = CXContext.UID;
		app.click(R.id.imgbtn_redpacket);
		assertTrue(app.visibleTexts(room).contains("王老师"));
		app.setText(R.id.edit_live_reward_money, "1");
		app.click(R.id.btn_live_reward_send);
		assertTrue(app.visibleTexts(room).contains("toast: 余额不足"));
		app.click(R.id.imgbtn_redpacketview_close);

		// The grabbed amount, parsed, is the balance before the reward; for example 5.0 grabbed
		// must become 4.0 on the server, within 0.001.
		double balance = Double.parseDouble(grabRedPacket());
		LiveRoomActivity_lp again = reenter(1);
		app.click(R.id.imgbtn_redpacket);
		app.setText(R.id.edit_live_reward_money, "1");
		app.click(R.id.btn_live_reward_send);
		assertTrue("no success", app.waitFor(() -> app.visibleTexts(again).contains("toast: 打赏成功"), 5_000));
		app.click(R.id.imgbtn_redpacketview_close);
		assertTrue(app.waitFor(() -> app.visibleTexts(again).contains("赠送给 王老师 一个大红包恭喜发财"), 2_000));
		assertEquals(balance - 1, server.availableBalance(me), 0.001);
		assertEquals(1, server.availableBalance(1001), 0.001);
	}
}

package com.zenmenix.investor.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zenmenix.investor.R;
import com.zenmenix.investor.activity.secondary.LiveRoomActivity_lp;
import com.zenmenix.investor.activity.secondary.MoneyTreeActivity;

import org.junit.Test;

/** The money tree opened from the room shows the user's hoes; back, the user is still in the room. */
public class RoomMoneyTreeTest extends LiveRoomTestBase {

	@Test
	public void moneyTree() throws Exception {
		LiveRoomActivity_lp room = enterRoom(1);
		app.click(R.id.btn_money_tree);
		assertTrue("no money tree", app.waitFor(() -> app.current() instanceof MoneyTreeActivity, 5_000));
		assertTrue("no hoes", app.waitFor(() -> app.visibleTexts(app.current()).contains("铜锄头"), 5_000));
		assertTrue(app.visibleTexts(app.current()).contains("(0)"));
		app.click(R.id.btn_title_left);
		assertTrue(app.waitFor(() -> app.current() == room, 5_000));
		assertEquals(1, server.listeners(1));
	}
}

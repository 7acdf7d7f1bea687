/*
 * Grabs room 1's red packet and checks the balance, tries it again for the already-grabbed text
 * and the rank, then gets a new packet with a 60 s wait and checks the not-yet-open refusal.
 */
package com.zenmenix.investor.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.zenmenix.investor.R;
import com.zenmenix.investor.activity.secondary.LiveRoomActivity_lp;
import com.zenmenix.investor.frame.constant.CXContext;

import org.junit.Test;

/** Grab the room's red packet, be told it is grabbed already and see the rank, or that it is not open yet. */
public class GrabRedPacketTest extends LiveRoomTestBase {

	@Test
	public void grab() throws Exception {
		LiveRoomActivity_lp room = enterRoom(1);
		int me = CXContext.UID;
		String amount = grabRedPacket();
		// The amount shown in the app must equal the user's whole available balance on the server.
		assertEquals(Double.parseDouble(amount), server.availableBalance(me), 0.001);

		app.click(R.id.imagebtn_Opened_Closed);

		app.click(R.id.view_RedPackage);
		assertTrue(app.waitFor(() -> app.visibleTexts(room).contains("您已抢过该红包"), 5_000));
		// the rank link shows beside the failure text
		app.click(R.id.textview_RedPacketRank);
		assertTrue("no rank", app.waitFor(() -> app.visibleTexts(room).contains(CXContext.loginUser.getNickName()), 5_000));
		assertTrue(app.visibleTexts(room).contains(amount));
		app.click(R.id.imagebtn_closed_rank);

		server.sendRedPacket(1, 3.0, 1, "666", 60);
		TextView countdown = (TextView) room.findViewById(R.id.textview_RedPackage_ShowTime);
		// A packet that opens in 60 s shows a countdown beginning with 00:00:5 during its first
		// ten seconds.
		assertTrue("no countdown", app.waitFor(() -> countdown.getText().toString().startsWith("00:00:5"), 5_000));
		app.click(R.id.view_RedPackage);
		assertTrue(app.waitFor(() -> app.visibleTexts(room).contains("未到开抢时间"), 5_000));
		assertFalse(room.findViewById(R.id.textview_RedPacketRank).isShown());
		// The refused packet leaves the balance as it was after the first grab.
		assertEquals(Double.parseDouble(amount), server.availableBalance(me), 0.001);
	}
}

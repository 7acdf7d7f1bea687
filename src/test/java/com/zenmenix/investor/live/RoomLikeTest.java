/*
 * Likes room 1 and expects both the shown count and the server's praises field to reach 1. A
 * second tap must give the already-liked toast, and after another second of pumping the server
 * count must still be 1.
 */
package com.zenmenix.investor.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.zenmenix.investor.R;
import com.zenmenix.investor.activity.secondary.LiveRoomActivity_lp;

import org.junit.Test;

/** Like a live room, once per visit. */
public class RoomLikeTest extends LiveRoomTestBase {

	@Test
	public void likeOnce() throws Exception {
		LiveRoomActivity_lp room = enterRoom(1);
		TextView likes = (TextView) room.findViewById(R.id.tv_k_praise);
		// Waits up to 10 s for the chat tab to show a count of 1 before liking.
		app.waitFor(() -> app.visibleTexts(room).contains("聊天  (1)"), 10_000);
		app.click(R.id.layout_k_praise);
		assertTrue("likes not shown: " + likes.getText(), app.waitFor(() -> likes.getText().toString().trim().equals("1"), 5_000));
		assertEquals("1", server.roomField(1, "praises"));

		app.click(R.id.layout_k_praise);
		assertTrue(app.visibleTexts(room).contains("toast: 您已经点过赞了..."));
		app.pump(1_000);
		assertEquals("1", server.roomField(1, "praises"));
	}
}

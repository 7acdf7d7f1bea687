/*
 * Taps the care button in room 1 twice and checks on the server that the current user follows,
 * then no longer follows, analyst 1001.
 */
package com.zenmenix.investor.live;

import static org.junit.Assert.assertTrue;

import com.zenmenix.investor.R;
import com.zenmenix.investor.frame.constant.CXContext;

import org.junit.Test;

/** Follow the room's analyst from the room, then unfollow. */
public class FollowAnalystTest extends LiveRoomTestBase {

	@Test
	public void followAndUnfollow() throws Exception {
		enterRoom(1);
		int me = CXContext.UID;
		app.click(R.id.btn_k_care);
		assertTrue("not followed", app.waitFor(() -> server.isFollowing(me, 1001), 5_000));
		app.pump(500);
		app.click(R.id.btn_k_care);
		assertTrue("not unfollowed", app.waitFor(() -> !server.isFollowing(me, 1001), 5_000));
	}
}

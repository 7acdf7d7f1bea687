/*
 * Taps the room's save button twice and checks the server's collected state for the current user
 * after each tap.
 */
package com.zenmenix.investor.live;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.zenmenix.investor.R;
import com.zenmenix.investor.frame.constant.CXContext;

import org.junit.Test;

/** Collect the room from inside it, then uncollect it. */
public class CollectRoomTest extends LiveRoomTestBase {

	@Test
	public void collectAndUncollect() throws Exception {
		View save = enterRoom(1).findViewById(R.id.btn_k_save);
		int me = CXContext.UID;
		app.click(R.id.btn_k_save);
		// Right after the tap, the button must not be enabled while the server has not yet
		// collected the room.
		assertFalse("button not held until the reply", save.isEnabled() && !server.hasCollected(me, 1));
		assertTrue("not collected", app.waitFor(() -> server.hasCollected(me, 1) && save.isEnabled(), 5_000));
		app.click(R.id.btn_k_save);
		assertTrue("not uncollected", app.waitFor(() -> !server.hasCollected(me, 1) && save.isEnabled(), 5_000));
	}
}

/*
 * Opens the red packet panel in room 1, then presses its recharge, withdraw and props buttons in
 * that order through open, each time checking the target screen opens and that back returns to the
 * same room.
 */
package com.zenmenix.investor.live;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.zenmenix.investor.R;
import com.zenmenix.investor.activity.secondary.CrashOutActivity;
import com.zenmenix.investor.activity.secondary.LiveRoomActivity_lp;
import com.zenmenix.investor.activity.secondary.MyPropActivity;
import com.zenmenix.investor.activity.secondary.PayActivity;

import org.junit.Test;

/** The wallet buttons of the room's red packet panel: recharge, withdraw, props; each comes back to the room. */
public class RoomWalletButtonsTest extends LiveRoomTestBase {

	@Test
	public void walletButtons() throws Exception {
		LiveRoomActivity_lp room = enterRoom(1);
		app.click(R.id.imgbtn_redpacket);
		open(room, R.id.btn_live_room_recharge, PayActivity.class);
		open(room, R.id.btn_live_room_crashout, CrashOutActivity.class);
		open(room, R.id.btn_live_room_store, MyPropActivity.class);
	}

	/**
	 * Clicks the button, waits up to 5 s for an instance of screen, pumps a second, presses back
	 * on that screen and waits until the current activity is the very room instance passed in.
	 */
	private void open(LiveRoomActivity_lp room, int button, Class<? extends Activity> screen) throws Exception {
		app.click(button);
		assertTrue(screen.getSimpleName() + " not opened", app.waitFor(() -> screen.isInstance(app.current()), 5_000));
		app.pump(1_000);
		app.current().onBackPressed();
		assertTrue("not back in the room", app.waitFor(() -> app.current() == room, 5_000));
	}
}

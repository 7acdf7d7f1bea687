/*
 * Checks that each tap on the video layout toggles the video bar, then enters full screen and
 * leaves it. The buttons only request an orientation, so after each one the test asserts the
 * request and then calls turn to deliver the matching configuration. In landscape the exit label
 * shows, the chat tab label hides and the landscape gift grid holds three gifts; portrait reverses
 * both labels.
 */
package com.zenmenix.investor.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.view.View;
import android.widget.GridView;

import com.zenmenix.investor.R;
import com.zenmenix.investor.activity.secondary.LiveRoomActivity_lp;

import org.junit.Test;

/** The video's bar shown and hidden by a tap; full screen (landscape) with its own gift panel, and back. */
public class RoomFullScreenTest extends LiveRoomTestBase {

	@Test
	public void fullScreen() throws Exception {
		LiveRoomActivity_lp room = enterRoom(1);
		View bar = room.findViewById(R.id.view_live_room_time);
		assertTrue(bar.isShown());
		app.click(R.id.layout_normal);
		assertFalse("tapping the video keeps the bar", bar.isShown());
		app.click(R.id.layout_normal);
		assertTrue(bar.isShown());

		app.click(R.id.btn_k_fullscreen);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, room.getRequestedOrientation());
		turn(room, Configuration.ORIENTATION_LANDSCAPE);
		assertTrue(app.visibleTexts(room).contains("退出全屏"));
		assertFalse(app.visibleTexts(room).contains("聊天  (1)"));
		app.click(R.id.btn_k_gift);
		assertEquals(3, ((GridView) app.find(R.id.gridView_live_gift_land)).getAdapter().getCount());

		app.click(R.id.btn_back_fullsrcren);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, room.getRequestedOrientation());
		turn(room, Configuration.ORIENTATION_PORTRAIT);
		assertTrue(app.visibleTexts(room).contains("聊天  (1)"));
		assertFalse(app.visibleTexts(room).contains("退出全屏"));
	}

	/** The device turns as the room asked: the activity, which handles orientation itself, is told. */
	private void turn(LiveRoomActivity_lp room, int orientation) throws Exception {
		// A copy of the current configuration keeps everything but the orientation unchanged, then
		// goes straight to onConfigurationChanged, the path an activity that handles orientation
		// itself receives.
		Configuration turned = new Configuration(room.getResources().getConfiguration());
		turned.orientation = orientation;
		room.onConfigurationChanged(turned);
		// Pumps 300 ms so the layout changes settle before the caller checks views.
		app.pump(300);
	}
}

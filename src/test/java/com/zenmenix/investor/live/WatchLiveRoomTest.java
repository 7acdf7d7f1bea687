/*
 * Drives a live room from entry to exit and checks it on the screen, in the audio output and on
 * the server. An audio listener is registered before entering, so the first samples the room
 * writes are caught. The test then checks the chat count, title, chat history, play clock, voice,
 * video and the server's listener count. Last it confirms the back-press dialog and waits for the
 * listener count to fall to zero.
 */
package com.zenmenix.investor.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.zenmenix.investor.R;
import com.zenmenix.investor.activity.ActionBarActivity;
import com.zenmenix.investor.activity.secondary.LiveRoomActivity_lp;

import org.junit.Test;
import org.robolectric.shadows.ShadowAudioTrack;

import io.vov.vitamio.widget.VideoView;

/** Enter a live room from the list, hear its voice, see its data, and leave it. */
public class WatchLiveRoomTest extends LiveRoomTestBase {

	@Test
	public void watchAndLeave() throws Exception {
		boolean[] heard = new boolean[1];
		// The listener runs on each write to a shadowed AudioTrack; the one-element array lets the
		// lambda set a flag it could not reassign as a captured local.
		ShadowAudioTrack.addAudioDataListener((track, data, format) -> {
			for (byte b : data) {
				// Silence writes only zero bytes, so any non-zero byte counts as voice; the OR
				// keeps the flag set once it is seen.
				heard[0] |= b != 0;
			}
		});
		LiveRoomActivity_lp room = enterRoom(1);
		// The chat tab label with a count of 1 marks the room as entered, and the later checks
		// rely on it.
		assertTrue("not entered", app.waitFor(() -> app.visibleTexts(room).contains("聊天  (1)"), 10_000));
		assertTrue(app.visibleTexts(room).contains("王老师黄金早间策略"));
		assertTrue("no chat history", app.waitFor(() -> app.visibleTexts(room).contains("老师，黄金还能多吗？"), 5_000));
		TextView time = (TextView) room.findViewById(R.id.tv_k_started_time);
		// The pattern accepts 01:00:00 to 01:09:59, for example 01:03:27; the failure message
		// shows the text actually found.
		assertTrue("no play time: " + time.getText(), app.waitFor(() -> time.getText().toString().matches("01:0\\d:\\d\\d"), 5_000));
		assertTrue("no voice from the room's stream", app.waitFor(() -> heard[0], 10_000));
		assertTrue("video not playing", ((VideoView) room.findViewById(R.id.buffer)).isPlaying());
		// Exactly one listener is counted on room 1 while this test watches it.
		assertEquals(1, server.listeners(1));

		// The back press only opens the confirm dialog; the room closes after btn_confirm is
		// tapped.
		room.onBackPressed();
		assertTrue(app.waitFor(() -> app.visibleTexts(room).contains("确认退出直播间吗?"), 2_000));
		app.click(R.id.btn_confirm);
		assertTrue("room not left", app.waitFor(() -> app.current() instanceof ActionBarActivity, 5_000));
		// The count returning to 0 shows that leaving reaches the server, not just the screen.
		assertTrue(app.waitFor(() -> server.listeners(1) == 0, 5_000));
	}
}

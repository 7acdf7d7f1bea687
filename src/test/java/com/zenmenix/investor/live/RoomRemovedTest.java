/*
 * While the user watches room 1, the server ends its live, and the end toast must appear with the
 * video layout hidden. The server then kicks the current user, who must land on an
 * ActionBarActivity with the analyst's removal toast. Opening the room again from the list must
 * show the restriction message, whose confirm button leads back to an ActionBarActivity.
 */
package com.zenmenix.investor.live;

import static org.junit.Assert.assertTrue;

import com.zenmenix.investor.R;
import com.zenmenix.investor.activity.ActionBarActivity;
import com.zenmenix.investor.activity.secondary.LiveRoomActivity_lp;
import com.zenmenix.investor.frame.constant.CXContext;

import org.junit.Test;

/** The live ends while watching; the analyst puts the user out, who is then kept out. */
public class RoomRemovedTest extends LiveRoomTestBase {

	@Test
	public void closedAndKicked() throws Exception {
		LiveRoomActivity_lp room = enterRoom(1);
		server.setLive(1, false);
		assertTrue("end not shown", app.waitFor(() -> app.visibleTexts(room).contains("toast: 当前直播已结束"), 5_000));
		assertTrue(!room.findViewById(R.id.layout_video_view).isShown());

		server.kick(1, CXContext.UID);
		assertTrue("not put out", app.waitFor(() -> app.current() instanceof ActionBarActivity, 5_000));
		assertTrue(app.visibleTexts(app.current()).contains("toast: 抱歉，该直播分析师请您离开房间！"));

		LiveRoomActivity_lp again = openFromList(1);
		assertTrue("not refused", app.waitFor(() -> app.visibleTexts(again).stream().anyMatch(t -> t.startsWith("您已被直播间管理员限制登录直播间")), 5_000));
		app.click(R.id.btn_black_list_confirm);
		assertTrue(app.waitFor(() -> app.current() instanceof ActionBarActivity, 5_000));
	}
}

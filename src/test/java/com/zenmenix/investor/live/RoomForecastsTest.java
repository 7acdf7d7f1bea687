/*
 * Opens room 1's strategies page and waits for an existing strategy, goes back to chat, then has
 * the server publish a new strategy for analyst 1001. An in-room announcement and the new-item dot
 * must appear; after the announcement is confirmed, the new strategy must be listed on the
 * strategies page.
 */
package com.zenmenix.investor.live;

import static org.junit.Assert.assertTrue;

import com.zenmenix.investor.R;
import com.zenmenix.investor.activity.secondary.LiveRoomActivity_lp;

import org.junit.Test;

/** The room's "喊单" page lists the analyst's strategies; a new one is announced and added. */
public class RoomForecastsTest extends LiveRoomTestBase {

	@Test
	public void forecasts() throws Exception {
		LiveRoomActivity_lp room = enterRoom(1);
		openPage(R.id.tv_downLayout_handan);
		assertTrue("no strategies", app.waitFor(() -> app.visibleTexts(room).contains("黄金回调做多"), 5_000));
		openPage(R.id.tv_downLayout_chat);

		server.publishForecast(1001, "白银短线做多", "<p>24.3附近做多。</p>");
		assertTrue("not announced", app.waitFor(() -> app.visibleTexts(room).contains("王老师新发布一条策略消息"), 5_000));
		assertTrue("no new-item dot", room.findViewById(R.id.live_room_handan_dot).isShown());
		app.click(R.id.btn_black_list_confirm);
		openPage(R.id.tv_downLayout_handan);
		assertTrue(app.waitFor(() -> app.visibleTexts(room).contains("白银短线做多"), 2_000));
	}
}

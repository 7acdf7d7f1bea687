/*
 * Walks an analyst's profile, reached from a forecast row on main tab 2. Private messages are
 * refused until the analyst is followed. Following updates both the button and the server's record
 * for the logged-in UID. A message then opens a chat. Last, the profile's forecast, intro and
 * live-room tabs are checked, and the room opened from there becomes CXContext.liveInfo with id 1.
 */
package com.zenmenix.investor.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.zenmenix.investor.R;
import com.zenmenix.investor.activity.ActionBarActivity;
import com.zenmenix.investor.activity.secondary.AnalystInformationActivity;
import com.zenmenix.investor.activity.secondary.ChatActivity;
import com.zenmenix.investor.activity.secondary.LiveRoomActivity_lp;
import com.zenmenix.investor.frame.constant.CXContext;

import org.junit.Test;

/** An analyst's profile page, reached from a forecast's head image. */
public class AnalystProfileTest extends MarketTestBase {

	@Test
	public void profileFollowChatForecastsAndRooms() throws Exception {
		ActionBarActivity main = startToMain();
		mainTab(main, 2);
		// The head image inside the row opens the profile, not the row itself.
		row("黄金回调做多").findViewById(R.id.iv_forecast_head).performClick();
		assertTrue(app.waitFor(() -> app.current() instanceof AnalystInformationActivity, 5_000));
		waitText("王老师");

		// A first send before following must only show the hint and stay on the profile.
		app.click(R.id.btn_send_message);
		waitText("先关注才能发私信哦！");
		app.click(R.id.btn_care);
		assertTrue(app.waitFor(() -> "已关注".equals(((TextView) app.find(R.id.btn_care)).getText()), 5_000));
		assertTrue(server.isFollowing(CXContext.UID, 1001));

		app.click(R.id.btn_send_message);
		assertTrue(app.waitFor(() -> app.current() instanceof ChatActivity, 5_000));
		waitText("王老师");
		// Backing out of the chat must land on the profile again, so the tab taps below act on it.
		app.current().onBackPressed();
		assertTrue(app.waitFor(() -> app.current() instanceof AnalystInformationActivity, 5_000));

		tap("预测");
		waitText("1940附近轻仓做多");
		tap("简介");
		waitText("十年贵金属分析经验");
		tap("直播间");
		tap("王老师黄金早间策略");
		assertTrue(app.waitFor(() -> app.current() instanceof LiveRoomActivity_lp, 5_000));
		assertEquals(1, CXContext.liveInfo.getId());
	}
}

/*
 * Sets up collections and a follow on the server, opens the list screen, checks the collected
 * rooms, searches them after a pull-up, then checks the followed analyst's rooms on the other
 * page.
 */
package com.zenmenix.investor.live;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.zenmenix.investor.R;
import com.zenmenix.investor.activity.secondary.FollowWithInterestActivity;
import com.zenmenix.investor.frame.constant.CXContext;

import org.junit.Test;

import java.util.List;

/**
 * My collected rooms and the rooms of the analysts I follow, with a search (FollowWithInterestActivity);
 * a search after a pull-up lists only the rooms found.
 */
public class FollowedRoomsTest extends LiveListTestBase {

	@Test
	public void collectedAndFollowed() throws Exception {
		startToMain();
		// These commands reach the server directly, not through the app's screens, before the list
		// screen is opened.
		serverCmd("32232", "{\"roomId\":1,\"investorId\":" + CXContext.UID + "}");
		serverCmd("32232", "{\"roomId\":3,\"investorId\":" + CXContext.UID + "}");
		serverCmd("50075", "{\"OwnerId\":" + CXContext.UID + ",\"AttentionId\":1002}");
		app.click(R.id.layout_live_collect);
		assertTrue(app.waitFor(() -> app.current() instanceof FollowWithInterestActivity, 5_000));
		assertTrue(app.waitFor(() -> shownTitles().equals(List.of("王老师黄金早间策略", "白银实战视频课")), 5_000));

		assertTrue("no next page", pull(shownList(), false));
		View page = (View) shownList().getParent().getParent();
		// The field is tapped before its text is set, so it gains focus and is reported as the
		// activity's current focus.
		tap(page.findViewById(R.id.et_search));
		((TextView) page.findViewById(R.id.et_search)).setText("白银");
		tap(page.findViewById(R.id.btn_et_search));
		assertTrue(app.waitFor(() -> shownTitles().equals(List.of("白银实战视频课")), 5_000));

		app.click(R.id.tv_my_attention);
		// Waits until the pager has slid to the chosen page before reading the list on screen.
		slid(R.id.vp_live_interest);
		assertTrue(app.waitFor(() -> shownTitles().equals(List.of("李老师原油夜盘")), 5_000));
	}
}

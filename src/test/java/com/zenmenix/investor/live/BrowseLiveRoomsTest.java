/*
 * Checks the 推荐 grid's first two rooms and live marker, that a refresh after room 2 goes live puts
 * it in second place, that an empty next page adds nothing, that category tabs filter the rooms,
 * and that a recreated activity keeps the 原油 rooms.
 */
package com.zenmenix.investor.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.GridView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.zenmenix.investor.R;

import org.junit.Test;

import java.util.List;

/** Browse live rooms in "推荐" and the category tabs, pull to refresh and for the next page; a rebuilt screen keeps its category. */
public class BrowseLiveRoomsTest extends LiveListTestBase {

	@Test
	public void browseRooms() throws Exception {
		startToMain();
		PullToRefreshGridView list = shownList();
		GridView grid = list.getRefreshableView();
		assertTrue(app.waitFor(() -> titles(grid).size() == 2, 5_000));
		assertEquals(List.of("王老师黄金早间策略", "白银实战视频课"), titles(grid));
		assertEquals(View.VISIBLE, grid.getChildAt(0).findViewById(R.id.btn_living).getVisibility());

		// Room 2 goes live only on the server; the grid shows it only after the pull to refresh
		// below.
		server.setLive(2, true);
		assertTrue("no refresh", pull(list, true));
		assertEquals(List.of("王老师黄金早间策略", "李老师原油夜盘", "白银实战视频课"), titles(grid));
		assertTrue("no next page", pull(list, false));
		assertEquals("the empty next page adds nothing", 3, grid.getAdapter().getCount());

		showTab("贵金属");
		assertTrue(app.waitFor(() -> shownTitles().equals(List.of("王老师黄金早间策略", "白银实战视频课")), 5_000));
		showTab("原油");
		assertTrue(app.waitFor(() -> shownTitles().equals(List.of("李老师原油夜盘")), 5_000));

		Activity before = app.current();
		// recreate() builds a new activity instance, so the wait checks both that the instance
		// changed and that it still lists the 原油 room.
		before.recreate();
		assertTrue("the category's rooms are gone after the screen was rebuilt", app.waitFor(() -> app.current() != before
				&& shownTitles().equals(List.of("李老师原油夜盘")), 5_000));
	}
}

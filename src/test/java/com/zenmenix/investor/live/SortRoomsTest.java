/*
 * On the recommended grid, picks the fourth sort entry, the sort by total live time, and expects
 * the two rooms swapped with the first showing 3 hours. Then on the 原油 tab, whose only room is not
 * live, ticking the living-only check must empty the list and show its placeholder.
 */
package com.zenmenix.investor.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenmenix.investor.R;

import org.junit.Test;

import java.util.List;

/** Sort the rooms (by live time) and, on a category tab, show living rooms only. */
public class SortRoomsTest extends LiveListTestBase {

	@Test
	public void sortAndShowLivingOnly() throws Exception {
		startToMain();
		GridView grid = shownList().getRefreshableView();
		assertTrue(app.waitFor(() -> titles(grid).equals(List.of("王老师黄金早间策略", "白银实战视频课")), 5_000));

		app.click(R.id.layout_live_sort);
		ListView sorts = (ListView) app.find(R.id.lv_live_sort);
		// Entry 3 is built through the adapter and its title checked before clicking, so a change
		// in the sort list's order fails here instead of at the order check.
		View byTime = sorts.getAdapter().getView(3, null, sorts);
		assertEquals("按直播总时长排序", ((TextView) byTime.findViewById(R.id.tv_sort_title)).getText());
		sorts.performItemClick(byTime, 3, 3);
		// Choosing a sort must close the sort list before the grid reorders.
		assertFalse("sort list still open", sorts.isShown());
		assertTrue(app.waitFor(() -> titles(grid).equals(List.of("白银实战视频课", "王老师黄金早间策略")), 5_000));
		View first = grid.getAdapter().getView(0, null, grid);
		assertEquals("3 小时", ((TextView) first.findViewById(R.id.tv_rank_number)).getText().toString());

		showTab("原油");
		assertTrue(app.waitFor(() -> shownTitles().equals(List.of("李老师原油夜盘")), 5_000));
		app.click(R.id.layout_live_sort);
		tap(app.find(R.id.check_show_living));
		// The placeholder is looked up in the shown list's parent, beside the list, not inside it.
		View empty = ((View) shownList().getParent()).findViewById(R.id.iv_empty);
		assertTrue("the room that is not live still shows", app.waitFor(empty::isShown, 5_000));
		assertTrue(shownTitles().isEmpty());
	}
}

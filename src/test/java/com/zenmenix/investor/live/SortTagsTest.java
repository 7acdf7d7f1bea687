/*
 * Expects four main tabs, opens SortTagActivity, whose drag grid holds three cells, and
 * long-presses the first cell onto the third. Closing the sorter must give main tabs with 推荐 still
 * first and 贵金属 moved to the end, and that tab must still list its two rooms.
 */
package com.zenmenix.investor.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.TextView;

import com.zenmenix.investor.R;
import com.zenmenix.investor.activity.ActionBarActivity;
import com.zenmenix.investor.activity.secondary.SortTagActivity;
import com.zenmenix.investor.view.DragGridView;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** Reorder the category tabs by dragging them in SortTagActivity. */
public class SortTagsTest extends LiveListTestBase {

	@Test
	public void dragTabToTheEnd() throws Exception {
		startToMain();
		assertEquals(List.of("推荐", "贵金属", "原油", "外汇"), tabs());
		app.click(R.id.imb_live_show_pull);
		assertTrue(app.waitFor(() -> app.current() instanceof SortTagActivity, 5_000));

		DragGridView grid = (DragGridView) app.find(R.id.gridView_sort);
		assertTrue(app.waitFor(() -> grid.getChildCount() == 3, 5_000));
		// Moving cell 0 to cell 2 shifts the other two left by one, so 贵金属 ends up last in the
		// grid: 原油, 外汇, 贵金属.
		longPress(grid, grid.getChildAt(0), grid.getChildAt(2));
		assertEquals("贵金属", ((TextView) grid.getChildAt(2).findViewById(R.id.item_text)).getText().toString());
		app.click(R.id.imb_hide_pull_sort);

		assertTrue(app.waitFor(() -> app.current() instanceof ActionBarActivity
				&& tabs().equals(List.of("推荐", "原油", "外汇", "贵金属")), 5_000));
		showTab("贵金属");
		assertTrue(app.waitFor(() -> shownTitles().equals(List.of("王老师黄金早间策略", "白银实战视频课")), 5_000));
	}

	/**
	 * Reads the labels, in screen order, from the first child of the indicator, taken as the strip
	 * whose children are all TextViews.
	 */
	private List<String> tabs() {
		ViewGroup strip = (ViewGroup) ((ViewGroup) app.find(R.id.indicator_live_index)).getChildAt(0);
		List<String> titles = new ArrayList<>();
		for (int k = 0; k < strip.getChildCount(); k++) {
			titles.add(((TextView) strip.getChildAt(k)).getText().toString());
		}
		return titles;
	}
}

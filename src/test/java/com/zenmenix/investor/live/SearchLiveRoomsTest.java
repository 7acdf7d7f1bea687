/*
 * Searches from the index search bar: an empty query is refused with a toast, and a 白银 query opens
 * SearchLiveActivity listing one room. A second query typed on that screen replaces the results
 * with a room that is not live, showing search is not limited to live rooms. Clicking the first
 * result opens a LiveRoomActivity_lp.
 */
package com.zenmenix.investor.live;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.zenmenix.investor.R;
import com.zenmenix.investor.activity.secondary.LiveRoomActivity_lp;
import com.zenmenix.investor.activity.secondary.SearchLiveActivity;

import org.junit.Test;

import java.util.List;

/** Search live rooms from the first main tab, search again, open a found room. */
public class SearchLiveRoomsTest extends LiveListTestBase {

	@Test
	public void searchAndOpen() throws Exception {
		startToMain();
		View bar = app.find(R.id.layout_search_live_index);
		tap(bar.findViewById(R.id.btn_et_search));
		assertTrue(app.visibleTexts(app.current()).contains("toast: 输入内容不能为空"));
		((TextView) bar.findViewById(R.id.et_search)).setText("白银");
		tap(bar.findViewById(R.id.btn_et_search));
		assertTrue(app.waitFor(() -> app.current() instanceof SearchLiveActivity, 5_000));

		GridView grid = ((PullToRefreshGridView) app.find(R.id.gridView_live_search)).getRefreshableView();
		assertTrue(app.waitFor(() -> titles(grid).equals(List.of("白银实战视频课")), 5_000));
		// The search field on the results screen is tapped before new text is set.
		tap(app.find(R.id.et_search));
		app.setText(R.id.et_search, "李老师");
		tap(app.find(R.id.btn_et_search));
		assertTrue("a room not live is found too", app.waitFor(() -> titles(grid).equals(List.of("李老师原油夜盘")), 5_000));

		grid.performItemClick(grid.getChildAt(0), 0, 0);
		assertTrue(app.waitFor(() -> app.current() instanceof LiveRoomActivity_lp, 10_000));
	}
}

/*
 * Sends two 32232 commands naming rooms 1 and 3 for the current user, then opens the saved-rooms
 * screen from the seventh entry of the 我的 tab's list and checks both room titles in order. A long
 * press and confirm removes the first room; the title bar's right button and confirm remove the
 * rest and show the empty placeholder. After each step the 50518 command for the owner must answer
 * with Data 1 and then Data 0.
 */
package com.zenmenix.investor.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.zenmenix.investor.R;
import com.zenmenix.investor.activity.secondary.SavedLiveActivity;
import com.zenmenix.investor.frame.constant.CXContext;

import org.junit.Test;

import java.util.List;

/** My saved rooms (SavedLiveFragment): list them, remove one by a long press, clear all. */
public class SavedRoomsTest extends LiveListTestBase {

	@Test
	public void listRemoveAndClear() throws Exception {
		startToMain();
		serverCmd("32232", "{\"roomId\":1,\"investorId\":" + CXContext.UID + "}");
		serverCmd("32232", "{\"roomId\":3,\"investorId\":" + CXContext.UID + "}");
		tapText("我的");
		assertTrue(app.waitFor(() -> app.visibleTexts(app.current()).contains("个人资料"), 5_000));
		// The list is found as the parent of the 个人资料 text; item 6, the seventh, is clicked with a
		// view freshly built by the adapter.
		ListView more = (ListView) shownText(app.current().getWindow().getDecorView(), "个人资料").getParent();
		more.performItemClick(more.getAdapter().getView(6, null, more), 6, 6);
		assertTrue(app.waitFor(() -> app.current() instanceof SavedLiveActivity, 5_000));

		ListView list = (ListView) app.find(R.id.lv_live);
		assertTrue(app.waitFor(() -> titles(list).equals(List.of("王老师黄金早间策略", "白银实战视频课")), 5_000));
		View title = shownText(list, "王老师黄金早间策略");
		// The long press starts and ends on the same title view, so nothing is dragged.
		longPress(list, title, title);
		assertTrue(app.visibleTexts(app.current()).contains("确认删除该收藏的直播间吗?"));
		app.click(R.id.btn_confirm);
		assertTrue(app.waitFor(() -> titles(list).equals(List.of("白银实战视频课")), 5_000));
		assertTrue(serverCmd("50518", "{\"OwnerId\":" + CXContext.UID + "}").contains("\"Data\":1"));

		app.click(R.id.btn_title_right);
		app.click(R.id.btn_confirm);
		assertTrue("no empty placeholder", app.waitFor(() -> app.current().findViewById(R.id.iv_empty).isShown(), 5_000));
		assertEquals(List.of(), titles(list));
		assertTrue(serverCmd("50518", "{\"OwnerId\":" + CXContext.UID + "}").contains("\"Data\":0"));
	}
}

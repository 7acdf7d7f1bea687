/*
 * As the group owner, opens the member management grid and long-presses one member's cell to
 * reveal the delete marks. It then deletes that member and checks both the screen and the server's
 * member list.
 */
package com.zenmenix.investor.message;

import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.GridView;

import com.zenmenix.investor.R;
import com.zenmenix.investor.activity.secondary.ManageGroupMemberActivity;

import java.util.List;

import org.junit.Test;

/** The owner's member list; a long press shows the delete marks and one member is put out. */
public class GroupMembersTest extends ChatTestBase {
	@Test
	public void ownerRemovesMember() throws Exception {
		logIn("test01", 3, null);
		openGroupSettings("黄金交流群");
		app.click(R.id.layout_group_member_manage);
		// Both names must be listed before the cell is looked up, so that row finds an existing
		// view.
		await(() -> app.current() instanceof ManageGroupMemberActivity && texts().containsAll(List.of("小张", "王老师")));
		GridView grid = app.current().findViewById(R.id.gridview_manage);
		View cell = row("王老师");
		// The cell's centre comes from its offsets in its parent. For example, a cell at left 200
		// and 100 wide gives x = 200 + 50 = 250.
		float x = cell.getLeft() + cell.getWidth() / 2f, y = cell.getTop() + cell.getHeight() / 2f;
		grid.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		// Holding longer than the platform's long-press timeout, with a 100 ms margin, lets the
		// long press fire before ACTION_UP. An earlier up would count as a tap.
		app.pump(ViewConfiguration.getLongPressTimeout() + 100);
		grid.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
		View mark = cell.findViewById(R.id.iv_member_del);
		// The mark is looked up inside the pressed cell, so clicking it targets that member only.
		await(mark::isShown);
		mark.performClick();
		await(() -> !texts().contains("王老师"));
		// After the removal only 2001 stays in the group, so the server's array prints as exactly
		// "[2001]".
		assertEquals("[2001]", server.group("黄金交流群").get("members").toString());
	}
}

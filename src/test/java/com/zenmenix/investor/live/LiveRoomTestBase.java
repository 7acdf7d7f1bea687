package com.zenmenix.investor.live;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.zenmenix.investor.AppTest;
import com.zenmenix.investor.R;
import com.zenmenix.investor.activity.ActionBarActivity;
import com.zenmenix.investor.activity.secondary.LiveRoomActivity_lp;
import com.zenmenix.investor.model.LiveInfo;

import org.robolectric.RuntimeEnvironment;

/** Shared steps of the live room jobs: into a room from the first tab's list, and out. */
public abstract class LiveRoomTestBase extends AppTest {

	/** Starts the app and enters the room from the "推荐" list of the first tab. */
	protected LiveRoomActivity_lp enterRoom(int roomId) throws Exception {
		startToMain();
		return openFromList(roomId);
	}

	/**
	 * Taps the room in the "推荐" list and waits until it is entered (its listener count shown) and then for its
	 * history, since the history replaces the chat list and would wipe a line that the room shows before it.
	 */
	protected LiveRoomActivity_lp openFromList(int roomId) throws Exception {
		GridView grid = ((PullToRefreshGridView) app.find(R.id.gridView_live)).getRefreshableView();
		app.waitFor(() -> position(grid, roomId) >= 0, 10_000);
		int at = position(grid, roomId);
		assertTrue("room " + roomId + " not in the list", at >= 0);
		// the room's 500 ms timer expects its services bound by then, which Robolectric's slow first layout delays
		shadowOf(RuntimeEnvironment.getApplication()).setBindServiceCallsOnServiceConnectedDirectly(true);
		grid.performItemClick(grid.getAdapter().getView(at, null, grid), at, at);
		app.waitFor(() -> app.current() instanceof LiveRoomActivity_lp, 10_000);
		assertTrue("room not opened: " + app.current(), app.current() instanceof LiveRoomActivity_lp);
		LiveRoomActivity_lp room = (LiveRoomActivity_lp) app.current();
		if (app.waitFor(() -> ((TextView) room.findViewById(R.id.tv_downLayout_chat)).getText().toString().contains("("), 10_000)) {
			ListView chat = (ListView) room.findViewById(R.id.lv_live_room);
			assertTrue("no history", app.waitFor(() -> chat.getCount() > 0, 10_000));
		}
		return room;
	}

	/** Leaves the room through back and its confirmation, and enters it again from the list. */
	protected LiveRoomActivity_lp reenter(int roomId) throws Exception {
		leaveRoom();
		return openFromList(roomId);
	}

	/** Leaves the room through back and its confirmation, back to the main tabs. */
	protected void leaveRoom() throws Exception {
		app.current().onBackPressed();
		app.pump(200);
		app.click(R.id.btn_confirm);
		assertTrue("room not left", app.waitFor(() -> app.current() instanceof ActionBarActivity, 5_000));
	}

	/**
	 * Taps a tab of the room's pager (聊天, 喊单, 盯盘) and lets its page slide in: Robolectric draws no
	 * frames, so the window is drawn here, as a display would, until the pager's scroll settles.
	 */
	protected void openPage(int tabId) throws Exception {
		app.click(tabId);
		ViewPager pager = (ViewPager) app.current().findViewById(R.id.vp_liveroom);
		View window = pager.getRootView();
		Bitmap screen = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		assertTrue("page not shown", app.waitFor(() -> {
			window.draw(new Canvas(screen));
			return pager.getScrollX() == pager.getCurrentItem() * pager.getWidth();
		}, 3_000));
	}

	/** Taps the room's red packet and opens it; returns the amount shown. */
	protected String grabRedPacket() throws Exception {
		app.click(R.id.view_RedPackage);
		assertTrue("red packet not grabbed", app.waitFor(() -> app.current().findViewById(R.id.btn_OpenRedPacket).isShown(), 5_000));
		app.click(R.id.btn_OpenRedPacket);
		return ((TextView) app.find(R.id.textview_RedPacketCount)).getText().toString();
	}

	private static int position(GridView grid, int roomId) {
		for (int k = 0; grid.getAdapter() != null && k < grid.getAdapter().getCount(); k++) {
			if (((LiveInfo) grid.getAdapter().getItem(k)).getId() == roomId) {
				return k;
			}
		}
		return -1;
	}
}

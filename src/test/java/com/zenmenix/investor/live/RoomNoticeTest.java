/*
 * On the main screen's room grid, which must reach two rooms, taps the first room's live-status
 * icon and expects the notice dialog's risk text on the main activity. Closing it must leave no
 * DialogAnnouncement among the main activity's dialogs.
 */
package com.zenmenix.investor.live;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.GridView;

import com.zenmenix.investor.AppDriver;
import com.zenmenix.investor.R;
import com.zenmenix.investor.view.dialog.DialogAnnouncement;

import org.junit.Test;

/** Read a room's notice from the room list. */
public class RoomNoticeTest extends LiveListTestBase {

	@Test
	public void readNotice() throws Exception {
		Activity main = startToMain();
		GridView grid = shownList().getRefreshableView();
		assertTrue(app.waitFor(() -> grid.getChildCount() == 2, 5_000));
		tap(grid.getChildAt(0).findViewById(R.id.imb_live_status));
		assertTrue(app.visibleTexts(main).contains("投资有风险，入市需谨慎"));

		app.click(R.id.btn_announcement_close);
		assertFalse(AppDriver.dialogs(main).stream().anyMatch(d -> d instanceof DialogAnnouncement));
	}
}

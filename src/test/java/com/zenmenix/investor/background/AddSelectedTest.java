/*
 * From the 自选 tab, the last grid cell opens the MySelect add screen. Adding 现货铂金 there must put it
 * in the top grid while the screen stays open.
 */
package com.zenmenix.investor.background;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.GridView;

import com.zenmenix.investor.R;
import com.zenmenix.investor.activity.secondary.MySelect;

import org.junit.Test;

/** CXBroadcastReceiver ADD_RD_SELECTED: a kind added on 自选's add screen joins its watchlist at the top at once. */
public class AddSelectedTest extends BackgroundTestBase {
	@Test
	public void addedKindListed() throws Exception {
		main = startToMain();
		tab(1);
		assertTrue(app.waitFor(() -> main.findViewById(R.id.gridview_add_select) != null, 5_000));
		GridView select = main.findViewById(R.id.gridview_add_select);
		// The last cell is tapped by position with a null view.
		select.performItemClick(null, select.getCount() - 1, select.getCount() - 1);
		assertTrue(app.waitFor(() -> app.current() instanceof MySelect, 5_000));
		GridView top = app.current().findViewById(R.id.dragGridViewDEL);
		// The kind must be absent first, so its later presence proves the add.
		assertNull(find(top, "现货铂金"));

		clickRow("现货铂金");
		// The wait passes only once the top grid shows the kind.
		assertTrue(app.waitFor(() -> find(top, "现货铂金") != null, 5_000));
	}
}

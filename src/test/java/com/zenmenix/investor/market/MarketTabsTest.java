/*
 * Hides an exchange through the tag chooser and brings it back. Tapping a shown tag moves it to
 * the bottom grid of hidden ones. Closing the chooser drops that tab from main, and tapping the
 * tag again restores the tab with its rows.
 */
package com.zenmenix.investor.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.AdapterView;

import com.zenmenix.investor.R;
import com.zenmenix.investor.activity.ActionBarActivity;
import com.zenmenix.investor.activity.secondary.SelectTagActivity;

import org.junit.Test;

/** Choosing which exchanges the quote tab shows. */
public class MarketTabsTest extends MarketTestBase {

	@Test
	public void dropAndRestoreAnExchange() throws Exception {
		ActionBarActivity main = startToMain();
		mainTab(main, 1);
		app.click(R.id.imb_show_pull);
		assertTrue(app.waitFor(() -> app.current() instanceof SelectTagActivity, 5_000));
		tap("国内现货");
		AdapterView<?> notShown = view(R.id.gridViewBottom);
		// Only the tapped exchange is hidden, so the bottom grid holds one cell.
		assertEquals(1, notShown.getCount());
		app.click(R.id.imb_hide_pull);
		assertTrue(app.waitFor(() -> app.current() == main, 5_000));
		assertTrue(app.waitFor(() -> !app.visibleTexts(main).contains("国内现货"), 5_000));
		// The other exchanges stay on the quote tab.
		waitText("指数与期货");

		app.click(R.id.imb_show_pull);
		assertTrue(app.waitFor(() -> app.current() instanceof SelectTagActivity, 5_000));
		tap("国内现货");
		app.click(R.id.imb_hide_pull);
		assertTrue(app.waitFor(() -> app.current() == main, 5_000));
		tap("国内现货");
		row("人民币黄金");
	}
}

/*
 * Builds the watchlist in the chooser opened by the own-kinds grid's last cell. It picks kinds
 * from two exchange pages, then removes the first one picked. The main list and KindDao must then
 * agree on the single kind left.
 */
package com.zenmenix.investor.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.AdapterView;
import android.widget.GridView;

import com.zenmenix.investor.R;
import com.zenmenix.investor.activity.ActionBarActivity;
import com.zenmenix.investor.activity.secondary.MySelect;
import com.zenmenix.investor.dao.KindDao;

import org.junit.Test;

/** Adding kinds to the watchlist from the exchanges' pages and removing one. */
public class MySelectTest extends MarketTestBase {

	@Test
	public void addTwoRemoveOne() throws Exception {
		ActionBarActivity main = startToMain();
		mainTab(main, 1);
		GridView own = view(R.id.gridview_add_select);
		// The grid's last cell opens the chooser rather than showing a kind.
		tapRow(own, own.getCount() - 1);
		assertTrue(app.waitFor(() -> app.current() instanceof MySelect, 5_000));
		tap("现货铂金");
		tap("国内现货");
		tap("人民币黄金");
		AdapterView<?> chosen = view(R.id.dragGridViewDEL);
		assertEquals(2, chosen.getCount());
		// Tapping a chosen cell removes it; cell 0 is 现货铂金, the first pick, so 人民币黄金 remains.
		tapRow(chosen, 0);
		assertEquals(1, chosen.getCount());
		app.click(R.id.sel_back);
		assertTrue(app.waitFor(() -> app.current() == main, 5_000));

		row("人民币黄金");
		assertFalse(app.visibleTexts(main).contains("现货铂金"));
		// The removal is stored, not only shown: the DAO reads back one kind.
		assertEquals(1, new KindDao().getMySelectedKind().size());
	}
}

/*
 * Checks the watchlist page on the quote tab. A default gold row's price must change from its
 * first reading. The news line shows a seeded headline and then one the server adds. A kind added
 * through the chooser gets its own numeric quote and opens its quote page.
 */
package com.zenmenix.investor.market;

import static org.junit.Assert.assertTrue;

import android.widget.GridView;
import android.widget.TextView;

import com.zenmenix.investor.R;
import com.zenmenix.investor.activity.ActionBarActivity;
import com.zenmenix.investor.activity.secondary.MySelect;
import com.zenmenix.investor.activity.secondary.QuotationActivity;

import org.junit.Test;

/** The watchlist page ("自选"): default kinds with moving quotes, the news line, own kinds. */
public class WatchlistTest extends MarketTestBase {

	@Test
	public void quotesNewsAndOwnKinds() throws Exception {
		ActionBarActivity main = startToMain();
		mainTab(main, 1);
		TextView gold = row("现货黄金").findViewById(R.id.tv_shares);
		String first = gold.getText().toString();
		// The check compares against the first text seen, so any push that moves the price passes;
		// a frozen quote fails after 15 s.
		assertTrue("gold stays at " + first, app.waitFor(() -> !gold.getText().toString().equals(first), 15_000));
		waitText("美联储宣布维持联邦基金利率目标区间不变");
		// A flash the server adds while the page is open must appear in the news line.
		server.addNewsFlash("白银", "白银日内大涨百分之二");
		waitText("白银日内大涨百分之二");

		GridView own = view(R.id.gridview_add_select);
		// The grid's last cell opens the kind chooser.
		tapRow(own, own.getCount() - 1);
		assertTrue(app.waitFor(() -> app.current() instanceof MySelect, 5_000));
		tap("现货铂金");
		app.click(R.id.sel_back);
		assertTrue(app.waitFor(() -> app.current() == main, 5_000));
		TextView platinum = row("现货铂金").findViewById(R.id.tv_shares);
		// A number like 1012.40 shows the new row receives quotes, not just its name.
		assertTrue(app.waitFor(() -> platinum.getText().toString().matches("\\d+\\.\\d+"), 10_000));
		tap("现货铂金");
		assertTrue(app.waitFor(() -> app.current() instanceof QuotationActivity, 5_000));
		waitText("现货铂金");
	}
}

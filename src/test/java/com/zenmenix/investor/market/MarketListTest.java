package com.zenmenix.investor.market;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.zenmenix.investor.R;
import com.zenmenix.investor.activity.ActionBarActivity;
import com.zenmenix.investor.activity.secondary.QuotationActivity;

import org.junit.Test;

/** An exchange's market list, its quotes moving with the pushes, a row opening the quote. */
public class MarketListTest extends MarketTestBase {

	@Test
	public void listMovesAndOpensQuote() throws Exception {
		ActionBarActivity main = startToMain();
		mainTab(main, 1);
		tap("国际贵金属");
		row("现货黄金");
		row("现货铂金");
		assertFalse(app.visibleTexts(main).contains("人民币黄金"));
		ListView prices = view(R.id.right_container_listview);
		TextView gold = prices.getChildAt(0).findViewById(R.id.tv_current_data);
		String first = gold.getText().toString();
		assertTrue("gold stays at " + first, app.waitFor(() -> !gold.getText().toString().equals(first), 15_000));

		tapRow(prices, 0);
		assertTrue(app.waitFor(() -> app.current() instanceof QuotationActivity, 5_000));
		waitText("现货黄金");
		assertFalse(app.current().getIntent().getBooleanExtra("isMyselect", true));
	}
}

/*
 * Lists the news scoops on the third main tab and opens one. It checks that the scoop's page shows
 * its full text.
 */
package com.zenmenix.investor.news;

import static org.junit.Assert.assertTrue;

import com.zenmenix.investor.activity.ActionBarActivity;
import com.zenmenix.investor.activity.secondary.AccrodingNewsActivity;
import com.zenmenix.investor.market.MarketTestBase;

import org.junit.Test;

/** The news scoops: the list and a scoop's page. */
public class NewsScoopTest extends MarketTestBase {

	@Test
	public void listAndDetail() throws Exception {
		ActionBarActivity main = startToMain();
		mainTab(main, 2);
		tap("新闻猛料");
		// Waiting for a listed scoop ensures the list has loaded before a row is tapped.
		waitText("全球央行购金热情不减");
		tap("OPEC+延长减产");
		assertTrue(app.waitFor(() -> app.current() instanceof AccrodingNewsActivity, 5_000));
		waitText("OPEC+同意将减产协议延长至年底。");
	}
}

package com.zenmenix.investor.background;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * InvestorService red dots: notices from a followed analyst put red dots on the other tabs
 * (forecast: news and messages; live: the live tab); opening a tab clears its dot.
 */
public class RedDotTest extends BackgroundTestBase {
	@Test
	public void noticesMarkTabs() throws Exception {
		logInTest01();
		tab(1);
		server.publishForecast(1001, "白银看涨", "<p>18.5附近做多</p>");
		assertTrue(app.waitFor(() -> dot(2) && dot(3), 5_000));
		assertFalse(dot(0));
		tab(4);
		assertTrue("opening 更多 cleared the message tab's dot", dot(3));

		server.setLive(3, false);
		server.setLive(3, true);
		assertTrue(app.waitFor(() -> dot(0), 5_000));
		tab(3);
		assertFalse(dot(3));
		assertTrue(dot(0) && dot(2));
	}
}

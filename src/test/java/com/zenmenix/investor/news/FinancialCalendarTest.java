/*
 * Opens the financial calendar on the third main tab and steps between days. It checks that each
 * day's events replace the previous day's.
 */
package com.zenmenix.investor.news;

import static org.junit.Assert.assertFalse;

import com.zenmenix.investor.R;
import com.zenmenix.investor.activity.ActionBarActivity;
import com.zenmenix.investor.market.MarketTestBase;

import org.junit.Test;

/** The financial calendar, a day at a time. */
public class FinancialCalendarTest extends MarketTestBase {

	@Test
	public void todayNextAndPreviousDays() throws Exception {
		ActionBarActivity main = startToMain();
		mainTab(main, 2);
		tap("财经日历");
		waitText("CPI月率");
		app.click(R.id.imb_calendar_next);
		waitText("ISM制造业指数");
		// Moving to the next day must replace today's rows, not add to them.
		assertFalse(app.visibleTexts(main).contains("CPI月率"));
		app.click(R.id.imb_calendar_previous);
		waitText("CPI月率");
		app.click(R.id.imb_calendar_previous);
		// A second step back goes from today to the day before, whose event shows with its result.
		waitText("初请失业金人数");
		waitText("结果21.5万");
	}
}

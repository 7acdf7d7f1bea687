/*
 * Opens a market forecast's page from the third main tab and checks its text and an existing
 * comment. It then praises the forecast and posts a comment.
 */
package com.zenmenix.investor.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.zenmenix.investor.R;
import com.zenmenix.investor.activity.ActionBarActivity;
import com.zenmenix.investor.activity.secondary.ForecastDetailActivity;
import com.zenmenix.investor.market.MarketTestBase;

import org.junit.Test;

/** Market forecasts: the list, a forecast's page, praise and comments. */
public class ForecastTest extends MarketTestBase {

	@Test
	public void readPraiseAndComment() throws Exception {
		ActionBarActivity main = startToMain();
		mainTab(main, 2);
		tap("黄金回调做多");
		assertTrue(app.waitFor(() -> app.current() instanceof ForecastDetailActivity, 5_000));
		waitText("1940附近轻仓做多，止损1930。");
		waitText("跟上了");

		TextView praise = (TextView) app.find(R.id.btn_tools_praise);
		// The praise counter starts at 0.
		assertEquals("0", praise.getText());
		praise.performClick();
		// The counter is updated after the request returns, so the test waits for "1" instead of
		// reading it at once.
		assertTrue(app.waitFor(() -> "1".equals(praise.getText().toString()), 5_000));

		app.click(R.id.btn_tools_comment);
		app.setText(R.id.et_comment_content, "回踩1940再加仓");
		app.click(R.id.btn_comment_send);
		waitText("发表成功");
		waitText("回踩1940再加仓");
		// The comment total goes to 2: the existing comment plus the new one.
		waitText("评论\t2");
	}
}

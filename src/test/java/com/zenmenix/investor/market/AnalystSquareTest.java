package com.zenmenix.investor.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.zenmenix.investor.R;
import com.zenmenix.investor.activity.ActionBarActivity;
import com.zenmenix.investor.activity.secondary.AnalystInformationActivity;
import com.zenmenix.investor.activity.secondary.AnalystSquareActivity;
import com.zenmenix.investor.frame.constant.CXContext;

import org.junit.Test;

/** The analyst square from the More tab: rankings, search, follow, an analyst's page. */
public class AnalystSquareTest extends MarketTestBase {

	@Test
	public void rankSearchFollowAndOpen() throws Exception {
		ActionBarActivity main = startToMain();
		mainTab(main, 4);
		tap("分析师广场");
		assertTrue(app.waitFor(() -> app.current() instanceof AnalystSquareActivity, 5_000));
		// most followers first: 王老师 has two, 李老师 one
		assertEquals("1", ((TextView) row("王老师").findViewById(R.id.iv_rank)).getText());
		assertEquals("2", ((TextView) row("李老师").findViewById(R.id.iv_rank)).getText());
		row("李老师").findViewById(R.id.btn_care).performClick();
		assertTrue(app.waitFor(() -> server.isFollowing(CXContext.UID, 1002), 5_000));

		tap("最活跃排行");
		// 王老师 has more forecasts and rooms on air
		assertEquals("1", ((TextView) row("王老师").findViewById(R.id.iv_rank)).getText());
		tap("分析师广场");
		// a search tap with no field focused (empty text) keeps the rows
		row("李老师");
		view(R.id.btn_et_search).performClick();
		app.pump(500);
		row("王老师");
		// no match: the old rows go
		row("李老师");
		type(R.id.et_search, "期货");
		view(R.id.btn_et_search).performClick();
		assertTrue(app.waitFor(() -> !app.visibleTexts(app.current()).contains("李老师")
				&& !app.visibleTexts(app.current()).contains("王老师"), 5_000));
		type(R.id.et_search, "原油");
		view(R.id.btn_et_search).performClick();
		assertTrue(app.waitFor(() -> !app.visibleTexts(app.current()).contains("王老师"), 5_000));
		row("李老师");

		tap("李老师");
		assertTrue(app.waitFor(() -> app.current() instanceof AnalystInformationActivity, 5_000));
		waitText("李老师");
		assertEquals("已关注", ((TextView) app.find(R.id.btn_care)).getText());
	}
}

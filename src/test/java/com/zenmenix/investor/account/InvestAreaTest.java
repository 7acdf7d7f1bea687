/*
 * Opens the invest-area list from the profile, taps several rows, saves, and checks that the
 * profile and the server both hold 黄金,外汇.
 */
package com.zenmenix.investor.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import com.zenmenix.investor.R;
import com.zenmenix.investor.activity.ActionBarActivity;
import com.zenmenix.investor.activity.secondary.InvestAreaActivity;

import org.junit.Test;

/** Choose the invest areas from the profile. */
public class InvestAreaTest extends AccountTestBase {
	@Test
	public void chooseInvestAreas() throws Exception {
		ActionBarActivity main = start();
		Activity profile = openMore(main, "个人资料");
		TextView account = (TextView) profile.findViewById(R.id.tv_account);
		// Waits until the account loads, because the account keys the server lookup at the end.
		assertTrue(app.waitFor(() -> account.getText().length() > 0, 10_000));
		app.click(R.id.layout_personal_invest_area);
		Activity areas = app.current();
		assertTrue(areas instanceof InvestAreaActivity);
		ListView list = (ListView) areas.findViewById(R.id.lv_invest_area);
		// Rows 0, 2 and 4 are tapped, then 4 again. The expected 黄金,外汇 has two areas, so the
		// repeated tap must undo the first tap on 4.
		for (int k : new int[] { 0, 2, 4, 4 }) {
			// getChildAt takes an index among laid-out rows. It matches the position only while
			// the list shows from its first row.
			list.performItemClick(list.getChildAt(k), k, k);
			app.pump(50);
		}
		app.click(R.id.btn_title_right);
		assertTrue(app.waitFor(() -> app.current() == profile, 10_000));
		TextView shown = (TextView) profile.findViewById(R.id.tv_invest_area);
		assertTrue(app.waitFor(() -> "黄金,外汇".equals(shown.getText().toString()), 10_000));
		assertEquals("黄金,外汇", server.userField(account.getText().toString(), "investArea"));
	}
}

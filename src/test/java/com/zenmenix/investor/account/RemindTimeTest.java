/*
 * Picks the live-reminder lead time from the settings dialog. The choice must toast success,
 * update the row, and still show after the settings reopen.
 */
package com.zenmenix.investor.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import com.zenmenix.investor.R;
import com.zenmenix.investor.activity.ActionBarActivity;

import org.junit.Test;

/** Choose the live-reminder lead time in the settings; it is kept when the screen opens again. */
public class RemindTimeTest extends AccountTestBase {
	@Test
	public void remindTime() throws Exception {
		ActionBarActivity main = start();
		Activity settings = openMore(main, "系统设置");
		app.click(R.id.layout_remind);
		ListView items = (ListView) app.find(R.id.lv_dialog_string);
		// Index 3 must hold 1小时前, which guards the index used by the tap below.
		assertEquals("1小时前", items.getItemAtPosition(3));
		// getChildAt(3) matches position 3 only while the dialog list shows from its first row.
		items.performItemClick(items.getChildAt(3), 3, 3);
		assertTrue(toast("操作成功"));
		TextView remind = (TextView) settings.findViewById(R.id.tv_remind_time);
		assertTrue(app.waitFor(() -> "1小时前".equals(remind.getText().toString()), 5_000));
		app.click(R.id.btn_title_left);
		assertTrue(app.waitFor(() -> app.current() == main, 5_000));

		Activity again = openMore(main, "系统设置");
		// Read at once without waiting: a freshly opened settings screen must already show the
		// stored value.
		assertEquals("1小时前", ((TextView) again.findViewById(R.id.tv_remind_time)).getText().toString());
	}
}

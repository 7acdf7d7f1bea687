/*
 * Covers the main shell in four steps. Each tab shows its own text. A private message from the
 * server lights the message tab's dot, which clears when the tab opens. Losing the network shows a
 * bar that opens the system settings, and restoring it logs the user back in. Back first returns
 * to tab 0, then warns, then closes the app.
 */
package com.zenmenix.investor.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.provider.Settings;

import com.zenmenix.investor.R;
import com.zenmenix.investor.activity.ActionBarActivity;

import org.junit.Test;

/** The main shell: tabs, a red dot from the service, the offline bar, back twice to exit. */
public class MainShellTest extends StartTestBase {
	@Test
	public void shell() throws Exception {
		ActionBarActivity main = startToMain();
		app.click(R.id.btn_disclaimer_confirm);
		String[] shows = { "推荐", "自选", "行情预判", "更多", "个人资料" };
		// Tabs are visited from last to first, so the loop ends on tab 0.
		for (int k = shows.length - 1; k >= 0; k--) {
			tab(main, k);
			assertTrue(shows[k], app.visibleTexts(main).contains(shows[k]));
		}
		// The logged-in user's id is taken from the server's online map, so the message goes to
		// this session.
		int me = server.onlineUsers().keySet().iterator().next();
		server.sendText(1001, me, false, "老师的私信");
		assertTrue("no red dot on the message tab", app.waitFor(() -> dot(main, 3), 5_000));
		tab(main, 3);
		// Opening the tab clears its dot.
		assertFalse(dot(main, 3));
		assertTrue(app.waitFor(() -> app.visibleTexts(main).contains("老师的私信"), 3_000));

		network(false);
		assertTrue(app.visibleTexts(main).contains("网络连接不可用，请检查网络设置"));
		app.click(R.id.net_status_bar_top);
		assertEquals(Settings.ACTION_SETTINGS, app.outside.get(0).getAction());
		network(true);
		assertFalse(app.visibleTexts(main).contains("网络连接不可用，请检查网络设置"));
		// After reconnecting, the server's online map must hold a user with value 1 again.
		assertTrue("not logged in again", app.waitFor(() -> server.onlineUsers().containsValue(1), 5_000));

		back();
		// The first back, from the message tab, only returns to tab 0.
		assertEquals(0, tabs(main).getCurrentTab());
		back();
		assertTrue(app.visibleTexts(main).contains("toast: 再按一次退出程序"));
		back();
		// The third back closes the app: no activity is left on top.
		assertNull(app.current());
	}
}

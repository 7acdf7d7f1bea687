package com.zenmenix.investor.background;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.zenmenix.investor.R;
import com.zenmenix.investor.base.BaseApplication;

import org.junit.Test;

/**
 * CXBroadcastReceiver connectivity change (app task in front): losing the network stops the
 * long connection and shows the offline bars; getting it back hides them and logs in again.
 */
public class NetworkChangeTest extends BackgroundTestBase {
	@Test
	public void networkLostAndBack() throws Exception {
		logInTest01();
		tasks(true);
		int logins = server.getLogins(2001);
		View bar = main.findViewById(R.id.net_status_bar_top);
		View messagesBar = main.getSupportFragmentManager().findFragmentByTag("消息").getView().findViewById(R.id.net_status_bar_top);

		network(false);
		assertTrue(bar.isShown() && messagesBar.isShown());
		assertTrue(app.waitFor(() -> !BaseApplication.hasLogin, 5_000));

		network(true);
		assertTrue(app.waitFor(() -> BaseApplication.hasLogin, 10_000));
		assertEquals(logins + 1, server.getLogins(2001));
		assertTrue(!bar.isShown() && !messagesBar.isShown());
	}
}

/*
 * Walks a logout, a push bind, a login and a second bind, and checks through the server's
 * push-user table when each pair of push ids gets tied to user 2001.
 */
package com.zenmenix.investor.background;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.baidu.frontia.api.FrontiaPushMessageReceiver;
import com.zenmenix.investor.R;
import com.zenmenix.investor.activity.secondary.EditProfileActivity;
import com.zenmenix.investor.activity.secondary.SecondLoginActivity;

import org.junit.Test;

/**
 * PushMessageReceiver bind: a visitor's push ids are kept but not sent; test01's login sends
 * them (70701), and a bind while logged in sends the new ones at once.
 */
public class PushBindTest extends BackgroundTestBase {
	@Test
	public void bindRegistersPushIds() throws Exception {
		main = startToMain();
		app.click(R.id.btn_disclaimer_confirm);
		tab(4);
		clickRow("个人资料");
		assertTrue(app.waitFor(() -> app.current() instanceof EditProfileActivity, 5_000));
		// Logging out from the profile screen leaves the app without a login, so the bind that
		// follows happens as a visitor.
		app.click(R.id.btn_logout);
		assertTrue(app.waitFor(() -> app.current() == main, 10_000));
		broadcast(bind("u1", "c1"));

		tab(3);
		assertTrue(app.waitFor(() -> app.current() instanceof SecondLoginActivity, 5_000));
		app.setText(R.id.et_account, "test01");
		app.setText(R.id.et_password, "123456");
		// Nothing may reach the server for the u1/c1 pair before the login button is tapped.
		assertNull(server.getPushUser("u1_c1_api_key_secret_key"));
		app.click(R.id.btn_login);
		assertTrue(app.waitFor(() -> "2001".equals(server.getPushUser("u1_c1_api_key_secret_key")), 10_000));

		// A second bind while already logged in must be sent without a new login and tied to the
		// same user 2001.
		broadcast(bind("u2", "c2"));
		assertTrue(app.waitFor(() -> server.getPushUser("u2_c2_api_key_secret_key") != null, 5_000));
		assertEquals("2001", server.getPushUser("u2_c2_api_key_secret_key"));
	}

	/**
	 * Builds a successful bind broadcast, with error code 0, carrying the given push user and
	 * channel ids.
	 */
	private static Intent bind(String user, String channel) {
		return new Intent(FrontiaPushMessageReceiver.ACTION_BIND).putExtra(FrontiaPushMessageReceiver.EXTRA_ERROR_CODE, 0)
				.putExtra(FrontiaPushMessageReceiver.EXTRA_USER_ID, user).putExtra(FrontiaPushMessageReceiver.EXTRA_CHANNEL_ID, channel);
	}
}

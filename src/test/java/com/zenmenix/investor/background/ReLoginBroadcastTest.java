/*
 * Logs test01 in, opens the profile screen, sends RE_LONG_CONNECT and expects the screen to close
 * back to main with one more server login.
 */
package com.zenmenix.investor.background;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.zenmenix.investor.activity.secondary.EditProfileActivity;
import com.zenmenix.investor.base.BaseApplication;
import com.zenmenix.investor.receiver.CXBroadcastReceiver;

import org.junit.Test;

/** CXBroadcastReceiver RE_LONG_CONNECT: the long connection restarts and the open profile screen, a re-login handler, closes. */
public class ReLoginBroadcastTest extends BackgroundTestBase {
	@Test
	public void reLogin() throws Exception {
		logInTest01();
		int logins = server.getLogins(2001);
		tab(4);
		clickRow("个人资料");
		assertTrue(app.waitFor(() -> app.current() instanceof EditProfileActivity, 5_000));

		broadcast(new Intent(CXBroadcastReceiver.RE_LONG_CONNECT));
		// Both must hold together: the profile screen is gone and the new login has finished.
		assertTrue(app.waitFor(() -> app.current() == main && BaseApplication.hasLogin, 10_000));
		assertEquals(logins + 1, server.getLogins(2001));
	}
}

/*
 * Checks that the LONG_DISCONNECT broadcast logs the app out and closes its connection on the
 * server, and that LONG_CONNECT then logs in once more and shows a message pushed afterwards.
 */
package com.zenmenix.investor.background;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.zenmenix.investor.base.BaseApplication;
import com.zenmenix.investor.receiver.CXBroadcastReceiver;

import org.junit.Test;

/** CXBroadcastReceiver START_LONG_DISCONNECT / START_LONG_CONNECT: the long connection stops and closes, then starts, logs in and delivers again. */
public class LongConnectTest extends BackgroundTestBase {
	@Test
	public void stopAndStart() throws Exception {
		logInTest01();
		// The server's login count for 2001 before the restart; the reconnect must add exactly
		// one.
		int logins = server.getLogins(2001);
		broadcast(new Intent(CXBroadcastReceiver.LONG_DISCONNECT));
		assertTrue(app.waitFor(() -> !BaseApplication.hasLogin, 5_000));
		// A cleared hasLogin is not enough: the server must also drop 2001 from its online users.
		assertTrue("the stopped connection is still open", app.waitFor(() -> !server.onlineUsers().containsKey(2001), 8_000));

		broadcast(new Intent(CXBroadcastReceiver.LONG_CONNECT));
		assertTrue(app.waitFor(() -> BaseApplication.hasLogin, 10_000));
		assertEquals(logins + 1, server.getLogins(2001));
		server.sendText(2002, 2001, false, "又连上了");
		assertTrue(app.waitFor(() -> find(main.getWindow().getDecorView(), "又连上了") != null, 5_000));
	}
}

package com.zenmenix.investor.background;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * InvestorService: the logged-in long connection sends heartbeats, and after a network
 * failure it reconnects, logs in again and gets messages.
 */
public class HeartbeatTest extends BackgroundTestBase {
	@Test
	public void heartbeatAndReconnect() throws Exception {
		logInTest01();
		assertTrue("no heartbeat", app.waitFor(() -> server.getHeartbeats(2001) > 0, 20_000));
		int logins = server.getLogins(2001);

		server.dropConnections(2001);
		assertTrue("no new login after the drop", app.waitFor(() -> server.getLogins(2001) > logins, 15_000));
		server.sendText(2002, 2001, false, "断线后的消息");
		assertTrue(app.waitFor(() -> find(main.getWindow().getDecorView(), "断线后的消息") != null, 5_000));
	}
}

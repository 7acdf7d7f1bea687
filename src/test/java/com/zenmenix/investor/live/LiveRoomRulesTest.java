/*
 * Runs LiveRequest calls straight against a freshly started server as user 2002, with no activity,
 * and checks the message each request posts to a main-thread handler.
 */
package com.zenmenix.investor.live;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zenmenix.investor.common.http.LiveRequest;
import com.zenmenix.investor.frame.constant.CXConstants;
import com.zenmenix.investor.frame.constant.CXContext;
import com.zenmenix.investor.model.UserInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** Refusals the room shows from the red packet and reward replies, without the app's start. */
@RunWith(RobolectricTestRunner.class)
public class LiveRoomRulesTest {
	private StubServer server;
	/**
	 * The last reply handed to the handler; await() stops once it is set.
	 */
	private Message reply;
	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// A copy is kept, since the looper recycles the original message once handleMessage
			// returns.
			reply = Message.obtain(msg);
		}
	};

	@Before
	public void logIn() throws Exception {
		server = new StubServer(0, 0, 0);
		server.start();
		CXConstants.BASE_URL = server.getBaseUrl();
		UserInfo user = new UserInfo();
		user.setId(2002);
		user.setNickName("小李");
		CXContext.loginUser = user;
		CXContext.UID = 2002;
	}

	@After
	public void stop() {
		server.stop();
	}

	@Test
	public void wrongPasswordIsRefused() throws Exception {
		int packet = server.sendRedPacket(1, 3.0, 1, "666", 0);
		new LiveRequest(RuntimeEnvironment.getApplication(), handler).grabRedPacket(1, "王老师黄金早间策略", packet, "888");
		await();
		// A wrong password, 888 against 666, gets what -102 with obj -6, and the balance stays at
		// 20.
		assertEquals(-102, reply.what);
		assertEquals(-6, reply.obj);
		assertEquals(20, server.availableBalance(2002), 0.001);
	}

	@Test
	public void rewardBeyondBalanceIsRefused() throws Exception {
		// A 50.0 reward is more than the balance of 20, so the reply has what -30 and the user id
		// as obj, and nothing is taken.
		new LiveRequest(RuntimeEnvironment.getApplication(), handler).sendRedPacket(1, 1001, 0, 50.0);
		await();
		assertEquals(-30, reply.what);
		assertEquals(2002, reply.obj);
		assertEquals(20, server.availableBalance(2002), 0.001);
	}

	private void await() throws InterruptedException {
		// Polls for up to 10 s, running the main looper's queued work every 20 ms; returns with
		// reply still null if nothing came.
		for (long end = System.currentTimeMillis() + 10_000; reply == null && System.currentTimeMillis() < end; Thread.sleep(20)) {
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}

package com.zenmenix.investor.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;

import com.zenmenix.investor.R;
import com.zenmenix.investor.activity.secondary.LiveRoomActivity_lp;
import com.zenmenix.investor.activity.secondary.SecondLoginActivity;
import com.zenmenix.investor.frame.constant.CXContext;
import com.zenmenix.investor.service.InvestorService;
import com.zenmenix.investor.service.LiveAudioService_i;
import com.zenmenix.investor.service.LiveRoomService;
import com.zenmenix.investor.util.PreferenceUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Set;

/**
 * The login from a live room's login gate: a visitor in room 1 logs in there, and the room goes on as the user on
 * the app's one channel; leaving the room lets its bound-only services go.
 */
public class RoomLoginTest extends LiveRoomTestBase {

	@Test
	public void logInInRoom() throws Exception {
		// an earlier run's disclaimer read, nobody logged in: the app starts as a visitor
		PreferenceUtils.setPrefBoolean(RuntimeEnvironment.getApplication(), "isFirst_April", false);
		LiveRoomActivity_lp room = enterRoom(1);
		assertEquals(-1, CXContext.UID);
		assertTrue(app.waitFor(() -> server.roomUsers(1).equals(Set.of(CXContext.visitor.getId())), 5_000));

		long t = SystemClock.uptimeMillis();
		app.find(R.id.send_msg_et_input).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		assertTrue(app.waitFor(() -> app.current() instanceof SecondLoginActivity, 5_000));
		app.setText(R.id.et_account, "test02");
		app.setText(R.id.et_password, "123456");
		app.click(R.id.btn_login);
		assertTrue(app.waitFor(() -> app.current() == room && CXContext.UID == 2002, 10_000));
		assertTrue("room holds " + server.roomUsers(1), app.waitFor(() -> server.roomUsers(1).equals(Set.of(2002)), 10_000));

		server.sayInRoom(1, 2001, "欢迎新朋友");
		assertTrue("others' message not shown", app.waitFor(() -> app.visibleTexts(room).contains("欢迎新朋友"), 5_000));

		leaveRoom();
		assertFalse(app.running(LiveRoomService.class));
		assertFalse(app.running(LiveAudioService_i.class));
		assertTrue(app.running(InvestorService.class));
	}
}

/*
 * Exercises the room DAO directly against the app's database to check the conversation-list rules.
 * Messages in one room for one user collapse into one room that shows the newest text, with an
 * unread count per user. Clearing the count for the current user leaves other users' rooms
 * untouched.
 */
package com.zenmenix.investor.message;

import static org.junit.Assert.assertEquals;

import com.zenmenix.investor.dao.MessageRoomDao;
import com.zenmenix.investor.frame.constant.CXContext;
import com.zenmenix.investor.frame.database.CXDaoManager;
import com.zenmenix.investor.model.MessageInfo;
import com.zenmenix.investor.model.MessageRoom;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The conversation list's rooms: one per user and room, the latest message shown, unread counts. */
@RunWith(RobolectricTestRunner.class)
public class MessageRulesTest {
	/**
	 * Initialised through init so the database manager is set up before the DAO is built; this
	 * happens for each test instance.
	 */
	private final MessageRoomDao rooms = init();

	@Test
	public void roomsPerUserWithUnreadCounts() {
		receive(2001, "早上好");
		receive(2001, "今天关注非农");
		receive(2002, "早上好");
		List<MessageRoom> mine = rooms.getRoomsById(2001);
		// Two messages for user 2001 in room 500001 give one room, not two.
		assertEquals(1, mine.size());
		assertEquals("王老师", mine.get(0).getTitle());
		assertEquals("今天关注非农", mine.get(0).getContent());
		// Each receive adds one unread, so two messages give 2.
		assertEquals(2, mine.get(0).getNewsCount());
		// The clear must act for 2001, so the UID is set first. The room of 2002, which also
		// received one message, must keep its count of 1.
		CXContext.UID = 2001;
		rooms.clearNewsCount(500001, 0);
		assertEquals(0, rooms.getRoomsById(2001).get(0).getNewsCount());
		assertEquals(1, rooms.getRoomsById(2002).get(0).getNewsCount());
	}

	private static MessageRoomDao init() {
		CXDaoManager.init(RuntimeEnvironment.getApplication());
		return new MessageRoomDao();
	}

	/** What the service does with a private message from an analyst for the logged-in user. */
	private void receive(int user, String text) {
		// The room and its count are stored for the current UID, which is set per message here.
		CXContext.UID = user;
		MessageInfo m = new MessageInfo();
		m.setRoomId(500001);
		m.setUsersId(1001);
		m.setUsersName("王老师");
		m.setContent(text);
		m.setPattern(1);
		m.setAddTime(System.currentTimeMillis());
		m.setDispose(true);
		// The room is updated from the message before the unread count is raised, matching the
		// order of the two DAO calls the service makes.
		rooms.updateRoomByMessage(m);
		rooms.updateNewsCount(500001, 0);
	}
}

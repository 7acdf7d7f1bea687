/*
 * Logs in as test01 and has the server send texts from two senders, checking the unread count,
 * newest-first order and deleting a room.
 */
package com.zenmenix.investor.message;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zenmenix.investor.R;

import java.util.List;

import org.junit.Test;

/** The conversation list, newest first, with unread counts; a room deleted. */
public class ConversationListTest extends ChatTestBase {
	@Test
	public void roomsWithUnreadCounts() throws Exception {
		logIn("test01", 3, null);
		server.sendText(1001, 2001, false, "早上好");
		server.sendText(1001, 2001, false, "今天关注非农");
		// Two texts from 1001 give an unread count of 2, and the row shows the latest text.
		await(() -> texts().containsAll(List.of("王老师", "今天关注非农", "2")));
		server.sendText(1002, 2001, false, "原油夜盘见");
		await(() -> texts().contains("原油夜盘见"));
		List<String> texts = texts();
		// The room with the newer message, 李老师's, sits above 王老师's.
		assertTrue(texts.toString(), texts.indexOf("李老师") < texts.indexOf("王老师"));
		// The delete button clicked belongs to 李老师's room, so only that room and its text vanish.
		app.click(R.id.btn_delete);
		await(() -> !texts().contains("李老师"));
		assertFalse(texts().contains("原油夜盘见"));
		assertTrue(texts().contains("王老师"));
	}
}

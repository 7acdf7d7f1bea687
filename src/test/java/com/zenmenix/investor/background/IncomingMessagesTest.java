package com.zenmenix.investor.background;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.zenmenix.investor.R;

import org.junit.Test;

/** InvestorService: private and group messages pushed to test01 land in the message list with unread counts. */
public class IncomingMessagesTest extends BackgroundTestBase {
	@Test
	public void messagesCountedUnread() throws Exception {
		logInTest01();
		server.sendText(2002, 2001, false, "晚上好");
		assertTrue(app.waitFor(() -> "1".equals(unread("晚上好")), 5_000));
		server.sendText(2002, 2001, false, "在吗");
		assertTrue(app.waitFor(() -> "2".equals(unread("在吗")), 5_000));

		server.sendText(1001, 1, true, "群里今晚讲非农");
		assertTrue(app.waitFor(() -> "1".equals(unread("群里今晚讲非农")), 5_000));
		assertTrue(app.visibleTexts(main).containsAll(java.util.List.of("小李", "在吗", "王老师")));
	}

	/** The unread badge of the room row showing this latest message, or null. */
	private String unread(String content) {
		View row = find(main.getWindow().getDecorView(), content);
		if (row == null) {
			return null;
		}
		while (!(row.getParent() instanceof AdapterView)) {
			row = (View) row.getParent();
		}
		View badge = row.findViewById(R.id.layout_no_read);
		return badge.getVisibility() == View.VISIBLE ? ((TextView) row.findViewById(R.id.tv_message_count)).getText().toString() : null;
	}
}

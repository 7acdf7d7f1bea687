/*
 * Logs in as test02 from the messages tab and walks through contacts. Both analysts are listed,
 * and a search for 李 leaves only 李老师. The groups page shows 原油交流群, and tapping 李老师 on the fans
 * page opens a chat with him.
 */
package com.zenmenix.investor.message;

import static org.junit.Assert.assertTrue;

import com.zenmenix.investor.R;
import com.zenmenix.investor.activity.secondary.ChatActivity;
import com.zenmenix.investor.activity.secondary.ContactsActivity;

import java.util.List;

import org.junit.Test;

/** Contacts: my analysts (a search, a tap opens the chat) and my groups. */
public class ContactsTest extends ChatTestBase {
	@Test
	public void analystsAndGroups() throws Exception {
		logIn("test02", 3, null);
		tap(R.id.btn_title_right);
		await(() -> app.current() instanceof ContactsActivity
				&& texts().containsAll(List.of("王老师", "李老师")));
		type(R.id.et_search, "李");
		app.click(R.id.btn_et_search);
		// The search filters the list, so the other analyst must disappear, not just be joined by
		// a match.
		await(() -> texts().contains("李老师") && !texts().contains("王老师"));
		page("群组");
		await(() -> texts().contains("原油交流群"));
		page("粉丝");
		clickItem("李老师");
		await(() -> app.current() instanceof ChatActivity && texts().contains("李老师"));
	}
}

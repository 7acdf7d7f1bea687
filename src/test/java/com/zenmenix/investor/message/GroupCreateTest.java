/*
 * Creates a group by inviting a user found through search. The invite screen opens from contacts
 * with a no-fans toast, and 小李 is found, picked and invited. The server must then hold 小张的群, owned
 * by 2001 with 2002 invited. The message list shows the creation notice.
 */
package com.zenmenix.investor.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zenmenix.investor.R;
import com.zenmenix.investor.activity.secondary.ContactsActivity;
import com.zenmenix.investor.activity.secondary.GroupInviteUserActivity;

import org.junit.Test;

/** A group made by inviting a user found by search. */
public class GroupCreateTest extends ChatTestBase {
	@Test
	public void createAndInvite() throws Exception {
		logIn("test01", 3, null);
		tap(R.id.btn_title_right);
		await(() -> app.current() instanceof ContactsActivity);
		tap(R.id.btn_title_right);
		// Toasts appear in texts with a "toast: " prefix, so the empty-fans notice can be waited
		// for like any other text.
		await(() -> app.current() instanceof GroupInviteUserActivity && texts().contains("toast: 您还没有粉丝"));
		type(R.id.et_search, "小李");
		app.click(R.id.btn_et_search);
		// a found row, not the search field that holds the same text
		await(() -> first(app.current().getWindow().getDecorView(), v -> v instanceof TextView && !(v instanceof EditText)
				&& "小李".equals(((TextView) v).getText().toString())) != null);
		clickItem("小李");
		// Picking the found user raises the invite count in the title to 1.
		await(() -> texts().contains("邀请(1)"));
		app.click(R.id.btn_title_right);
		await(() -> app.current() instanceof ContactsActivity && texts().contains("toast: 已发送邀请信息，请等待好友处理"));
		// The group is written on the server after the reply toast, so the test waits for it
		// before reading it.
		await(() -> server.group("小张的群") != null);
		JsonObject group = server.group("小张的群");
		assertEquals(2001, group.get("owner").getAsInt());
		// Compared as JSON array text, the invited list must hold exactly 2002 and nothing else.
		assertEquals("[2002]", group.get("invited").toString());
		app.click(R.id.btn_title_left);
		// Back on main, the messages tab lists the creation notice along with the group's name.
		await(() -> app.current() == main && texts().contains("创建群:小张的群"));
		assertTrue(texts().contains("小张的群"));
	}
}

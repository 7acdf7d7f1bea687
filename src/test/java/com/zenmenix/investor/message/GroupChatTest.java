package com.zenmenix.investor.message;

import static org.junit.Assert.assertTrue;

import com.zenmenix.investor.R;
import com.zenmenix.investor.activity.secondary.GroupSetting;

import org.junit.Test;

/** A group chat: a member's message read, a text sent to the other members; its settings opened. */
public class GroupChatTest extends ChatTestBase {
	@Test
	public void chatInGroup() throws Exception {
		logIn("test01", 3, null);
		openGroupChat("黄金交流群");
		server.sendText(1001, 1, true, "欢迎");
		await(() -> texts().contains("欢迎"));
		app.setText(R.id.et_input, "大家好");
		app.click(R.id.btn_send);
		await(() -> server.messagesFor(1001).size() == 1);
		assertTrue(server.messagesFor(1001).get(0).matches(".*\"RoomId\":1,.*\"Content\":\"大家好\".*\"catogry\":5.*"));
		assertTrue(texts().contains("大家好"));
		app.click(R.id.btn_title_right);
		await(() -> app.current() instanceof GroupSetting && texts().contains("黄金交流群"));
	}
}

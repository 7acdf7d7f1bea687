/*
 * Drives a logged-in user through the same group invitation twice, refusing it the first time and
 * accepting it the second. After each answer it checks both the screen and the server's group
 * record. It ends by opening the joined group's chat.
 */
package com.zenmenix.investor.message;

import static org.junit.Assert.assertTrue;

import com.google.gson.JsonPrimitive;
import com.zenmenix.investor.R;
import com.zenmenix.investor.activity.secondary.GroupChatActivity;

import org.junit.Test;

/** A group invitation refused (the room goes), then a second one accepted (the group joined). */
public class GroupInvitationTest extends ChatTestBase {
	@Test
	public void refuseThenAccept() throws Exception {
		logIn("test02", 3, null);
		server.invite(2001, 1, 2002);
		// Waiting for the invitation text before clicking means the refuse button is on screen
		// when it is pressed.
		await(() -> texts().contains("群黄金交流群邀请您加入"));
		app.click(R.id.btn_group_refuse);
		await(() -> !texts().contains("黄金交流群"));
		// Refusing must also empty the server's invited list, or the second identical invitation
		// would not be a fresh one.
		assertTrue(server.group("黄金交流群").getAsJsonArray("invited").isEmpty());
		server.invite(2001, 1, 2002);
		await(() -> texts().contains("群黄金交流群邀请您加入"));
		app.click(R.id.btn_group_accept);
		await(() -> texts().contains("加入群:黄金交流群成功"));
		// Accepting is checked on the server as well as by the success text: user 2002 must be in
		// the group's members array.
		assertTrue(server.group("黄金交流群").getAsJsonArray("members").contains(new JsonPrimitive(2002)));
		clickItem("黄金交流群");
		await(() -> app.current() instanceof GroupChatActivity);
	}
}

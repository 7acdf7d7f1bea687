package com.zenmenix.investor.message;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.google.gson.JsonPrimitive;
import com.zenmenix.investor.R;
import com.zenmenix.investor.activity.secondary.ContactsActivity;

import java.util.List;

import org.junit.Test;

/** Group settings: the owner renames the group, sets its icon and dissolves it; a member quits another. */
public class GroupSettingsTest extends ChatTestBase {
	@Test
	public void renameIconDissolveQuit() throws Exception {
		logIn("test01", 3, null);
		openGroupSettings("黄金交流群");
		app.click(R.id.layout_group_name);
		type(R.id.et_account, "黄金俱乐部");
		app.click(R.id.btn_title_right);
		await(() -> texts().containsAll(List.of("toast: 修改房间名称成功", "黄金俱乐部")));
		app.click(R.id.layout_group_icon);
		app.click(R.id.btn_take_from_photo);
		Activity setting = app.current();
		// the gallery and the crop screen are other apps: each answers with what the user chose
		shadowOf(setting).receiveResult(app.outside.get(0), Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
		app.pump(50);
		// a crop answer with extras but no picture leaves the settings screen as it is
		shadowOf(setting).receiveResult(app.outside.get(1), Activity.RESULT_OK, new Intent().putExtra("return-data", true));
		app.pump(50);
		assertSame(setting, app.current());
		shadowOf(setting).receiveResult(app.outside.get(1), Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888)));
		await(() -> texts().contains("toast: 修改房间图标成功"));
		assertTrue(server.group("黄金俱乐部").get("image").getAsString().startsWith("http"));
		app.click(R.id.btn_dissolve_group);
		app.click(R.id.btn_confirm);
		await(() -> app.current() instanceof ContactsActivity);
		assertNull(server.group("黄金俱乐部"));
		app.click(R.id.btn_title_left);
		openGroupSettings("原油交流群");
		assertTrue(texts().containsAll(List.of("群信息", "退出该群")));
		app.click(R.id.btn_dissolve_group);
		app.click(R.id.btn_confirm);
		await(() -> app.current() instanceof ContactsActivity);
		assertFalse(server.group("原油交流群").getAsJsonArray("members").contains(new JsonPrimitive(2001)));
	}
}

/*
 * Edits each field of the profile and checks both the screen and the test server's stored user
 * record. Text fields go through the shared edit dialog. Sex is set through its choice rows, the
 * birthday through three date wheels, and the head image through gallery and crop results fed back
 * with Robolectric. The account shown on the profile keys every server lookup, so it is read
 * first, once an id starting with zm has loaded.
 */
package com.zenmenix.investor.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.TextView;

import com.longau.view.WheelView;
import com.zenmenix.investor.R;
import com.zenmenix.investor.activity.ActionBarActivity;

import org.junit.Test;

/** View the profile and edit nickname, sex, birthday, head image, invest mode and style. */
public class EditProfileTest extends AccountTestBase {
	@Test
	public void editProfile() throws Exception {
		ActionBarActivity main = start();
		Activity profile = openMore(main, "个人资料");
		assertTrue(app.waitFor(() -> text(profile, R.id.tv_account).startsWith("zm"), 10_000));
		String account = text(profile, R.id.tv_account);
		// A fresh account is expected to show 男 before any edit.
		assertEquals("男", text(profile, R.id.tv_sex));

		edit(R.id.layout_personal_nick_name, "老王");
		assertTrue(app.waitFor(() -> "老王".equals(text(profile, R.id.tv_nick_name)), 10_000));
		app.click(R.id.layout_personal_sex);
		app.click(R.id.layout_female);
		assertTrue(app.waitFor(() -> "女".equals(text(profile, R.id.tv_sex)), 10_000));
		app.click(R.id.layout_personal_birthday);
		WheelView year = (WheelView) app.find(R.id.wv_year);
		// The year wheel moves fifteen items from where it starts. Month index 5 and day index 14
		// are zero-based, so together they must give 1985-06-15.
		year.setCurrentItem(year.getCurrentItem() + 15);
		((WheelView) app.find(R.id.wv_month)).setCurrentItem(5);
		((WheelView) app.find(R.id.wv_day)).setCurrentItem(14);
		app.click(R.id.btn_dialog_date_confirm);
		assertTrue(app.waitFor(() -> "1985-06-15".equals(text(profile, R.id.tv_birthday)), 10_000));
		edit(R.id.layout_personal_invest_mode, "中线");
		assertTrue(app.waitFor(() -> "中线".equals(text(profile, R.id.tv_invest_mode)), 10_000));
		edit(R.id.layout_personal_invest_style, "稳健");
		assertTrue(app.waitFor(() -> "稳健".equals(text(profile, R.id.tv_invest_style)), 10_000));

		String head = server.userField(account, "headImg");
		app.click(R.id.layout_personal_head_image);
		app.click(R.id.btn_take_from_photo);
		// The newest intent in app.outside must be the gallery request that the tap just sent.
		Intent gallery = app.outside.get(app.outside.size() - 1);
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
		// Returns an image content URI as if the user had picked one; the profile must answer with
		// a crop request.
		shadowOf(profile).receiveResult(gallery, Activity.RESULT_OK,
				new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7")));
		// Lets the app handle the gallery result before the crop intent is read.
		app.pump(100);
		Intent crop = app.outside.get(app.outside.size() - 1);
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// Returns a 300x300 bitmap in the data extra as the crop result; this must lead to the
		// upload toast.
		shadowOf(profile).receiveResult(crop, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888)));
		assertTrue(toast("图片上传成功"));
		// The stored headImg must differ from the value read before the upload.
		assertNotEquals(head, server.userField(account, "headImg"));

		assertEquals("老王", server.userField(account, "nickName"));
		// Picking female is stored as sex 0.
		assertEquals("0", server.userField(account, "sex"));
		assertEquals("中线", server.userField(account, "investMode"));
		assertEquals("稳健", server.userField(account, "investStyle"));
	}

	/** Opens the row's text dialog, types the value and taps 完成. */
	private void edit(int row, String value) {
		app.click(row);
		// Every text row's dialog uses the same et_account field.
		app.setText(R.id.et_account, value);
		app.click(R.id.btn_title_right);
	}

	private static String text(Activity a, int id) {
		// Throws if the view is missing or is not a TextView.
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}

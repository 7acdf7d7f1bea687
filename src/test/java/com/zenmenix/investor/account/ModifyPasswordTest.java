/*
 * Logs in as test02 and changes the password from the profile. A wrong old password must toast
 * 原密码错误 and keep the screen. The right old password must toast success, return to the profile, and
 * leave pw2468 in the server's record.
 */
package com.zenmenix.investor.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.zenmenix.investor.R;
import com.zenmenix.investor.activity.ActionBarActivity;
import com.zenmenix.investor.activity.secondary.ModifyPasswordActivity;

import org.junit.Test;

/** Change the password from the profile; a wrong old password is refused. */
public class ModifyPasswordTest extends AccountTestBase {
	@Test
	public void changePassword() throws Exception {
		ActionBarActivity main = start();
		logInAs(main, "test02");
		Activity profile = openMore(main, "个人资料");
		app.click(R.id.layout_personal_password);
		Activity change = app.current();
		assertTrue(change instanceof ModifyPasswordActivity);
		app.setText(R.id.et_password_old, "111111");
		app.setText(R.id.et_password_new, "pw2468");
		app.setText(R.id.et_password_new_confirm, "pw2468");
		app.click(R.id.btn_title_right);
		assertTrue(toast("原密码错误"));
		assertSame(change, app.current());

		// Only the old password is retyped; both new fields still hold pw2468 from the first try.
		app.setText(R.id.et_password_old, "123456");
		app.click(R.id.btn_title_right);
		assertTrue(toast("修改成功"));
		assertTrue(app.waitFor(() -> app.current() == profile, 10_000));
		// The server's record must now hold the new password.
		assertEquals("pw2468", server.userField("test02", "password"));
	}
}

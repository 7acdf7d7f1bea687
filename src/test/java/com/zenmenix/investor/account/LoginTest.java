/*
 * Logs out and reaches the login gate through the profile row. A wrong password for test01 must
 * toast the failure and keep the same screen. The right password must return to the main screen
 * with the success toast, and the profile must then show 小张 and test01.
 */
package com.zenmenix.investor.account;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.zenmenix.investor.R;
import com.zenmenix.investor.activity.ActionBarActivity;
import com.zenmenix.investor.activity.secondary.SecondLoginActivity;

import org.junit.Test;

/** A visitor logs in with account and password; a wrong password gets the failure toast. */
public class LoginTest extends AccountTestBase {
	@Test
	public void logIn() throws Exception {
		ActionBarActivity main = start();
		logOut(main);
		Activity login = openMore(main, "个人资料");
		assertTrue("the login gate did not open: " + login, login instanceof SecondLoginActivity);
		app.setText(R.id.et_account, "test01");
		app.setText(R.id.et_password, "654321");
		app.click(R.id.btn_login);
		assertTrue(toast("登录失败，请重试"));
		// The very same login instance stays current after the failure.
		assertSame(login, app.current());

		app.setText(R.id.et_password, "123456");
		app.click(R.id.btn_login);
		assertTrue(app.waitFor(() -> app.current() == main, 10_000));
		assertTrue(toast("登录成功!"));
		Activity profile = openMore(main, "个人资料");
		// Waits for the nickname because the profile fills in after loading; the account name is
		// then checked at once.
		assertTrue(app.waitFor(() -> app.visibleTexts(profile).contains("小张"), 10_000));
		assertTrue(app.visibleTexts(profile).contains("test01"));
	}
}

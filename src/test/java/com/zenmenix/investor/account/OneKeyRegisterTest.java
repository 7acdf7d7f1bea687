/*
 * A visitor reaches the login gate and registers with one key. Confirming the login dialog returns
 * to the main screen, and the profile must then show a new zm-prefixed numeric account.
 */
package com.zenmenix.investor.account;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.zenmenix.investor.R;
import com.zenmenix.investor.activity.ActionBarActivity;
import com.zenmenix.investor.activity.secondary.EditProfileActivity;
import com.zenmenix.investor.activity.secondary.SecondLoginActivity;

import org.junit.Test;

/** A visitor registers with one key from the login screen and is logged in. */
public class OneKeyRegisterTest extends AccountTestBase {
	@Test
	public void oneKeyRegister() throws Exception {
		ActionBarActivity main = start();
		logOut(main);
		Activity login = openMore(main, "个人资料");
		assertTrue(login instanceof SecondLoginActivity);
		app.click(R.id.btn_one_key_regist);
		// The success dialog is found among the login screen's visible texts.
		assertTrue("no login-success dialog",
				app.waitFor(() -> app.visibleTexts(login).contains("登录成功"), 10_000));
		app.click(R.id.btn_login_confirm);
		assertTrue(app.waitFor(() -> app.current() == main, 10_000));

		Activity profile = openMore(main, "个人资料");
		assertTrue(profile instanceof EditProfileActivity);
		// A one-key account is named zm followed by digits.
		assertTrue("no new account shown", app.waitFor(
				() -> app.visibleTexts(profile).stream().anyMatch(t -> t.matches("zm\\d+")), 10_000));
	}
}

/*
 * Opens registration from the login gate's title button and checks the input rules one at a time.
 * A five-character account, a five-character password, and an existing account each toast an error
 * and keep the screen. A fresh account then registers and lands on a login screen that suggests
 * binding a phone. After cancelling that suggestion, the profile shows the new name.
 */
package com.zenmenix.investor.account;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.zenmenix.investor.R;
import com.zenmenix.investor.activity.ActionBarActivity;
import com.zenmenix.investor.activity.secondary.SecondLoginActivity;
import com.zenmenix.investor.activity.secondary.SecondRegisterActivity;

import org.junit.Test;

/** Register an account from the login screen (length rules, an account that exists). */
public class RegisterTest extends AccountTestBase {
	@Test
	public void register() throws Exception {
		ActionBarActivity main = start();
		logOut(main);
		openMore(main, "个人资料");
		app.click(R.id.btn_title_right);
		Activity register = app.current();
		assertTrue(register instanceof SecondRegisterActivity);
		// abc12 has five characters, one short of the 6 to 20 allowed.
		app.setText(R.id.et_account, "abc12");
		app.setText(R.id.et_password, "123456");
		app.click(R.id.btn_register);
		assertTrue(toast("用户名需为6-20位字母或数字"));
		app.setText(R.id.et_account, "test01");
		// test01 passes the account rule, so only the five-character password is refused.
		app.setText(R.id.et_password, "12345");
		app.click(R.id.btn_register);
		assertTrue(toast("密码需为6-15位字母或数字"));
		app.setText(R.id.et_password, "123456");
		app.click(R.id.btn_register);
		// With both fields valid, the refusal can only come from test01 already existing.
		assertTrue(toast("该账号已经存在"));
		assertSame(register, app.current());

		// The password 123456 typed before is kept.
		app.setText(R.id.et_account, "newuser7");
		app.click(R.id.btn_register);
		assertTrue(toast("注册成功!"));
		assertTrue(app.waitFor(() -> app.current() instanceof SecondLoginActivity
				&& app.visibleTexts(app.current()).contains("建议您绑定手机号,方便找回密码"), 10_000));
		// Declining the suggestion returns to the main screen logged in as the new account.
		app.click(R.id.btn_cancel);
		assertTrue(app.waitFor(() -> app.current() == main, 10_000));
		Activity profile = openMore(main, "个人资料");
		assertTrue(app.waitFor(() -> app.visibleTexts(profile).contains("newuser7"), 10_000));
	}
}

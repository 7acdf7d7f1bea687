/*
 * Logs out, reaches the login gate through the profile row, and opens password recovery from
 * there. It types the code the test server recorded for the phone number together with a new
 * password. After the 修改成功 text, the app must return to the same login instance. There test01 must
 * log in with the new password, so the number is expected to belong to test01.
 */
package com.zenmenix.investor.account;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.zenmenix.investor.R;
import com.zenmenix.investor.activity.ActionBarActivity;
import com.zenmenix.investor.activity.secondary.FindPwdActivity;

import org.junit.Test;

/** Reset a forgotten password with the code sent by SMS, then log in with it. */
public class FindPasswordTest extends AccountTestBase {
	@Test
	public void findPassword() throws Exception {
		ActionBarActivity main = start();
		logOut(main);
		Activity login = openMore(main, "个人资料");
		app.click(R.id.btn_find_password);
		Activity find = app.current();
		assertTrue(find instanceof FindPwdActivity);
		app.setText(R.id.et_account, "13900000001");
		app.click(R.id.get_identify_code);
		// The code is read only after the sent toast appears, so the server has it by then.
		assertTrue(app.waitFor(() -> app.visibleTexts(find).stream().anyMatch(t -> t.startsWith("toast: 验证码已发送")), 10_000));
		String code = server.getSmsCode("13900000001");
		assertNotNull("no code sent", code);
		app.setText(R.id.et_identify_code, code);
		app.setText(R.id.et_password, "abc789");
		app.click(R.id.btn_register);
		assertTrue(app.waitFor(() -> app.visibleTexts(find).contains("修改成功"), 10_000));
		// The login activity captured before recovery opened must be current again.
		assertTrue(app.waitFor(() -> app.current() == login, 5_000));

		app.setText(R.id.et_account, "test01");
		app.setText(R.id.et_password, "abc789");
		app.click(R.id.btn_login);
		assertTrue(toast("登录成功!"));
		assertTrue(app.waitFor(() -> app.current() == main, 10_000));
	}
}

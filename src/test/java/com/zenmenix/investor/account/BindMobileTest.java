/*
 * Drives the bind-mobile flow from the profile screen. It asks for an SMS code, reads that code
 * back from the test server, submits it, and expects the success toast and a return to the same
 * profile instance. A second try with another number must be refused with the already-bound toast,
 * must send no code, and must stay on the bind screen.
 */
package com.zenmenix.investor.account;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.zenmenix.investor.R;
import com.zenmenix.investor.activity.ActionBarActivity;
import com.zenmenix.investor.activity.secondary.BindMobileActivity;

import org.junit.Test;

/** Bind a mobile number from the profile; a number bound already is refused. */
public class BindMobileTest extends AccountTestBase {
	@Test
	public void bindMobile() throws Exception {
		ActionBarActivity main = start();
		Activity profile = openMore(main, "个人资料");
		app.click(R.id.layout_personal_bind_mobile);
		Activity bind = app.current();
		assertTrue(bind instanceof BindMobileActivity);
		app.setText(R.id.et_mobile, "13912345678");
		// a code typed before asking for one: the reply to the request is not taken as a bind
		app.setText(R.id.et_auth_code, "000000");
		app.click(R.id.btn_get_auth_code);
		// visibleTexts reports toasts with a "toast: " prefix. Waiting for the sent toast first
		// means the server holds the code before it is read.
		assertTrue(app.waitFor(() -> app.visibleTexts(bind).stream().anyMatch(t -> t.startsWith("toast: 验证码已发送")), 10_000));
		String code = server.getSmsCode("13912345678");
		assertNotNull("no code sent", code);
		app.setText(R.id.et_auth_code, code);
		app.click(R.id.btn_title_right);
		assertTrue(toast("手机绑定成功"));
		assertTrue(app.waitFor(() -> app.current() == profile, 5_000));
		// A null code after the bind is taken as proof that the bind spent the code.
		assertNull("the code was not used", server.getSmsCode("13912345678"));

		// The bind screen is opened again from the same profile row.
		app.click(R.id.layout_personal_bind_mobile);
		app.setText(R.id.et_mobile, "13900000001");
		app.click(R.id.btn_get_auth_code);
		assertTrue(toast("该手机号已绑定"));
		assertNull(server.getSmsCode("13900000001"));
		// A refused number leaves the bind screen open.
		assertSame(BindMobileActivity.class, app.current().getClass());
	}
}

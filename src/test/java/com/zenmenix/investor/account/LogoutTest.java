/*
 * Logs out from a loaded profile and checks that the main screen returns. Afterwards the profile
 * row must lead to the login gate instead.
 */
package com.zenmenix.investor.account;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.zenmenix.investor.R;
import com.zenmenix.investor.activity.ActionBarActivity;
import com.zenmenix.investor.activity.secondary.EditProfileActivity;
import com.zenmenix.investor.activity.secondary.SecondLoginActivity;

import org.junit.Test;

/** Log out from the profile screen; the app goes on as a visitor. */
public class LogoutTest extends AccountTestBase {
	@Test
	public void logOut() throws Exception {
		ActionBarActivity main = start();
		Activity profile = openMore(main, "个人资料");
		assertTrue(profile instanceof EditProfileActivity);
		// Waits for a zm-prefixed numeric account, so that logout runs on a loaded profile.
		assertTrue(app.waitFor(() -> app.visibleTexts(profile).stream().anyMatch(t -> t.matches("zm\\d+")), 10_000));
		app.click(R.id.btn_logout);
		assertTrue(app.waitFor(() -> app.current() == main, 10_000));
		// Once logged out, the same row opens the login gate rather than the profile.
		assertTrue("a visitor reached the profile", openMore(main, "个人资料") instanceof SecondLoginActivity);
	}
}

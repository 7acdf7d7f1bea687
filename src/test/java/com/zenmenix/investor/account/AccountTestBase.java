package com.zenmenix.investor.account;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TabHost;

import com.zenmenix.investor.AppTest;
import com.zenmenix.investor.R;
import com.zenmenix.investor.activity.ActionBarActivity;
import com.zenmenix.investor.activity.secondary.EditProfileActivity;
import com.zenmenix.investor.activity.secondary.SecondLoginActivity;

import org.robolectric.shadows.ShadowToast;

/** Base of the account jobs: the More tab (the fifth main tab), its entries, toasts. */
public abstract class AccountTestBase extends AppTest {
	/** Runs to the main tabs and taps 我已阅读 on the first run's disclaimer. */
	protected ActionBarActivity start() throws Exception {
		ActionBarActivity main = startToMain();
		app.click(R.id.btn_disclaimer_confirm);
		return main;
	}

	/** Taps the More tab on the main screen, then its entry with this label; returns the screen on top. */
	protected Activity openMore(ActionBarActivity main, String entry) throws Exception {
		tab(main, 4);
		app.waitFor(() -> list(main.findViewById(R.id.tab_content)) != null, 5_000);
		ListView list = list(main.findViewById(R.id.tab_content));
		for (int k = 0; k < list.getCount(); k++) {
			if (entry.equals(list.getItemAtPosition(k))) {
				list.performItemClick(list.getChildAt(k), k, k);
				app.waitFor(() -> app.current() != main, 5_000);
				return app.current();
			}
		}
		throw new AssertionError("no More entry " + entry);
	}

	/** Taps the main screen's tab with this index. */
	protected void tab(ActionBarActivity main, int index) {
		((TabHost) main.findViewById(android.R.id.tabhost)).getTabWidget().getChildTabViewAt(index).performClick();
	}

	/** Logs the automatic first-run account out (profile, 退出登录), so the app runs as a visitor. */
	protected void logOut(ActionBarActivity main) throws Exception {
		Activity profile = openMore(main, "个人资料");
		assertTrue("profile not opened: " + profile, profile instanceof EditProfileActivity);
		app.click(R.id.btn_logout);
		assertTrue("logout did not return to the main tabs", app.waitFor(() -> app.current() == main, 10_000));
	}

	/** Logs out, then logs in at the login gate (profile entry) with this account and password 123456. */
	protected void logInAs(ActionBarActivity main, String account) throws Exception {
		logOut(main);
		assertTrue(openMore(main, "个人资料") instanceof SecondLoginActivity);
		app.setText(R.id.et_account, account);
		app.setText(R.id.et_password, "123456");
		app.click(R.id.btn_login);
		assertTrue("login failed", app.waitFor(() -> app.current() == main, 10_000));
	}

	/** Runs the app until a toast with this text has been shown. */
	protected boolean toast(String text) throws InterruptedException {
		return app.waitFor(() -> ShadowToast.showedToast(text), 10_000);
	}

	private static ListView list(View v) {
		if (v instanceof ListView && v.isShown()) {
			return (ListView) v;
		}
		if (v instanceof ViewGroup) {
			for (int k = 0; k < ((ViewGroup) v).getChildCount(); k++) {
				ListView l = list(((ViewGroup) v).getChildAt(k));
				if (l != null) {
					return l;
				}
			}
		}
		return null;
	}
}

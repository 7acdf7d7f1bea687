/*
 * Completes a first run and closes it, then starts again as a returning user. The second start
 * must reach the main tabs without a lasting loading dialog, and the account must be logged in
 * over TCP. The second tab must show its market groups.
 */
package com.zenmenix.investor.start;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.ProgressDialog;

import com.zenmenix.investor.AppDriver;
import com.zenmenix.investor.R;
import com.zenmenix.investor.activity.ActionBarActivity;
import com.zenmenix.investor.activity.SplashActivity;

import org.junit.Test;

import java.util.List;

/** A returning user's start: straight to the main tabs, logged in over TCP without the loading wait. */
public class ReturningUserStartTest extends StartTestBase {
	@Test
	public void returningUser() throws Exception {
		startToMain();
		app.click(R.id.btn_disclaimer_confirm);
		// The first back warns and the second closes the app, which is asserted below.
		back();
		back();
		assertNull("first run not closed", app.current());

		app.launch();
		// Waits only until the splash screen is gone; the next line checks what replaced it.
		app.waitFor(() -> !(app.current() instanceof SplashActivity), 30_000);
		Activity main = app.current();
		assertTrue("not the main tabs: " + main, main instanceof ActionBarActivity);
		assertTrue(app.visibleTexts(main).containsAll(List.of("推荐", "贵金属", "原油", "外汇")));
		// Any progress dialog must be gone within 3 s.
		assertTrue("loading dialog still up",
				app.waitFor(() -> AppDriver.dialogs(main).stream().noneMatch(d -> d instanceof ProgressDialog), 3_000));
		// A user with value 1 must be in the server's online map.
		assertTrue("the account not logged in over TCP", server.onlineUsers().containsValue(1));
		tab(main, 1);
		assertTrue(app.visibleTexts(main).containsAll(List.of("自选", "国际贵金属", "国内现货", "指数与期货")));
	}
}

/*
 * Launches a fresh install and swipes through the guide pages, checking that the enter button
 * appears only on the last page. Entering leads to the main tabs with the disclaimer shown on top.
 * After the disclaimer is confirmed, the message tab opens in place for the account made on
 * entering. The swipe helper feeds raw touch events and pumps the clock so the page scroll can
 * finish.
 */
package com.zenmenix.investor.start;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.zenmenix.investor.R;
import com.zenmenix.investor.activity.ActionBarActivity;
import com.zenmenix.investor.activity.WelcomeActivity;

import org.junit.Test;

import java.util.List;

/** First launch: the guide pages, an account made on "enter", the disclaimer, then the main tabs. */
public class FirstLaunchTest extends StartTestBase {
	@Test
	public void firstLaunch() throws Exception {
		app.launch();
		// The result is not asserted here, because the next lines would fail anyway if the guide
		// never opened.
		app.waitFor(() -> app.current() instanceof WelcomeActivity, 30_000);
		Activity guide = app.current();
		// Pages 1 and 2 must not show the enter text; one swipe follows each check, so two swipes
		// reach page 3.
		for (int page = 1; page < 3; page++) {
			assertFalse("enter shows on page " + page, app.visibleTexts(guide).contains("立即体验"));
			swipeLeft(guide.findViewById(R.id.ScrollLayout));
		}
		assertTrue(app.waitFor(() -> app.visibleTexts(guide).contains("立即体验"), 3_000));
		app.click(R.id.tv_enter_app);
		// The wait result is ignored; the assertion below reports which activity is on top if it
		// timed out.
		app.waitFor(() -> app.current() instanceof ActionBarActivity, 10_000);
		Activity main = app.current();
		assertTrue("not the main tabs: " + main, main instanceof ActionBarActivity);
		assertTrue(app.visibleTexts(main).containsAll(List.of("我已阅读", "推荐", "贵金属", "消息")));
		app.click(R.id.btn_disclaimer_confirm);
		// Confirming the disclaimer must remove its text from the main screen.
		assertFalse(app.visibleTexts(main).contains("我已阅读"));
		// a visitor is sent to log in from the message tab; the account made on "enter" is not
		tab(main, 3);
		// Tab 3 must leave the main activity on top, with no login screen opened.
		assertSame(main, app.current());
		assertTrue(app.visibleTexts(main).contains("更多"));
	}

	/**
	 * Swipes from 90% to 10% of the view's width along its middle row. Four moves of 20% each come
	 * 50 ms apart, and the release follows at 250 ms. For example, with a width of 1000 the path
	 * is 900, 700, 500, 300, 100, then up at 100.
	 */
	private void swipeLeft(View pages) throws InterruptedException {
		long t = SystemClock.uptimeMillis();
		int w = pages.getWidth();
		int y = pages.getHeight() / 2;
		pages.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w * 0.9f, y, 0));
		for (int k = 1; k <= 4; k++) {
			pages.dispatchTouchEvent(MotionEvent.obtain(t, t + 50 * k, MotionEvent.ACTION_MOVE, w * (0.9f - 0.2f * k), y, 0));
		}
		pages.dispatchTouchEvent(MotionEvent.obtain(t, t + 250, MotionEvent.ACTION_UP, w * 0.1f, y, 0));
		// Pumping 500 ms lets the page scroll settle before the next check.
		app.pump(500);
	}
}

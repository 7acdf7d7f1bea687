/*
 * Starts the stub server on its default ports and drives the app from launch past the splash
 * screen and, on a first run, the welcome guide, then asserts that it lands on the main tab
 * screen. The onOpen hook stamps the time each screen opens and prints that screen's texts. After
 * the wait for loading dialogs to close, the elapsed time is measured from the latest stamp. The
 * driver and the server are shut down in finally.
 */
package com.zenmenix.investor;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.ProgressDialog;

import com.zenmenix.investor.activity.ActionBarActivity;
import com.zenmenix.investor.activity.SplashActivity;
import com.zenmenix.investor.activity.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/**
 * The program's start (mvn -q test -Dtest=AppStart): the stand-in server on its default ports, then
 * the app from its launcher through to the main tabs, printing each screen it reaches.
 */
@RunWith(RobolectricTestRunner.class)

public class AppStart {
	/**
	 * Time the latest screen opened, set by the onOpen hook and read when reporting the loading
	 * wait.
	 */
	private long opened;

	@Test
	public void start() throws Exception {
		StubServer server = new StubServer();
		server.start();
		System.out.println("stand-in server: " + server.getBaseUrl() + ", tcp port " + server.getTcpPort());
		AppDriver app = new AppDriver();
		app.onOpen = a -> {
			opened = System.currentTimeMillis();
			print(app, a);
		};
		try {
			app.launch();
			// Waits up to 30 s for the splash to hand over; whichever screen follows decides the
			// branch below.
			app.waitFor(() -> !(app.current() instanceof SplashActivity), 30_000);
			if (app.current() instanceof WelcomeActivity) {
				// first run: the guide's "enter" makes the account
				app.click(R.id.tv_enter_app);
				app.waitFor(() -> !(app.current() instanceof WelcomeActivity), 30_000);
			}
			Activity main = app.current();
			if (main instanceof ActionBarActivity) {
				// Waits up to 12 s until none of the main screen's dialogs is a ProgressDialog.
				app.waitFor(() -> AppDriver.dialogs(main).stream().noneMatch(d -> d instanceof ProgressDialog), 12_000);
				System.out.println("-- " + (System.currentTimeMillis() - opened) + " ms after it opened, no loading dialog:");
				print(app, main);
			} else {
				// main is null when no screen is current; the latest toast and the intents sent to
				// other apps show where the run stopped.
				System.out.println("== stopped at " + (main == null ? "(app closed)" : main.getClass().getName())
						+ ", latest toast: " + ShadowToast.getTextOfLatestToast() + ", other apps: " + app.outside);
			}
			// Asserted only after printing, so the diagnostics appear even when the run fails.
			assertTrue("did not reach the main tabs", main instanceof ActionBarActivity);
		} finally {
			// Runs even when a wait or the assertion throws, so the server is always stopped.
			app.shutdown();
			server.stop();
		}
	}

	private static void print(AppDriver app, Activity a) {
		System.out.println("== " + a.getClass().getName());
		for (String text : app.visibleTexts(a)) {
			// Indents the continuation lines of multi-line texts so they stay under their screen's
			// heading.
			System.out.println("   " + text.replace("\n", "\n   "));
		}
	}
}

package com.zenmenix.investor;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.ProgressDialog;

import com.zenmenix.investor.activity.ActionBarActivity;
import com.zenmenix.investor.activity.SplashActivity;
import com.zenmenix.investor.activity.WelcomeActivity;
import com.zenmenix.investor.frame.constant.CXConstants;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import stubserver.StubServer;

/**
 * Base of the job tests: a stand-in server on free ports of this machine, the app's server setting
 * pointed at it, and the app run from its launcher. The app keeps its state in statics, so each
 * job's test class holds one test (the build gives every test class a JVM of its own).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected StubServer server;
	protected AppDriver app;

	@Before
	public void startServer() throws Exception {
		server = new StubServer(0, 0, 0);
		server.start();
		CXConstants.BASE_URL = server.getBaseUrl();
		// the system sounds a message plays: Robolectric has no ringtone of its own
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		app = new AppDriver();
	}

	@After
	public void stopAll() {
		app.shutdown();
		server.stop();
	}

	/** Launches the app and runs it (through the guide on a first run) to the main tabs, loading dialog closed. */
	protected ActionBarActivity startToMain() throws Exception {
		app.launch();
		app.waitFor(() -> !(app.current() instanceof SplashActivity), 30_000);
		if (app.current() instanceof WelcomeActivity) {
			app.click(R.id.tv_enter_app);
			app.waitFor(() -> !(app.current() instanceof WelcomeActivity), 30_000);
		}
		Activity main = app.current();
		assertTrue("did not reach the main tabs: " + main, main instanceof ActionBarActivity);
		app.waitFor(() -> AppDriver.dialogs(main).stream().noneMatch(d -> d instanceof ProgressDialog), 12_000);
		return (ActionBarActivity) main;
	}
}

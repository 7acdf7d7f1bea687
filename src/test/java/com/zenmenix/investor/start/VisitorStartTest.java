package com.zenmenix.investor.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.SystemClock;

import com.zenmenix.investor.AppDriver;
import com.zenmenix.investor.activity.ActionBarActivity;
import com.zenmenix.investor.activity.SplashActivity;
import com.zenmenix.investor.util.PreferenceUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** A visitor's start: a visitor account, the main tabs, the loading dialog closed at its time-out. */
public class VisitorStartTest extends StartTestBase {
	@Test
	public void visitor() throws Exception {
		// what an earlier run leaves once its disclaimer is read, with nobody logged in
		PreferenceUtils.setPrefBoolean(RuntimeEnvironment.getApplication(), "isFirst_April", false);
		List<String> seen = new ArrayList<>();
		long[] opened = new long[1];
		app.onOpen = a -> {
			opened[0] = SystemClock.uptimeMillis();
			seen.addAll(app.visibleTexts(a));
		};
		app.launch();
		app.waitFor(() -> !(app.current() instanceof SplashActivity), 30_000);
		Activity main = app.current();
		assertTrue("not the main tabs: " + main, main instanceof ActionBarActivity);
		assertTrue(seen.toString(), seen.containsAll(List.of("加载中，请稍候...", "推荐", "贵金属", "原油", "外汇")));
		assertTrue(app.waitFor(() -> AppDriver.dialogs(main).stream().noneMatch(d -> d instanceof ProgressDialog), 12_000));
		// the 8 s run from onCreate, before the screen is open: a closing at a login acknowledgement comes at once
		assertTrue("closed before its time-out", SystemClock.uptimeMillis() - opened[0] >= 4_000);
		assertEquals("one visitor logged in over TCP", List.of(2), List.copyOf(server.onlineUsers().values()));
	}
}

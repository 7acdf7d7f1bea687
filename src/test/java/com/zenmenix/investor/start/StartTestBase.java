package com.zenmenix.investor.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TabHost;

import com.zenmenix.investor.AppTest;
import com.zenmenix.investor.R;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.List;

/** Base of the start-up jobs: the network as Android reports it, the tabs and the back key. */
public abstract class StartTestBase extends AppTest {
	/**
	 * Turns the network off (no active network) or on (Wi-Fi); with a running app, Android then
	 * announces the change, and reports the app's task on top as it does to the app itself.
	 */
	protected void network(boolean on) throws InterruptedException {
		Context c = RuntimeEnvironment.getApplication();
		shadowOf((ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(on
				? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED)
				: null);
		Activity top = app.current();
		if (top != null) {
			ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
			task.topActivity = top.getComponentName();
			task.baseActivity = new ComponentName(c, top.getClass());
			shadowOf((ActivityManager) c.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(List.of(task));
			c.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
			app.waitFor(() -> true, 0);
		}
	}

	/** Taps the main screen's tab at this index. */
	protected void tab(Activity main, int index) throws InterruptedException {
		tabs(main).getTabWidget().getChildTabViewAt(index).performClick();
		app.waitFor(() -> true, 0);
	}

	protected static TabHost tabs(Activity main) {
		return (TabHost) main.findViewById(android.R.id.tabhost);
	}

	/** Whether the red dot on the tab at this index shows. */
	protected static boolean dot(Activity main, int index) {
		return tabs(main).getTabWidget().getChildTabViewAt(index).findViewById(R.id.iv_dot).isShown();
	}

	/** The back key on the activity on top. */
	protected void back() throws InterruptedException {
		app.current().onBackPressed();
		app.waitFor(() -> true, 0);
	}
}

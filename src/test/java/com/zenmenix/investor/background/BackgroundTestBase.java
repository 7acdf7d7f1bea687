package com.zenmenix.investor.background;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Vibrator;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TabHost;
import android.widget.TextView;

import com.zenmenix.investor.AppTest;
import com.zenmenix.investor.R;
import com.zenmenix.investor.activity.ActionBarActivity;
import com.zenmenix.investor.activity.secondary.EditProfileActivity;
import com.zenmenix.investor.activity.secondary.SecondLoginActivity;
import com.zenmenix.investor.base.BaseApplication;
import com.zenmenix.investor.frame.constant.CXContext;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowVibrator;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Base of the background jobs: broadcasts sent as the system sends them, the task list
 * ActivityManager reports, the main tabs and a logged-in test01.
 */
public abstract class BackgroundTestBase extends AppTest {
	protected final Context context = RuntimeEnvironment.getApplication();
	protected ActionBarActivity main;
	private final List<ShadowMediaPlayer> players = new CopyOnWriteArrayList<>();

	/**
	 * A notification sound and ring and notification volumes, as a phone has them; the media
	 * players made to play sounds are kept.
	 */
	@Before
	public void deviceSounds() {
		Settings.System.putString(context.getContentResolver(), Settings.System.NOTIFICATION_SOUND,
				Uri.parse("content://media/internal/audio/media/1").toString());
		AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		audio.setStreamVolume(AudioManager.STREAM_RING, 5, 0);
		audio.setStreamVolume(AudioManager.STREAM_NOTIFICATION, 5, 0);
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
	}

	/** How many sounds have started playing. */
	protected int sounds() {
		return (int) players.stream().filter(p -> p.getState() == State.STARTED || p.getState() == State.PLAYBACK_COMPLETED).count();
	}

	protected ShadowVibrator vibrator() {
		return shadowOf((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE));
	}

	/** The network as ConnectivityManager reports it (no active network when off), then the change broadcast. */
	protected void network(boolean connected) throws InterruptedException {
		NetworkInfo info = connected
				? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true)
				: null;
		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
		broadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	/** Runs to the main tabs, logs the first run's own account out (我的 / 个人资料) and test01 in (消息's login gate). */
	protected void logInTest01() throws Exception {
		main = startToMain();
		app.click(R.id.btn_disclaimer_confirm);
		tab(4);
		clickRow("个人资料");
		assertTrue(app.waitFor(() -> app.current() instanceof EditProfileActivity, 5_000));
		app.click(R.id.btn_logout);
		assertTrue(app.waitFor(() -> app.current() == main && CXContext.UID == -1, 10_000));
		tab(3);
		assertTrue(app.waitFor(() -> app.current() instanceof SecondLoginActivity, 5_000));
		app.setText(R.id.et_account, "test01");
		app.setText(R.id.et_password, "123456");
		app.click(R.id.btn_login);
		app.waitFor(() -> app.current() == main && BaseApplication.hasLogin, 20_000);
		assertTrue("test01 not logged in over TCP: " + app.current() + ", " + BaseApplication.hasLogin,
				app.current() == main && BaseApplication.hasLogin);
	}

	protected TabHost tabs(ActionBarActivity activity) {
		return (TabHost) activity.findViewById(android.R.id.tabhost);
	}

	protected void tab(int index) throws InterruptedException {
		tabs(main).getTabWidget().getChildTabViewAt(index).performClick();
		app.pump(50);
	}

	/** Whether the red dot of the main tab shows. */
	protected boolean dot(int index) {
		return tabs(main).getTabWidget().getChildTabViewAt(index).findViewById(R.id.iv_dot).getVisibility() == View.VISIBLE;
	}

	/** Taps the list row of the current screen that shows this text. */
	protected void clickRow(String text) throws InterruptedException {
		View row = find(app.current().getWindow().getDecorView(), text);
		assertTrue("no row " + text, row != null);
		while (!(row.getParent() instanceof AdapterView)) {
			row = (View) row.getParent();
		}
		AdapterView<?> list = (AdapterView<?>) row.getParent();
		int position = list.getPositionForView(row);
		list.performItemClick(row, position, list.getItemIdAtPosition(position));
		app.pump(50);
	}

	/** The shown view with exactly this text, or null. */
	protected static View find(View v, String text) {
		if (!v.isShown()) {
			return null;
		}
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return v;
		}
		for (int k = 0; v instanceof ViewGroup && k < ((ViewGroup) v).getChildCount(); k++) {
			View found = find(((ViewGroup) v).getChildAt(k), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/**
	 * What ActivityManager.getRunningTasks reports: the app's task over the home screen's
	 * (foreground), under it (background), or no task of the app (null: not running).
	 */
	protected void tasks(Boolean foreground) {
		List<RunningTaskInfo> list = new ArrayList<>();
		RunningTaskInfo home = task(new ComponentName("com.android.launcher3", "com.android.launcher3.Launcher"));
		list.add(home);
		if (foreground != null) {
			list.add(foreground ? 0 : 1, task(new ComponentName(context, ActionBarActivity.class)));
		}
		shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(list);
	}

	private static RunningTaskInfo task(ComponentName activity) {
		RunningTaskInfo t = new RunningTaskInfo();
		t.baseActivity = activity;
		t.topActivity = activity;
		return t;
	}

	/** Sends a broadcast as the system does, and runs the app a little. */
	protected void broadcast(Intent intent) throws InterruptedException {
		context.sendBroadcast(intent);
		app.pump(100);
	}
}

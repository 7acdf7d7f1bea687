/*
 * Flips each of the five settings switches once, leaves the settings, and sends a push while the
 * reported tasks put the home screen above the app. With receive-push now off, no notification may
 * be posted. Reopening the settings must show the first three switches off and the last two on,
 * which proves each flip was kept. Turning push back on and sending the same push must post
 * exactly one notification.
 */
package com.zenmenix.investor.account;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.CompoundButton;

import com.baidu.frontia.api.FrontiaPushMessageReceiver;
import com.zenmenix.investor.R;
import com.zenmenix.investor.activity.ActionBarActivity;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** The notification switches are kept; with 接收推送 off a push is dropped, with it on it is shown. */
public class NotificationSwitchesTest extends AccountTestBase {
	/**
	 * The order matters: the check below expects the first three switches off and the last two on.
	 */
	private static final int[] SWITCHES = { R.id.switch_push, R.id.switch_sound, R.id.switch_shake, R.id.switch_remind_live,
			R.id.switch_no_disturb };

	@Test
	public void switches() throws Exception {
		ActionBarActivity main = start();
		openMore(main, "系统设置");
		for (int id : SWITCHES) {
			app.find(id).performClick();
		}
		app.click(R.id.btn_title_left);
		NotificationManager nm = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
		push(main);
		assertEquals("a push was shown with 接收推送 off", 0, shadowOf(nm).size());

		Activity settings = openMore(main, "系统设置");
		for (int k = 0; k < SWITCHES.length; k++) {
			// k >= 3 gives the expected states. Indices 0 to 2 (push, sound, shake) must be off
			// after one flip, and indices 3 and 4 must be on.
			assertEquals(k >= 3, ((CompoundButton) settings.findViewById(SWITCHES[k])).isChecked());
		}
		app.find(R.id.switch_push).performClick();
		app.click(R.id.btn_title_left);
		push(main);
		// Exactly one, because the push sent while switched off left nothing behind.
		assertEquals(1, shadowOf(nm).size());
	}

	/** A push message arrives while the app is in the background (the home screen on top). */
	private void push(ActionBarActivity main) throws InterruptedException {
		List<RunningTaskInfo> tasks = new ArrayList<>();
		// The launcher's task is listed first, so it counts as the top task and the app is in the
		// background.
		for (ComponentName c : new ComponentName[] { new ComponentName("com.android.launcher3", "com.android.launcher3.Launcher"),
				new ComponentName(main, ActionBarActivity.class) }) {
			RunningTaskInfo t = new RunningTaskInfo();
			t.baseActivity = c;
			t.topActivity = c;
			tasks.add(t);
		}
		shadowOf((ActivityManager) main.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(tasks);
		// The JSON payload travels in the receiver's message extra.
		main.sendBroadcast(new Intent(FrontiaPushMessageReceiver.ACTION_MESSAGE).putExtra(FrontiaPushMessageReceiver.EXTRA_MESSAGE,
				"{\"type\":1,\"title\":\"新消息\",\"content\":\"小李给您发来一条消息\"}"));
		// Gives the receiver time to run before the notifications are counted.
		app.pump(200);
	}
}

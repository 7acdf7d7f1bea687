/*
 * Checks receiver rules with Robolectric alone. Broadcasts go to the application without starting
 * any screen, and the main looper is idled so they run. A push must show nothing when the app's
 * task is on top or when the CXContext.push switch is off. A failed push bind must clear
 * BaseApplication.needSend and leave BAIDUUSERRID null. A connectivity change with no app task
 * must neither start nor stop a service.
 */
package com.zenmenix.investor.background;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.baidu.frontia.api.FrontiaPushMessageReceiver;
import com.zenmenix.investor.activity.ActionBarActivity;
import com.zenmenix.investor.base.BaseApplication;
import com.zenmenix.investor.frame.constant.CXContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The rules the background receivers rest on, without an app start. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundRulesTest {
	/**
	 * Every broadcast in these tests is sent through this application.
	 */
	private final Application context = RuntimeEnvironment.getApplication();

	@Test
	public void pushInForegroundOrSwitchedOffShowsNothing() {
		RunningTaskInfo app = new RunningTaskInfo();
		// The app's own task is the only one listed, so it counts as the foreground.
		app.topActivity = app.baseActivity = new ComponentName(context, ActionBarActivity.class);
		shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(List.of(app));
		push();
		// Clearing the tasks removes the foreground case, so the second push is held back only by
		// the switch being off.
		shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(List.of());
		CXContext.push = false;
		push();
		// CXContext.push is static, so it is turned back on before the assertion; a failure cannot
		// leave it off for later tests.
		CXContext.push = true;
		assertEquals(0, shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).size());
	}

	@Test
	public void failedBindStopsHeartbeatAndKeepsNoIds() {
		// needSend starts true, so the test can see the failed bind clear it.
		BaseApplication.needSend = true;
		// The bind result carries an error code together with a user id; despite the id, none may
		// be stored.
		context.sendBroadcast(new Intent(FrontiaPushMessageReceiver.ACTION_BIND).putExtra(FrontiaPushMessageReceiver.EXTRA_ERROR_CODE, 30603)
				.putExtra(FrontiaPushMessageReceiver.EXTRA_USER_ID, "u9"));
		// Runs the queued receiver before the static fields are read.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(BaseApplication.needSend);
		assertNull(BaseApplication.BAIDUUSERRID);
	}

	@Test
	public void networkChangeWithoutAppTaskIsIgnored() {
		// No task list is set in this test, so the app reports no running task.
		context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		// Both checks together cover a service started or stopped in answer to the change.
		assertNull(shadowOf(context).getNextStartedService());
		assertNull(shadowOf(context).getNextStoppedService());
	}

	private void push() {
		// The payload goes in the message extra; afterwards only the notification count is
		// checked.
		context.sendBroadcast(new Intent(FrontiaPushMessageReceiver.ACTION_MESSAGE).putExtra(FrontiaPushMessageReceiver.EXTRA_MESSAGE,
				"{\"type\":2,\"title\":\"开播\",\"content\":\"王老师开始直播\"}"));
		// Idling the main looper delivers the broadcast before the caller reads any state.
		shadowOf(Looper.getMainLooper()).idle();
	}
}

/*
 * Closes every activity, delivers a type 3 push message, checks the notification's title and fires
 * its content intent, expecting the tab screen to come up on tab index 2.
 */
package com.zenmenix.investor.background;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.baidu.frontia.api.FrontiaPushMessageReceiver;
import com.zenmenix.investor.R;
import com.zenmenix.investor.activity.ActionBarActivity;

import org.junit.Test;

/** PushMessageReceiver: a push of type 3 while the app is closed starts it from the launcher on the news tab. */
public class PushColdStartTest extends BackgroundTestBase {
	@Test
	public void pushStartsAppOnNewsTab() throws Exception {
		main = startToMain();
		app.click(R.id.btn_disclaimer_confirm);
		// Two back presses leave the main screen; the wait below confirms that no activity
		// remains.
		main.onBackPressed();
		main.onBackPressed();
		assertTrue(app.waitFor(() -> app.current() == null, 5_000));
		tasks(null);

		broadcast(new Intent(FrontiaPushMessageReceiver.ACTION_MESSAGE).putExtra(FrontiaPushMessageReceiver.EXTRA_MESSAGE,
				"{\"type\":3,\"title\":\"行情预判\",\"content\":\"王老师发布了新的预测\"}"));
		// The notification is looked up by its id 121 through Robolectric's shadow of the
		// notification manager.
		Notification n = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(121);
		assertEquals("行情预判", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		n.contentIntent.send();
		// Up to 30 s is allowed here, as the app starts with no activity running.
		assertTrue(app.waitFor(() -> app.current() instanceof ActionBarActivity, 30_000));
		assertEquals(2, tabs((ActionBarActivity) app.current()).getCurrentTab());
	}
}

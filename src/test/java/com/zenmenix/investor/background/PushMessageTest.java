/*
 * With the main screen started and its task sent to the background, a type 1 push must post
 * notification 121 with the push's title and content, and its tap must open a new tab screen on
 * tab index 3.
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
import com.zenmenix.investor.activity.ActionBarActivity;

import org.junit.Test;

/** PushMessageReceiver: a push of type 1 while the app runs in the background opens the message tab. */
public class PushMessageTest extends BackgroundTestBase {
	@Test
	public void pushOpensMessageTab() throws Exception {
		main = startToMain();
		tasks(false);
		broadcast(new Intent(FrontiaPushMessageReceiver.ACTION_MESSAGE).putExtra(FrontiaPushMessageReceiver.EXTRA_MESSAGE,
				"{\"type\":1,\"title\":\"新消息\",\"content\":\"小李给您发来一条消息\"}"));
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification n = shadowOf(nm).getNotification(121);
		assertEquals("新消息", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("小李给您发来一条消息", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

		// Sending the content intent plays the user's tap on the notification.
		n.contentIntent.send();
		// The screen must be a new ActionBarActivity, not the main instance that was already
		// running.
		assertTrue(app.waitFor(() -> app.current() instanceof ActionBarActivity && app.current() != main, 5_000));
		assertEquals(3, tabs((ActionBarActivity) app.current()).getCurrentTab());
	}
}

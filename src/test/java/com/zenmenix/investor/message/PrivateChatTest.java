/*
 * Opens a private chat from the message list after an analyst's text arrives. It then sends a
 * typed text and a voice message made by holding the speak button about 1.1 s. It checks what the
 * server received and what the chat shows, and finally that a further reply still arrives in the
 * open chat.
 */
package com.zenmenix.investor.message;

import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;

import com.zenmenix.investor.R;
import com.zenmenix.investor.activity.secondary.ChatActivity;

import java.util.List;

import org.junit.Test;

/** A private chat with an analyst: his messages read, a text and a voice message sent. */
public class PrivateChatTest extends ChatTestBase {
	@Test
	public void chatWithAnalyst() throws Exception {
		logIn("test01", 3, null);
		server.sendText(1001, 2001, false, "早上好");
		await(() -> texts().contains("早上好"));
		clickItem("王老师");
		await(() -> app.current() instanceof ChatActivity && texts().contains("早上好"));
		app.setText(R.id.et_input, "老师好");
		app.click(R.id.btn_send);
		// Switching to voice input makes the speak button available.
		app.click(R.id.btn_switch);
		View speak = app.find(R.id.btn_speak);
		speak.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		// The clock is pumped 1,100 ms between press and release, so the recording lasts about one
		// second.
		app.pump(1_100);
		speak.dispatchTouchEvent(MotionEvent.obtain(0, 1_100, MotionEvent.ACTION_UP, 10, 10, 0));
		// Both messages must reach the server before their order and contents are checked: the
		// text first, then the voice message.
		await(() -> server.messagesFor(1001).size() == 2);
		assertTrue(server.messagesFor(1001).get(0).contains("\"Content\":\"老师好\""));
		// a voice message carries the recording (its AMR header, Base64)
		assertTrue(server.messagesFor(1001).get(1).matches(".*\"Pattern\":2.*\"SoundUrl\":\"IyFBTVIK.*"));
		// The voice message is listed with its length in whole seconds, 1'' for the 1.1 s hold.
		assertTrue(texts().containsAll(List.of("老师好", "1''")));
		server.sendText(1001, 2001, false, "收到");
		await(() -> texts().contains("收到"));
	}
}

/*
 * Flips 系统设置 switches between two incoming messages and counts the sounds and the vibration
 * pattern after each.
 */
package com.zenmenix.investor.background;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zenmenix.investor.R;

import org.junit.Test;

/** InvestorService: an incoming message rings and vibrates as the switches of 系统设置 say. */
public class SoundVibrationTest extends BackgroundTestBase {
	@Test
	public void soundAndVibrationFollowSettings() throws Exception {
		logInTest01();
		// Tapping only the vibration switch leaves sound on, so the first message rings once and
		// sets no vibration pattern.
		switches(R.id.switch_shake);
		server.sendText(2002, 2001, false, "第一条");
		assertTrue("no sound", app.waitFor(() -> sounds() == 1, 5_000));
		assertNull(vibrator().getPattern());

		// Tapping both again turns sound off and vibration back on, so the second message vibrates
		// with the given pattern and the sound count stays at 1.
		switches(R.id.switch_sound, R.id.switch_shake);
		server.sendText(2002, 2001, false, "第二条");
		assertTrue("no vibration", app.waitFor(() -> vibrator().getPattern() != null, 5_000));
		assertArrayEquals(new long[] { 100, 10, 100, 1000 }, vibrator().getPattern());
		assertEquals(1, sounds());
	}

	/** Taps these switches in 我的 / 系统设置, then goes back. */
	private void switches(int... ids) throws Exception {
		tab(4);
		clickRow("系统设置");
		for (int id : ids) {
			app.find(id).performClick();
		}
		// Leaves settings by the title's left button and waits for the main screen before the next
		// message is sent.
		app.click(R.id.btn_title_left);
		assertTrue(app.waitFor(() -> app.current() == main, 5_000));
	}
}

/*
 * Opens the disclaimer from the More tab and checks that its visible text holds the heading and
 * each of four statement strings. It then goes back to the main screen.
 */
package com.zenmenix.investor.account;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.zenmenix.investor.R;
import com.zenmenix.investor.activity.ActionBarActivity;
import com.zenmenix.investor.activity.secondary.DisclaimerActivity;

import org.junit.Test;

/** Read the platform disclaimer from the More tab. */
public class DisclaimerTest extends AccountTestBase {
	@Test
	public void readDisclaimer() throws Exception {
		ActionBarActivity main = start();
		Activity page = openMore(main, "免责声明");
		assertTrue(page instanceof DisclaimerActivity);
		// All visible texts of the page are joined once, so each expected string is searched
		// across the whole page.
		String text = String.join("\n", app.visibleTexts(page));
		assertTrue(text.contains("平台免责申明"));
		for (int id : new int[] { R.string.shenming_one, R.string.shenming_two, R.string.shenming_three, R.string.shenming_four }) {
			// Each string is read through the page's own resources, so it matches whatever the
			// screen displays.
			assertTrue(text.contains(page.getString(id)));
		}
		app.click(R.id.btn_title_left);
		assertTrue(app.waitFor(() -> app.current() == main, 5_000));
	}
}

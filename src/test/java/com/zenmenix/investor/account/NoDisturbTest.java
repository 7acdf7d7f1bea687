/*
 * Sets the no-disturb start and end times on the hour and minute wheels and checks the zero-padded
 * labels. It then saves and expects the settings row to show the period as from~to.
 */
package com.zenmenix.investor.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.longau.view.WheelView;
import com.zenmenix.investor.R;
import com.zenmenix.investor.activity.ActionBarActivity;
import com.zenmenix.investor.activity.secondary.SetNoDisturbActivity;

import org.junit.Test;

/** Set the no-disturb period on the wheels and save it. */
public class NoDisturbTest extends AccountTestBase {
	@Test
	public void noDisturbPeriod() throws Exception {
		ActionBarActivity main = start();
		Activity settings = openMore(main, "系统设置");
		app.click(R.id.layout_no_disturb);
		assertTrue(app.current() instanceof SetNoDisturbActivity);
		turn(R.id.hour, 22);
		turn(R.id.mins, 30);
		// The same two wheels are reused: after tapping to_time they set the end time, while the
		// start label keeps 22:30.
		app.click(R.id.to_time);
		turn(R.id.hour, 7);
		turn(R.id.mins, 0);
		assertEquals("22:30", ((TextView) app.find(R.id.set_time_from)).getText().toString());
		// Single-digit values are zero-padded, so hour 7 and minute 0 read 07:00.
		assertEquals("07:00", ((TextView) app.find(R.id.set_time_to)).getText().toString());
		app.click(R.id.btn_title_right);
		assertTrue(app.waitFor(() -> app.current() == settings, 10_000));
		TextView period = (TextView) settings.findViewById(R.id.tv_no_disturb);
		// The period is shown as start~end, 22:30~07:00.
		assertTrue(app.waitFor(() -> "22:30~07:00".equals(period.getText().toString()), 5_000));
	}

	/** Turns a wheel to the value, passing through another first so that it moves. */
	private void turn(int wheel, int value) {
		WheelView w = (WheelView) app.find(wheel);
		// For a target of 0 the wheel goes to 1 first; for any other target it goes to 0 first.
		// The final call therefore always changes the item, e.g. minute 0 goes to 1 and then back
		// to 0.
		w.setCurrentItem(value == 0 ? 1 : 0);
		w.setCurrentItem(value);
	}
}

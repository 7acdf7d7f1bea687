/*
 * Starts the app with no network twice and answers the blocking dialog with each of its two
 * buttons. Both answers close the app. Only the confirm answer opens the system network settings.
 */
package com.zenmenix.investor.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.provider.Settings;

import com.zenmenix.investor.R;

import org.junit.Test;

import java.util.List;

/** A start with no network: the dialog to exit or to open the network settings. */
public class NoNetworkStartTest extends StartTestBase {
	@Test
	public void noNetwork() throws Exception {
		network(false);
		// Cancel runs first, so the one settings intent recorded must come from confirm.
		for (int pick : new int[] { R.id.btn_cancel, R.id.btn_confirm }) {
			app.launch();
			assertTrue(app.waitFor(() -> app.visibleTexts(app.current()).containsAll(
					List.of("初次使用财信,请确保网络通畅再重新开启,谢谢配合!", "直接退出", "打开网络")), 10_000));
			app.click(pick);
			assertTrue("not closed", app.waitFor(() -> app.current() == null, 3_000));
		}
		// Exactly one outside intent shows that cancel opened nothing.
		assertEquals(1, app.outside.size());
		assertEquals(Settings.ACTION_SETTINGS, app.outside.get(0).getAction());
	}
}

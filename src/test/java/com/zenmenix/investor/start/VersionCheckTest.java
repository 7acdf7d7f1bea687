/*
 * Checks the start-up version dialog in two modes, chosen through the server's version setting.
 * Mode 1 offers an optional update on the main screen that can be dismissed. Mode 2 forces an
 * update: leaving it closes the app, and accepting downloads the package and opens an installer
 * for the downloaded file. A download from a stopped server shows a failure toast and opens no
 * second installer.
 */
package com.zenmenix.investor.start;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.zenmenix.investor.R;
import com.zenmenix.investor.activity.ActionBarActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

/** The version check: an optional update offered on the main screen, a forced one left or installed. */
public class VersionCheckTest extends StartTestBase {
	@Test
	public void versionCheck() throws Exception {
		// With setting 1 the dialog appears over the main tabs and can be dismissed.
		server.setVersion(1);
		ActionBarActivity main = startToMain();
		app.click(R.id.btn_disclaimer_confirm);
		assertTrue(app.visibleTexts(main).containsAll(List.of("发现新版本", "9.9", "以后再说", "更新")));
		// The exit button of the optional dialog only closes the dialog.
		app.click(R.id.force_dialog_btn_exit);
		assertFalse(app.visibleTexts(main).contains("发现新版本"));
		back();
		// Two backs close the app before the next launch.
		back();

		server.setVersion(2);
		forcedUpdate();
		app.click(R.id.force_dialog_btn_exit);
		// Leaving a forced update closes the app.
		assertNull("not closed on exit", app.current());
		forcedUpdate();
		app.click(R.id.force_dialog_btn_yes);
		assertTrue("no installer opened", app.waitFor(() -> !app.outside.isEmpty(), 10_000));
		Intent install = app.outside.get(0);
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The installer's file must match, byte for byte, the package served by the test server.
		try (InputStream served = new URL(server.getBaseUrl() + "download/investor.apk").openStream()) {
			assertArrayEquals(served.readAllBytes(), Files.readAllBytes(Paths.get(install.getData().getPath())));
		}
		// While the update is forced the main tabs are not shown.
		assertFalse(app.current() instanceof ActionBarActivity);
		// a download that fails (server gone) shows its message and opens no installer
		forcedUpdate();
		// The server is stopped after the forced dialog is up but before accepting, so only the
		// download fails.
		server.stop();
		app.click(R.id.force_dialog_btn_yes);
		assertTrue(app.waitFor(() -> ShadowToast.showedToast("应用下载失败"), 30_000));
		app.pump(500);
		// The count stays at 1, the installer from the earlier download.
		assertEquals("installer opened", 1, app.outside.size());
	}

	/**
	 * Launches the app and waits up to 30 s for the forced dialog, recognised by its exit text.
	 */
	private void forcedUpdate() throws Exception {
		app.launch();
		assertTrue(app.waitFor(() -> app.visibleTexts(app.current()).containsAll(List.of("发现新版本", "9.9", "退出")), 30_000));
	}
}

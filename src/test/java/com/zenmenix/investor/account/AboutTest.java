/*
 * Walks the About screen opened from the More tab. Each dialog-guarded action is first cancelled
 * and checked to have no effect, then confirmed and checked for its effect: a file in the download
 * folder, or an intent to another app. The feedback entry's web page is checked last.
 */
package com.zenmenix.investor.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.zenmenix.investor.R;
import com.zenmenix.investor.activity.ActionBarActivity;
import com.zenmenix.investor.activity.secondary.AboutActivity;
import com.zenmenix.investor.activity.secondary.FeedBackActivity;
import com.zenmenix.investor.frame.constant.CXConstants;
import com.zenmenix.investor.frame.constant.CXContext;

import org.junit.Test;

import java.io.File;

/** About: download the analyst edition, call customer service (cancel does neither), feedback page. */
public class AboutTest extends AccountTestBase {
	@Test
	public void about() throws Exception {
		ActionBarActivity main = start();
		Activity about = openMore(main, "关于我们");
		assertTrue(about instanceof AboutActivity);
		// The confirmed download writes this file; its absence after cancel and presence after
		// confirm are the checks.
		File apk = new File(CXConstants.DOWNLOAD_APP_PATH, "analyst.apk");
		app.click(R.id.layout_download);
		assertTrue(app.visibleTexts(about).contains("确认下载分析师版吗?"));
		app.click(R.id.btn_cancel);
		// Gives a download wrongly started by cancel a second to create the file.
		app.pump(1_000);
		assertFalse("cancel started the download", apk.exists());
		app.click(R.id.layout_download);
		app.click(R.id.btn_confirm);
		assertTrue("no download", app.waitFor(apk::exists, 10_000));

		// Number of outside intents so far; the call must appear at exactly this index.
		int others = app.outside.size();
		app.click(R.id.layout_mobile);
		app.click(R.id.btn_cancel);
		assertEquals("cancel placed the call", others, app.outside.size());
		app.click(R.id.layout_mobile);
		app.click(R.id.btn_confirm);
		Intent call = app.outside.get(others);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:400-000-0000", call.getDataString());

		app.click(R.id.layout_feedback);
		assertTrue(app.current() instanceof FeedBackActivity);
		WebView page = (WebView) app.find(R.id.wb_news);
		// The feedback URL embeds the logged-in user's id, so it depends on the first-run account.
		assertEquals(server.getBaseUrl() + "feedback/" + CXContext.UID + "/", shadowOf(page).getLastLoadedUrl());
	}
}

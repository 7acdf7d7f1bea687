/*
 * Logs in as test01 and has the test server send a text from 2002 to 2001, so that the message tab
 * lists a chat. It also writes a three-byte file into the app's download folder. Clearing messages
 * and then the cache from the settings must each show the success toast. Afterwards the file must
 * be gone and the message tab's chat list must be empty.
 */
package com.zenmenix.investor.account;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.zenmenix.investor.R;
import com.zenmenix.investor.activity.ActionBarActivity;
import com.zenmenix.investor.frame.constant.CXConstants;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/** Clear the chat history and the cache (an old download) from the settings. */
public class ClearCacheTest extends AccountTestBase {
	@Test
	public void clear() throws Exception {
		ActionBarActivity main = start();
		logInAs(main, "test01");
		server.sendText(2002, 2001, false, "你好");
		tab(main, 3);
		assertTrue("no chat in the message tab", app.waitFor(() -> chats(main) > 0, 10_000));
		File apk = new File(CXConstants.DOWNLOAD_APP_PATH, "old.apk");
		// Creates the download folder if it is absent, so the write below does not fail.
		apk.getParentFile().mkdirs();
		Files.write(apk.toPath(), new byte[] { 1, 2, 3 });

		openMore(main, "系统设置");
		app.click(R.id.layout_clear_message);
		app.click(R.id.btn_confirm);
		assertTrue(toast("清除成功"));
		// Drops the first clear's toast, so that the next check can only pass on the toast from
		// clearing the cache.
		ShadowToast.reset();
		app.click(R.id.layout_clear_cache);
		app.click(R.id.btn_confirm);
		assertTrue(toast("清除成功"));
		assertFalse("the old download is still there", apk.exists());
		app.click(R.id.btn_title_left);
		tab(main, 3);
		assertTrue("the chat is still listed", app.waitFor(() -> chats(main) == 0, 5_000));
	}

	/** The rows of the message tab's chat list. */
	private static int chats(ActionBarActivity main) {
		ListView list = (ListView) main.findViewById(R.id.lv_message);
		// Returns -1 while the list is not in the view tree, so the wait for zero rows cannot pass
		// before the list exists.
		return list == null ? -1 : list.getCount();
	}
}

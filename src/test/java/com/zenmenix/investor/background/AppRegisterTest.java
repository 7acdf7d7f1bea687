/*
 * Sends WeChat's refresh action as a broadcast and checks that the id registered through
 * WXAPIFactory goes from null to the app's id.
 */
package com.zenmenix.investor.background;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;

/** WeChat registration (receiver.AppRegister): WeChat's refresh broadcast registers the app with WeChat. */
public class AppRegisterTest extends BackgroundTestBase {
	@Test
	public void refreshRegistersApp() throws Exception {
		// No id is registered before, so any id afterwards comes from the broadcast.
		assertNull(WXAPIFactory.getRegisteredAppId());
		// broadcast also pumps the app for 100 ms, so the receiver runs before the check.
		broadcast(new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
		assertEquals("WX_APP_ID_PLACEHOLDER", WXAPIFactory.getRegisteredAppId());
	}
}

package com.zenmenix.investor.live;

import static org.junit.Assert.assertEquals;

import com.longau.constant.LConstants;
import com.umeng.socialize.controller.UMSocialService;
import com.zenmenix.investor.R;

import org.junit.Test;

/** Share a live room; the share service gets the text and the room's page. */
public class RoomShareTest extends LiveRoomTestBase {

	@Test
	public void share() throws Exception {
		enterRoom(1);
		app.click(R.id.layout_k_share);
		assertEquals(LConstants.shareLiving_i, UMSocialService.getLastSharedContent());
		assertEquals("http://www.investor-app.example/page/wap/shareLive/1001/1/1/", UMSocialService.getLastSharedUrl());
	}
}

/*
 * On the radio news flashes screen, a flash pushed by the server is added to the list. It is then
 * read aloud, the player steps between flashes, and the flash is shared.
 */
package com.zenmenix.investor.news;

import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.umeng.socialize.controller.UMSocialService;
import com.zenmenix.investor.R;
import com.zenmenix.investor.activity.ActionBarActivity;
import com.zenmenix.investor.fragment.RadioNewsFragment;
import com.zenmenix.investor.market.MarketTestBase;

import org.junit.Test;

/** The radio news flashes: a pushed flash, reading aloud, stepping, sharing. */
public class RadioNewsTest extends MarketTestBase {

	@Test
	public void pushReadStepAndShare() throws Exception {
		ActionBarActivity main = startToMain();
		mainTab(main, 2);
		tap("电台快讯");
		// Finding the existing flash's row first confirms the list has loaded before the push.
		row("美联储宣布维持联邦基金利率目标区间不变。");
		server.addNewsFlash("伦敦金", "伦敦金突破两千美元");
		row("伦敦金突破两千美元");

		TextView title = (TextView) app.find(R.id.tv_news_flash_title);
		app.click(R.id.imb_news_play);
		// Speaking is asserted without waiting: pressing play starts the synthesizer at once.
		assertTrue(RadioNewsFragment.mSpeechSynthesizer.isSpeaking());
		// The player starts from the newest flash, the one just pushed.
		assertTrue(app.waitFor(() -> title.getText().toString().equals("伦敦金突破两千美元"), 5_000));
		// Forward moves to the older flash, and back returns to the newest.
		app.click(R.id.imb_news_forward);
		assertTrue(app.waitFor(() -> title.getText().toString().equals("美联储宣布维持联邦基金利率目标区间不变。"), 5_000));
		app.click(R.id.imb_news_back);
		assertTrue(app.waitFor(() -> title.getText().toString().equals("伦敦金突破两千美元"), 5_000));

		row("伦敦金突破两千美元").findViewById(R.id.btn_news_flash_share).performClick();
		// The shared content must carry the flash's text.
		assertTrue(UMSocialService.getLastSharedContent().contains("伦敦金突破两千美元"));
	}
}

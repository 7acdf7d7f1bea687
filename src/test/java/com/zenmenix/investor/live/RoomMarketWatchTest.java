package com.zenmenix.investor.live;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import com.zenmenix.investor.R;
import com.zenmenix.investor.activity.secondary.LiveRoomActivity_lp;

import org.junit.Test;

import java.util.function.IntPredicate;

/** The room's "盯盘" page: the room's kind with its price, its time-share and K-line charts. */
public class RoomMarketWatchTest extends LiveRoomTestBase {

	@Test
	public void watchMarket() throws Exception {
		LiveRoomActivity_lp room = enterRoom(1);
		openPage(R.id.tv_downLayout_dingpan);
		assertTrue("kind not shown", app.visibleTexts(room).contains("现货黄金"));
		View timeShare = room.findViewById(R.id.dingpan_mTimeslineView);
		View kLine = room.findViewById(R.id.dingpan_mKlineViewWatching);
		app.click(R.id.btn_TimesLine);
		assertTrue("no time-share chart", app.waitFor(() -> timeShare.isShown() && pixels(timeShare, c -> c != 0) > 0, 5_000));
		app.click(R.id.btn_kLine);
		assertTrue("no K-line chart", app.waitFor(() -> kLine.isShown() && pixels(kLine, CANDLE) > 0, 5_000));
	}

	/** The colours of rising and falling candles. */
	private static final IntPredicate CANDLE = c -> c == Color.RED || c == Color.GREEN;

	/** How many of the pixels the view paints are of the kind asked. */
	private static int pixels(View v, IntPredicate kind) {
		Bitmap b = Bitmap.createBitmap(Math.max(1, v.getWidth()), Math.max(1, v.getHeight()), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		int n = 0;
		for (int x = 0; x < b.getWidth(); x++) {
			for (int y = 0; y < b.getHeight(); y++) {
				n += kind.test(b.getPixel(x, y)) ? 1 : 0;
			}
		}
		return n;
	}
}

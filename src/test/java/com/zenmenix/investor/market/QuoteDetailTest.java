/*
 * Opens the first quote of the international precious metals list and checks its page. It covers
 * the header's open price, the time-share chart's points and middle price label, and a wider range
 * adding points. Then come the K-line data, the 60-minute cycle and the KDJ index, the contract
 * page, and the watchlist toggle reaching the own-kinds grid. The chart's point list is private to
 * TimeDataView, so both the label check and points read it by reflection.
 */
package com.zenmenix.investor.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.widget.GridView;
import android.widget.TextView;

import com.zenmenix.investor.KLineDraw.KLineView;
import com.zenmenix.investor.R;
import com.zenmenix.investor.activity.ActionBarActivity;
import com.zenmenix.investor.activity.secondary.QuotationActivity;
import com.zenmenix.investor.model.TimeDataEntity;
import com.zenmenix.investor.view.TimeDataView;

import org.junit.Test;

import java.lang.reflect.Field;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/** A quote's page: header, time-share ranges, K-line cycles and indexes, contract, watchlist toggle. */
public class QuoteDetailTest extends MarketTestBase {

	@Test
	public void chartsContractAndToggle() throws Exception {
		ActionBarActivity main = startToMain();
		mainTab(main, 1);
		tap("国际贵金属");
		tapRow(view(R.id.right_container_listview), 0);
		assertTrue(app.waitFor(() -> app.current() instanceof QuotationActivity, 5_000));
		TextView open = view(R.id.top_open);
		// The header reads like 开:1940.25 once a quote has arrived.
		assertTrue(app.waitFor(() -> open.getText().toString().matches("开:\\d+\\.\\d+"), 10_000));

		TimeDataView times = view(R.id.my_fenshi_view);
		assertTrue(app.waitFor(() -> points(times) > 30, 10_000));
		// the middle price label is the first close, where the curve starts
		List<String> labels = new ArrayList<>();
		// This canvas paints nothing; its drawText only records the labels drawn at x == 2, the
		// scale's left column.
		times.draw(new Canvas(Bitmap.createBitmap(times.getWidth(), times.getHeight(), Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawText(String text, float x, float y, Paint paint) {
				if (x == 2) {
					labels.add(text);
				}
			}
		});
		Field list = TimeDataView.class.getDeclaredField("timesList");
		list.setAccessible(true);
		// Index 2 is taken as the middle label, and it must equal the first point's close
		// formatted to two places; for example, 1940.5 becomes 1940.50.
		assertEquals(new DecimalFormat("0.00").format(((TimeDataEntity) ((List<?>) list.get(times)).get(0)).getClose()), labels.get(2));
		int hour = points(times);
		tap("04小时");
		// The 4-hour range must add more than 120 points over the hour range, showing the wider
		// view loads more data.
		assertTrue(app.waitFor(() -> points(times) > hour + 120, 10_000));

		tap("K线");
		KLineView kline = view(R.id.mKLineView);
		assertTrue(app.waitFor(() -> kline._klines.size() > 0, 10_000));
		tap("60分钟");
		// The wait ends only when the view reports type 5 after the tap and its last bar's _time
		// is a multiple of 10000.
		assertTrue(app.waitFor(() -> kline.getKlineType() == 5 && kline._klines.getLast()._time % 10_000 == 0, 10_000));
		app.click(R.id.btn_quotation_target);
		tap("KDJ");
		assertEquals("KDJ", ((TextView) view(R.id.tv_quotation_target)).getText());
		// The label and the view's index must change together after choosing KDJ.
		assertEquals(2, kline.getKlineIndex());

		tap("合约");
		waitText("合约介绍");
		waitText("品种名称：现货黄金");
		waitText("交易时间：06:00 - 06:00");
		// The contract page replaces the charts, so the 分时 tab is gone until the title's left
		// button returns.
		assertFalse(app.visibleTexts(app.current()).contains("分时"));
		app.click(R.id.btn_title_left);
		waitText("分时");

		// btn_selected adds this quote to the watchlist, so the own grid on 自选 grows to 2 cells.
		app.click(R.id.btn_selected);
		app.current().onBackPressed();
		assertTrue(app.waitFor(() -> app.current() == main, 5_000));
		tap("自选");
		GridView own = view(R.id.gridview_add_select);
		assertTrue(app.waitFor(() -> own.getCount() == 2, 5_000));
	}

	/** The time-share points the chart draws. */
	private static int points(TimeDataView view) {
		// Returns 0 while timesList is still null before data arrives; a reflection failure
		// becomes an AssertionError so the test fails plainly.
		try {
			Field f = TimeDataView.class.getDeclaredField("timesList");
			f.setAccessible(true);
			List<?> list = (List<?>) f.get(view);
			return list == null ? 0 : list.size();
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}
}

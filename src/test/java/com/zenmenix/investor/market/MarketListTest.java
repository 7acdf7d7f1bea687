package com.zenmenix.investor.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.zenmenix.investor.R;
import com.zenmenix.investor.activity.ActionBarActivity;
import com.zenmenix.investor.activity.secondary.QuotationActivity;
import com.zenmenix.investor.model.KindInfo;
import com.zenmenix.investor.service.InvestorService;
import com.zenmenix.investor.service.interf.ServiceInterfaces.RealDataHandler;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** An exchange's market list, its quotes moving with the pushes, a row opening the quote; a new kind pushed twice shows once, a hidden tab lets its rows go, a rebuilt tab keeps its market. */
public class MarketListTest extends MarketTestBase {

	@Test
	public void listMovesAndOpensQuote() throws Exception {
		ActionBarActivity main = startToMain();
		mainTab(main, 1);
		tap("国际贵金属");
		row("现货黄金");
		row("现货铂金");
		assertFalse(app.visibleTexts(main).contains("人民币黄金"));
		ListView prices = view(R.id.right_container_listview);
		TextView gold = prices.getChildAt(0).findViewById(R.id.tv_current_data);
		String first = gold.getText().toString();
		assertTrue("gold stays at " + first, app.waitFor(() -> !gold.getText().toString().equals(first), 15_000));

		ListView names = view(R.id.left_container_listview);
		KindInfo palladium = new KindInfo();
		palladium.setMarketType(1001);
		palladium.setKind("PMPD");
		palladium.setKindName("现货钯金");
		// two pushes carrying the same new kind, both read before the list shows the first
		for (int k = 0; k < 2; k++) {
			for (RealDataHandler h : new ArrayList<>(InvestorService.mDataListeners)) {
				h.onDataReceived(List.of(palladium));
			}
		}
		app.pump(300);
		assertEquals("the new kind shows once", 4, names.getCount());
		tap("国内现货");
		row("人民币黄金");
		assertEquals("the hidden tab keeps its rows", 0, names.getCount());
		assertEquals(0, prices.getCount());
		main.recreate();
		assertTrue(app.waitFor(() -> app.current() != main, 5_000));
		tap("国际贵金属");
		row("现货黄金");

		prices = view(R.id.right_container_listview);
		tapRow(prices, 0);
		assertTrue(app.waitFor(() -> app.current() instanceof QuotationActivity, 5_000));
		waitText("现货黄金");
		assertFalse(app.current().getIntent().getBooleanExtra("isMyselect", true));
	}
}

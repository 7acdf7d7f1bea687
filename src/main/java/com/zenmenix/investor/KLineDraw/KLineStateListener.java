/*
 * Callbacks for chart changes: a kind set for a key, the selected bar index, and the chart type.
 */
package com.zenmenix.investor.KLineDraw;

import java.util.EventListener;

public interface KLineStateListener  extends EventListener{
	public void kindChanged(String key,String kind);
	public void klineIndexChanged(int index);
	public void klineTypeChanged(int type);
}

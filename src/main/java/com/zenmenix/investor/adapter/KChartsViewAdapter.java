/*
 * Reuses AttributeAdapter's single-choice rows unchanged for the indicator type strings.
 */
package com.zenmenix.investor.adapter;

import android.content.Context;

/**
 * K线指标类型下拉列表适配器
 */
public class KChartsViewAdapter extends AttributeAdapter {

	public KChartsViewAdapter(Context context, String[] strType) {
		super(context, strType);
	}
}

/*
 * Shows a room's call list with ForecastAdapter's rows unchanged, adding no behavior of its own.
 */
package com.zenmenix.investor.adapter;

import android.content.Context;

import com.zenmenix.investor.model.ForecastInfo;

import java.util.List;

/**
 * 直播间喊单列表适配器，行样式同预测列表
 */
public class LiveRoomHandanAdapter extends ForecastAdapter {

	public LiveRoomHandanAdapter(Context context, List<ForecastInfo> list) {
		super(context, list);
	}
}

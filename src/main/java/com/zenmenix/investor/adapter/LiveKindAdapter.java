/*
 * Category grid: each cell shows the item's icon and name, and the whole cell is painted with the
 * item's background color.
 */
package com.zenmenix.investor.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenmenix.investor.R;
import com.zenmenix.investor.model.RankingInfo;
import com.zenmenix.investor.util.ViewHolder;

import java.util.List;

/**
 * 直播分类宫格适配器
 */
public class LiveKindAdapter extends BaseAdapter {
	private Context mContext;
	private List<RankingInfo> mList;

	public LiveKindAdapter(Context context, List<RankingInfo> list) {
		mContext = context;
		mList = list;
	}

	@Override
	public int getCount() {
		// A null list gives an empty grid.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public RankingInfo getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = ViewHolder.get(mContext, convertView, parent, R.layout.item_live_kind, position);
		RankingInfo info = mList.get(position);
		((ImageView) holder.getView(R.id.iv_live_kind_icon)).setImageResource(info.getRankingIcon());
		((TextView) holder.getView(R.id.tv_live_kind_name)).setText(info.getRankingName());
		// getBackColor is a color resource id resolved through the resources; it is set on every
		// bind so that a recycled cell does not keep the previous cell's color.
		holder.getConvertView().setBackgroundColor(mContext.getResources().getColor(info.getBackColor()));
		return holder.getConvertView();
	}
}

/*
 * Shows the given MarketKind list as a grid, one grid_item cell per kind with its category name.
 * The list is held by reference, so reordering it in place changes what the grid shows after a
 * refresh.
 */
package com.zenmenix.investor.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenmenix.investor.R;
import com.zenmenix.investor.model.MarketKind;
import com.zenmenix.investor.util.ViewHolder;

import java.util.List;

/**
 * 直播分类排序：拖动排序
 */
public class TagSortAdapter extends BaseAdapter {
	private Context mContext;
	private List<MarketKind> mList;

	public TagSortAdapter(Context context, List<MarketKind> list) {
		mContext = context;
		mList = list;
	}

	@Override
	public int getCount() {
		// With a null list the count is 0, and getItem and getView are not reached.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public MarketKind getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids change whenever kinds move.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = ViewHolder.get(mContext, convertView, parent, R.layout.grid_item, position);
		((TextView) holder.getView(R.id.item_text)).setText(mList.get(position).getCategoryName());
		return holder.getConvertView();
	}
}

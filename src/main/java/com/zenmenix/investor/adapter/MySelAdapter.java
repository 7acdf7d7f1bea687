/*
 * Shows the user's selected instruments as grid cells of kind names. The list is the caller's own,
 * so removing or reordering its items and then notifying changes the grid.
 */
package com.zenmenix.investor.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenmenix.investor.R;
import com.zenmenix.investor.model.KindInfo;
import com.zenmenix.investor.util.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的自选：点击删除，拖动排序
 */
public class MySelAdapter extends BaseAdapter {
	private Context mContext;
	private List<KindInfo> mList;

	/**
	 * The caller's list is stored as given, not copied.
	 */
	public MySelAdapter(Context context, ArrayList<KindInfo> list) {
		mContext = context;
		mList = list;
	}

	@Override
	public int getCount() {
		// A null list gives an empty grid.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public KindInfo getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = ViewHolder.get(mContext, convertView, parent, R.layout.grid_item, position);
		((TextView) holder.getView(R.id.item_text)).setText(mList.get(position).getKindName());
		return holder.getConvertView();
	}
}

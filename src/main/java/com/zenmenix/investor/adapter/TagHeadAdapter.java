/*
 * Shows the given Tag list as a grid, one grid_item cell per tag with its kind name. The adapter
 * keeps the caller's own list, so changes to that list appear on the next refresh.
 */
package com.zenmenix.investor.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenmenix.investor.R;
import com.zenmenix.investor.model.Tag;
import com.zenmenix.investor.util.ViewHolder;

import java.util.List;

/**
 * 已选行情标签：点击移到下方，拖动排序
 */
public class TagHeadAdapter extends BaseAdapter {
	private Context mContext;
	private List<Tag> mList;

	public TagHeadAdapter(Context context, List<Tag> list) {
		mContext = context;
		mList = list;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the grid never calls getItem or getView.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Tag getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so it does not follow a tag when tags are reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = ViewHolder.get(mContext, convertView, parent, R.layout.grid_item, position);
		((TextView) holder.getView(R.id.item_text)).setText(mList.get(position).getKindName());
		return holder.getConvertView();
	}
}

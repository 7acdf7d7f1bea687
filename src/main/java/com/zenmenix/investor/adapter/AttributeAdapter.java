/*
 * Single-choice text list: each row shows one string and is marked selected when its index equals
 * selectedPosition, so the row's selected-state styling shows the choice.
 */
package com.zenmenix.investor.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenmenix.investor.R;
import com.zenmenix.investor.util.ViewHolder;

/**
 * 单选文字列表适配器
 */
public class AttributeAdapter extends BaseAdapter {
	private Context mContext;
	private String[] mItems;
	/**
	 * -1 means nothing is selected, since no row index matches it.
	 */
	private int selectedPosition = -1;

	public AttributeAdapter(Context context, String[] items) {
		mContext = context;
		mItems = items;
	}

	public void setSelectedPosition(int position) {
		selectedPosition = position;
		// Redraws the rows so the old choice loses its selected state and the new one gains it.
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mItems == null ? 0 : mItems.length;
	}

	@Override
	public String getItem(int position) {
		return mItems[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = ViewHolder.get(mContext, convertView, parent, R.layout.item_attribute, position);
		TextView name = holder.getView(R.id.tv_attribute);
		name.setText(mItems[position]);
		name.setSelected(position == selectedPosition);
		return holder.getConvertView();
	}
}

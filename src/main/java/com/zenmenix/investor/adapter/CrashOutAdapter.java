/*
 * Lists the withdrawal options, with each row's label and icon resource taken at the same index
 * from two parallel arrays.
 */
package com.zenmenix.investor.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenmenix.investor.R;
import com.zenmenix.investor.util.ViewHolder;

/**
 * 提现方式适配器：名称与图标按下标配对
 */
public class CrashOutAdapter extends BaseAdapter {
	private Context mContext;
	private String[] mLabels;
	/**
	 * Must be at least as long as mLabels, since the row count comes from the labels and getView
	 * reads mIcons[position].
	 */
	private int[] mIcons;

	public CrashOutAdapter(Context context, String[] labels, int[] icons) {
		mContext = context;
		mLabels = labels;
		mIcons = icons;
	}

	@Override
	public int getCount() {
		// A null labels array gives an empty list.
		return mLabels == null ? 0 : mLabels.length;
	}

	@Override
	public String getItem(int position) {
		return mLabels[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = ViewHolder.get(mContext, convertView, parent, R.layout.item_crashout, position);
		((TextView) holder.getView(R.id.tv_crashout_name)).setText(mLabels[position]);
		((ImageView) holder.getView(R.id.iv_crashout_icon)).setImageResource(mIcons[position]);
		return holder.getConvertView();
	}
}

/*
 * Fills the fixed name column of the quote table from the list passed in. When that list changes,
 * changeDataComplete redraws this column so the names stay in line with the rest of the table.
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

import java.util.List;

/**
 * 行情表左侧固定列（品种名称），与QuotationRightAdapter共用一个列表
 */
public class QuotationLeftAdapter extends BaseAdapter {
	private Context mContext;
	private List<KindInfo> mList;

	public QuotationLeftAdapter(Context context, List<KindInfo> list) {
		mContext = context;
		mList = list;
	}

	/**
	 * A named wrapper around notifyDataSetChanged for callers that update the list.
	 */
	public void changeDataComplete() {
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list gives an empty column.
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
		ViewHolder holder = ViewHolder.get(mContext, convertView, parent, R.layout.layout_left_item, position);
		((TextView) holder.getView(R.id.tv_name)).setText(mList.get(position).getKindName());
		return holder.getConvertView();
	}
}

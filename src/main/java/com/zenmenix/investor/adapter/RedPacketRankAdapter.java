/*
 * Ranks red packet users. The rank shown is the row index plus one, with the name and amount
 * beside it, so the list must arrive already sorted.
 */
package com.zenmenix.investor.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenmenix.investor.R;
import com.zenmenix.investor.model.RedPacketRankInfo;
import com.zenmenix.investor.util.ViewHolder;

import java.util.List;

/**
 * 红包排行适配器；列表顺序即名次
 */
public class RedPacketRankAdapter extends BaseAdapter {
	private Context mContext;
	private List<RedPacketRankInfo> mList;

	public RedPacketRankAdapter(Context context, List<RedPacketRankInfo> list) {
		mContext = context;
		mList = list;
	}

	@Override
	public int getCount() {
		// A null list gives an empty ranking.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public RedPacketRankInfo getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = ViewHolder.get(mContext, convertView, parent, R.layout.item_rank_money_tree, position);
		// Example: the third row, at position 2, shows rank "3".
		RedPacketRankInfo info = mList.get(position);
		((TextView) holder.getView(R.id.tv_money_tree_rank)).setText((position + 1) + "");
		((TextView) holder.getView(R.id.tv_money_tree_nick)).setText(info.getUserName());
		((TextView) holder.getView(R.id.tv_money_tree_count)).setText(info.getAmount());
		return holder.getConvertView();
	}
}

/*
 * Feeds an endlessly scrolling list of award winners by reporting Integer.MAX_VALUE rows and
 * wrapping each position back into the real list. Newly inflated rows alternate between a left and
 * a right layout, and both layouts use the same two text views, which are held in the inner
 * holder.
 */
package com.zenmenix.investor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenmenix.investor.R;
import com.zenmenix.investor.model.AwardWinnerInfo;

import java.util.List;

/**
 * 新手中奖列表adapter
 * 
 * 
 */
public class AwardWinnerAdapter extends BaseAdapter {
	private Context context;
	private List<AwardWinnerInfo> list;
	// 交替加载左/右侧布局的计数
	private static int inflateCount = 0;
	private LayoutInflater inflater;

	public AwardWinnerAdapter(Context context, List<AwardWinnerInfo> list) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.list = list;
	}

	@Override
	public int getCount() {
		// The list appears endless, and getItem and getItemId map every position back into the
		// real data.
		return Integer.MAX_VALUE;
	}

	@Override
	public AwardWinnerInfo getItem(int position) {
		// Wraps the position by the list size; with 5 winners, position 12 maps to index 2.
		return list.get(position % list.size());
	}

	@Override
	public long getItemId(int id) {
		return id % list.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parentView) {
		ViewHolder holder;
		if (convertView == null) {
			// Only newly inflated views alternate sides. A recycled view keeps the layout it was
			// created with, so the side follows the order of creation rather than the position.
			if (inflateCount % 2 == 0) {
				convertView = inflater
						.inflate(R.layout.item_tree_sort_left, null);
				inflateCount++;
			} else {
				convertView = inflater.inflate(R.layout.item_tree_sort_right,
						null);
				inflateCount++;
			}
			holder = new ViewHolder();
			// 初始化控件
			holder.tvName = (TextView) convertView
					.findViewById(R.id.tv_winner_name);
			holder.tvCount = (TextView) convertView
					.findViewById(R.id.tv_winner_count);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		AwardWinnerInfo info = getItem(position);
		holder.tvName.setText(info.getUser_name());
		holder.tvCount.setText("¥ " + info.getMoney() + "");
		return convertView;
	}

	/**
	 * Caches the two text views that both layouts provide, stored in the view's tag.
	 */
	class ViewHolder {
		// 左/右侧布局通用
		TextView tvName, tvCount;
	}
}

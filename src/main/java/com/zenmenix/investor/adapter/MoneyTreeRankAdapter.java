/*
 * Shows the money-tree ranking list with each winner's user name and money amount. The top three
 * positions show a medal background with no text, and every other row shows its 1-based rank
 * number. Rank follows list order, so the list must already be sorted.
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
import com.zenmenix.investor.util.ViewHolder;

import java.util.List;

public class MoneyTreeRankAdapter extends BaseAdapter {

	private Context context;
	private List<AwardWinnerInfo> list;
	private LayoutInflater inflater;
	
	public MoneyTreeRankAdapter( Context c, List<AwardWinnerInfo> list ) {
		this.context = c;
		this.list = list;
		inflater = LayoutInflater.from(c);
	}
	
	@Override
	public int getCount() {
		return list != null ? list.size() : 0;
	}

	@Override
	public AwardWinnerInfo getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder = ViewHolder.get(context, convertView, parent, R.layout.item_rank_money_tree, position);
		
		((TextView)holder.getView(R.id.tv_money_tree_nick)).setText(list.get(position).getUser_name());
		((TextView)holder.getView(R.id.tv_money_tree_count)).setText(list.get(position).getMoney()+"");
		
		TextView rank = (TextView)holder.getView(R.id.tv_money_tree_rank);
		
		// The first three positions (0, 1, 2) get the sort_1, sort_2 and sort_3 icons; for example
		// position 4 shows 5 as text.
		switch (position) {
			case 0:
				rank.setBackgroundResource(R.drawable.icon_money_tree_sort_1);
				rank.setText("");
				break;
			case 1:
				rank.setBackgroundResource(R.drawable.icon_money_tree_sort_2);
				rank.setText("");
				break;
			case 2:
				rank.setBackgroundResource(R.drawable.icon_money_tree_sort_3);
				rank.setText("");
				break;
				
			default:
				// Clears the background because a recycled row may still carry a medal from a
				// top-three position.
				rank.setBackgroundDrawable(null);
				rank.setText((position+1)+"");
				break;
		}	

		return holder.getConvertView();
	}

}

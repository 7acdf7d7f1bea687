/*
 * Lists the analysts of a live room, each with a nickname and a selector icon, and marks one
 * position as selected. A tap on a selector icon is reported to the listener set through
 * setItemSelectorListener; the highlight moves only when the caller then passes a position to
 * setSelector, which redraws the list.
 */
package com.zenmenix.investor.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenmenix.investor.R;
import com.zenmenix.investor.model.AnalystListInfo;
import com.zenmenix.investor.util.ItemClickHelp;
import com.zenmenix.investor.util.ViewHolder;

import java.util.List;

/**
 * 直播室分析师列表adapter
 * 
 * 
 */
public class AnalystListRoomAdapter extends BaseAdapter {
	/**
	 * The list is held by reference, not copied, and may be null; getCount then reports zero rows.
	 */
	private List<AnalystListInfo> AnalystList;
	private Context context;
	private ItemClickHelp listener;
	// 设置被选中的item，默认为0
	private int itemSelectored = 0;

	public AnalystListRoomAdapter(Context context,
			List<AnalystListInfo> AnalystList) {
		this.context = context;
		this.AnalystList = AnalystList;
	}

	@Override
	public int getCount() {
		return AnalystList != null ? AnalystList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return AnalystList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = ViewHolder.get(context, convertView, parent,
				R.layout.item_analyst_listview, position);
		((TextView) holder.getView(R.id.tv_analystName)).setText(AnalystList
				.get(position).getNikeName());
		ImageView selector = (ImageView) holder
				.getView(R.id.img_analystSelector);
		// Only the row whose position equals itemSelectored gets the selected icon. Both branches
		// set an image, so a recycled row drops the icon it had before.
		if (itemSelectored == position) {
			selector.setImageResource(R.drawable.btn_selectored);
		} else {
			selector.setImageResource(R.drawable.btn_selector);
		}
		selector.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The click only reports the position, with a null parent. setItemSelectorListener
				// must have been called first, because the listener field is used directly.
				listener.itemOnclick(v, null, position);
			}
		});
		return holder.getConvertView();
	}

	public void setItemSelectorListener(ItemClickHelp listener) {
		this.listener = listener;
	}

	public void setSelector(int position) {
		this.itemSelectored = position;
		// Rebinds every visible row so the old selection loses its highlight and the new one gains
		// it.
		notifyDataSetChanged();
	}
}

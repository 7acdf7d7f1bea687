/*
 * Lays out strings as item_robot_spec rows that share equally the screen height minus 120 dip. One
 * row can be marked selected; the starting value -1 leaves every row unselected.
 */
package com.zenmenix.investor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenmenix.investor.R;
import com.zenmenix.investor.util.Tools;
import com.zenmenix.investor.util.ViewHolder;

import java.util.List;

public class RobotSpecAdapter extends BaseAdapter {
	private List<String> list;
	private Context context;
	private WindowManager manager;
	private int selectedPosition = -1;
	private LayoutInflater inflater;

	/**
	 * Only stores the index; rows change state when the list view calls getView again, for example
	 * after notifyDataSetChanged.
	 */
	public void setSelectedPosition(int selectedPosition) {
		this.selectedPosition = selectedPosition;
	}

	public RobotSpecAdapter(Context context, List<String> list, WindowManager manager) {
		super();
		this.context = context;
		this.list = list;
		this.manager = manager;
		inflater = LayoutInflater.from(context);
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int id) {
		return id;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = ViewHolder.get(context, convertView, parent, R.layout.item_robot_spec,position);
		TextView tvSpec = (TextView) holder.getView(R.id.tv_robot);
		String spec = list.get(position);
		// Integer division splits the space: if the subtraction leaves 1440 px and the list holds
		// 6 items, each row is 240 px tall, with any remainder dropped.
		int height = manager.getDefaultDisplay().getHeight() - Tools.dip2px(context, 120.0F);
		if (list != null && list.size() > 0) {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, height / list.size());
			tvSpec.setLayoutParams(params);
		}
		 tvSpec.setText(spec);
		 // Both branches call setSelected, so a recycled row drops an earlier selection.
		 if (selectedPosition == position) {
			 tvSpec.setSelected(true);
		 }else {
			tvSpec.setSelected(false);
		}
		
		return holder.getConvertView();
	}
}

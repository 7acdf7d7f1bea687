/*
 * Shows the period labels above the chart, selecting and underlining one index. When there are
 * more than four labels, each label width is fixed by screen density. SetSelectorIndex only stores
 * the index, so the highlight moves only when the rows are rebound.
 */
package com.zenmenix.investor.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenmenix.investor.R;
import com.zenmenix.investor.frame.constant.CXContext;
import com.zenmenix.investor.util.ViewHolder;

/**
 * 行情K线图顶部适配器
 * 
 */
public class QuotationTimeAdapter extends BaseAdapter {

	private Context context;
	private String[] string;
	private LayoutInflater inflater;
	/**
	 * The first label starts selected.
	 */
	private int selectIndex = 0;

	public QuotationTimeAdapter(Context context, String[] string) {
		super();
		this.context = context;
		this.string = string;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return string != null ? string.length : 0;
	}

	@Override
	public String getItem(int position) {
		return string[position];
	}

	@Override
	public long getItemId(int id) {
		return id;
	}

	@SuppressLint("InflateParams")
	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parentView) {
		ViewHolder holder = ViewHolder.get(context, convertView, parentView,
				R.layout.item_quotation_time, position);
		TextView Time = holder.getView(R.id.tv_times);
		TextView Line = holder.getView(R.id.tv_times_bottomline);
		// Pixel widths: a density above 1.5 and below 3 gives 100, 3 or more gives 150, and 1.5 or
		// less gives 80, e.g. a density of 2.0 gives 100; the same params object goes to the label
		// and the underline, so both share the width.
		if (string.length > 4){
			LayoutParams param = Time.getLayoutParams();
			if (CXContext.density > 1.5){
				if (CXContext.density < 3){
					param.width = 100;
				}else{
					param.width = 150;
				}
			}else{
				param.width = 80;
			}
			Time.setLayoutParams(param);
			Line.setLayoutParams(param);
		}
		Time.setText(string[position]);
		
		// INVISIBLE keeps the underline's space on unselected rows, so every row keeps the same
		// height.
		if (selectIndex == position){
			holder.getConvertView().setSelected(true);
			Line.setVisibility(View.VISIBLE);
		}else{
			holder.getConvertView().setSelected(false);
			Line.setVisibility(View.INVISIBLE);
		}

		return holder.getConvertView();
	}
	
	/**
	 * Does not call notifyDataSetChanged; the caller has to trigger a redraw.
	 */
	public void SetSelectorIndex(int position){
		selectIndex = position;
	}
}

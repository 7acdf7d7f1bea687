/*
 * Shows RobotCalcHistory entries in layout_scroll_content rows with the name, the message, a
 * colored result label and the quote time formatted in the China locale, most fields padded with a
 * newline above and below.
 */
package com.zenmenix.investor.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenmenix.investor.R;
import com.zenmenix.investor.model.RobotCalcHistory;
import com.zenmenix.investor.util.ViewHolder;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class RobotHandanAdapter extends BaseAdapter {
	private List<RobotCalcHistory> list;
	private LayoutInflater inflater;
	private Context context;

	public RobotHandanAdapter(Context context, List<RobotCalcHistory> list) {
		this.context = context;
		this.list = list;
		inflater = LayoutInflater.from(context);
	}

	public int getCount() {
		return list.size();
	}

	public RobotCalcHistory getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int id) {
		return id;
	}

	@SuppressLint("SimpleDateFormat")
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = ViewHolder.get(context, convertView, parent, R.layout.layout_scroll_content,position);
		TextView text_robot_kind = (TextView) holder.getView(R.id.tv_robot_kind);
		TextView text_robot_calc = (TextView) holder.getView(R.id.tv_robot_calc);
		TextView text_robot_result = (TextView) holder.getView(R.id.tv_robot_result);
		TextView text_robot_time = (TextView) holder.getView(R.id.tv_robot_time);
		RobotCalcHistory info=list.get(position);
		text_robot_kind.setText("\n"+info.getName()+"\n");
		// Concatenating with an empty string converts the message to its text form, and a null
		// message shows as the word null.
		text_robot_calc.setText(info.getMsg()+"");
		// Results 0 and 2 both use k_green and result 1 uses k_red, each with its own fixed label;
		// any other value sets neither text nor color, so a recycled row keeps the result it
		// showed before.
		int result=info.getResult();
		switch (result) {
		case 0:
			text_robot_result.setTextColor(context.getResources().getColor(R.color.k_green));
			text_robot_result.setText("\n待验证\n");
			break;
		case 1:
			text_robot_result.setTextColor(context.getResources().getColor(R.color.k_red));
			text_robot_result.setText("\n成功\n");
			break;
		case 2:
			text_robot_result.setTextColor(context.getResources().getColor(R.color.k_green));
			text_robot_result.setText("\n失败\n");
			break;
		}
		// A new formatter is built for every row bound; the pattern gives month, day, hours and
		// minutes, with no year or seconds.
		SimpleDateFormat formatter = new SimpleDateFormat("MM月dd日 HH:mm", Locale.CHINA);
		String date = formatter.format(info.getQuote_time());
		text_robot_time.setText("\n" + date + "\n");
		return holder.getConvertView();
	}
}

/*
 * Builds the rows of the cash-out request form from an array of labels, each row pairing a label
 * with an input field. The keyboard type and limits of each field are chosen from the label text
 * every time the row is bound.
 */
package com.zenmenix.investor.adapter;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.zenmenix.investor.R;
import com.zenmenix.investor.util.TextWatchUtils;
import com.zenmenix.investor.util.ViewHolder;

/**
 * 提现申请界面列表adapter
 * 
 * 
 */
public class CrashOutApplyAdapter extends BaseAdapter {
	private Context mContext;
	private String[] mStrings;

	public CrashOutApplyAdapter(Context context, String[] strings) {
		mContext = context;
		mStrings = strings;
	}

	@Override
	public int getCount() {
		// The array must not be null; its length is the row count.
		return mStrings.length;
	}

	@Override
	public Object getItem(int position) {
		return mStrings[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = ViewHolder.get(mContext, convertView, parent,
				R.layout.item_crashout_apply, position);
		((TextView) holder.getView(R.id.tv_crashoutapply_string))
				.setText(mStrings[position]);
		EditText etValue = (EditText) holder
				.getView(R.id.tv_crashoutapply_value);
		// Clears the filters first, because recycled fields would otherwise keep the 11-character
		// limit from a phone row.
		etValue.setFilters(new InputFilter[0]);
		// Labels are tested in order: one containing "金额" gets a phone keypad and the amount
		// listener, one containing "手机号码" is limited to 11 characters, an exact "收款卡号" gets a
		// number keypad, and anything else gets text input.
		if (mStrings[position].contains("金额")) {
			etValue.setInputType(InputType.TYPE_CLASS_PHONE);
			TextWatchUtils.EditAmountListener(etValue);
		}else if (mStrings[position].contains("手机号码")) {
			etValue.setInputType(InputType.TYPE_CLASS_PHONE);
			etValue.setFilters(new InputFilter[] { new InputFilter.LengthFilter(11) });
		} else if (mStrings[position].equals("收款卡号")) {
			etValue.setInputType(InputType.TYPE_CLASS_NUMBER);
		} else
			etValue.setInputType(InputType.TYPE_CLASS_TEXT);
		return holder.getConvertView();
	}

}

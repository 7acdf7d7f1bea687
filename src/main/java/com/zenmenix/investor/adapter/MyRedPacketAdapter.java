/*
 * Lists the red packets the user grabbed, each row showing the amount with a plus sign, the
 * sender's name with the room name, and a chat-style time.
 */
package com.zenmenix.investor.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.longau.dialog.DateUtil;
import com.zenmenix.investor.R;
import com.zenmenix.investor.model.MyGetRedPacketList;
import com.zenmenix.investor.util.ViewHolder;

import java.util.List;

/**
 * 我领取的红包适配器
 */
public class MyRedPacketAdapter extends BaseAdapter {
	private Context mContext;
	private List<MyGetRedPacketList> mList;

	public MyRedPacketAdapter(Context context, List<MyGetRedPacketList> list) {
		mContext = context;
		mList = list;
	}

	@Override
	public int getCount() {
		// A null list gives an empty list.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public MyGetRedPacketList getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = ViewHolder.get(mContext, convertView, parent, R.layout.item_myaccount_details, position);
		// Example: an amount of 5 shows as "+5". The grab time is in seconds and is scaled by
		// 1000L, which keeps the product in long arithmetic before DateUtil formats it.
		MyGetRedPacketList info = mList.get(position);
		((TextView) holder.getView(R.id.tv_accountDetails_amount)).setText("+" + info.getAmount());
		((TextView) holder.getView(R.id.tv_accountDetails_descp)).setText(info.getSendName() + "的红包 " + info.getRoomName());
		((TextView) holder.getView(R.id.tv_accountDetails_time)).setText(DateUtil.getChatTime(info.getGrabTime() * 1000L));
		return holder.getConvertView();
	}
}

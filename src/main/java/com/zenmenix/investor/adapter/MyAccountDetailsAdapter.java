/*
 * Shows account history rows with a signed amount in yuan, a description and a creation time,
 * recycling rows through the ViewHolder utility.
 */
package com.zenmenix.investor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenmenix.investor.R;
import com.zenmenix.investor.model.AccountDetailsInfo;
import com.zenmenix.investor.util.ViewHolder;

import java.util.List;

/**
 * class:我的账户详情adapter
 */
public class MyAccountDetailsAdapter extends BaseAdapter {

	private Context context;
	private List<AccountDetailsInfo> list;
	private LayoutInflater inflater;
	
	public MyAccountDetailsAdapter(Context c, List<AccountDetailsInfo> list){
		this.context = c;
		this.list = list;
		inflater = LayoutInflater.from(c);
	}
	
	public int getCount() {
		return list != null ? list.size() : 0;
	}

	public AccountDetailsInfo getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int id) {
		return id;
	}

	public View getView(int position, View convertView, ViewGroup parentView) {

		ViewHolder holder = ViewHolder.get(context, convertView,parentView,R.layout.item_myaccount_details,position);
		
		AccountDetailsInfo info = list.get(position);
		
		// LOAD is a top-up and gets a plus sign, SALES is a purchase and gets a minus sign, and
		// any other type is shown unsigned; for example an amount of 50 of type LOAD shows +50元.
		// The type must be non-null, because equals is called on it.
		TextView accountAmount = (TextView)holder.getView(R.id.tv_accountDetails_amount);
		//设置账户详情金额
		if( info.getActHistoryType().equals("LOAD") ){//充值
			accountAmount.setText("+" + info.getAmount() + "元");
		}else if( info.getActHistoryType().equals("SALES")){//消费
			accountAmount.setText("-" + info.getAmount() + "元");
		}else{
			accountAmount.setText(info.getAmount() + "元");
		}

		//设置描述
		TextView descText  = (TextView)holder.getView(R.id.tv_accountDetails_descp);
		descText.setText(info.getDescp());
		
		//设置时间
		TextView timeText = (TextView)holder.getView(R.id.tv_accountDetails_time);
		// The creation time is shown exactly as the model stores it, with no formatting.
		timeText.setText(info.getCreateTime());
		return holder.getConvertView();
	}

}

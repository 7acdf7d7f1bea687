/*
 * Binds a list of KindInfo quotes to item_realdata rows showing name, last price, rise percentage,
 * buy, sell, high and low. Each row is colored by the sign of getHighAndLow. The list is held by
 * reference, so callers change it in place and then call changeDataComplete, which posts message 0
 * to the handler so notifyDataSetChanged runs later on the handler's looper thread rather than
 * inside that call.
 */
package com.zenmenix.investor.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenmenix.investor.R;
import com.zenmenix.investor.model.KindInfo;
import com.zenmenix.investor.util.ViewHolder;

import java.util.List;

public class RealDataAdapter extends BaseAdapter {
	private List<KindInfo> mList;
	private Context mContext;
	private LayoutInflater inflater;

	public RealDataAdapter(Context context, List<KindInfo> list) {
		mContext = context;
		inflater = LayoutInflater.from(mContext);
		mList = list;
	}

	public int getCount() {
		return mList.size();
	}

	public KindInfo getItem(int location) {
		return mList.get(location);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder=ViewHolder.get(mContext, convertView, parent, R.layout.item_realdata, position);
		TextView tvName=(TextView) holder.getView(R.id.tv_name);
		TextView tvCurrent=(TextView) holder.getView(R.id.tv_current_data);
		TextView tvRange=(TextView) holder.getView(R.id.tv_range);
		TextView tvPriceBuy=(TextView) holder.getView(R.id.tv_price_buy);
		TextView tvPriceSell=(TextView) holder.getView(R.id.tv_price_sell);
		TextView tvPriceHigh=(TextView) holder.getView(R.id.tv_price_high);
		TextView tvPriceLow=(TextView) holder.getView(R.id.tv_price_low);
		holder.getConvertView().setTag(holder);
		
		KindInfo info=mList.get(position);
		tvName.setText(info.getKindName());
		// Two decimals in the default locale: a last price of 3.14159 shows as 3.14, and a rise of
		// 1.5 shows as 1.50%.
		tvCurrent.setText(String.format("%.02f", info.getLast()));
		tvRange.setText(String.format("%.02f", info.getRise())+"%");
		tvPriceBuy.setText(info.getBuy()+"");
		tvPriceSell.setText(info.getSell()+"");
		tvPriceHigh.setText(info.getMax()+"");
		tvPriceLow.setText(info.getLow()+"");
		// Only a strictly positive value is red; zero and below go green. Both branches set every
		// color, so a recycled row never keeps the earlier item's colors.
		if (info.getHighAndLow()>0) {
			tvCurrent.setTextColor(Color.RED);
			tvPriceBuy.setTextColor(Color.RED);
			tvPriceSell.setTextColor(Color.RED);
			tvPriceHigh.setTextColor(Color.RED);
			tvPriceLow.setTextColor(Color.RED);
			tvRange.setTextColor(Color.WHITE);
			tvRange.setBackgroundColor(Color.RED);
		}else {
			tvCurrent.setTextColor(Color.GREEN);
			tvPriceBuy.setTextColor(Color.GREEN);
			tvPriceSell.setTextColor(Color.GREEN);
			tvPriceHigh.setTextColor(Color.GREEN);
			tvPriceLow.setTextColor(Color.GREEN);
			tvRange.setTextColor(Color.WHITE);
			tvRange.setBackgroundColor(Color.GREEN);
		}
		
		return holder.getConvertView();
	}
	
	@SuppressLint("HandlerLeak")
	Handler handler=new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				notifyDataSetChanged();
				break;
				
			default:
				break;
			}
		};
	};
	
	public void changeDataComplete() {
		handler.sendEmptyMessage(0);
	}
}

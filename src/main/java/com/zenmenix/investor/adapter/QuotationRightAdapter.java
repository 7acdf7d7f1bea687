/*
 * Fills quote rows with last, change percent, bid, ask, high and low for each KindInfo, coloured
 * red when getHighAndLow is positive, green when negative and white when zero. floats holds a
 * snapshot of every item's last price. During a bind, if the snapshot has the same size as the
 * list and the row's last price differs from it, the flicker listener is called so the caller can
 * animate the change. If the sizes differ, the snapshot is rebuilt from the current list instead.
 */
package com.zenmenix.investor.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenmenix.investor.R;
import com.zenmenix.investor.model.KindInfo;
import com.zenmenix.investor.util.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 行情右侧listview适配器
 * 
 */
public class QuotationRightAdapter extends BaseAdapter {

	private Context context;
	private List<KindInfo> mList;
	private int colorGreen, colorRed;
	/**
	 * Earlier last prices, index-aligned with mList; null until setFloats first runs.
	 */
	private List<Float> floats;
	private OnFlickerListener flickerListener;

	public QuotationRightAdapter(Context context, List<KindInfo> models) {
		this.context = context;
		this.mList = models;
		colorRed = context.getResources().getColor(R.color.k_red);
		colorGreen = context.getResources().getColor(R.color.k_green);
	}

	@Override
	public int getCount() {
		return mList != null ? mList.size() : 0;
	}

	@Override
	public KindInfo getItem(int position) {
		return mList != null ? mList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder = ViewHolder.get(context, convertView, parent,
				R.layout.layout_right_item, position);

		TextView tvCurrentData = holder.getView(R.id.tv_current_data);
		TextView tvRange = holder.getView(R.id.tv_range);
		TextView tvPriceBuy = holder.getView(R.id.tv_price_buy);
		TextView tvPriceSell = holder.getView(R.id.tv_price_sell);
		TextView tvPriceHigh = holder.getView(R.id.tv_price_high);
		TextView tvPriceLow = holder.getView(R.id.tv_price_low);

		// For a null or empty list, or a position equal to the size, nothing is filled and the
		// incoming convertView is returned unchanged.
		if (mList != null && mList.size() > 0) {
			if (position != mList.size()) {
				try {
					KindInfo data = mList.get(position);
					tvCurrentData.setText("" + data.getLast());
					tvRange.setText(""
							+ String.format("%.02f", data.getRise()) + "%");
					tvPriceBuy.setText("" + data.getBuy());
					tvPriceSell.setText("" + data.getSell());
					tvPriceHigh.setText("" + data.getMax());
					tvPriceLow.setText("" + data.getLow());
					float temp = data.getHighAndLow();
					if (temp > 0) {
						tvCurrentData.setTextColor(colorRed);
						tvPriceBuy.setTextColor(colorRed);
						tvPriceSell.setTextColor(colorRed);
						tvPriceHigh.setTextColor(colorRed);
						tvPriceLow.setTextColor(colorRed);

						tvRange.setTextColor(Color.WHITE);
						tvRange.setBackgroundResource(R.drawable.tv_bg_red);

						// Example: a snapshot of 3.20 against a last of 3.25 on a rising row calls
						// onFlicker with type 1; flickerListener is used without a null check, and
						// any exception here ends in the empty catch below, leaving the row partly
						// filled.
						if (floats != null && floats.size() == mList.size()) {
							if (floats.get(position).floatValue() != data
									.getLast()) {
								flickerListener.onFlicker(tvCurrentData, 1);
							}
						} else {
							// A size mismatch, such as the first bind or a grown list, rebuilds
							// the whole snapshot from the current list, so no flicker fires on
							// this pass.
							setFloats();
						}
					} else if (temp < 0) {
						tvCurrentData.setTextColor(colorGreen);
						tvPriceBuy.setTextColor(colorGreen);
						tvPriceSell.setTextColor(colorGreen);
						tvPriceHigh.setTextColor(colorGreen);
						tvPriceLow.setTextColor(colorGreen);

						tvRange.setTextColor(Color.WHITE);
						tvRange.setBackgroundResource(R.drawable.tv_bg_green);
						if (floats != null && floats.size() == mList.size()) {
							if (floats.get(position).floatValue() != data
									.getLast()) {
								// Falling rows report type 2.
								flickerListener.onFlicker(tvCurrentData, 2);
							}
						} else {
							setFloats();
						}
					} else {
						tvCurrentData.setTextColor(Color.WHITE);
						tvPriceBuy.setTextColor(Color.WHITE);
						tvPriceSell.setTextColor(Color.WHITE);
						tvPriceHigh.setTextColor(Color.WHITE);
						tvPriceLow.setTextColor(Color.WHITE);

						tvRange.setTextColor(Color.WHITE);
						tvRange.setBackgroundResource(R.drawable.tv_bg_gray);
						if (floats != null && floats.size() == mList.size()) {
							if (floats.get(position).floatValue() != data
									.getLast()) {
								// Unchanged rows also report type 2 when their last price moved.
								flickerListener.onFlicker(tvCurrentData, 2);
							}
						} else {
							setFloats();
						}
					}
					
				} catch (Exception e) {
				}
				// Reached only after a row was filled, so valid positions return the holder's
				// view.
				convertView = holder.getConvertView();
			}
		}
		return convertView;
	}

	/**
	 * The snapshot is not refreshed here, so rows keep comparing against the prices from the last
	 * setFloats call.
	 */
	public void changeDataComplete() {
		notifyDataSetChanged();
	}

	/**
	 * Reuses the existing list by clearing it, then copies each item's last price in list order.
	 */
	public void setFloats() {
		if (floats == null) {
			floats = new ArrayList<Float>();
		} else {
			floats.clear();
		}
		if (mList != null) {
			for (int i = 0; i < mList.size(); i++) {
				floats.add(mList.get(i).getLast());
			}
		}
	}

	public interface OnFlickerListener {
		/**
		 * type is 1 for a rising row and 2 for every other row.
		 */
		void onFlicker(TextView textView, int type);
	}

	public void setFlickerListener(OnFlickerListener flickerListener) {
		this.flickerListener = flickerListener;
	}

}

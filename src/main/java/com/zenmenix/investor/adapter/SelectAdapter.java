/*
 * Binds KindInfo quotes into square item_select_default cells and reports price changes to a
 * listener. floats holds a snapshot of every item's last price by index; when a cell is drawn and
 * its current price differs from the snapshot, the listener gets the cell's data layout and a
 * code, 1 when getHighAndLow is positive and 2 otherwise. The snapshot is retaken only by
 * setFloats, which getView calls itself when the snapshot is missing or its size no longer matches
 * the list.
 */
package com.zenmenix.investor.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenmenix.investor.R;
import com.zenmenix.investor.model.KindInfo;
import com.zenmenix.investor.util.ViewHolder;
import com.zenmenix.investor.view.SquareLayout;

import java.util.ArrayList;
import java.util.List;

public class SelectAdapter extends BaseAdapter {
	private List<KindInfo> mList;
	private Context mContext;
	private List<Float> floats;

	public SelectAdapter(Context context, List<KindInfo> list) {
		mContext = context;
		mList = list;
	}

	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	public KindInfo getItem(int position) {
		return mList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = ViewHolder.get(mContext, convertView, parent, R.layout.item_select_default, position);
		SquareLayout mContent = (SquareLayout) holder.getView(R.id.layout_item_jiepan);
		LinearLayout layoutDataAll = (LinearLayout) holder.getView(R.id.layout_data_all);
		TextView tvClassy = (TextView) holder.getView(R.id.tv_classy);
		TextView tvValue = (TextView) holder.getView(R.id.tv_shares);
		TextView tvRate = (TextView) holder.getView(R.id.tv_rate);

		// A position past the list end binds nothing and returns the holder's view as it is.
		if (position >= mList.size()) {
		} else {
			KindInfo info = mList.get(position);
			// Add-button cells get the other background and blank texts, and never take part in
			// change reporting.
			if (info.isAddButton) {
				mContent.setBackgroundResource(R.drawable.jiepan_item_selector);
				tvClassy.setText("");
				tvValue.setText("");
				tvRate.setText("");
			} else {
				mContent.setBackgroundResource(R.drawable.jiepan_selector);

				String name = info.getKindName();
				// An exception while formatting is swallowed, so the cell keeps any text left from
				// a recycled view and coloring still runs.
				try {
					tvClassy.setText(name);
					tvValue.setText(String.format("%.02f", info.getLast()));
					tvRate.setText(String.format("%.02f", info.getRise()) + "%");
				} catch (Exception e) {

				}
				float highandlow = info.getHighAndLow();
				if (highandlow>0) {
					tvValue.setTextColor(mContext.getResources().getColor(R.color.k_red));
					tvRate.setTextColor(mContext.getResources().getColor(R.color.k_red));
				}else if (highandlow<0) {
					tvValue.setTextColor(mContext.getResources().getColor(R.color.k_green));
					tvRate.setTextColor(mContext.getResources().getColor(R.color.k_green));
				}else {
					tvValue.setTextColor(mContext.getResources().getColor(R.color.gray));
					tvRate.setTextColor(mContext.getResources().getColor(R.color.gray));
				}
				// Retaking the snapshot here reports nothing for this draw; since getView never
				// updates a single entry, a changed cell is reported again on each later draw
				// until setFloats runs.
				if (floats == null || floats.size() != mList.size()) {
					setFloats();
				} else {
					// floats.get returns a Float that is unboxed, so values are compared, not
					// objects. dataChangeListener must be set before a changed price is drawn.
					if (floats.get(position) != info.getLast()) {
						if (highandlow > 0) {
							dataChangeListener.onDataChange(layoutDataAll, 1);
						} else {
							dataChangeListener.onDataChange(layoutDataAll, 2);
						}
					}
				}
			}
		}

		return holder.getConvertView();
	}

	/**
	 * 记录数据
	 */
	public void setFloats() {
		// The same list object is reused, and prices are copied in list order so each index
		// matches a getView position.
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

	public interface OnDataChangeListener {
		public void onDataChange(LinearLayout v, int what);
	}

	public OnDataChangeListener dataChangeListener;

	public void setDataChangeListener(OnDataChangeListener dataChangeListener) {
		this.dataChangeListener = dataChangeListener;
	}

}

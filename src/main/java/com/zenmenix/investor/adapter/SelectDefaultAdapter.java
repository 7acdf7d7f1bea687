/*
 * Binds KindInfo quotes into item_select_default grid cells and tells a listener when a drawn
 * cell's last price differs from a stored snapshot. mListTemp is a copy of the list taken at
 * construction and by initTemp, and floats holds each copied item's last price by index. The list
 * itself is held by reference: the caller edits it and calls notifyData, and initTemp retakes the
 * snapshot, without which a changed cell is reported again on each draw.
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

public class SelectDefaultAdapter extends BaseAdapter {
	private List<KindInfo> mList;
	private Context mContext;
	private List<KindInfo> mListTemp;
	private List<Float> floats;

	/**
	 * The list must not be null here, since addAll reads it, even though getCount accepts a null
	 * list.
	 */
	public SelectDefaultAdapter(Context context, List<KindInfo> list) {
		mContext = context;
		mList = list;
		mListTemp = new ArrayList<KindInfo>();
		mListTemp.addAll(list);
		setFloats();
	}

	public void setFloats() {
		if (floats == null) {
			floats = new ArrayList<Float>();
		} else {
			floats.clear();
		}
		if (mListTemp != null) {
			for (int i = 0; i < mListTemp.size(); i++) {
				floats.add(mListTemp.get(i).getLast());
			}
		}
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

		// Past the end of the list the recycled view is returned untouched, which is null when
		// nothing was recycled.
		if (position >= mList.size()) {
			return convertView;
		} else {
			KindInfo info = mList.get(position);
			if (info.isAddButton) {
				mContent.setBackgroundResource(R.drawable.jiepan_item_selector);
				tvClassy.setText("");
				tvValue.setText("");
				tvRate.setText("");
			} else {
				mContent.setBackgroundResource(R.drawable.jiepan_selector);

				String name = info.getKindName();
				try {
					tvClassy.setText(name);
					tvValue.setText(String.format("%.02f", info.getLast()));
					tvRate.setText(String.format("%.02f", info.getRise()) + "%");
				} catch (Exception e) {

				}
				// Zero takes the green branch together with negative values.
				if (info.getHighAndLow() > 0) {
					tvValue.setTextColor(mContext.getResources().getColor(R.color.k_red));
					tvRate.setTextColor(mContext.getResources().getColor(R.color.k_red));
				} else {
					tvValue.setTextColor(mContext.getResources().getColor(R.color.k_green));
					tvRate.setTextColor(mContext.getResources().getColor(R.color.k_green));
				}
				// With equal sizes each index is compared; a size mismatch, such as an added item,
				// retakes both the copy and the snapshot and reports nothing for this draw.
				if (floats.size() == mList.size()) {
					boolean state = floats.get(position) != info.getLast();
					if (state) {
						// No direction is passed; the listener must be set before any changed
						// price is drawn.
						dataChangeListener.onDataChange(layoutDataAll);
					}
				} else {
					mListTemp.clear();
					mListTemp.addAll(mList);
					setFloats();
				}
			}
		}

		return holder.getConvertView();
	}

	public void initTemp() {
		mListTemp.clear();
		mListTemp.addAll(mList);
		setFloats();
	}

	public void notifyData() {
		notifyDataSetChanged();
	}

	public interface OnDataChangeListener {
		public void onDataChange(LinearLayout v);
	}

	public OnDataChangeListener dataChangeListener;

	public void setDataChangeListener(OnDataChangeListener dataChangeListener) {
		this.dataChangeListener = dataChangeListener;
	}

}

/*
 * Shows the default index tiles, each with a name, last value and rise, colored red when
 * highAndLow is positive and green otherwise, and an add tile when isAddButton is set. The floats
 * field keeps a snapshot of each tile's last value. While the snapshot's size matches the list, a
 * tile whose value changed is reported to the listener with its data layout; when the sizes
 * differ, the snapshot is rebuilt instead.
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

/**
 * 接盘分析师默认栏目列表adapter.
 * 
 * 
 */
public class DefaultAdapter extends BaseAdapter {
	private Context mContext;
	private List<KindInfo> mList;
	/**
	 * Snapshot of getLast per position, filled by setFloats; it is null until the first rebuild.
	 */
	private List<Float> floats;
	public OnDefaultDataChangeListener defaultDataChangeListener;

	public DefaultAdapter(Context context, List<KindInfo> list) {
		mContext = context;
		mList = list;
	}

	public interface OnDefaultDataChangeListener {
		void onDefaultDataChange(LinearLayout layout, int i);
	}


	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public KindInfo getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = ViewHolder.get(mContext, convertView, parent,
				R.layout.item_select_default, position);
		if (position < mList.size()) {
			SquareLayout mContent = (SquareLayout) holder
					.getView(R.id.layout_item_jiepan);
			LinearLayout layoutDataAll=(LinearLayout)holder.getView(R.id.layout_data_all);
			TextView tvClassy = (TextView) holder.getView(R.id.tv_classy);
			TextView tvValue = (TextView) holder.getView(R.id.tv_shares);
			TextView tvRate = (TextView) holder.getView(R.id.tv_rate);

			KindInfo info = mList.get(position);
			// The add tile clears all three texts, so a recycled data tile shows no old values.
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
					// Values are formatted to two decimals; 3.1 shows as "3.10" and a rise of 1.5
					// as "1.50%". Errors while setting the texts are swallowed.
					tvValue.setText(String.format("%.02f", info.getLast()));
					tvRate.setText(String.format("%.02f", info.getRise()) + "%");
				} catch (Exception e) {
				}
				float highAndLow =  info.getHighAndLow();
				// Zero and negative values both take green.
				if (highAndLow > 0) {
					tvValue.setTextColor(mContext.getResources().getColor(
							R.color.k_red));
					tvRate.setTextColor(mContext.getResources().getColor(
							R.color.k_red));
				} else {
					tvValue.setTextColor(mContext.getResources().getColor(
							R.color.k_green));
					tvRate.setTextColor(mContext.getResources().getColor(
							R.color.k_green));
				}
				// With a snapshot of 3.10 and a new last value of 3.25 while highAndLow is
				// positive, the listener receives code 1; with highAndLow zero or below it
				// receives 2. setDataChangeListener must be called before any change is seen, and
				// a mismatched size only rebuilds the snapshot without reporting.
				if(floats!=null&&floats.size()==mList.size()){
					if (floats.get(position) != info.getLast()) {
					if (highAndLow > 0) {
						defaultDataChangeListener.onDefaultDataChange(layoutDataAll, 1);
					} else {
						defaultDataChangeListener.onDefaultDataChange(layoutDataAll, 2);
					}
				    }
				}else{
					setFloats();
				}
			}
		}
		return holder.getConvertView();
	}

	/**
	 * Reuses the existing list when there is one, and a null data list leaves the snapshot empty.
	 */
	public void setFloats() {
		if(floats==null){
			floats=new ArrayList<Float>();
		}else{
			floats.clear();
		}
		if (mList != null) {
			for (int i = 0; i < mList.size(); i++) {
				floats.add(mList.get(i).getLast());
			}
		}
	}

	public void setDataChangeListener(
			OnDefaultDataChangeListener dataChangeListener) {
		this.defaultDataChangeListener = dataChangeListener;
	}

}

/*
 * Shows Attribute names in grid_item cells and highlights each attribute whose value equals the
 * kind of any KindInfo in the second list.
 */
package com.zenmenix.investor.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenmenix.investor.R;
import com.zenmenix.investor.model.Attribute;
import com.zenmenix.investor.model.KindInfo;
import com.zenmenix.investor.util.ViewHolder;

import java.util.List;

public class TagBottomAdapter extends BaseAdapter {
	private List<Attribute> mList;
	private Context mContext;
	private List<KindInfo> infos;

	public TagBottomAdapter(Context context, List<Attribute> list,List<KindInfo> infos) {
		mContext = context;
		mList = list;
		this.infos=infos;
	}

	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	public Attribute getItem(int position) {
		return mList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = ViewHolder.get(mContext, convertView, parent, R.layout.grid_item, position);
		TextView name = (TextView) holder.getView(R.id.item_text);
		if (mList.size() == 0) {

		} else {
			Attribute attribute=mList.get(position);
			try {
				// The default background is set first so a recycled cell loses an earlier
				// highlight; the loop does not stop at the first match, which gives the same
				// result.
				name.setBackgroundResource(R.drawable.item_kind_bg);
				if (infos!=null&&infos.size()>0) {
					for (int i = 0; i < infos.size(); i++) {
						if (infos.get(i).getKind().equals(attribute.getValue())) {
							name.setBackgroundResource(R.drawable.kind_bg_selected);
						}
					}
				}
			} catch (Exception e) {
				// A failure such as a null kind is printed, the cell keeps whatever background was
				// last set, and the name is still bound below.
				e.printStackTrace();
			}
			if (position < mList.size()) {
				String Strname = attribute.getName();
				name.setText(Strname);
			}
		}
		return holder.getConvertView();
	}
}

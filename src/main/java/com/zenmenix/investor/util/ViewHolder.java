package com.zenmenix.investor.util;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * List row holder: inflates the row once, keeps itself as the row's tag and caches its views.
 */
public class ViewHolder {
	private final SparseArray<View> mViews = new SparseArray<View>();
	private final View mConvertView;
	private final int mLayoutId;

	private ViewHolder(Context context, ViewGroup parent, int layoutId) {
		mLayoutId = layoutId;
		mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
		mConvertView.setTag(this);
	}

	/**
	 * Reuses convertView's holder when it was inflated from the same layout, else inflates anew.
	 */
	public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId,
			int position) {
		if (convertView != null && convertView.getTag() instanceof ViewHolder) {
			ViewHolder holder = (ViewHolder) convertView.getTag();
			if (holder.mLayoutId == layoutId) {
				return holder;
			}
		}
		return new ViewHolder(context, parent, layoutId);
	}

	@SuppressWarnings("unchecked")
	public <T extends View> T getView(int viewId) {
		View view = mViews.get(viewId);
		if (view == null) {
			view = mConvertView.findViewById(viewId);
			mViews.put(viewId, view);
		}
		return (T) view;
	}

	public View getConvertView() {
		return mConvertView;
	}
}

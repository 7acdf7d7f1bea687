/*
 * Lists the user's props, each row showing a thumbnail loaded through the shared ImageLoader, the
 * name, and the count in parentheses.
 */
package com.zenmenix.investor.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenmenix.investor.R;
import com.zenmenix.investor.frame.util.CXImageLoader;
import com.zenmenix.investor.model.MyProp;
import com.zenmenix.investor.util.ViewHolder;

import java.util.List;

/**
 * 我的道具适配器
 */
public class MyPropAdapter extends BaseAdapter {
	private Context mContext;
	private List<MyProp> mList;

	public MyPropAdapter(Context context, List<MyProp> list) {
		mContext = context;
		mList = list;
	}

	@Override
	public int getCount() {
		// A null list gives an empty list.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public MyProp getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = ViewHolder.get(mContext, convertView, parent, R.layout.item_money_tree_prop, position);
		// Example: a prop with a count of 3 shows its name beside "(3)".
		MyProp prop = mList.get(position);
		// The image load starts on every bind, so a recycled row is pointed at this prop's
		// thumbnail and not the previous one's.
		ImageLoader.getInstance().displayImage(prop.getThumb(), (ImageView) holder.getView(R.id.img_mypacket_propImg), CXImageLoader.mOptions);
		((TextView) holder.getView(R.id.tv_mypacket_propName)).setText(prop.getName());
		((TextView) holder.getView(R.id.tv_mypacket_propCount)).setText("(" + prop.getCount() + ")");
		return holder.getConvertView();
	}
}

/*
 * Fills a flat list with one row per GroupInfo, reusing the item_fans layout. Rows are recycled
 * through a ViewHolder stored in each row's tag. Each row shows the group image and puts the group
 * name into both text fields, with the area text hidden.
 */
package com.zenmenix.investor.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenmenix.investor.R;
import com.zenmenix.investor.frame.util.CXImageLoader;
import com.zenmenix.investor.model.GroupInfo;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class GroupAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;

	private List<GroupInfo> list;
	private ImageLoader mImageLoader;

	public GroupAdapter(Context context, List<GroupInfo> list) {
		super();
		this.context = context;
		this.list = list;
		inflater = LayoutInflater.from(context);
		mImageLoader = ImageLoader.getInstance();
	}

	@Override
	public int getCount() {
		// A null list gives zero rows.
		return null == list ? 0 : list.size();
	}

	@Override
	public GroupInfo getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A new row is inflated and its views cached only when there is no view to recycle;
		// otherwise the cached holder is read back from the tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_fans, null);
			holder = new ViewHolder();
			holder.ivHeadImage = (ImageView) convertView
					.findViewById(R.id.iv_fans_head);
			holder.tvName = (TextView) convertView
					.findViewById(R.id.tv_fans_name);
			holder.tvLastMsg = (TextView) convertView
					.findViewById(R.id.tv_fans_area);
			holder.tvFansArea = (TextView) convertView
					.findViewById(R.id.textview_fans_area);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		GroupInfo info = list.get(position);
		// The group name fills both the name and the second text line.
		holder.tvName.setText(info.getGroupName());
		holder.tvLastMsg.setText(info.getGroupName());
		// The area field of the shared layout has no use here, so it is removed from layout on
		// every bind.
		holder.tvFansArea.setVisibility(View.GONE);

		mImageLoader.displayImage(info.getGroupImage(), holder.ivHeadImage,
				CXImageLoader.mOptions);

		return convertView;
	}

	/**
	 * Caches the four views of an item_fans row.
	 */
	static class ViewHolder {
		ImageView ivHeadImage;
		TextView tvName;
		TextView tvLastMsg;
		TextView tvFansArea;
	}
}

/*
 * Binds news items to rows of image, title, description and time: ViewHolder.get supplies the row,
 * the shared ImageLoader fetches the picture with the app's default options, and the text fields
 * are set on each bind. The list is the caller's own, stored as given.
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
import com.zenmenix.investor.model.AccrodingInfo;
import com.zenmenix.investor.util.ViewHolder;

import java.text.SimpleDateFormat;
import java.util.List;

/**
 * 新闻猛料适配器
 */
public class AccrodingAdapter extends BaseAdapter {
	private Context mContext;
	private List<AccrodingInfo> mList;
	/**
	 * SimpleDateFormat is not thread-safe, so this instance is used only from getView on the UI
	 * thread. Times come in seconds and are multiplied by 1000 first: 60 becomes 60000 ms.
	 */
	private SimpleDateFormat mFormat = new SimpleDateFormat("MM-dd HH:mm");

	public AccrodingAdapter(Context context, List<AccrodingInfo> list) {
		mContext = context;
		mList = list;
	}

	@Override
	public int getCount() {
		// A null list shows as empty rather than failing.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public AccrodingInfo getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = ViewHolder.get(mContext, convertView, parent, R.layout.item_accroding, position);
		AccrodingInfo info = mList.get(position);
		ImageLoader.getInstance().displayImage(info.getImg(), (ImageView) holder.getView(R.id.iv_accroding_img), CXImageLoader.mOptions);
		((TextView) holder.getView(R.id.tv_accroding_title)).setText(info.getTitle());
		((TextView) holder.getView(R.id.tv_accroding_desc)).setText(info.getDescription());
		((TextView) holder.getView(R.id.tv_accroding_time)).setText(mFormat.format(info.getTime() * 1000L));//时间戳单位为秒
		return holder.getConvertView();
	}
}

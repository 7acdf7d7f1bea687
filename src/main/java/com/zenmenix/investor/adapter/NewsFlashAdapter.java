/*
 * Lists flash news rows with a time, content and a share button. The row whose index equals
 * selectedPosition is marked selected to highlight it, and a share tap passes that row's content
 * to the listener the caller set.
 */
package com.zenmenix.investor.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.zenmenix.investor.R;
import com.zenmenix.investor.model.InfoEntity;
import com.zenmenix.investor.util.ViewHolder;

import java.text.SimpleDateFormat;
import java.util.List;

/**
 * 电台快讯适配器；正在朗读的一条高亮
 */
public class NewsFlashAdapter extends BaseAdapter {
	private Context mContext;
	private List<InfoEntity> mList;
	/**
	 * -1 highlights no row.
	 */
	private int selectedPosition = -1;
	private OnShareClickListener shareClickListener;
	private SimpleDateFormat mFormat = new SimpleDateFormat("HH:mm");

	public interface OnShareClickListener {
		void onShareClick(String content);
	}

	public NewsFlashAdapter(Context context, List<InfoEntity> list) {
		mContext = context;
		mList = list;
	}

	public void setSelectedPosition(int position) {
		// Does not redraw; notifyDataSetChanged must follow for the highlight to move.
		selectedPosition = position;
	}

	public void setShareClickListener(OnShareClickListener listener) {
		shareClickListener = listener;
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public InfoEntity getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = ViewHolder.get(mContext, convertView, parent, R.layout.item_news_flash, position);
		// Final so the click listener below captures this row's item; a new listener replaces the
		// old one on each bind, so a recycled row shares its current item.
		final InfoEntity info = mList.get(position);
		((TextView) holder.getView(R.id.tv_news_flash_time)).setText(mFormat.format(info.getTimestamp() * 1000L));//时间戳单位为秒
		((TextView) holder.getView(R.id.tv_news_flash_content)).setText(info.getContent());
		// Set on every bind so that a recycled row loses a stale highlight.
		holder.getConvertView().setSelected(position == selectedPosition);
		((Button) holder.getView(R.id.btn_news_flash_share)).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The listener is read at click time, so setShareClickListener must be called
				// before any share button is tapped.
				shareClickListener.onShareClick(info.getContent());
			}
		});
		return holder.getConvertView();
	}
}

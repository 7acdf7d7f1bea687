/*
 * Shows the analysts of the square, each with a head image, name, sex, area and analyst area, and
 * a follow button whose look depends on whether the analyst's id is in CXCache.cachedMyAnalystId.
 * Unless the category is 1, the first three positions also get a numbered rank badge from rank. A
 * tap on the follow button passes the analyst id to the listener registered with
 * setCareClickListener.
 */
package com.zenmenix.investor.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenmenix.investor.R;
import com.zenmenix.investor.frame.constant.CXCache;
import com.zenmenix.investor.frame.util.CXImageLoader;
import com.zenmenix.investor.model.SquareAnalystInfo;
import com.zenmenix.investor.util.ViewHolder;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 广场分析师列表adapter
 * 
 * 
 */
public class AnalystSquareAdapter extends BaseAdapter {
	private Context mContext;
	private List<SquareAnalystInfo> mList;
	private OnCareClickListener careClickListener;
	private ImageLoader mImageLoader;
	/**
	 * A category of 1 skips the rank badge entirely; any other value shows badges on the first
	 * three rows.
	 */
	private int mCategory;

	public AnalystSquareAdapter(Context context, List<SquareAnalystInfo> list,
			int category) {
		mContext = context;
		mList = list;
		mImageLoader = ImageLoader.getInstance();

		mCategory = category;
	}

	/**
	 * Receives the id of the analyst whose follow button was tapped.
	 */
	public interface OnCareClickListener {
		void OnCareClick(int analystId);
	}

	public void setCareClickListener(OnCareClickListener careClickListener) {
		this.careClickListener = careClickListener;
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = ViewHolder.get(mContext, convertView, parent,
				R.layout.item_my_analyst, position);
		final SquareAnalystInfo info = mList.get(position);
		// With category 1 the badge is never touched, so it keeps whatever visibility its layout
		// or a recycled row gave it.
		if (mCategory != 1)
			rank((Button) holder.getView(R.id.iv_rank), position, info);
		((TextView) holder.getView(R.id.tv_name)).setText(info.getNickName());
		((TextView) holder.getView(R.id.tv_sex)).setText(info.getSex() == 0 ? "女"
				: "男");
		((TextView) holder.getView(R.id.tv_area)).setText(info.getArea());
		((TextView) holder.getView(R.id.tv_analyst_area)).setText(info
				.getAnalystArea());

		// The shared CXImageLoader options apply to every avatar.
		mImageLoader.displayImage(info.getHeadImageUrl(),
				(ImageView) holder.getView(R.id.iv_head_image),
				CXImageLoader.mOptions);

		Button care = (Button) holder.getView(R.id.btn_care);
		// The numeric id is turned into a string before the lookup; id 42 is checked as "42". A
		// cached id gets the followed background, and any other id gets the selector background.
		if (CXCache.cachedMyAnalystId.contains(info.getId() + ""))
			care.setBackgroundResource(R.drawable.btn_cared);
		else
			care.setBackgroundResource(R.drawable.btn_care_selector);

		care.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// setCareClickListener must be called before a tap, because the listener is used
				// without a check.
				careClickListener.OnCareClick(info.getId());
			}
		});

		return holder.getConvertView();
	}

	/**
	 * 设置排名
	 * 
	 * @param view
	 * @param position
	 * @param info
	 */
	private void rank(Button view, int position, SquareAnalystInfo info) {
		// Positions 0 to 2 make the badge visible again, which matters for recycled rows, and show
		// rank 1 to 3 with the matching drawable. For example, position 1 shows "2" on rank_2.
		// Every later position hides the badge with GONE.
		if (position < 3) {
			view.setVisibility(View.VISIBLE);
			switch (position) {
			case 0:
				view.setBackgroundResource(R.drawable.rank_1);
				view.setText("1");
				break;
			case 1:
				view.setBackgroundResource(R.drawable.rank_2);
				view.setText("2");
				break;
			case 2:
				view.setBackgroundResource(R.drawable.rank_3);
				view.setText("3");
				break;
			}
		} else
			view.setVisibility(View.GONE);
	}

}

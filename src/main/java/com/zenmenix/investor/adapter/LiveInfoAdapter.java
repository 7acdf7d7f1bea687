/*
 * Renders live rooms as rows with analyst name, room title, notice text, listener count, room id,
 * room icon and a status label. Tapping the icon opens the analyst's profile through CXUtils, and
 * tapping the notice is handed to a listener the host registers. The status code chooses the label
 * text and colour.
 */
package com.zenmenix.investor.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenmenix.investor.R;
import com.zenmenix.investor.frame.util.CXImageLoader;
import com.zenmenix.investor.frame.util.CXUtils;
import com.zenmenix.investor.model.LiveInfo;
import com.zenmenix.investor.util.ViewHolder;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class LiveInfoAdapter extends BaseAdapter {

	private List<LiveInfo> mList;

	private Context mContext;

	private ImageLoader mImageLoader;

	/**
	 * Read at tap time, so a listener set after rows are drawn still takes effect.
	 */
	private onTextViewClickListener textViewClickListener;

	public LiveInfoAdapter(Context context, List<LiveInfo> list) {
		this.mContext = context;
		this.mList = list;
		this.mImageLoader = ImageLoader.getInstance();
	}

	@Override
	public int getCount() {
		return null == mList ? 0 : mList.size();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = ViewHolder.get(mContext, convertView, parent,
				R.layout.item_live, position);

		final TextView tvName = ((TextView) holder
				.getView(R.id.tv_analyst_name));
		TextView tvTitle = ((TextView) holder.getView(R.id.tv_live_title));
		final TextView tvNoticeCon = ((TextView) holder
				.getView(R.id.tv_notice_con));
		TextView tvStatus = ((TextView) holder.getView(R.id.tv_live_status));
		TextView tvLiveId = ((TextView) holder.getView(R.id.tv_live_id));
		Button btnListener = ((Button) holder.getView(R.id.btn_listener));

		ImageView ivHeadImage = ((ImageView) holder
				.getView(R.id.iv_live_head));

		final LiveInfo info = mList.get(position);

		tvName.setText(info.getAnalystNickName());
		tvTitle.setText(info.getTitle());
		// Trimming before the empty check means a notice of only spaces also gets the placeholder;
		// a null notice would throw here, so the model must supply a string.
		String noticeCon = info.getNoticeContent().trim();
		if ("".equals(noticeCon)) {
			noticeCon = "暂无公告";
		}
		tvNoticeCon.setText("公告:" + noticeCon);
		// Appending an empty string makes the count text; an int passed straight to setText would
		// be taken as a string resource id.
		btnListener.setText(info.getListenerCount() + "");
		tvLiveId.setText("ID：" + info.getId());
		mImageLoader.displayImage(info.getRoomIco(), ivHeadImage,
				CXImageLoader.mOptions);
		// A fresh listener is set on each bind so a recycled row opens the analyst of the item it
		// now shows, captured through the final info.
		ivHeadImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CXUtils.openAnalystInfo(mContext, info.getAnalystId());
			}
		});

		int status = info.getStatus();
		// Codes 103 and 104 both give the red live label; every other code, including 0, gives the
		// gray not-started label. Each branch resets all three properties because the row may be
		// recycled.
		switch (status) {
		case 103:
			tvStatus.setBackgroundColor(Color.TRANSPARENT);
			tvStatus.setText("直播中");
			tvStatus.setTextColor(Color.parseColor("#DB4E28"));
			break;
		case 104:
			tvStatus.setBackgroundColor(Color.TRANSPARENT);
			tvStatus.setText("直播中");
			tvStatus.setTextColor(Color.parseColor("#DB4E28"));
			break;
		default:
			tvStatus.setBackgroundColor(Color.TRANSPARENT);
			tvStatus.setText("未开始");
			tvStatus.setTextColor(Color.GRAY);
			break;
		}

		// A notice tap does nothing until setTextViewClickListener is called.
		tvNoticeCon.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				if (textViewClickListener != null) {
					textViewClickListener.onTextViewClick(tvNoticeCon);
				}
			}
		});
		return holder.getConvertView();
	}

	/**
	 * Implemented by the host to react when a row's notice is tapped; it receives the tapped
	 * TextView.
	 */
	public interface onTextViewClickListener {
		public void onTextViewClick(TextView view);
	}

	public void setTextViewClickListener(
			onTextViewClickListener textViewClickListener) {
		this.textViewClickListener = textViewClickListener;
	}
}

/*
 * Lists live rooms in a ranking, with badges for the top three positions, a stat line picked by
 * category, a save icon, and an avatar that opens the analyst's details. Category 2, 3 or 4 shows
 * the collector count, the listener count or the total live duration. Save taps go to the listener
 * set through setBtnClickListener with the item and its position. Avatar taps call
 * CXUtils.openAnalystInfo with the analyst id.
 */
package com.zenmenix.investor.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenmenix.investor.R;
import com.zenmenix.investor.frame.util.CXImageLoader;
import com.zenmenix.investor.frame.util.CXUtils;
import com.zenmenix.investor.model.LiveInfo;
import com.zenmenix.investor.util.ViewHolder;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 排行直播适配器
 * 
 */
public class RankLiveInfoAdapter extends BaseAdapter {

	/** 上下文 */
	private Context mContext;

	/** 数据列表 */
	private List<LiveInfo> mList;

	/** 排行模式 */
	private int category;

	private ImageLoader mImageLoader;

	/** 保存直播点击事件回调 */
	private onSaveBtnClickListener btnClickListener;

	public RankLiveInfoAdapter(Context mContext, List<LiveInfo> mList, int category) {
		super();
		this.mContext = mContext;
		this.mList = mList;
		this.category = category;
		this.mImageLoader = ImageLoader.getInstance();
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

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder = ViewHolder.get(mContext, convertView, parent,
				R.layout.item_rank, position);

		final Button ivRank = holder.getView(R.id.iv_rank);
		final ImageView headImage = holder.getView(R.id.iv_head_image);
		final TextView liveName = holder.getView(R.id.tv_live_name);
		final TextView rankNO = holder.getView(R.id.tv_rank_NO);
		final TextView analystName = holder.getView(R.id.tv_analyst_name);
		final ImageButton saveLive = holder.getView(R.id.btn_save_live);
		
		// Final so the click listeners below capture this row's item and position.
		final LiveInfo info = mList.get(position);
		// 排名标志
		rank(ivRank, position, info);

		liveName.setText(info.getTitle());
		analystName.setText(info.getAnalystNickName());
		// There is no default case, so with any other category value a recycled row keeps its
		// earlier stat text.
		switch (category) {
		case 2:
			rankNO.setText("收藏人数：" + info.getCollectPerson());
			break;
		case 3:
			rankNO.setText("在线收听人数：" + info.getListenerCount());
			break;
		case 4:
			rankNO.setText("直播总时长：" + getTimeLong(info.getLiveTime()));
			break;
		}
		
		//保存直播状态
		if (1 == info.getCanceled()){//未保存
			saveLive.setBackgroundDrawable(null);
			saveLive.setImageResource(R.drawable.btn_live_save_selector);
		}else if (info.getCanceled() == 0){//已保存
			saveLive.setBackgroundDrawable(null);
			saveLive.setImageResource(R.drawable.btn_live_saved_selector);
		}
		
		saveLive.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
			
				// btnClickListener is read at tap time and is not checked for null, so it must be
				// set before a save icon is tapped.
				btnClickListener.saveBtnClick(info, position);
			}
		});
		
		

		mImageLoader.displayImage(info.getRoomIco(), headImage,
				CXImageLoader.mOptions);

		headImage.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				CXUtils.openAnalystInfo(mContext, info.getAnalystId());

			}
		});

		return holder.getConvertView();
	}

	/** 时间转换 */
	private String getTimeLong(int time) {
		// A time of 0 returns the short form "0:00"; any other value becomes HH:MM:SS.
		String timeLong = "0:00";

		if (time == 0)
			return timeLong;

		// time is in seconds, e.g. 3725 gives hour 1, remainder 125, min 2 and second 5, so
		// "01:02:05"; hours are not capped, so 100 hours or more print with three digits.
		int hour = time / (60 * 60);

		int yu = time % (60 * 60);

		int min = yu / 60;

		int second = yu % 60;

		String hourStr = hour + "";

		String minStr = min + "";

		String secondStr = second + "";

		if (hour < 10) {
			hourStr = "0" + hourStr;
		}
		if (min < 10) {
			minStr = "0" + minStr;
		}
		if (second < 10) {
			secondStr = "0" + secondStr;
		}
		timeLong = hourStr + ":" + minStr + ":" + secondStr;
		return timeLong;
	}

	/**
	 * 排序标志控制
	 * 
	 * @param view
	 * @param position
	 */
	private void rank(Button view, int position, LiveInfo info) {
		// Only the first three positions show a badge; every other row hides it with GONE, so a
		// recycled row drops a badge left from a top-three item.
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
			default:
				break;
			}
		} else {
			view.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 设置按钮事件回调
	 * @param btnClickListener
	 */
	public void setBtnClickListener(onSaveBtnClickListener btnClickListener){
		this.btnClickListener = btnClickListener;
	}
	
	/**
	 * 直播保存点击回调事件
	 */
	public interface onSaveBtnClickListener{
		/**
		 * Receives the tapped row's item and its list position.
		 */
		void saveBtnClick(LiveInfo info, int position);
	}
}

/*
 * Binds live-room chat messages to rows built from a single left-aligned layout, and changes what
 * each row shows by the message's pattern: emoji, text, voice or image. getView formats the send
 * time, widens long sender names according to screen density, and picks the bubble background by
 * whether the sender is the room's analyst. For voice messages it replaces the message content
 * with padding and shows the duration. Clicking a voice bubble hands the sound URL, a file key and
 * the wave icon to the shared sound player.
 */
package com.zenmenix.investor.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenmenix.investor.R;
import com.zenmenix.investor.frame.constant.CXContext;
import com.zenmenix.investor.model.ChatInfo;
import com.zenmenix.investor.util.CXBaseSoundPlayer;
import com.zenmenix.investor.util.Tools;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.List;

/**
 * 直播间聊天列表Adapter
 *
 */
public class LiveRoomChatAdapter extends BaseAdapter {
	
	private LayoutInflater mInflater;
	private Context mContext;
	private ImageLoader mImageLoader;
	/**
	 * Supplied by the caller and used only from the bubble click listener, to play voice messages.
	 */
	private CXBaseSoundPlayer mPlayer;	// 播放员
	
	/**
	 * Kept by reference as given; getCount treats null as empty, but getItem and getView call get
	 * on it directly and need it non-null.
	 */
	private List<ChatInfo> mList;		//list
	private SimpleDateFormat dateFormat;//时间解析
	
	@SuppressLint("SimpleDateFormat")
	public LiveRoomChatAdapter(Context context, CXBaseSoundPlayer player, List<ChatInfo> list) {
		mContext = context;
		mPlayer = player;
		mList = list;
		mImageLoader = ImageLoader.getInstance();
		mInflater = LayoutInflater.from(mContext);
		// Month-day and 24-hour time with seconds, for example 03-07 14:05:09.
		dateFormat = new SimpleDateFormat("MM-dd HH:mm:ss");
	}
	
	public int getCount() {
		return (mList == null) ? 0 : mList.size();
	}

	public Object getItem(int position) {
		return mList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("SimpleDateFormat")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ChatInfo info = mList.get(position);
		ViewHolder holder;
		if(convertView == null || convertView.getTag(position) == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_room_chat_left, null);
			holder.tvTime = (TextView) convertView.findViewById(R.id.tv_datetime);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
			holder.ivHeadImage = (ImageView) convertView.findViewById(R.id.iv_head_image);
			holder.ivWave = (ImageView) convertView.findViewById(R.id.iv_wave);
			holder.layout = (LinearLayout) convertView.findViewById(R.id.layout_content);
			holder.tvContent = (TextView) convertView.findViewById(R.id.tv_content);
			holder.tvLength = (TextView) convertView.findViewById(R.id.tv_sound_length);
			holder.bar = (ProgressBar) convertView.findViewById(R.id.pb_chat);
			convertView.setTag(position);
		}else {
			holder = (ViewHolder) convertView.getTag(position);
		}
		//添加时间
		holder.tvTime.setText(dateFormat.format(info.getAddTime()));
        holder.tvTime.setVisibility(View.VISIBLE);
		
		//加大宽度
		int width = 0;
		// Width in pixels for long names, chosen by density: 1.5 or lower gives 150, for example
		// 1.75 gives 250, and 2.0 or higher gives 350.
		if (CXContext.density <= 1.5) {
			width = 150;
		}else if (CXContext.density < 2 && CXContext.density > 1.5) {
			width = 250;
		}else {
			width = 350;
		}
		// Only names longer than 10 characters get the fixed width; shorter names keep the width
		// from the layout.
		if(info.getName().length() > 10){
			holder.tvName.setWidth(width);
		}
		//添加名字
		holder.tvName.setText(info.getName());
		//判断类型
		final int pattern = info.getPattern();
		// Patterns 0 and 1 are shown the same way, as a plain bubble; 2 adds the duration and wave
		// icon; 3 hides the bubble and shows the image view instead.
		switch (pattern) {
		//表情
		case 0:
			holder.layout.setVisibility(View.VISIBLE);
			holder.ivHeadImage.setVisibility(View.GONE);
			holder.tvLength.setVisibility(View.INVISIBLE);
			holder.ivWave.setVisibility(View.GONE);
			break;
			//文本
		case 1:
			holder.layout.setVisibility(View.VISIBLE);
			holder.ivHeadImage.setVisibility(View.GONE);
			holder.tvLength.setVisibility(View.INVISIBLE);
			holder.ivWave.setVisibility(View.GONE);
			break;
			//语音
		case 2:
			holder.layout.setVisibility(View.VISIBLE);
			holder.ivHeadImage.setVisibility(View.GONE);
			// Overwrites the model's content with one space per second of audio, so the bubble
			// grows with the clip's length; this changes the ChatInfo in the list.
			info.setContent(getSoundContentLength(info.getSoundLength()));
			holder.tvLength.setVisibility(View.VISIBLE);
			holder.ivWave.setVisibility(View.VISIBLE);
			String length;
			// Under a minute shows seconds only, for example 45 gives 45''; otherwise minutes and
			// seconds, for example 75 gives 1'15''.
			if(info.getSoundLength() < 60){
				length = info.getSoundLength() + "''";
			}else{
				length =  ( info.getSoundLength() / 60 ) + "'" + ( info.getSoundLength() % 60 ) + "''";
			}
			holder.tvLength.setText(length);
			break;
			//图片
		case 3:
			try {
				holder.ivHeadImage.setVisibility(View.VISIBLE);
				holder.layout.setVisibility(View.GONE);
				// Any URL containing http is loaded by the shared ImageLoader; anything else is
				// treated as a local path and decoded through Tools.getSmallBitmap. Exceptions are
				// printed and the row keeps whatever image it had.
				if(info.getImgThumUrl().contains("http")) {
					mImageLoader.displayImage(info.getImgThumUrl(),holder.ivHeadImage);
				}else{
					Bitmap b = Tools.getSmallBitmap(info.getImgThumUrl());
					holder.ivHeadImage.setImageBitmap(b);
				}
				break;
			} catch (Exception e) {
				e.printStackTrace();
				break;
			}
		}
		//判断文字背景
		try {
			// The analyst's messages get the balloon background and everyone else gets the
			// investor one; any exception here, such as one from reading the live info, is
			// swallowed and the background stays unchanged.
			if(info.getUserId() == CXContext.liveInfo.getAnalystId()){
				holder.layout.setBackgroundResource(R.drawable.balloon_l_selector);
			}else{
				holder.layout.setBackgroundResource(R.drawable.live_msg_investor_selector);
			}
		} catch (Exception e) {
		}
		//设置聊天内容
		holder.tvContent.setText(info.getContent());
		
		final ViewHolder finalHolder = holder;
		// A listener is attached to every bubble, but only a voice message (pattern 2) does
		// anything when clicked.
		holder.layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(pattern == 2){//语音
					//拼接文件名
					String roomId = info.getRoomId() + "_" + info.getAddTime().getTime();
					// The key passed to the player is the room id, an underscore and the send time
					// in milliseconds, for example 12_1700000000000.
					mPlayer.displaySound(info.getSoundUrl(), roomId, finalHolder.ivWave, false);
				}
			}
		});
		
		return convertView;
	}
	
    /**
     * Builds a string of length spaces by repeated concatenation; zero or a negative length gives
     * an empty string.
     */
    private String getSoundContentLength(int length){
    	String content = "";
    	for(int i = 0;i < length; i ++){
    		content = content + " ";
    	}
    	return content;
    }
	
	
	/**
	 * Holds the row's views after a single findViewById pass; bar is looked up but getView never
	 * uses it.
	 */
	public static class ViewHolder{
		TextView tvName;
		TextView tvContent;
		TextView tvTime;
		ImageView ivHeadImage;
		LinearLayout layout;
		ImageView ivWave;
		TextView tvLength;
		ProgressBar bar;
    }

}

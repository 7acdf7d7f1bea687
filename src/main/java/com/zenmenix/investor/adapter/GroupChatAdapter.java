/*
 * Fills a chat list with one row per MessageInfo. Outgoing messages (isSend 0) use the right-side
 * layout and others the left. Messages with a nonzero type show only a centred system text. Normal
 * messages show sender, time, head image and a send-status indicator; sound messages (pattern 2)
 * also get a length label. Tapping a sound bubble plays it through the CXBaseSoundPlayer given to
 * setmPlayer.
 */
package com.zenmenix.investor.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenmenix.investor.R;
import com.zenmenix.investor.frame.util.CXImageLoader;
import com.zenmenix.investor.frame.util.CXUtils;
import com.zenmenix.investor.model.MessageInfo;
import com.zenmenix.investor.util.CXBaseSoundPlayer;
import com.longau.dialog.DateUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

@SuppressLint("InflateParams")
public class GroupChatAdapter extends BaseAdapter {
	private Context mContext;
	private List<MessageInfo> mList;
	private LayoutInflater mInflater;
	private ImageLoader mImageLoader;
	/**
	 * Plays sound messages; assigned only through setmPlayer.
	 */
	private CXBaseSoundPlayer mPlayer;
	
    /**
     * Has to be called before any sound bubble is tapped, since the click handler calls the player
     * directly.
     */
    public void setmPlayer(CXBaseSoundPlayer mPlayer) {
		this.mPlayer = mPlayer;
	}

	/**
     * Initialize a group chat adapter
     * */
	public GroupChatAdapter(Context context, List<MessageInfo> list) {
		super();
		mContext = context;
		mList = list;
		mImageLoader = ImageLoader.getInstance();
		mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return mList==null?0:mList.size();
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
		final MessageInfo info = mList.get(position);
		// isSend 0 marks the message as outgoing; this picks the layout and blocks the head-tap
		// action.
		final boolean send = info.getIsSend()==0;
		ViewHolder holder = null;
		
		// A new row is inflated from the right or left layout according to the send flag, and its
		// views are collected into a holder.
		if(convertView==null || convertView.getTag(position)==null){
			holder = new ViewHolder();
			if(send)
               convertView = mInflater.inflate(R.layout.item_groupchat_right, null);
			else
			   convertView = mInflater.inflate(R.layout.item_groupchat_left, null);
            
			//Set the views of the ViewHolder. 
			holder.tvSysInfo = (TextView) convertView.findViewById(R.id.group_chat_sys_info);
			holder.layoutCon = (LinearLayout) convertView.findViewById(R.id.layout_groupchat_content);
			holder.tvSpeakerName = (TextView) convertView.findViewById(R.id.tv_speaker_name);
			holder.tvTime = (TextView) convertView.findViewById(R.id.tv_datetime);
			holder.ivHeadImage = (ImageView) convertView.findViewById(R.id.iv_head_image);
			holder.ivWave = (ImageView) convertView.findViewById(R.id.iv_wave);
			
			holder.layout = (LinearLayout)convertView.findViewById(R.id.layout_content);
			holder.tvContent = (TextView) convertView.findViewById(R.id.tv_content);
			holder.tvLength = (TextView) convertView.findViewById(R.id.tv_sound_length);
			holder.pbChat = (ProgressBar)convertView.findViewById(R.id.pb_chat);
			holder.ivFail = (ImageView)convertView.findViewById(R.id.iv_send_fail);
			
			convertView.setTag(position);
		}else {
			holder = (ViewHolder)convertView.getTag(position);
		}
		
		// Nonzero type hides the bubble and time and shows only the system text. The else branch
		// restores all three, so a recycled row switches cleanly.
		if(info.getType()!=0){
			//This is the system hint message
			holder.layoutCon.setVisibility(View.GONE);
			holder.tvTime.setVisibility(View.GONE);
			holder.tvSysInfo.setVisibility(View.VISIBLE);
			holder.tvSysInfo.setText(info.getContent());
		}else{
			holder.layoutCon.setVisibility(View.VISIBLE);
			holder.tvTime.setVisibility(View.VISIBLE);
			holder.tvSysInfo.setVisibility(View.GONE);
			
		    // Status 0 hides both the progress bar and the failure icon; 1 shows progress; 2 shows
		    // the failure icon. Any other value leaves both as they were.
		    if (info.getStatus() == 0) {
				holder.pbChat.setVisibility(View.GONE);
				holder.ivFail.setVisibility(View.GONE);
			} else if (info.getStatus() == 1) {
				holder.pbChat.setVisibility(View.VISIBLE);
				holder.ivFail.setVisibility(View.GONE);
			} else if (info.getStatus() == 2) {
				holder.pbChat.setVisibility(View.GONE);
				holder.ivFail.setVisibility(View.VISIBLE);
			}
			
			holder.tvSpeakerName.setText(info.getUsersName());
			
			holder.tvTime.setText(DateUtil.getChatTime(info.getAddTime()));
			mImageLoader.displayImage(info.getUsersHeadImg(), holder.ivHeadImage,CXImageLoader.mOptions);
			// Tapping the head opens the analyst page only for incoming messages.
			holder.ivHeadImage.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(!send)
					/**open the analyst page*/
					CXUtils.openAnalystInfo(mContext, info.getUsersId());
					
				}
			});
			/**Judge if it is sound message*/
			if(info.getPattern() == 2 ){
				// For sound messages the text is replaced by one space per unit of soundLong, so
				// the bubble's width grows with the clip length.
				info.setContent(getSoundContentLength(info.getSoundLong()));
				holder.tvLength.setVisibility(View.VISIBLE);
				holder.ivWave.setVisibility(View.VISIBLE);
				String length = "";
				// Lengths under 60 show as units with a double mark; longer ones split into
				// minutes and remainder, e.g. 75 becomes 1 and 15, giving "1'15''".
				if(info.getSoundLong()<60)
					length = info.getSoundLong()+"''";
				else
					length = info.getSoundLong()/60+"'"+info.getSoundLong()%60+"''";
				holder.tvLength.setText(length);
			}
			else{
				holder.tvLength.setVisibility(View.INVISIBLE);
				holder.ivWave.setVisibility(View.GONE);
			}
			holder.tvContent.setText(info.getContent());
			final ViewHolder holder1 = holder;
			// Taps on a sound bubble play the clip from soundUrl, cached under the name
			// roomId_addTime, and animate the wave image. Taps on text messages do nothing.
			holder.layout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(info.getPattern() == 2 ){
					    // 播放声音
						String filename = info.getRoomId()+"_"+info.getAddTime();
						    mPlayer.displaySound(info.getSoundUrl(), filename, holder1.ivWave, send);
					}					
				}
			});
		}
		return convertView;
	}

	/**sound content length*/
	private String getSoundContentLength(int soundLong){
		// Builds the padding string by repeated concatenation, e.g. 3 gives three spaces; 0 or a
		// negative length gives an empty string.
		String content = "";
		for(int i=0;i<soundLong;i++)
			content += " ";
		return content;
	}
	
	/**
	 * Holds every view of a chat row: the system text, the bubble parts, the sound length and
	 * wave, and the progress and failure indicators.
	 */
	public static class ViewHolder {
		TextView tvSysInfo, tvSpeakerName, tvTime, tvContent, tvLength;
		LinearLayout layoutCon, layout;
		ImageView ivHeadImage, ivWave,ivFail;
		ProgressBar pbChat;
	}
	
}

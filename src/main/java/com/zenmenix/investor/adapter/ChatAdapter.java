/*
 * Turns a list of chat messages into bubbles: messages sent by the user use the right-hand layout
 * and others use the left. Each row shows the time, avatar and content, plus a progress or failure
 * marker from the message status. Voice messages show their length, and a tap hands the sound URL
 * to the CXBaseSoundPlayer set through setmPlayer. Tapping the avatar of a received message opens
 * that analyst's info page.
 */
package com.zenmenix.investor.adapter;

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
import com.zenmenix.investor.util.ViewHolder;
import com.longau.dialog.DateUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ChatAdapter extends BaseAdapter {
    private Context mContext;
    private List<MessageInfo> mList;
    private ImageLoader mImageLoader;
    private LayoutInflater mInflater;
    private CXBaseSoundPlayer mPlayer;

    public ChatAdapter(Context context, List<MessageInfo> list) {
        mContext = context;
        mList = list;
        mImageLoader = ImageLoader.getInstance();
        mInflater = LayoutInflater.from(mContext);
    }

    /**
     * Must be set before a voice bubble is tapped, because the click handler calls the player
     * without a check.
     */
    public void setmPlayer(CXBaseSoundPlayer mPlayer) {
        this.mPlayer = mPlayer;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        final MessageInfo info = mList.get(position);
        // isSend为0表示自己发送的消息
        final boolean send = info.getIsSend() == 0;

        ViewHolder holder;
        // The layout is chosen per message, so a reused row may come from the other side.
        if (send) {
            holder = ViewHolder.get(mContext, convertView, parent,
                    R.layout.item_chat_right, position);
        } else {
            holder = ViewHolder.get(mContext, convertView, parent,
                    R.layout.item_chat_left, position);
        }
        ((TextView) holder.getView(R.id.tv_datetime)).setText(DateUtil.getChatTime(info.getAddTime()));

        final ImageView ivHeadImage = (ImageView) holder.getView(R.id.iv_head_image);
        mImageLoader.displayImage(info.getUsersHeadImg(), ivHeadImage, CXImageLoader.mOptions);

        ivHeadImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only received messages open the sender's analyst page; a tap on your own avatar
                // does nothing.
                if (!send) {
                    CXUtils.openAnalystInfo(mContext, info.getUsersId());
                }
            }
        });

        ProgressBar pbChat = (ProgressBar) holder.getView(R.id.pb_chat);
        ImageView ivFail = (ImageView) holder.getView(R.id.iv_send_fail);
        TextView tvLength = (TextView) holder.getView(R.id.tv_sound_length);
        final ImageView ivSound = (ImageView) holder.getView(R.id.iv_wave);
        TextView tvContent = (TextView) holder.getView(R.id.tv_content);
        LinearLayout layout = (LinearLayout) holder.getView(R.id.layout_content);

        // Status 0 hides both markers, 1 shows the progress bar and 2 shows the failure icon. Any
        // other value leaves both as the recycled row had them.
        if (info.getStatus() == 0) {
            pbChat.setVisibility(View.GONE);
            ivFail.setVisibility(View.GONE);
        } else if (info.getStatus() == 1) {
            pbChat.setVisibility(View.VISIBLE);
            ivFail.setVisibility(View.GONE);
        } else if (info.getStatus() == 2) {
            pbChat.setVisibility(View.GONE);
            ivFail.setVisibility(View.VISIBLE);
        }

        // 语音消息
        if (info.getPattern() == 2) {
            // The content is replaced with one space per second of sound and written back into the
            // message, so the text line widens with the recording length.
            info.setContent(getSoundContentLength(info.getSoundLong()));
            tvLength.setVisibility(View.VISIBLE);
            ivSound.setVisibility(View.VISIBLE);
            String tvLengthStr = "";
            // Under a minute shows seconds only, so 45 becomes 45''. Longer lengths split into
            // minutes and seconds, so 75 becomes 1'15''.
            if (info.getSoundLong() < 60) {
                tvLengthStr = info.getSoundLong() + "''";
            } else {
                tvLengthStr = info.getSoundLong() / 60 + "'"
                        + info.getSoundLong() % 60 + "''";
            }
            tvLength.setText(tvLengthStr);
        } else {
            // INVISIBLE keeps the length label's space in the layout, while the wave icon is
            // removed with GONE.
            tvLength.setVisibility(View.INVISIBLE);
            ivSound.setVisibility(View.GONE);
        }

        tvContent.setText(info.getContent());
        layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 语音消息
                if (info.getPattern() == 2) {
                    // The local name joins the room id and add time; room 12 at time 1700 gives
                    // "12_1700".
                    String fileName = info.getRoomId() + "_"
                            + info.getAddTime();
                    mPlayer.displaySound(info.getSoundUrl(), fileName, ivSound, send);
                }
            }
        });
        return holder.getConvertView();
    }

    /**
     * Builds the string one space at a time, so the work grows with the length, and zero or a
     * negative value gives an empty string.
     */
    private String getSoundContentLength(int length) {
        String content = "";
        for (int i = 0; i < length; i++) {
            content += " ";
        }
        return content;
    }

}

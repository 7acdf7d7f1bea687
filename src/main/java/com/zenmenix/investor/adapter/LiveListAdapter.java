/*
 * Renders ranked lists of live rooms: each row has a rounded room icon, title, analyst name, a
 * live badge, a high-definition badge, a rank icon and a metric whose kind depends on the ranking
 * type. The constructor sizes the icon area from the screen width and builds the image options.
 * setRankType decides which metric and rank icons rows show, so it should be set before the list
 * draws. Each row's look comes from its position, status, mode and rankType together.
 */
package com.zenmenix.investor.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenmenix.investor.R;
import com.zenmenix.investor.model.LiveInfo;
import com.zenmenix.investor.util.CXLogger;
import com.zenmenix.investor.util.ViewHolder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

public class LiveListAdapter extends BaseAdapter {

    private List<LiveInfo> list;
    private Context context;
    private WindowManager windowManager;
    private LayoutInflater inflater;
    private DisplayImageOptions options;
    private ImageLoader mImageLoader;
    /**
     * One params object shared by every row, so all icon areas get the same height computed once.
     */
    private RelativeLayout.LayoutParams sp_params;

    private OnNoticeShowListener onNoticeShowListener;
    /**
     * Defaults to 0, which hides the metric strip but still shows rank icons on the first three
     * rows.
     */
    private int rankType;

    public interface OnNoticeShowListener {
        void onNoticeShow(String notice);
    }

    public LiveListAdapter(Context context, WindowManager windowManager,
                           List<LiveInfo> list) {

        this.context = context;
        this.windowManager = windowManager;
        this.list = list;

        inflater = LayoutInflater.from(context);
        mImageLoader = ImageLoader.getInstance();
        // Configures the process-wide ImageLoader singleton; LiveRewardAdapter initialises it the
        // same way, and the library keeps the first configuration it receives.
        mImageLoader.init(ImageLoaderConfiguration.createDefault(context));

        // The room placeholder shows while loading, for an empty URL and on failure;
        // resetViewBeforeLoading clears a recycled view so an old room's picture is not seen while
        // the new one loads. Corners get a 10-pixel radius.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.icon_live_room)
                .showImageForEmptyUri(R.drawable.icon_live_room)
                .showImageOnFail(R.drawable.icon_live_room).cacheInMemory(true)
                .cacheOnDisc(true).considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
                .displayer(new RoundedBitmapDisplayer(10))
                .resetViewBeforeLoading(true).build();

        int widths = windowManager.getDefaultDisplay().getWidth();

        sp_params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);

        // The icon area is a third of the screen width less 12 pixels; on a 1080-pixel-wide screen
        // that is 1080 / 3 - 12 = 348. Width stays wrap_content.
        sp_params.height = widths / 3 - 12;

    }

    public void setRankType(int rankType) {
        this.rankType = rankType;
    }

    @Override
    public int getCount() {
        return null != list ? list.size() : 0;
    }

    public LiveInfo getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int id) {
        return id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parentView) {
        ViewHolder holder = ViewHolder.get(context, convertView, parentView,
                R.layout.item_live_list, position);

        RelativeLayout mLayoutLiveIconLayout = (RelativeLayout) holder
                .getView(R.id.layout_live_icon_layout);
        Button mButtonLiving = (Button) holder.getView(R.id.btn_living);
        Button mButtonLiveHigh = (Button) holder.getView(R.id.btn_live_high);
        ImageView mIvIcon = (ImageView) holder.getView(R.id.imb_live_room_icon);
        Button mImbRankIcon = (Button) holder.getView(R.id.imb_rank);
        LinearLayout mLayoutRankLind = (LinearLayout) holder.getView(R.id.layout_rank_kind);
        ImageButton mImbRankKind = (ImageButton) holder.getView(R.id.imb_rank_kind);
        ImageButton mImbLiveStatus = (ImageButton) holder.getView(R.id.imb_live_status);
        TextView mTvRankNumber = (TextView) holder.getView(R.id.tv_rank_number);
        TextView mTvLiveRoomName = (TextView) holder.getView(R.id.tv_live_room_name);
        TextView mTvLiveRoomAnalystName = (TextView) holder
                .getView(R.id.tv_live_room_analyst_name);
        // 设置图片控件的宽高
        mLayoutLiveIconLayout.setLayoutParams(sp_params);
        // 对象取值
        final LiveInfo info = list.get(position);
        // Captured as final so the status button's click handler reports this row's notice, not
        // the one bound last.
        final String notice = info.getNoticeContent();

        // 设置排名图标
        rank(mImbRankIcon, position, info);
        // 加载图片
        mImageLoader.displayImage(info.getRoomIco(), mIvIcon, options);
        // 直播名称
        mTvLiveRoomName.setText(info.getTitle());
        // 讲师
        mTvLiveRoomAnalystName.setText(info.getAnalystNickName());
        // 直播状态
        int status = info.getStatus();
        // Only status 103 shows the live badge; every other code hides it.
        switch (status) {
            case 103:
                // 直播中
                mButtonLiving.setVisibility(View.VISIBLE);
                break;
            default:
                mButtonLiving.setVisibility(View.GONE);
                break;
        }

        // Types 1, 3, 7 and 8 show the listener count with the listen icon, 2 shows the collect
        // count, 4 shows the live duration, and any other type hides the strip. Each case sets
        // visibility again because a recycled row may carry the previous state.
        switch (rankType) {
            case 1:
                mLayoutRankLind.setVisibility(View.VISIBLE);
                mImbRankKind.setImageResource(R.drawable.icon_listen);
                mTvRankNumber.setText(info.getListenerCount() + "");
                break;
            case 2:
                mLayoutRankLind.setVisibility(View.VISIBLE);
                mImbRankKind.setImageResource(R.drawable.icon_collect);
                mTvRankNumber.setText(info.getCollectPerson() + "");
                break;
            case 3:
                mLayoutRankLind.setVisibility(View.VISIBLE);
                mImbRankKind.setImageResource(R.drawable.icon_listen);
                mTvRankNumber.setText(info.getListenerCount() + "");
                break;
            case 4:
                // 时长
                mLayoutRankLind.setVisibility(View.VISIBLE);
                mImbRankKind.setImageResource(R.drawable.icon_time_long);
                mTvRankNumber.setText(getTimeLong(info.getLiveTime()));
                break;
            case 7:
                mLayoutRankLind.setVisibility(View.VISIBLE);
                mImbRankKind.setImageResource(R.drawable.icon_listen);
                mTvRankNumber.setText(info.getListenerCount() + "");
                break;
            case 8:
                mLayoutRankLind.setVisibility(View.VISIBLE);
                mImbRankKind.setImageResource(R.drawable.icon_listen);
                mTvRankNumber.setText(info.getListenerCount() + "");
                break;
            default:
                mLayoutRankLind.setVisibility(View.GONE);
                break;
        }

        int liveMode = info.getMode();
        CXLogger.d("liveMode==" + liveMode);
        // The high-definition badge needs both status 103 and mode 1; modes 0 and 2 hide it, as
        // does any non-live status.
        if (status != 103) {
            // 不在直播中，肯定不是高清直播
            mButtonLiveHigh.setVisibility(View.GONE);
        } else {
            // 当前正在直播间
            if (liveMode == 0) {
                mButtonLiveHigh.setVisibility(View.GONE);
            } else if (1 == liveMode) {
                // 直播模式为高清
                mButtonLiveHigh.setVisibility(View.VISIBLE);
            } else if (2 == liveMode) {
                mButtonLiveHigh.setVisibility(View.GONE);
            }
        }

        // The listener is read at tap time with no null check, so setOnNoticeShowListener must be
        // called before a status button can be tapped.
        mImbLiveStatus.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                onNoticeShowListener.onNoticeShow(notice);

            }
        });

        return holder.getConvertView();
    }

    /**
     * Rows 0, 1 and 2 get the first, second and third rank icons as background; later rows, and
     * every row when rankType is 7, 8 or 9, hide the button. Because it uses the row index, the
     * icons follow list order, so the list must already be sorted by rank.
     */
    private void rank(Button v, int position, LiveInfo info) {
        if (7 == rankType
                || 8 == rankType
                || 9 == rankType) {
            v.setVisibility(View.GONE);
        } else {
            if (position < 3) {
                v.setVisibility(View.VISIBLE);
                switch (position) {
                    case 0:
                        v.setBackgroundResource(R.drawable.icon_rank_one);
                        break;
                    case 1:
                        v.setBackgroundResource(R.drawable.icon_rank_two);
                        break;
                    case 2:
                        v.setBackgroundResource(R.drawable.icon_rank_three);
                        break;
                }
            } else {
                v.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Turns seconds into a whole-hour label: 0 gives the zero-hours text, 1 to 3599 seconds shows
     * one hour, and longer times drop the remainder. For example 1800 gives H = 0 and so one hour,
     * while 7199 gives 7199 / 3600 = 1 hour.
     */
    private String getTimeLong(int time) {
        String tiemStr = "";
        int H; // hour
        int K; // minute
        int M;// seconds
        if (time == 0) {
            tiemStr = "0 小时";
        } else {

            H = time / (60 * 60);
            K = (time % (60 * 60)) / 60;
            M = time % 60;
            tiemStr = H + "";
            String tK = K + "";
            String tM = M + "";
            if (K < 10) {
                tK = "0" + tK;
            }
            if (M < 10) {
                tM = "0" + tM;
            }
            if (H == 0) {
                tiemStr = "1 小时";
            } else {
                tiemStr = H + " 小时";
            }

        }
        return tiemStr;
    }

    public void setOnNoticeShowListener(
            OnNoticeShowListener onNoticeShowListener) {
        this.onNoticeShowListener = onNoticeShowListener;
    }
}

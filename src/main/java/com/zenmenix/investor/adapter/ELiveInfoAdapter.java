/*
 * Supplies an expandable list with one header row per entry of mGroupList and one child row per
 * LiveInfo in the matching inner list of mData, so both lists are read by the same group index and
 * must stay aligned. Child rows tagged 1 or 2 show a freshly inflated placeholder message. All
 * other rows fill an item_live row through a ChildViewHolder kept in the view's tag, load the
 * analyst head image, and send head taps to the analyst page. Taps on the notice text go to the
 * onTextViewClickListener registered through setTextViewClickListener.
 */
package com.zenmenix.investor.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenmenix.investor.R;
import com.zenmenix.investor.frame.util.CXImageLoader;
import com.zenmenix.investor.frame.util.CXUtils;
import com.zenmenix.investor.model.LiveInfo;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

@SuppressLint("InflateParams")
public class ELiveInfoAdapter extends BaseExpandableListAdapter{

    private Context mContext;
    private LayoutInflater mInflater = null;
    /**
     * Header titles, indexed by group position in step with mData.
     */
    private List<String> mGroupList = null;
    /**
     * One inner list of rows per group; getGroupCount treats null as zero groups, while the other
     * lookups index it directly.
     */
    private List<List<LiveInfo>> mData = null;
    private ImageLoader mImageLoader;
    /**
     * Receives taps on a row's notice text; nothing in this adapter assigns it except
     * setTextViewClickListener.
     */
    private onTextViewClickListener textViewClickListener;

    public ELiveInfoAdapter(Context context, List<String> groupList, List<List<LiveInfo>> data) {
        mContext = context;
        mInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mGroupList = groupList;
        mData = data;
        mImageLoader = ImageLoader.getInstance();
    }

    /**
     * Replaces the titles and the row lists together so their indices keep matching; it makes no
     * notify call itself.
     */
    public void setmData(List<String> groupList, List<List<LiveInfo>> data) {
        mGroupList = groupList;
        mData = data;
    }

    /**
     * Lookup goes group first, then child, so both indices must be in range of mData.
     */
    @Override
    public LiveInfo getChild(int groupPosition, int childPosition) {
        return mData.get(groupPosition).get(childPosition);
    }

    /**
     * Ids are only the child position, so rows in different groups share ids; hasStableIds returns
     * false.
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        // Rows tagged 1 or 2 stand in for an empty group and show a fixed message ("no favourited
        // rooms yet" or "no followed rooms yet"). They are inflated anew on every call and never
        // get a holder tag.
        final LiveInfo info = getChild(groupPosition, childPosition);
        if(info.getTag() == 1){
            convertView = mInflater.inflate(R.layout.adapter_item_zero, null);
            ((TextView)convertView.findViewById(R.id.tv_no_data)).setText("还没有收藏房间");
        }
        else if(info.getTag() == 2){
            convertView = mInflater.inflate(R.layout.adapter_item_zero, null);
            ((TextView)convertView.findViewById(R.id.tv_no_data)).setText("还没有关注房间");
        }
        else {
            ChildViewHolder holder;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_live, null);
                holder = new ChildViewHolder();
                holder.ivHeadImage = (ImageView) convertView.findViewById(R.id.iv_live_head);
                holder.tvName = (TextView) convertView.findViewById(R.id.tv_analyst_name);
                holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_live_title);
                holder.tvLiveStatus = (TextView) convertView.findViewById(R.id.tv_live_status);
                holder.tvNoticeCon = (TextView) convertView.findViewById(R.id.tv_notice_con);
                holder.btnListener = (Button) convertView.findViewById(R.id.btn_listener);
                holder.btnPraise = (Button) convertView.findViewById(R.id.btn_praise);
                holder.btnShare = (Button) convertView.findViewById(R.id.btn_share);
                holder.tvLiveId = (TextView) convertView.findViewById(R.id.tv_live_id);
                convertView.setTag(holder);
            } else {
                holder = (ChildViewHolder) convertView.getTag();
            }
            // A recycled view that came from a placeholder row has no holder in its tag, so getTag
            // yields null. In that case a real item_live row is inflated in its place.
            if (holder == null) {
                convertView = mInflater
                        .inflate(R.layout.item_live, null);
                holder = new ChildViewHolder();
                holder.ivHeadImage = (ImageView) convertView.findViewById(R.id.iv_live_head);
                holder.tvName = (TextView) convertView.findViewById(R.id.tv_analyst_name);
                holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_live_title);
                holder.tvLiveStatus = (TextView) convertView.findViewById(R.id.tv_live_status);
                holder.tvNoticeCon = (TextView) convertView.findViewById(R.id.tv_notice_con);
                holder.btnListener = (Button) convertView.findViewById(R.id.btn_listener);
                holder.btnPraise = (Button) convertView.findViewById(R.id.btn_praise);
                holder.btnShare = (Button) convertView.findViewById(R.id.btn_share);
                holder.tvLiveId = (TextView) convertView.findViewById(R.id.tv_live_id);
                convertView.setTag(holder);

            }
            holder.tvName.setText(info.getAnalystNickName());
            holder.tvTitle.setText(info.getTitle());
            // A blank notice shows the "no notice" text after the prefix; otherwise the trimmed
            // notice follows the prefix.
            if("".equals(info.getNoticeContent().trim()))
                holder.tvNoticeCon.setText("公告:暂无公告");
            else
                holder.tvNoticeCon.setText("公告:"+info.getNoticeContent().trim());
            // Counts become text by string concatenation, e.g. 12 becomes "12".
            holder.btnListener.setText(info.getListenerCount()+"");
            holder.btnPraise.setText(info.getPraiseCount()+"");
            holder.btnShare.setText(info.getShareCount()+"");
            holder.tvLiveId.setText("ID："+info.getId());
            mImageLoader.displayImage(info.getAnalystHeadImgUrl(),holder.ivHeadImage,CXImageLoader.mOptions);
            // A new listener is set on every bind, so a recycled row opens the analyst of the item
            // it now shows rather than the one it showed before.
            holder.ivHeadImage.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    CXUtils.openAnalystInfo(mContext, info.getAnalystId());
                }
            });
            // Status 103 gets a red label, 104 a gray one, and any other value the gray default
            // label. Each branch sets both colour and text, so a recycled row never keeps the
            // previous row's state.
            switch (info.getStatus()){
                case 103:
                    holder.tvLiveStatus.setTextColor(Color.RED);
                    holder.tvLiveStatus.setText("直播中");
                    break;
                case 104:
                    holder.tvLiveStatus.setTextColor(Color.GRAY);
                    holder.tvLiveStatus.setText("暂停中");
                    break;
                default:
                    holder.tvLiveStatus.setTextColor(Color.GRAY);
                    holder.tvLiveStatus.setText("未开始");
                    break;
            }
            // The tapped TextView is handed to the listener from setTextViewClickListener, which
            // has to be set before the first tap.
            holder.tvNoticeCon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    textViewClickListener.onTextViewClick((TextView)view);
                }
            });

        }
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return mData.get(groupPosition).size();
    }

    @Override
    public List<LiveInfo> getGroup(int groupPosition) {
        return mData.get(groupPosition);
    }

    /**
     * A null mData yields zero groups, so the list shows nothing.
     */
    @Override
    public int getGroupCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        // Headers reuse their holder and show the title plus the size of the group's row list in
        // brackets. A group holding only one tag-1 placeholder row therefore shows "[1]".
        GroupViewHolder holder;
        if(convertView == null)
        {
            convertView = mInflater.inflate(R.layout.item_my_analyst_group, null);
            holder = new GroupViewHolder();
            holder.mGroupName = (TextView) convertView.findViewById(R.id.tv_group_name);
            holder.mGroupCount = (TextView) convertView.findViewById(R.id.tv_group_count);
            convertView.setTag(holder);
        }
        else
        {
            holder = (GroupViewHolder) convertView.getTag();
        }
        holder.mGroupName.setText(mGroupList.get(groupPosition));
        holder.mGroupCount.setText("["+mData.get(groupPosition).size()+"]");
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    public void setTextViewClickListener(onTextViewClickListener textViewClickListener){
        this.textViewClickListener = textViewClickListener;
    }

    /**
     * Caches the two header text views so recycled headers skip findViewById.
     */
    private class GroupViewHolder {
        TextView mGroupName;
        TextView mGroupCount;
    }

    /**
     * Caches every view of an item_live row; it is stored as the row view's tag.
     */
    private class ChildViewHolder {
        Button btnPraise;
        Button btnShare;
        Button btnListener;
        ImageView ivHeadImage;
        TextView tvName;
        TextView tvTitle;
        TextView tvLiveStatus;
        TextView tvNoticeCon;
        TextView tvLiveId;
    }
    /**
     * Callback for taps on a row's notice text.
     */
    public interface onTextViewClickListener{
        void onTextViewClick(TextView textView);
    }
}

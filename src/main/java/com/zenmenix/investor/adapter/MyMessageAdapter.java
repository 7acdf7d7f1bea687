/*
 * Lists message rooms with an avatar, a title, content, an unread badge capped at 99+, a relative
 * time and a delete button. Group-helper messages (category 5) that are not yet handled also show
 * accept and reject buttons, and these report back through OnDisplayListener. A parallel itemState
 * array of 0 and 1 flags tracks multi-select; it is built by setList and read or changed by the
 * check methods and updateBackground.
 */
package com.zenmenix.investor.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenmenix.investor.R;
import com.zenmenix.investor.frame.util.CXImageLoader;
import com.zenmenix.investor.frame.util.CXUtils;
import com.zenmenix.investor.model.MessageRoom;
import com.zenmenix.investor.util.ViewHolder;
import com.longau.dialog.DateUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MyMessageAdapter extends BaseAdapter {
	
	private Context mContext;
	private List<MessageRoom> mList;
	private ImageLoader mImageLoader;
	/**
	 * One flag per room, where 1 means checked and 0 means unchecked. It is only allocated in
	 * setList, so the selection methods need setList to have been called first.
	 */
	private int[] itemState;
	private onDeleteClickListener deleteClickListener;
	private OnDisplayListener displayListener;
	
	public MyMessageAdapter(Context context, List<MessageRoom> list) {	
		mContext = context;
		mImageLoader = ImageLoader.getInstance();
		mList = list;
	}
	
	/**
	 * Replaces the list and resets every flag to 0 but does not redraw; the list must be non-null.
	 */
	public void setList(List<MessageRoom> list) {
		this.mList = list;
		itemState = new int[mList.size()];
		for (int i = 0; i < mList.size(); i++) {
			itemState[i] = 0;;
		}
	}
	
	public int[] getItemState() {
		return itemState;
	}
	
	public int getListSize() {
		// Unlike getCount, this does not guard against a null list.
		return mList.size();
	}
	
	@Override
	public int getCount() {
		return (mList == null) ? 0 : mList.size();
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
		ViewHolder holder = ViewHolder.get(mContext, convertView, parent, R.layout.item_view_my_message, position);
		
		//未读消息数
		ImageView mHeadImg = (ImageView)holder.getView(R.id.iv_head_img);
		LinearLayout mLayoutNoRead = (LinearLayout)holder.getView(R.id.layout_no_read);
		TextView mCountNoRead = (TextView)holder.getView(R.id.tv_message_count);
		//标题
		TextView mType = (TextView)holder.getView(R.id.tv_msg_type);
		//消息内容
		TextView mContent = (TextView)holder.getView(R.id.tv_msg_content);
		TextView mTime = (TextView)holder.getView(R.id.tv_time);
		//垃圾桶
		Button mDustbin = (Button)holder.getView(R.id.btn_delete);
		
		LinearLayout mGroupDisplay = (LinearLayout)holder.getView(R.id.layout_group_display);
		Button mGroupAccept = (Button)holder.getView(R.id.btn_group_accept);
		Button mGroupRefuse = (Button)holder.getView(R.id.btn_group_refuse);
		
		// When the list is empty, nothing is bound and the convertView that was passed in is
		// returned unchanged.
		if(mList.size() == 0){
		}else{
			final MessageRoom info = mList.get(position);
			//标题
			mType.setText(info.getTitle());
			//留言内容
			mContent.setText(info.getContent());
			//留言数量
			if(info.getNewsCount() == 0){
				mLayoutNoRead.setVisibility(View.INVISIBLE);
			}
			else{
				mLayoutNoRead.setVisibility(View.VISIBLE);
				int noReadCount = info.getNewsCount();
				// Counts above 99 are capped, for example 150 shows 99+.
				if(noReadCount > 99) {
					mCountNoRead.setText("99+");
				} else {
					mCountNoRead.setText(noReadCount+"");
				}
			}
			//消息时间
			mTime.setText(DateUtil.getChatTime(info.getLatestTime().getTime()));
			
			// Hidden by default so a recycled row does not keep the buttons; only an undisposed
			// category-5 message turns them back on.
			mGroupDisplay.setVisibility(View.GONE);
			//在有小组助手中
			if(5 == info.getCatogry()) {
				if(!info.isDispose()){
					mGroupDisplay.setVisibility(View.VISIBLE);
				}else{
					mGroupDisplay.setVisibility(View.GONE);
				}
			}
			//小组助手按钮点击事件
			mGroupAccept.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Accept reports display type 5 for this room.
					displayListener.onDisplay(info.getRoomId(), 5);
				}
			});
			mGroupRefuse.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Reject reports display type 6 for this room.
					displayListener.onDisplay(info.getRoomId(), 6);
				}
			});
			
			//显示头像
			mImageLoader.displayImage(info.getRoomImageUrl(), mHeadImg, CXImageLoader.mOptions);
			mHeadImg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A fromId of 1 opens nothing; any other id opens that analyst's profile.
					if(info.getFromId() != 1){
						CXUtils.openAnalystInfo(mContext, info.getFromId());
					}
				}
			});
			
			//垃圾桶点击事件
			mDustbin.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// setDeleteClickListener must be called before a delete can be tapped, because
					// the listener is used without a null check.
					deleteClickListener.onDelete(info);
				}
			});
			
			
			convertView = holder.getConvertView();
		}

		// This holds the holder's view only when the list was not empty.
		return convertView;
	}
	
	/**
	 * 更新item的选中标记显示
	 * @param index
	 * @param view
	 */
	public void updateBackground(int index,View view) {
		// A flag of 1 shows the marker view and stops it taking focus; any other value hides it
		// but keeps its space.
		if(itemState[index] == 1) {
			view.setVisibility(View.VISIBLE);
			view.setFocusable(false);
		} else {
			view.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * 全不选
	 */
	public void uncheckAll() {
		for (int i = 0; i < itemState.length; i++) {
			itemState[i] = 0;
		}
	}
	
	/**
	 * 是否全选
	 * @return
	 */
	public boolean isAllChecked() {
		// Returns false at the first unchecked flag and true otherwise, so an empty array counts
		// as all checked.
		boolean isAllChecked = false;
		for (int i : itemState) {
			if(i == 0) {
				return isAllChecked;
			}
		}
		return true;
	}
	
	/**
	 * 全选
	 */
	public void checkAll() {
		for (int i = 0; i < itemState.length; i++) {
			itemState[i] = 1;
		}
	}
	
	/**
	 * Counts the flags equal to 1; for example states {1,0,1} give 2.
	 */
	public int  getCheckedItemCount() {
		int count = 0;
		for (int i : itemState) {
			if(i == 1) {
				count++;
			}
		}
		return count;
	}
	
	/**
	 * 删除item点击回调
	 *
	 */
	public interface onDeleteClickListener{
		public void onDelete(MessageRoom info);
	}
	/**
	 * 删除item点击注册
	 * @param l
	 */
	public void setDeleteClickListener(onDeleteClickListener l) {
		this.deleteClickListener = l;
	}

	
	/**
	 * 小组助手处理回调
	 */
	public interface OnDisplayListener{
		public void onDisplay(int roomId, int displayType);
	}
	/**
	 * 小组助手处理注册
	 * @param l
	 */
	public void setOnDisplayListener(OnDisplayListener l) {
		this.displayListener = l;
	}
	
}

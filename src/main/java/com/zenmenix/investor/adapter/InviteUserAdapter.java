/*
 * Shows users to invite, each row with avatar, nickname, location and a checkbox whose state comes
 * from a position-keyed selection map. The constructor swaps a null list for an empty one and
 * seeds the map with false for every row. getView reads the map to set each checkbox, so a caller
 * marks a row by putting true at its position and then refreshing the list.
 */
package com.zenmenix.investor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenmenix.investor.R;
import com.zenmenix.investor.frame.util.CXImageLoader;
import com.zenmenix.investor.model.CommonUserInfo;
import com.zenmenix.investor.util.ViewHolder;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class InviteUserAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<CommonUserInfo> list;
	public List<Boolean> mChecked;

	/**
	 * Static, so every instance shares one map: creating a new adapter replaces it for all, and
	 * setIsSelected swaps it for all at once.
	 */
	private static HashMap<Integer, Boolean> isSelected;

	private Context context;

	public InviteUserAdapter(Context context, List<CommonUserInfo> appList) {
		super();
		this.context = context;
		if (appList != null) {
			list = appList;
		} else {
			list = new ArrayList<CommonUserInfo>();
		}
		inflater = LayoutInflater.from(context);

		isSelected = new HashMap<Integer, Boolean>();

		// Keys are row positions 0 to size-1, so a selection follows a position, not a user, if
		// the list is reordered or resized.
		initDate(list);
	}

	// 初始化 设置所有item都为未选择

	public void initDate(List<CommonUserInfo> mList) {

		for (int i = 0; i < mList.size(); i++) {

			getIsSelected().put(i, false);

		}

	}

	public HashMap<Integer, Boolean> getIsSelected() {
		return isSelected;
	}

	public static void setIsSelected(HashMap<Integer, Boolean> isSelected) {
		InviteUserAdapter.isSelected = isSelected;
	}

	@Override
	public int getCount() {
		return null == list ? 0 : list.size();
	}

	@Override
	public CommonUserInfo getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = ViewHolder.get(context, convertView, parent,
				R.layout.invite_item, position);
		CommonUserInfo info = list.get(position);
		ImageLoader mImageLoader = ImageLoader.getInstance();
		mImageLoader.displayImage(info.getHeadImg(),
				(ImageView) holder.getView(R.id.img_invite_left),
				CXImageLoader.mOptions);

		((TextView) holder.getView(R.id.tv_invited_name)).setText(info.getNickName());
		((TextView) holder.getView(R.id.tv_invited_area)).setText(info.getLocation());

		CheckBox chk_left = (CheckBox) holder.getView(R.id.check_invited_left);

		// 根据isSelected来设置checkbox的选中状况

		chk_left.setChecked(getIsSelected().get(position) == null ? false : getIsSelected().get(position));

		return holder.getConvertView();
	}

}

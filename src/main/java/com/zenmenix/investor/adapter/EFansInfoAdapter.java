/*
 * Expandable fan list: group i is mData.get(i), titled by mGroupList.get(i) with its member count
 * in brackets, and its children are the FansInfo entries of that list. Rows are recycled through
 * convertView and inflated when none is given, and avatars load through the shared ImageLoader.
 * The two lists come from the caller and must match in length and order.
 */
package com.zenmenix.investor.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenmenix.investor.R;
import com.zenmenix.investor.frame.util.CXImageLoader;
import com.zenmenix.investor.model.FansInfo;

import java.util.List;

/**
 * 粉丝分组列表适配器：第i组的名称取自mGroupList，成员取自mData
 */
@SuppressLint("InflateParams")
public class EFansInfoAdapter extends BaseExpandableListAdapter {

	private LayoutInflater mInflater;
	private List<String> mGroupList;
	private List<List<FansInfo>> mData;
	private ImageLoader mImageLoader;

	public EFansInfoAdapter(Context context, List<String> groupList, List<List<FansInfo>> data) {
		mInflater = LayoutInflater.from(context);
		mGroupList = groupList;
		mData = data;
		mImageLoader = ImageLoader.getInstance();
	}

	@Override
	public FansInfo getChild(int groupPosition, int childPosition) {
		return mData.get(groupPosition).get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflating with a null parent drops the list's layout params; the lint warning for
			// this is suppressed on the class.
			convertView = mInflater.inflate(R.layout.item_fans, null);
		}
		// A recycled row keeps its old text and avatar, so every field below is set on each bind.
		FansInfo info = getChild(groupPosition, childPosition);
		((TextView) convertView.findViewById(R.id.tv_fans_name)).setText(info.getNickName());
		((TextView) convertView.findViewById(R.id.tv_fans_area)).setText(info.getIntro());
		((TextView) convertView.findViewById(R.id.textview_fans_area)).setText(info.getArea());
		mImageLoader.displayImage(info.getHeadImg(), (ImageView) convertView.findViewById(R.id.iv_fans_head), CXImageLoader.mOptions);
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return mData.get(groupPosition).size();
	}

	@Override
	public List<FansInfo> getGroup(int groupPosition) {
		return mData.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		// A null data list shows no groups; the other group methods index mData directly and are
		// reached only after this reports a group.
		return mData == null ? 0 : mData.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_my_analyst_group, null);
		}
		((TextView) convertView.findViewById(R.id.tv_group_name)).setText(mGroupList.get(groupPosition));
		((TextView) convertView.findViewById(R.id.tv_group_count)).setText("[" + mData.get(groupPosition).size() + "]");
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		// Ids are plain positions, which change when the data changes, so they are reported as not
		// stable.
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}

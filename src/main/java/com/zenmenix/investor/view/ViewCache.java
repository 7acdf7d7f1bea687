/*
 * Holds a group-member cell's root view and looks up its avatar, name and delete-mark views on
 * first request, keeping each in a field so later calls skip findViewById.
 */
package com.zenmenix.investor.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenmenix.investor.R;

/**
 * 群成员格子(item_group_member)的控件缓存，控件在第一次取用时查找。
 */
public class ViewCache {
	private View baseView;
	private ImageView imageView;
	private TextView textView;
	private ImageView delMarkView;

	public ViewCache(View baseView) {
		this.baseView = baseView;
	}

	/** 头像 */
	public ImageView getImageView() {
		// Null means not yet looked up; if the lookup finds nothing, it is repeated on every call.
		if (imageView == null) {
			imageView = (ImageView) baseView.findViewById(R.id.iv_member_head);
		}
		return imageView;
	}

	/** 昵称 */
	public TextView getTextView() {
		if (textView == null) {
			textView = (TextView) baseView.findViewById(R.id.tv_member_name);
		}
		return textView;
	}

	/** 删除标记 */
	public ImageView getDelMarkView() {
		if (delMarkView == null) {
			delMarkView = (ImageView) baseView.findViewById(R.id.iv_member_del);
		}
		return delMarkView;
	}
}

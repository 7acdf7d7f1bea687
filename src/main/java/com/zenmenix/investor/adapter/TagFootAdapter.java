/*
 * Reuses TagHeadAdapter's behavior unchanged for the list of unselected tags.
 */
package com.zenmenix.investor.adapter;

import android.content.Context;

import com.zenmenix.investor.model.Tag;

import java.util.List;

/**
 * 未选行情标签：点击移到上方
 */
public class TagFootAdapter extends TagHeadAdapter {

	public TagFootAdapter(Context context, List<Tag> list) {
		super(context, list);
	}
}

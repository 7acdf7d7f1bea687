/*
 * A GridView whose height is measured with a very large AT_MOST limit, so it grows to fit all its
 * rows instead of scrolling.
 */
package com.zenmenix.investor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 不滚动的GridView，高度展开到放下所有格子。
 */
public class TagsGridView extends GridView {

	public TagsGridView(Context context) {
		super(context);
	}

	public TagsGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TagsGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Integer.MAX_VALUE >> 2 is the largest size that fits a MeasureSpec, whose top two bits
		// hold the mode.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}

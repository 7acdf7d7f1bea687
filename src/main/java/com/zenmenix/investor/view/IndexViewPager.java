/*
 * A MyViewPager with swipe paging turned off in both constructors, so pages change only through
 * setCurrentItem.
 */
package com.zenmenix.investor.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 行情分类的ViewPager：页面里有横向滚动的表格，所以不用手势翻页，只由标签切换。
 */
public class IndexViewPager extends MyViewPager {

	public IndexViewPager(Context context) {
		super(context);
		setNoScroll(true);
	}

	public IndexViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		setNoScroll(true);
	}
}

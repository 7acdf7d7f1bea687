/*
 * A ViewPager whose swipe paging can be switched off; while it is off, the pager ignores touches.
 */
package com.zenmenix.investor.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 可禁止手势翻页的ViewPager，禁止后只能用 setCurrentItem 切换页面。
 */
public class MyViewPager extends ViewPager {
	private boolean noScroll;

	public MyViewPager(Context context) {
		super(context);
	}

	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setNoScroll(boolean noScroll) {
		this.noScroll = noScroll;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// When noScroll is set, the pager never sees the event and returns false, so the touch is
		// not consumed here.
		return !noScroll && super.onTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Not intercepting leaves every touch to the page's children.
		return !noScroll && super.onInterceptTouchEvent(ev);
	}
}

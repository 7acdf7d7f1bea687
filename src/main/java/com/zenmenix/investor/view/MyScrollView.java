/*
 * A ScrollView that tells a listener whenever its scroll position reaches the bottom of its first
 * child.
 */
package com.zenmenix.investor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * 滚动到底部时回调的ScrollView。
 */
public class MyScrollView extends ScrollView {
	private onScrollBottomListener mListener;

	public interface onScrollBottomListener {
		void onScrollBottom();
	}

	public MyScrollView(Context context) {
		super(context);
	}

	public MyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnScrollBottomListener(onScrollBottomListener listener) {
		mListener = listener;
	}

	/** Called on every scroll step that ends at the bottom, so the listener must guard repeats. */
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		View child = getChildAt(0);
		// Bottom is reached when the top offset plus view height covers the child's measured
		// height: a 2000 px child in an 800 px view qualifies from t = 1200.
		if (mListener != null && child != null && t + getHeight() >= child.getMeasuredHeight()) {
			mListener.onScrollBottom();
		}
	}
}

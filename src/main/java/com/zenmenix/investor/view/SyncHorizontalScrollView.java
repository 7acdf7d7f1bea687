/*
 * A HorizontalScrollView that copies each of its scroll positions onto a linked view. Once
 * startScrollerTask is called, it reads its position every CHECK_DELAY ms until two reads match,
 * then reports the stop and whether it rests at the left edge, the right edge or in between.
 */
package com.zenmenix.investor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;

/**
 * 联动的横向滚动View：滚动时让关联的View滚到同一位置，停止后回调滚到了左端、右端还是中间。
 */
public class SyncHorizontalScrollView extends HorizontalScrollView {
	/** 检查滚动是否停止的间隔(ms) */
	private static final int CHECK_DELAY = 100;
	private View mView;
	private OnScrollStopListner mListener;
	private int mLastX;
	private Runnable mScrollerTask;

	public interface OnScrollStopListner {
		void onScrollStoped();

		void onScrollToLeftEdge();

		void onScrollToRightEdge();

		void onScrollToMiddle();
	}

	public SyncHorizontalScrollView(Context context) {
		super(context);
		init();
	}

	public SyncHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public SyncHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		mScrollerTask = new Runnable() {
			public void run() {
				int x = getScrollX();
				// Still moving: remember the position and check again; reads of 340, 410, 410
				// report the stop on the third check.
				if (x != mLastX) {
					mLastX = x;
					postDelayed(mScrollerTask, CHECK_DELAY);
				} else if (mListener != null) {
					mListener.onScrollStoped();
					View child = getChildAt(0);
					if (x <= 0) {
						mListener.onScrollToLeftEdge();
					} else if (child != null && x + getWidth() >= child.getMeasuredWidth()) {
						mListener.onScrollToRightEdge();
					} else {
						mListener.onScrollToMiddle();
					}
				}
			}
		};
	}

	/** 设置联动的View */
	public void setScrollView(View view) {
		mView = view;
	}

	public void setOnScrollStopListner(OnScrollStopListner listener) {
		mListener = listener;
	}

	/** Call on finger up: checks every 100 ms until the scroll position stops changing. */
	public void startScrollerTask() {
		// Drops any pending check so only one polling chain runs.
		removeCallbacks(mScrollerTask);
		mLastX = getScrollX();
		postDelayed(mScrollerTask, CHECK_DELAY);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (mView != null) {
			// The linked view gets the same l and t on every change, including those from flings.
			mView.scrollTo(l, t);
		}
	}
}

/*
 * Builds a pull-to-refresh header (spinner plus text) and runs a state machine over DONE, PULL,
 * RELEASE and REFRESHING. The list forwards touch events to onTouch, and the header is shown by
 * its top padding: -mHeight hides it, 0 shows it fully. Releasing past full height calls refresh,
 * which runs the callback once; the owner then calls complete to close it.
 */
package com.zenmenix.investor.view;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 下拉刷新头部，CXListView 与 CXExpandableListView 共用。收起时高度为0，但仍是列表的第一行。
 */
class RefreshHeader {
	private static final int DONE = 0;
	private static final int PULL = 1;
	private static final int RELEASE = 2;
	private static final int REFRESHING = 3;
	/** 手指移动距离与头部露出高度之比 */
	private static final int RATIO = 3;

	final LinearLayout view;
	/**
	 * When false, onTouch ignores every event, but refresh() still works.
	 */
	boolean enabled = true;
	private TextView mText;
	private ProgressBar mProgress;
	private int mHeight;
	private int mState;
	/**
	 * -1 means no pull has started in the current gesture.
	 */
	private float mStartY = -1;
	private Runnable mOnRefresh;

	/** onRefresh runs on the UI thread when a pull is released or refresh() is called. */
	RefreshHeader(Context context, Runnable onRefresh) {
		mOnRefresh = onRefresh;
		int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
		view = new LinearLayout(context);
		view.setGravity(Gravity.CENTER);
		mProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		mText = new TextView(context);
		mText.setPadding(pad, pad, pad, pad);
		mText.setText("下拉刷新");
		view.addView(mProgress);
		view.addView(mText);
		// Measuring with 0 specs (UNSPECIFIED) gives the natural height before the view is
		// attached; that height is the amount to hide.
		view.measure(0, 0);
		mHeight = view.getMeasuredHeight();
		setState(DONE, -mHeight);
	}

	private void setState(int state, int top) {
		mState = state;
		// Only REFRESHING shows the spinner.
		mProgress.setVisibility(state == REFRESHING ? View.VISIBLE : View.GONE);
		mText.setText(state == RELEASE ? "松开刷新" : state == REFRESHING ? "正在刷新..." : "下拉刷新");
		view.setPadding(0, top, 0, 0);
	}

	/** Called from the list's onTouchEvent: at the top of the list, a pull down opens the header. */
	void onTouch(AbsListView list, MotionEvent ev) {
		if (!enabled || mState == REFRESHING) {
			return;
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			// The start point is taken at the first down or move while the list shows its first
			// row, so a pull begun mid-list counts from when the top is reached.
			if (mStartY < 0) {
				if (list.getFirstVisiblePosition() == 0) {
					mStartY = ev.getY();
				}
				break;
			}
			// For example, with mHeight 60, a 90 px pull gives dy 30, padding -30 and PULL; 180 px
			// gives dy 60, padding 0 and RELEASE.
			int dy = (int) (ev.getY() - mStartY) / RATIO;
			if (dy > 0) {
				setState(dy >= mHeight ? RELEASE : PULL, dy - mHeight);
			} else if (mState != DONE) {
				setState(DONE, -mHeight);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mStartY = -1;
			if (mState == RELEASE) {
				refresh();
			} else if (mState == PULL) {
				setState(DONE, -mHeight);
			}
			break;
		}
	}

	void refresh() {
		// Repeated calls while refreshing do not run the callback again.
		if (mState != REFRESHING) {
			setState(REFRESHING, 0);
			mOnRefresh.run();
		}
	}

	boolean isRefreshing() {
		return mState == REFRESHING;
	}

	/** Closes the header. Returns false if no refresh was running. */
	boolean complete() {
		if (mState != REFRESHING) {
			return false;
		}
		setState(DONE, -mHeight);
		return true;
	}
}

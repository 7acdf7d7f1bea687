/*
 * Lays children side by side as full-width pages and scrolls itself between them. A drag moves the
 * scroll position directly, clamped between the first and last page. On release, a fast swing
 * picks the previous or next page and a slow one the nearest page; a Scroller then animates there
 * through computeScroll. mCurScreen tracks the target page, and the listener hears each change of
 * it.
 */
package com.zenmenix.investor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * 横向分页布局：子View各占一屏并排摆放，手指滑动后停在最近的一页（快速滑动则翻到相邻页）。
 */
public class MyScrollLayout extends ViewGroup {
	/**
	 * Pixels per second, matching computeCurrentVelocity(1000) below.
	 */
	private static final int SNAP_VELOCITY = 600;
	private Scroller mScroller;
	private VelocityTracker mVelocityTracker;
	/**
	 * Updated when a snap starts, not when its animation ends.
	 */
	private int mCurScreen;
	private float mLastMotionX;
	private int mTouchSlop;
	private OnViewChangeListener mOnViewChangeListener;

	public MyScrollLayout(Context context) {
		super(context);
		init(context);
	}

	public MyScrollLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public MyScrollLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		mScroller = new Scroller(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/** 页面切换时回调新页的序号 */
	public void SetOnViewChangeListener(OnViewChangeListener listener) {
		mOnViewChangeListener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Each child gets the layout's own specs, so it is measured as if it had the whole space.
		measureChildren(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// GONE children take no page; every visible child gets exactly the layout's width and full
		// height.
		int width = r - l;
		int left = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() != GONE) {
				child.layout(left, 0, left + width, b - t);
				left += width;
			}
		}
		if (changed) {
			// After a size change, jumps straight to the current page at the new width so pages
			// stay aligned.
			scrollTo(mCurScreen * width, 0);
		}
	}

	@Override
	public void computeScroll() {
		// Each frame applies the scroller's position and asks for another draw until the animation
		// finishes.
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), 0);
			postInvalidate();
		}
	}

	private void snapToScreen(int screen) {
		// Clamped to existing pages; for example, width 1080, page 2 and scrollX 1500 give dx 660.
		screen = Math.max(0, Math.min(screen, getChildCount() - 1));
		int dx = screen * getWidth() - getScrollX();
		// The duration in ms equals the distance in pixels, so 660 px take 660 ms.
		mScroller.startScroll(getScrollX(), 0, dx, 0, Math.abs(dx));
		invalidate();
		// The listener is called only when the page actually changes.
		if (screen != mCurScreen) {
			mCurScreen = screen;
			if (mOnViewChangeListener != null) {
				mOnViewChangeListener.OnViewChange(mCurScreen);
			}
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionX = ev.getX();
			// A down is taken over only while a snap is animating, so a touch can catch a moving
			// page; otherwise children get it until a move passes the touch slop.
			return !mScroller.isFinished();
		case MotionEvent.ACTION_MOVE:
			return Math.abs(ev.getX() - mLastMotionX) > mTouchSlop;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(ev);
		float x = ev.getX();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mScroller.forceFinished(true);
			mLastMotionX = x;
			break;
		case MotionEvent.ACTION_MOVE:
			// Offset of the last page: 3 pages at width 1080 give 2160.
			int max = (getChildCount() - 1) * getWidth();
			int to = Math.max(0, Math.min(max, getScrollX() + (int) (mLastMotionX - x)));
			scrollTo(to, 0);
			mLastMotionX = x;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mVelocityTracker.computeCurrentVelocity(1000);
			float velocityX = mVelocityTracker.getXVelocity();
			// Positive velocity means the finger moved right, which goes back one page.
			if (velocityX > SNAP_VELOCITY) {
				snapToScreen(mCurScreen - 1);
			} else if (velocityX < -SNAP_VELOCITY) {
				snapToScreen(mCurScreen + 1);
			} else {
				// Nearest page by the center: width 1080 and scrollX 600 give (600 + 540) / 1080 =
				// 1.
				snapToScreen((getScrollX() + getWidth() / 2) / getWidth());
			}
			// The tracker lives for one gesture; the next event obtains a new one.
			mVelocityTracker.recycle();
			mVelocityTracker = null;
			break;
		}
		// Consuming every event keeps the rest of the gesture coming here.
		return true;
	}
}

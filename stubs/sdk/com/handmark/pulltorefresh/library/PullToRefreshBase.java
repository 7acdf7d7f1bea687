// Stand-in for the Android-PullToRefresh library, which is served only as an apklib:
// a working pull-down / pull-up container.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

/**
 * Wraps a scrolling view between a header and a footer spinner. Dragging down at the top or up at
 * the bottom by more than 48dp and letting go shows the spinner on that side and calls the listener;
 * onRefreshComplete hides it again. Both directions are on. No new pull starts while one runs.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/** Called on a finished pull down and a finished pull up. */
	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	private final T mRefreshableView;
	private final View mHeader;
	private final View mFooter;
	private final int mTouchSlop;
	private final float mPullDistance;
	private OnRefreshListener2<T> mListener;
	private float mDownY;
	/** 1 while pulling down, -1 while pulling up, else 0. */
	private int mPull;
	private boolean mRefreshing;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mPullDistance = 48 * getResources().getDisplayMetrics().density;
		mHeader = addSpinner(context);
		mRefreshableView = createRefreshableView(context, attrs);
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
		mFooter = addSpinner(context);
	}

	/** Makes the wrapped view from the same XML attributes. */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** True when the wrapped view shows its first row at the top. */
	protected abstract boolean isReadyForPullStart();

	/** True when the wrapped view shows its last row at the bottom. */
	protected abstract boolean isReadyForPullEnd();

	public T getRefreshableView() {
		return mRefreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mListener = listener;
	}

	/** Ends the running refresh and hides its spinner. */
	public void onRefreshComplete() {
		mRefreshing = false;
		mHeader.setVisibility(GONE);
		mFooter.setVisibility(GONE);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		track(event);
		return mPull != 0;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		track(event);
		int action = event.getAction();
		if (action == MotionEvent.ACTION_UP && mPull != 0) {
			float dy = event.getY() - mDownY;
			if (mPull > 0 && dy >= mPullDistance) {
				startRefresh(true);
			} else if (mPull < 0 && -dy >= mPullDistance) {
				startRefresh(false);
			}
		}
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			mPull = 0;
		}
		return true;
	}

	private void track(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			mDownY = event.getY();
			mPull = 0;
		} else if (event.getAction() == MotionEvent.ACTION_MOVE && mPull == 0 && !mRefreshing) {
			float dy = event.getY() - mDownY;
			if (dy > mTouchSlop && isReadyForPullStart()) {
				mPull = 1;
			} else if (dy < -mTouchSlop && isReadyForPullEnd()) {
				mPull = -1;
			}
		}
	}

	private void startRefresh(boolean down) {
		mRefreshing = true;
		(down ? mHeader : mFooter).setVisibility(VISIBLE);
		if (mListener != null) {
			if (down) {
				mListener.onPullDownToRefresh(this);
			} else {
				mListener.onPullUpToRefresh(this);
			}
		}
	}

	private View addSpinner(Context context) {
		ProgressBar spinner = new ProgressBar(context);
		spinner.setVisibility(GONE);
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER_HORIZONTAL;
		addView(spinner, params);
		return spinner;
	}
}

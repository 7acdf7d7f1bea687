/*
 * A ListView with a pull-to-refresh header and a load-more footer. Loading more starts from a
 * footer tap or from scrolling to rest at the last row; loadMore sets mLoading, and the caller
 * must call onLoadMoreComplete to clear it before another load can start. The header's refresh
 * calls the refresh listener, and onRefreshComplete ends it and can jump back to the top.
 */
package com.zenmenix.investor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 下拉刷新、加载更多的列表。第一行总是刷新头部，所以点击位置比数据下标大1。
 */
public class CXListView extends ListView implements AbsListView.OnScrollListener {
	private RefreshHeader mHeader;
	private LinearLayout mFootView;
	private TextView mFootText;
	private ProgressBar mFootProgress;
	private OnRefreshListener mRefreshListener;
	private OnLoadMoreListener mLoadMoreListener;
	private boolean mCanLoadMore = true;
	private boolean mAutoLoadMore = true;
	private boolean mMoveToFirstItemAfterRefresh;
	private boolean mDoRefreshOnUIChanged;
	private boolean mLoading;

	public interface OnRefreshListener {
		void onRefresh();
	}

	public interface OnLoadMoreListener {
		void onLoadMore();
	}

	public CXListView(Context context) {
		super(context);
		init(context);
	}

	public CXListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public CXListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		mHeader = new RefreshHeader(context, new Runnable() {
			public void run() {
				if (mRefreshListener != null) {
					mRefreshListener.onRefresh();
				} else {
					onRefreshComplete();
				}
			}
		});
		addHeaderView(mHeader.view, null, false);

		// Converts 12dp to pixels for the footer padding; on a density of 2.0 that is 24 px.
		int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
		mFootView = new LinearLayout(context);
		mFootView.setGravity(Gravity.CENTER);
		mFootProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		mFootText = new TextView(context);
		mFootText.setPadding(pad, pad, pad, pad);
		mFootView.addView(mFootProgress);
		mFootView.addView(mFootText);
		mFootView.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				loadMore();
			}
		});
		// Not selectable as an item, so taps reach only the footer's own click listener.
		addFooterView(mFootView, null, false);
		updateFoot();
		// The list is its own scroll listener; a later setOnScrollListener call from outside would
		// replace it and end automatic loading.
		setOnScrollListener(this);
	}

	/** With load-more off, both footer children are gone and the footer row has no height. */
	private void updateFoot() {
		mFootText.setVisibility(mCanLoadMore ? VISIBLE : GONE);
		mFootProgress.setVisibility(mCanLoadMore && mLoading ? VISIBLE : GONE);
		mFootText.setText(mLoading ? "正在加载..." : "加载更多");
	}

	private void loadMore() {
		// Refuses while load-more is off, a load is already running, the header is refreshing or
		// no listener is set, so repeated triggers start only one load.
		if (!mCanLoadMore || mLoading || mHeader.isRefreshing() || mLoadMoreListener == null) {
			return;
		}
		// Set before the listener runs, so a listener that finishes at once and calls
		// onLoadMoreComplete leaves the flag cleared.
		mLoading = true;
		updateFoot();
		mLoadMoreListener.onLoadMore();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		mHeader.onTouch(this, ev);
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 自动加载：滑动停在最后一行且列表有数据时
		if (mAutoLoadMore && scrollState == SCROLL_STATE_IDLE
				&& getCount() > getHeaderViewsCount() + getFooterViewsCount()
				&& getLastVisiblePosition() == getCount() - 1) {
			// getCount() counts the header and footer too: with three data rows it is 5, so a
			// count above 2 means at least one data row, and the load fires when position 4, the
			// footer, is visible.
			loadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The refresh is posted so it runs after the current layout pass rather than inside
		// onSizeChanged.
		if (mDoRefreshOnUIChanged && mHeader.enabled) {
			post(new Runnable() {
				public void run() {
					mHeader.refresh();
				}
			});
		}
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mRefreshListener = listener;
	}

	public void setOnLoadListener(OnLoadMoreListener listener) {
		mLoadMoreListener = listener;
	}

	/** Safe to call when no refresh is running. */
	public void onRefreshComplete() {
		if (mHeader.complete() && mMoveToFirstItemAfterRefresh) {
			setSelection(0);
		}
	}

	public void onLoadMoreComplete() {
		// Without this call mLoading stays set and loadMore refuses every later request.
		mLoading = false;
		updateFoot();
	}

	public void setCanRefresh(boolean canRefresh) {
		mHeader.enabled = canRefresh;
	}

	public void setCanLoadMore(boolean canLoadMore) {
		mCanLoadMore = canLoadMore;
		updateFoot();
	}

	public void setAutoLoadMore(boolean autoLoadMore) {
		mAutoLoadMore = autoLoadMore;
	}

	public void setMoveToFirstItemAfterRefresh(boolean moveToFirst) {
		mMoveToFirstItemAfterRefresh = moveToFirst;
	}

	/** When on, every size change of the list starts a refresh. */
	public void setDoRefreshOnUIChanged(boolean doRefresh) {
		mDoRefreshOnUIChanged = doRefresh;
	}
}

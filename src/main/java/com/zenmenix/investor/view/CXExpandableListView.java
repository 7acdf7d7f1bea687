/*
 * An ExpandableListView with a pull-to-refresh header as its first row: every touch event goes to
 * the header before the normal handling, and when the header asks for a refresh the listener runs,
 * or, with no listener set, onRefreshComplete is called at once.
 */
package com.zenmenix.investor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ExpandableListView;

/**
 * 可下拉刷新的分组列表，刷新头部与 CXListView 相同。
 */
public class CXExpandableListView extends ExpandableListView {
	private RefreshHeader mHeader;
	private OnRefreshListener mRefreshListener;

	public interface OnRefreshListener {
		void onRefresh();
	}

	public CXExpandableListView(Context context) {
		super(context);
		init(context);
	}

	public CXExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public CXExpandableListView(Context context, AttributeSet attrs, int defStyle) {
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
		// The header is added as a non-selectable row with no data, so it takes no clicks as an
		// item.
		addHeaderView(mHeader.view, null, false);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		mHeader.onTouch(this, ev);
		return super.onTouchEvent(ev);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mRefreshListener = listener;
	}

	public void onRefreshComplete() {
		mHeader.complete();
	}
}

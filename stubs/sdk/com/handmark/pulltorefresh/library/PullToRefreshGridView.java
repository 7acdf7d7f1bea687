// Stand-in for the Android-PullToRefresh library, which is served only as an apklib:
// a GridView with pull down / pull up to refresh.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

/**
 * A GridView, made from this view's XML attributes (columns, spacing), that refreshes on a pull.
 */
public class PullToRefreshGridView extends PullToRefreshBase<GridView> {

	public PullToRefreshGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected GridView createRefreshableView(Context context, AttributeSet attrs) {
		GridView grid = new GridView(context, attrs);
		// The id stays on this wrapper only.
		grid.setId(View.NO_ID);
		return grid;
	}

	@Override
	protected boolean isReadyForPullStart() {
		GridView grid = getRefreshableView();
		if (grid.getCount() == 0) {
			return true;
		}
		View first = grid.getChildAt(0);
		return grid.getFirstVisiblePosition() == 0 && (first == null || first.getTop() >= grid.getPaddingTop());
	}

	@Override
	protected boolean isReadyForPullEnd() {
		GridView grid = getRefreshableView();
		int count = grid.getCount();
		if (count == 0) {
			return true;
		}
		if (grid.getLastVisiblePosition() < count - 1) {
			return false;
		}
		View last = grid.getChildAt(grid.getChildCount() - 1);
		return last == null || last.getBottom() <= grid.getHeight() - grid.getPaddingBottom();
	}
}

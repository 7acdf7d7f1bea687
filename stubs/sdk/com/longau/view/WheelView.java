// Stand-in for the com.longau helper library, which no registry serves: a working picker wheel.
package com.longau.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the adapter's items around the current one, which sits in the middle row. Dragging up or
 * down moves one item per row height. Listeners hear only real changes of the current index.
 */
public class WheelView extends LinearLayout {
	private final List<OnWheelChangedListener> mChangingListeners = new ArrayList<OnWheelChangedListener>();
	private NumericWheelAdapter mAdapter;
	private int mCurrentItem;
	private int mVisibleItems = 5;
	private float mLastY;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	/** Shows the adapter's items; the current index is kept. */
	public void setViewAdapter(NumericWheelAdapter adapter) {
		mAdapter = adapter;
		buildRows();
	}

	public void setVisibleItems(int count) {
		mVisibleItems = Math.max(1, count);
		buildRows();
	}

	public int getCurrentItem() {
		return mCurrentItem;
	}

	public void setCurrentItem(int index) {
		setCurrentItem(index, false);
	}

	/**
	 * Moves to the index, clamped to the adapter's range; ignored without items. There is no
	 * scrolling animation here, so animated makes no difference.
	 */
	public void setCurrentItem(int index, boolean animated) {
		if (mAdapter == null || mAdapter.getItemsCount() <= 0) {
			return;
		}
		index = Math.max(0, Math.min(index, mAdapter.getItemsCount() - 1));
		if (index == mCurrentItem) {
			return;
		}
		int old = mCurrentItem;
		mCurrentItem = index;
		buildRows();
		for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(mChangingListeners)) {
			listener.onChanged(this, old, index);
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		mChangingListeners.add(listener);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || mAdapter == null) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = event.getY();
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			float rowHeight = (float) getHeight() / mVisibleItems;
			if (rowHeight > 0) {
				int steps = (int) ((mLastY - event.getY()) / rowHeight);
				if (steps != 0) {
					mLastY -= steps * rowHeight;
					setCurrentItem(mCurrentItem + steps);
				}
			}
			break;
		default:
			break;
		}
		return true;
	}

	/** One row per visible item, the current item in the middle and the others faded. */
	private void buildRows() {
		removeAllViews();
		if (mAdapter == null) {
			return;
		}
		int first = mCurrentItem - mVisibleItems / 2;
		for (int i = first; i < first + mVisibleItems; i++) {
			TextView row = mAdapter.getItem(i);
			if (i != mCurrentItem) {
				row.setTextColor(row.getTextColors().withAlpha(0x66));
			}
			addView(row, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		}
	}
}

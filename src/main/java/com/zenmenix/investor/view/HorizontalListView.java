/*
 * Lays adapter items side by side in a horizontal strip and creates views only for positions
 * inside its width, reusing views that scroll off. Touches feed a GestureDetector that either
 * moves mNextX directly or starts a Scroller fling, and then only requests a layout. onLayout does
 * the real work: it reads the scroller, clamps the offset to 0..mMaxX, drops off-screen children,
 * fills new ones at either edge, then shifts every child by the change. The children always hold
 * the consecutive positions strictly between mLeftViewIndex and mRightViewIndex. When movement
 * ends with no finger down, the listener learns whether the strip rests at the left edge, the
 * right edge or in between.
 */
package com.zenmenix.investor.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import java.util.LinkedList;
import java.util.Queue;

/**
 * 横向列表。只创建可见的子项并复用移出的子项；滑动或惯性滚动停止后回调 OnScrollStopListner。
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
	private ListAdapter mAdapter;
	/** Adapter positions just outside the visible children on each side. */
	private int mLeftViewIndex = -1;
	/**
	 * Next position to add on the right; it is also one past the last child's position.
	 */
	private int mRightViewIndex = 0;
	/**
	 * Scroll offset the children are laid out for now; mNextX is the offset the next layout moves
	 * them to.
	 */
	private int mCurrentX;
	private int mNextX;
	/** Largest scroll offset; known once the last item has been laid out. */
	private int mMaxX = Integer.MAX_VALUE;
	/**
	 * Left edge of the first child, zero or negative, before the current pass's shift.
	 */
	private int mDisplayOffset;
	private boolean mDataChanged;
	/**
	 * Set by a drag, fling or scrollTo, and cleared only in onScrollStop, so each movement is
	 * reported once.
	 */
	private boolean mScrolling;
	/**
	 * True between finger down and up; while it is set, onLayout holds back the stop report.
	 */
	private boolean mTouching;
	private Scroller mScroller;
	private GestureDetector mGesture;
	/**
	 * Children removed at either side; each is handed back to getView as the convertView, and poll
	 * on an empty queue passes null.
	 */
	private Queue<View> mRemovedViews = new LinkedList<View>();
	private OnScrollStopListner mOnScrollStopListner;

	public interface OnScrollStopListner extends SyncHorizontalScrollView.OnScrollStopListner {
	}

	public HorizontalListView(Context context) {
		super(context);
		init(context);
	}

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public HorizontalListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		mScroller = new Scroller(context);
		mGesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Stops a running fling so a touch catches the strip; returning true keeps the
				// detector reporting this gesture's scroll and fling.
				mScroller.forceFinished(true);
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// distanceX is the previous x minus the new x, so dragging the finger left raises
				// the offset and shows items further right.
				mNextX += (int) distanceX;
				mScrolling = true;
				requestLayout();
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// The velocity is negated because a rightward finger should lower the offset; the
				// range 0..mMaxX is open-ended until the last item has been laid out.
				mScroller.fling(mNextX, 0, (int) -velocityX, 0, 0, mMaxX, 0, 0);
				mScrolling = true;
				requestLayout();
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				Rect rect = new Rect();
				for (int i = 0; i < getChildCount(); i++) {
					View child = getChildAt(i);
					child.getHitRect(rect);
					if (rect.contains((int) e.getX(), (int) e.getY())) {
						// Child i holds position mLeftViewIndex + 1 + i; with mLeftViewIndex 4,
						// child 2 is position 7.
						int position = mLeftViewIndex + 1 + i;
						performItemClick(child, position, mAdapter.getItemId(position));
						break;
					}
				}
				return true;
			}
		});
	}

	private DataSetObserver mDataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			// Keeps the scroll position, since onLayout rebuilds at the old offset; onInvalidated
			// below restarts from the first item.
			mDataChanged = true;
			requestLayout();
		}

		@Override
		public void onInvalidated() {
			reset();
			requestLayout();
		}
	};

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// Unhooks the old adapter so its later changes no longer trigger layouts here.
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mDataObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mDataObserver);
		}
		reset();
		requestLayout();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
	}

	public void setOnScrollStopListner(OnScrollStopListner listener) {
		mOnScrollStopListner = listener;
	}

	/** Smooth scroll to offset x, clamped to the content. */
	public void scrollTo(int x) {
		// The scroller only supplies intermediate offsets; onLayout clamps each one, so a target
		// past the content stops at the edge.
		mScroller.startScroll(mNextX, 0, x - mNextX, 0);
		mScrolling = true;
		requestLayout();
	}

	/**
	 * Children dropped here are not queued in mRemovedViews, and mMaxX is unknown again until the
	 * last item is laid out.
	 */
	private void reset() {
		mLeftViewIndex = -1;
		mRightViewIndex = 0;
		mDisplayOffset = 0;
		mCurrentX = 0;
		mNextX = 0;
		mMaxX = Integer.MAX_VALUE;
		mScroller.forceFinished(true);
		removeAllViewsInLayout();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (mAdapter == null) {
			return;
		}
		if (mDataChanged) {
			// Rebuilds the children at the same scroll offset.
			int oldX = mCurrentX;
			reset();
			mNextX = oldX;
			mDataChanged = false;
		}
		// True while a fling or startScroll runs, moving the offset by elapsed time.
		if (mScroller.computeScrollOffset()) {
			mNextX = mScroller.getCurrX();
		}
		if (mNextX < 0 || mNextX > mMaxX) {
			// For example, with mMaxX 500, a target of 620 becomes 500 and the fling stops instead
			// of pushing further.
			mNextX = Math.max(0, Math.min(mNextX, mMaxX));
			mScroller.forceFinished(true);
		}
		// Positive when the offset drops and the content moves right; mCurrentX 200 and mNextX 150
		// give dx 50.
		int dx = mCurrentX - mNextX;
		// Removing first queues freed views for fillList to reuse; positioning last moves old and
		// new children by the same dx.
		removeNonVisibleItems(dx);
		fillList(dx);
		positionItems(dx);
		mCurrentX = mNextX;
		if (!mScroller.isFinished() || mNextX > mMaxX) {
			// While the scroller runs, each pass posts the next one so the animation advances
			// frame by frame.
			post(new Runnable() {
				public void run() {
					requestLayout();
				}
			});
		} else if (mScrolling && !mTouching) {
			onScrollStop();
		}
	}

	/**
	 * Index -1 appends and 0 prepends. Width may be at most the strip's width, height is exactly
	 * the strip's height, and children without params wrap width and match height.
	 */
	private void addAndMeasureChild(View child, int index) {
		LayoutParams params = child.getLayoutParams();
		if (params == null) {
			params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		}
		addViewInLayout(child, index, params, true);
		child.measure(getChildMeasureSpec(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.AT_MOST), 0, params.width),
				getChildMeasureSpec(MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY), 0, params.height));
	}

	/**
	 * Edges are pre-shift positions, so each test adds dx; with width 400, right edge 350 and dx
	 * -100, 250 < 400 and one more item is added.
	 */
	private void fillList(int dx) {
		// mDisplayOffset is the left edge of the first child, before dx is applied.
		int edge = getChildCount() == 0 ? mDisplayOffset : getChildAt(getChildCount() - 1).getRight();
		while (edge + dx < getWidth() && mRightViewIndex < mAdapter.getCount()) {
			View child = mAdapter.getView(mRightViewIndex, mRemovedViews.poll(), this);
			addAndMeasureChild(child, -1);
			edge += child.getMeasuredWidth();
			if (mRightViewIndex == mAdapter.getCount() - 1) {
				// Converts the content's right end to scroll coordinates: mCurrentX 300, edge 900,
				// width 400 give mMaxX 800.
				mMaxX = Math.max(mCurrentX + edge - getWidth(), 0);
			}
			mRightViewIndex++;
		}
		// Each prepended child moves the offset left by its width: offset -30 with dx 80 gives 50,
		// and a 120 wide child makes it -150, so the loop ends.
		while (mDisplayOffset + dx > 0 && mLeftViewIndex >= 0) {
			View child = mAdapter.getView(mLeftViewIndex, mRemovedViews.poll(), this);
			addAndMeasureChild(child, 0);
			mDisplayOffset -= child.getMeasuredWidth();
			mLeftViewIndex--;
		}
	}

	private void removeNonVisibleItems(int dx) {
		View child = getChildAt(0);
		// A child whose right edge after the shift is at or left of 0 is fully hidden;
		// mDisplayOffset grows so the next child becomes the first.
		while (child != null && child.getRight() + dx <= 0) {
			mDisplayOffset += child.getMeasuredWidth();
			mRemovedViews.offer(child);
			removeViewInLayout(child);
			mLeftViewIndex++;
			child = getChildAt(0);
		}
		child = getChildAt(getChildCount() - 1);
		while (child != null && child.getLeft() + dx >= getWidth()) {
			mRemovedViews.offer(child);
			removeViewInLayout(child);
			// The position is added again when it scrolls back into view.
			mRightViewIndex--;
			child = getChildAt(getChildCount() - 1);
		}
	}

	private void positionItems(int dx) {
		// Commits dx, then lays children edge to edge from the new left edge, top at 0 with their
		// measured heights.
		mDisplayOffset += dx;
		int left = mDisplayOffset;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int width = child.getMeasuredWidth();
			child.layout(left, 0, left + width, child.getMeasuredHeight());
			left += width;
		}
	}

	private void onScrollStop() {
		// Cleared even without a listener. onScrollStoped always comes before the edge call, and
		// no right edge is reported while mMaxX is still unknown.
		mScrolling = false;
		if (mOnScrollStopListner == null) {
			return;
		}
		mOnScrollStopListner.onScrollStoped();
		if (mCurrentX <= 0) {
			mOnScrollStopListner.onScrollToLeftEdge();
		} else if (mCurrentX >= mMaxX) {
			mOnScrollStopListner.onScrollToRightEdge();
		} else {
			mOnScrollStopListner.onScrollToMiddle();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Children see the event first, then the detector sees every event, so a drag that starts
		// on an item still scrolls the strip.
		boolean handled = super.dispatchTouchEvent(ev);
		handled |= mGesture.onTouchEvent(ev);
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mTouching = true;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mTouching = false;
			// A drag released without a fling is reported here, because onLayout skipped it while
			// the finger was down; a fling leaves the scroller running, so onLayout reports it.
			if (mScrolling && mScroller.isFinished()) {
				onScrollStop();
			}
			break;
		}
		return handled;
	}
}

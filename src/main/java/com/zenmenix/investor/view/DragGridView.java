/*
 * A GridView that lets the user drag a cell to a new place. A long press, taken only when a change
 * listener is set, copies the cell into a bitmap, hides the cell and draws the bitmap under the
 * finger; each move onto another cell reports onChange(from, to) and makes that cell the hidden
 * one, and lifting or cancelling ends the drag. Touch coordinates are saved for every event so the
 * long press knows where the finger is.
 */
package com.zenmenix.investor.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

/**
 * 可拖动排序的GridView：长按开始拖动，手指移到别的格子时回调 onChange(from, to)，由调用者移动数据。
 * 点击照常交给 OnItemClickListener。
 */
public class DragGridView extends GridView {
	private OnChanageListener onChanageListener;
	/** 正在拖动的格子位置，拖动时这个格子隐藏，由跟随手指的镜像代替 */
	private int mDragPosition = INVALID_POSITION;
	private Bitmap mDragBitmap;
	private int mTouchX, mTouchY;
	/**
	 * Where the finger sits inside the dragged cell: a touch at (130, 60) on a cell whose left and
	 * top are 100 and 40 gives (30, 20), so the bitmap keeps the same grab point.
	 */
	private int mOffsetX, mOffsetY;

	public interface OnChanageListener {
		void onChange(int from, int to);
	}

	public DragGridView(Context context) {
		super(context);
		init();
	}

	public DragGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public DragGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		setOnItemLongClickListener(new OnItemLongClickListener() {
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				if (onChanageListener == null) {
					return false;
				}
				startDrag(view, position);
				return true;
			}
		});
	}

	public void setOnChangeListener(OnChanageListener listener) {
		onChanageListener = listener;
	}

	private void startDrag(View view, int position) {
		mDragBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(mDragBitmap));
		mOffsetX = mTouchX - view.getLeft();
		mOffsetY = mTouchY - view.getTop();
		mDragPosition = position;
		updateCells();
		if (getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(true);
		}
	}

	private void stopDrag() {
		mDragPosition = INVALID_POSITION;
		mDragBitmap = null;
		updateCells();
	}

	/** Hides the cell at the drag position and shows all others. */
	private void updateCells() {
		for (int i = 0; i < getChildCount(); i++) {
			// Child index plus the first visible position gives the adapter position: with
			// position 6 first on screen, child 2 is position 8.
			getChildAt(i).setVisibility(getFirstVisiblePosition() + i == mDragPosition ? INVISIBLE : VISIBLE);
		}
		invalidate();
	}

	@Override
	protected void layoutChildren() {
		super.layoutChildren();
		// Runs on every layout, including after the caller moves data in onChange, so the recycled
		// views are hidden or shown anew.
		updateCells();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		mTouchX = (int) ev.getX();
		mTouchY = (int) ev.getY();
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mDragPosition == INVALID_POSITION) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			int to = pointToPosition(mTouchX, mTouchY);
			if (to != INVALID_POSITION && to != mDragPosition) {
				int from = mDragPosition;
				mDragPosition = to;
				onChanageListener.onChange(from, to);
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			stopDrag();
			break;
		}
		return true;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mDragBitmap != null) {
			canvas.drawBitmap(mDragBitmap, mTouchX - mOffsetX, mTouchY - mOffsetY, null);
		}
	}
}

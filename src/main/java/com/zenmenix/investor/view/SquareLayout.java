/*
 * A RelativeLayout that measures with its width spec in both directions, so its height follows the
 * same constraint as its width.
 */
package com.zenmenix.investor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 高度等于宽度的正方形布局，用作网格的格子。
 */
public class SquareLayout extends RelativeLayout {

	public SquareLayout(Context context) {
		super(context);
	}

	public SquareLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SquareLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// With an exact width of 200 px, the height spec is also exactly 200 px, whatever the
		// parent offers for height.
		super.onMeasure(widthMeasureSpec, widthMeasureSpec);
	}
}

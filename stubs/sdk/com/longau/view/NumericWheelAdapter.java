// Stand-in for the com.longau helper library, which no registry serves: the number items of a
// WheelView.
package com.longau.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Items minValue..maxValue, each shown as the number followed by the text type (a unit such as
 * "时").
 */
public class NumericWheelAdapter {
	private final Context mContext;
	private final int mMinValue;
	private final int mMaxValue;
	private String mTextType = "";
	private int mTextSize = 24;
	private int mTextColor = 0xFF585858;

	public NumericWheelAdapter(Context context, int minValue, int maxValue) {
		mContext = context;
		mMinValue = minValue;
		mMaxValue = maxValue;
	}

	/** Unit put after each number. */
	public void setTextType(String textType) {
		mTextType = textType == null ? "" : textType;
	}

	/** Item text size in sp. */
	public void setTextSize(int textSize) {
		mTextSize = textSize;
	}

	public void setTextColor(int textColor) {
		mTextColor = textColor;
	}

	int getItemsCount() {
		return mMaxValue - mMinValue + 1;
	}

	/** The item's text, or null outside the range. */
	public CharSequence getItemText(int index) {
		if (index < 0 || index >= getItemsCount()) {
			return null;
		}
		return (mMinValue + index) + mTextType;
	}

	/** Applies size, colour and centring to an item's view. */
	protected void configureTextView(TextView view) {
		view.setTextColor(mTextColor);
		view.setTextSize(TypedValue.COMPLEX_UNIT_SP, mTextSize);
		view.setGravity(Gravity.CENTER);
		view.setSingleLine();
	}

	/** A configured view for the item; an empty row outside the range. */
	TextView getItem(int index) {
		TextView view = new TextView(mContext);
		configureTextView(view);
		CharSequence text = getItemText(index);
		view.setText(text == null ? "" : text);
		return view;
	}
}

/*
 * A subclass of the platform Switch that adds no behaviour; each constructor passes straight to
 * the platform one.
 */
package com.zenmenix.investor.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 设置页的开关按钮。
 */
public class Switch extends android.widget.Switch {

	public Switch(Context context) {
		super(context);
	}

	public Switch(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public Switch(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}

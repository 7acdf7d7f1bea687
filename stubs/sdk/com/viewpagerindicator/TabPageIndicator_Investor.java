// Stand-in for a custom variant of the ViewPagerIndicator tab strip, which no registry serves:
// tabs of equal width.
package com.viewpagerindicator;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A TabPageIndicator whose tabs share the indicator's width equally; with more tabs than fit, the
 * row scrolls.
 */
public class TabPageIndicator_Investor extends TabPageIndicator {

	public TabPageIndicator_Investor(Context context, AttributeSet attrs) {
		super(context, attrs, true);
	}
}

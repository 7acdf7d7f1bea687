// Stand-in for the ViewPagerIndicator library, which is served only as an apklib:
// a working tab strip for a ViewPager.
package com.viewpagerindicator;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One tab per page title of the pager's adapter, in a row that scrolls sideways. The current
 * page's tab is selected; tapping a tab shows its page. The indicator is the pager's page-change
 * listener and passes every event on to the listener set here.
 */
public class TabPageIndicator extends HorizontalScrollView implements ViewPager.OnPageChangeListener {
	private static final ColorStateList TAB_COLORS = new ColorStateList(new int[][] {
			{ android.R.attr.state_selected }, {} }, new int[] { 0xFFE63C3C, 0xFF666666 });
	private final LinearLayout mTabLayout;
	private final boolean mFillWidth;
	private ViewPager mViewPager;
	private ViewPager.OnPageChangeListener mListener;

	public TabPageIndicator(Context context, AttributeSet attrs) {
		this(context, attrs, false);
	}

	/** With fillWidth the tabs share the whole width equally. */
	TabPageIndicator(Context context, AttributeSet attrs, boolean fillWidth) {
		super(context, attrs);
		mFillWidth = fillWidth;
		setHorizontalScrollBarEnabled(false);
		setFillViewport(fillWidth);
		mTabLayout = new LinearLayout(context);
		addView(mTabLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/** Builds the tabs from the pager's adapter and listens to the pager. */
	public void setViewPager(ViewPager viewPager) {
		if (mViewPager != null && mViewPager != viewPager) {
			mViewPager.setOnPageChangeListener(null);
		}
		mViewPager = viewPager;
		viewPager.setOnPageChangeListener(this);
		notifyDataSetChanged();
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		mListener = listener;
	}

	/** Rebuilds the tabs after the adapter's pages changed. */
	public void notifyDataSetChanged() {
		mTabLayout.removeAllViews();
		PagerAdapter adapter = mViewPager == null ? null : mViewPager.getAdapter();
		if (adapter == null) {
			return;
		}
		for (int i = 0; i < adapter.getCount(); i++) {
			CharSequence title = adapter.getPageTitle(i);
			addTab(i, title == null ? "" : title);
		}
		selectTab(mViewPager.getCurrentItem());
		requestLayout();
	}

	private void addTab(final int index, CharSequence title) {
		TextView tab = new TextView(getContext());
		tab.setText(title);
		tab.setGravity(Gravity.CENTER);
		tab.setSingleLine();
		tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		tab.setTextColor(TAB_COLORS);
		int pad = (int) (12 * getResources().getDisplayMetrics().density);
		tab.setPadding(pad, 0, pad, 0);
		tab.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mViewPager.setCurrentItem(index);
			}
		});
		int width = mFillWidth ? 0 : ViewGroup.LayoutParams.WRAP_CONTENT;
		mTabLayout.addView(tab, new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT, mFillWidth ? 1f : 0f));
	}

	/** Selects the tab and scrolls it to the middle. */
	private void selectTab(int index) {
		for (int i = 0; i < mTabLayout.getChildCount(); i++) {
			View tab = mTabLayout.getChildAt(i);
			tab.setSelected(i == index);
			if (i == index) {
				smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
			}
		}
	}

	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (mListener != null) {
			mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	public void onPageSelected(int position) {
		selectTab(position);
		if (mListener != null) {
			mListener.onPageSelected(position);
		}
	}

	public void onPageScrollStateChanged(int state) {
		if (mListener != null) {
			mListener.onPageScrollStateChanged(state);
		}
	}
}

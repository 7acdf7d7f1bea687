/*
 * Pages a ViewPager through views the caller has already built, adding each one to the pager when
 * needed and removing it again when it is destroyed.
 */
package com.zenmenix.investor.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

public class MyViewPagerAdapter extends PagerAdapter {
	
	private List<View> mListview;
	
	public MyViewPagerAdapter(List<View> list) {
		mListview = list;
	}
	
	@Override
	public int getCount() {
		return mListview.size();
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// instantiateItem returns the page view itself as the key, so matching by identity is
		// enough.
		return arg0 == arg1;
	}
	
	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager)container).removeView(mListview.get(position));
	}
	
	@Override
	public Object instantiateItem(View container, int position) {
		((ViewPager)container).addView(mListview.get(position), 0);
		// The view is added at child index 0 and returned so the pager can pair it with its
		// position.
		return mListview.get(position);
	}

}

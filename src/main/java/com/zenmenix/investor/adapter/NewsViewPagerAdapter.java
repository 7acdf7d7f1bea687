/*
 * Supplies a ViewPager with four fragment pages that are built once in the constructor, and titles
 * each page from a fixed array in the same order. getItem returns the prebuilt instance instead of
 * creating one, so each page keeps the fragment object made here for as long as the adapter lives.
 */
package com.zenmenix.investor.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.zenmenix.investor.fragment.AccrodingTrainFragment;
import com.zenmenix.investor.fragment.FinancialCalendarFragment;
import com.zenmenix.investor.fragment.ForcastFragment;
import com.zenmenix.investor.fragment.RadioNewsFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 资讯fragment适配器
 * 
 */
public class NewsViewPagerAdapter extends FragmentPagerAdapter {
	private List<Fragment> mFragments = new ArrayList<Fragment>();
	/**
	 * Titles are index-matched to the fragments added in the constructor, so reordering one list
	 * means reordering the other.
	 */
	private static final String[] CONTENT = new String[] { "行情预判", "新闻猛料",
			"财经日历", "电台快讯" };

	public NewsViewPagerAdapter(FragmentManager fm) {
		super(fm);
		mFragments.add(new ForcastFragment());
		mFragments.add(new AccrodingTrainFragment());
		mFragments.add(new FinancialCalendarFragment());
		mFragments.add(new RadioNewsFragment());
	}

	@Override
	public Fragment getItem(int position) {
		return mFragments.get(position);
	}

	@Override
	public int getCount() {
		return mFragments != null ? mFragments.size() : 0;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// The modulo wraps any position past the end, e.g. position 5 with four titles gives index
		// 1.
		return CONTENT[position % CONTENT.length];
	}

}

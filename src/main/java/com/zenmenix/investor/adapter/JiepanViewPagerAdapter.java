package com.zenmenix.investor.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * 盘面页适配器
 * The caller refills both lists in place with new fragments and then notifies, so every page is
 * rebuilt on a change.
 */
public class JiepanViewPagerAdapter extends FragmentStatePagerAdapter {
	private List<String> mTitles;
	private List<Fragment> mFragments;

	public JiepanViewPagerAdapter(FragmentManager fm, List<String> titles, List<Fragment> fragments) {
		super(fm);
		mTitles = titles;
		mFragments = fragments;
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
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return mTitles.get(position);
	}

}

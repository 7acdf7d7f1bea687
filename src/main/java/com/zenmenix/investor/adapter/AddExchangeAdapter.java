/*
 * Pages one caller-supplied fragment per exchange and titles each page from MySelect.tags.
 */
package com.zenmenix.investor.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.zenmenix.investor.activity.secondary.MySelect;

import java.util.List;

/**
 * 添加自选：每个交易所一页
 */
public class AddExchangeAdapter extends FragmentPagerAdapter {
	private List<Fragment> mFragments;

	public AddExchangeAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm);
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
	public CharSequence getPageTitle(int position) {
		// The modulo wraps titles when there are more fragments than tags: with 3 tags, page 4 is
		// titled by tags[1].
		return MySelect.tags[position % MySelect.tags.length];
	}

}

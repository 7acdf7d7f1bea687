/*
 * Supplies three ranking pages, each a RankFragment built with category 2, 3 or 4, in the same
 * order as the title array. Fragments are created once, getItem returns the stored instance, and
 * titles wrap around by modulo.
 */
package com.zenmenix.investor.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.zenmenix.investor.fragment.RankFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 排行榜适配器
 * 
 */
public class RankViewPagerAdapter extends FragmentPagerAdapter {
	private List<Fragment> mFragments = new ArrayList<Fragment>();
	private static final String[] CONTENT = new String[] { "收藏数排行", "收听人数排行",
			"总时长排行" };

	public RankViewPagerAdapter(FragmentManager fm) {
		super(fm);
		// The order of these fragments must match the order of the titles in CONTENT.
		mFragments.add(new RankFragment(2));
		mFragments.add(new RankFragment(3));
		mFragments.add(new RankFragment(4));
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
		return CONTENT[position % CONTENT.length];
	}

}

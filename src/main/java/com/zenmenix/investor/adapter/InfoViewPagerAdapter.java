/*
 * Gives a ViewPager three fixed fragments for one analyst, each created once in the constructor
 * with the same analyst id. Page titles come from a parallel array, so the title at index i labels
 * the fragment added i-th, and reordering one without the other mislabels tabs.
 */
package com.zenmenix.investor.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.zenmenix.investor.fragment.ForcastFragment;
import com.zenmenix.investor.fragment.LiveAllFragment;
import com.zenmenix.investor.fragment.SelfIntroduceFragment;

import java.util.ArrayList;
import java.util.List;

public class InfoViewPagerAdapter extends FragmentPagerAdapter {
	private static final String[] CONTENT = new String[] { "直播间", "预测", "简介" };

	private List<Fragment> mFragments;

	public InfoViewPagerAdapter(FragmentManager fm,int analystId) {
		super(fm);
		mFragments = new ArrayList<Fragment>();
		mFragments.add(new LiveAllFragment(analystId));
		mFragments.add(new ForcastFragment(analystId));
		mFragments.add(new SelfIntroduceFragment(analystId));
	}

	@Override
	public Fragment getItem(int position) {
		return mFragments.get(position);
	}

	@Override
	public int getCount() {
		return null != mFragments ? mFragments.size() : 0;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// The modulo keeps any index inside the three titles; with exactly three pages a valid
		// position maps to itself.
		return CONTENT[position % CONTENT.length];
	}

}

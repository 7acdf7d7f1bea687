/*
 * Two untitled pages, both AttentionFragment, built once with arguments 5 and 6.
 */
package com.zenmenix.investor.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.zenmenix.investor.fragment.AttentionFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的收藏（5）与我的关注（6）适配器
 */
public class FollowWithInterestViewPagerAdapter extends FragmentPagerAdapter {
	private List<Fragment> mFragments = new ArrayList<Fragment>();

	public FollowWithInterestViewPagerAdapter(FragmentManager fm) {
		super(fm);
		// The order here decides which tab gets which argument: page 0 gets 5 and page 1 gets 6.
		mFragments.add(new AttentionFragment(5));
		mFragments.add(new AttentionFragment(6));
	}

	@Override
	public Fragment getItem(int position) {
		return mFragments.get(position);
	}

	@Override
	public int getCount() {
		return mFragments != null ? mFragments.size() : 0;
	}

}

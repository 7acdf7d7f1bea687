/*
 * A single-page pager whose one page is a LivingFragment made with the adapter, so every getItem
 * call returns that same instance.
 */
package com.zenmenix.investor.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.zenmenix.investor.fragment.LivingFragment;

/**
 * 正在直播适配器
 */
public class LivingAdapter extends FragmentPagerAdapter {
	private Fragment mFragment = new LivingFragment();

	public LivingAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		return mFragment;
	}

	@Override
	public int getCount() {
		return 1;
	}

}

/*
 * One page per entry in ForcastFragment.channels, titled by that entry.
 */
package com.zenmenix.investor.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.zenmenix.investor.fragment.ForcastFragment;

/**
 * 预测适配器
 */
public class ForecastViewPagerAdapter extends FragmentPagerAdapter {

	public ForecastViewPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		// Each page gets a new ForcastFragment with no arguments; FragmentPagerAdapter calls this
		// only when it has no stored fragment for the position.
		return new ForcastFragment();
	}

	@Override
	public int getCount() {
		return ForcastFragment.channels.length;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return ForcastFragment.channels[position % ForcastFragment.channels.length];
	}

}

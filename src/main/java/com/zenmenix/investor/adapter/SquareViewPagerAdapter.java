/*
 * Supplies a pager with three AnalystSquareFragment pages built once in the constructor and titled
 * from a fixed array.
 */
package com.zenmenix.investor.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.zenmenix.investor.fragment.AnalystSquareFragment;

import java.util.ArrayList;
import java.util.List;

public class SquareViewPagerAdapter extends FragmentPagerAdapter {
	private static final String[] CONTENT = new String[] { "最佳人气", "最活跃排行", "分析师广场" };
	private List<Fragment> mFragments;

	public SquareViewPagerAdapter(FragmentManager fm) {
		super(fm);
		mFragments = new ArrayList<Fragment>();
		// Page order is arguments 2, 3, then 1; page i is paired with CONTENT[i] in getPageTitle.
		mFragments.add(new AnalystSquareFragment(2));
		mFragments.add(new AnalystSquareFragment(3));
		mFragments.add(new AnalystSquareFragment(1));
	}

	@Override
	public Fragment getItem(int position) {
		return mFragments.get(position);
	}

	@Override
	public int getCount() {
		return mFragments != null ? mFragments.size() : 0;
	}

	public CharSequence getPageTitle(int position) {
		// The modulo keeps the index within the three titles: position 4 gives 4 % 3 = 1, the
		// second title.
		return CONTENT[position % CONTENT.length];
	}
}

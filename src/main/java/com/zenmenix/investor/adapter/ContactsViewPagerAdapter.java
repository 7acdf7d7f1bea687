/*
 * Two fixed tabs, fans and groups, each backed by a fragment made once in the constructor and
 * titled from CONTENT at the same index.
 */
package com.zenmenix.investor.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.zenmenix.investor.fragment.FansFragment;
import com.zenmenix.investor.fragment.GroupFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 联系人适配器
 */
public class ContactsViewPagerAdapter extends FragmentPagerAdapter {
	private List<Fragment> mFragments = new ArrayList<Fragment>();
	private static final String[] CONTENT = new String[] { "粉丝", "群组" };

	public ContactsViewPagerAdapter(FragmentManager fm) {
		super(fm);
		mFragments.add(new FansFragment());
		mFragments.add(new GroupFragment());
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
		// Titles and fragments pair up by index; the modulo matters only if there are more pages
		// than titles.
		return CONTENT[position % CONTENT.length];
	}

}

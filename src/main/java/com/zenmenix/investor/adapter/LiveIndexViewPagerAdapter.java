/*
 * Adds nothing to JiepanViewPagerAdapter, so it inherits that adapter's rebuild of every page on
 * each change.
 */
package com.zenmenix.investor.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

/**
 * 直播首页适配器：推荐页加每个分类一页
 */
public class LiveIndexViewPagerAdapter extends JiepanViewPagerAdapter {

	public LiveIndexViewPagerAdapter(FragmentManager fm, List<String> titles, List<Fragment> fragments) {
		super(fm, titles, fragments);
	}

}

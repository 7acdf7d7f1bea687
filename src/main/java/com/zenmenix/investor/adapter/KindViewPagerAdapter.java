/*
 * Builds one page per market in the shared CXContext.infos list, each a KindFragment for that
 * market's id with the market name as its tab title. Pages and titles are fixed when the adapter
 * is created, so later changes to infos are not reflected; a null or empty list gives zero pages.
 */
package com.zenmenix.investor.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.zenmenix.investor.fragment.KindFragment;
import com.zenmenix.investor.frame.constant.CXContext;

import java.util.ArrayList;
import java.util.List;

public class KindViewPagerAdapter extends FragmentPagerAdapter {
    /**
     * Titles in the same order as mFragments; left null when no markets were loaded at
     * construction.
     */
    private String[] CONTENT;

    private List<Fragment> mFragments;

    public KindViewPagerAdapter(FragmentManager fm) {
        super(fm);
        mFragments = new ArrayList<Fragment>();
        if (null != CXContext.infos && CXContext.infos.size() > 0) {
            CONTENT = new String[CXContext.infos.size()];
            for (int i = 0; i < CXContext.infos.size(); i++) {
                mFragments.add(new KindFragment(Integer.valueOf(CXContext.infos
                        .get(i).getMarketId())));
                CONTENT[i] = CXContext.infos.get(i).getMarketName();
            }
        }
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
        if (null != CXContext.infos && CXContext.infos.size() > 0)
            return CONTENT[position % CONTENT.length];
        else
            return null;
    }
}

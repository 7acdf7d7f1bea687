/*
 * Builds a market screen of tabs: a fixed first tab labelled "自选" backed by SelectFragment, then
 * one RealDataFragment per tag returned by TagDao.getTag(true). Each tag becomes an Attribute in
 * mParents. Its name is the tab title in channels and its code is passed to its RealDataFragment,
 * so channels and mFragments keep the same length and order. onActivityCreated builds the pager
 * and indicator once, and the resume flag makes the first onResume skip a rebuild. Each later
 * onResume reloads the tags, refills the lists in place, notifies the pager adapter and redraws
 * the indicator 500 ms later through the handler. The pull-down button opens SelectTagActivity,
 * and returning from it resumes this fragment, which rebuilds the tabs.
 */
package com.zenmenix.investor.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.zenmenix.investor.R;
import com.zenmenix.investor.activity.secondary.SelectTagActivity;
import com.zenmenix.investor.adapter.JiepanViewPagerAdapter;
import com.zenmenix.investor.dao.AttributeDao;
import com.zenmenix.investor.dao.TagDao;
import com.zenmenix.investor.model.Attribute;
import com.zenmenix.investor.model.Tag;
import com.zenmenix.investor.view.IndexViewPager;
import com.viewpagerindicator.TabPageIndicator_Investor;

import java.util.ArrayList;
import java.util.List;

public class JiePanListFragment extends Fragment implements View.OnClickListener{

	private Button mBtnLeft;
	private Button mBtnRight;
	private TextView mTitle;
	private View mView;
	
	private TabPageIndicator_Investor indicator;
	private IndexViewPager mViewPager;
	private JiepanViewPagerAdapter mViewPagerAdapter;
	private List<Fragment> mFragments;
	private List<String> channels;
	private ImageButton imbShowPullDown;
	
	private TagDao tagDao;
	private List<Tag> listTag;
	private List<Attribute> mParents;
	private AttributeDao mAttributeDao = new AttributeDao();
	/**
	 * Message code for the delayed indicator redraw.
	 */
	private final static int REFRESH = 0;
	/**
	 * False until the first onResume, which only sets it, because initView has just built the same
	 * tabs.
	 */
	private boolean resume = false;

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REFRESH:
				try {
					// Makes the indicator re-read the tab titles from the pager adapter after the
					// lists change.
					indicator.notifyDataSetChanged();
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				break;

			default:
				break;
			}
		}
		
	};

	@Override
	public void onResume() {
		super.onResume();
		// Every resume returns the pager to the first tab.
		mViewPager.setCurrentItem(0);
		if (resume) {
			// Unlike initView, this reload has no try/catch around getTag.
			listTag = tagDao.getTag(true);
			// mParents, channels and mFragments are cleared and refilled rather than replaced, so
			// the pager adapter keeps the same list objects it was built with.
			mParents.clear();
			if (listTag != null && listTag.size() > 0) {
				for (int i = 0; i < listTag.size(); i++) {
					Attribute attribute = new Attribute();
					attribute.setCode(listTag.get(i).getKindCode());
					attribute.setName(listTag.get(i).getKindName());
					mParents.add(attribute);
				}
			}
			channels.clear();
			channels.add("自选");
			// Titles added here carry no leading space, while initView prefixes each one with a
			// space.
			for (int i = 0; i < mParents.size(); i++) {
				String tagName = mParents.get(i).getName();
				channels.add(tagName);
			}
			mFragments.clear();
			mFragments.add(new SelectFragment());
			for (int i = 0; i < mParents.size(); i++) {
				mFragments.add(new RealDataFragment(mParents.get(i).getCode()));
			}
			mViewPagerAdapter.notifyDataSetChanged();
			// Posting the redraw 500 ms later makes it run after the adapter notification above.
			handler.sendEmptyMessageDelayed(REFRESH, 500);
		} else{
			resume=true;
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
	
	private void initView(){
		
		// If the DAO throws, listTag stays null and mParents stays empty, so only the first tab is
		// built.
		try {
			listTag = tagDao.getTag(true);
		} catch (Exception e) {
		}
		
		mParents = new ArrayList<Attribute>();
		if (listTag != null && listTag.size() > 0) {
			for (int i = 0; i < listTag.size(); i++) {
				Attribute attribute = new Attribute();
				attribute.setCode(listTag.get(i).getKindCode());
				attribute.setName(listTag.get(i).getKindName());
				mParents.add(attribute);
			}
		}

		
		channels = new ArrayList<String>();
		channels.add("自选");
		for (int i = 0; i < mParents.size(); i++) {
			// For example, two tags named A and B give titles "自选", " A", " B" and three
			// fragments.
			channels.add(" "+mParents.get(i).getName());
		}
		
		mFragments = new ArrayList<Fragment>();
		
		mFragments.add(new SelectFragment());
		for (int i = 0; i < mParents.size(); i++) {
			mFragments.add(new RealDataFragment(mParents.get(i).getCode()));
		}
		
		mViewPager = (IndexViewPager) mView.findViewById(R.id.vp_jiepan);
		// The pages are nested fragments, so they are managed by the child fragment manager.
		mViewPagerAdapter = new JiepanViewPagerAdapter(getChildFragmentManager(), channels, mFragments);
		mViewPager.setAdapter(mViewPagerAdapter);
		
		indicator = (TabPageIndicator_Investor) mView.findViewById(R.id.jiepan_indicator);
		
		// Keeps one page on each side of the current one alive.
		mViewPager.setOffscreenPageLimit(1);
		indicator.setViewPager(mViewPager);
		indicator.setOnPageChangeListener(onPageChangeListener);
		imbShowPullDown = (ImageButton)mView.findViewById(R.id.imb_show_pull);
		imbShowPullDown.setOnClickListener(this);
	}
	
	ViewPager.SimpleOnPageChangeListener onPageChangeListener = new ViewPager.SimpleOnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {
		}
		
	};

	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// tagDao must exist before initView, which reads tags through it.
		tagDao = new TagDao();
		initTitleView();
		initView();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_jiepan_list, null);
		
		return mView;
	}
	
	private void initTitleView(){
		mBtnLeft = (Button) mView.findViewById(R.id.btn_title_left);
		mBtnRight = (Button) mView.findViewById(R.id.btn_title_right);
		mTitle = (TextView) mView.findViewById(R.id.tv_title);
		
		mTitle.setText("行情");
		// Both title buttons are hidden, leaving only the title text.
		mBtnLeft.setVisibility(View.GONE);
		mBtnRight.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imb_show_pull:
			startActivity(new Intent(getActivity(), SelectTagActivity.class));
			break;
		default:
			break;
		}
	}
}

/*
 * Hosts the news section: a ViewPager of pages supplied by NewsViewPagerAdapter through the child
 * fragment manager, with a TabPageIndicator of tabs bound to it and a title bar whose buttons are
 * both hidden. onCreateView inflates the layout into mView, and onActivityCreated then looks up
 * the views in initViews, so the views exist only after both steps.
 */
package com.zenmenix.investor.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.zenmenix.investor.R;
import com.zenmenix.investor.adapter.NewsViewPagerAdapter;
import com.zenmenix.investor.util.CXLogger;
import com.viewpagerindicator.TabPageIndicator;

/**
 * 快讯容器fragment
 * 
 */
@SuppressLint("SetJavaScriptEnabled")
public class NewsFragment extends Fragment {

	private View mView;
	
	private ViewPager mViewPager;
	private Button mBtnLeft, mBtnRight;
	private TextView mTitle;
	private NewsViewPagerAdapter mViewPagerAdapter;

	private TabPageIndicator indicator = null;

	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initViews();
	};

	@SuppressLint("SetJavaScriptEnabled")
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_news, null);
		return mView;
	}
	
	/**
	 * 初始化视图
	 */
	private void initViews() {
		initTitleView();
		
		mViewPager = (ViewPager) mView.findViewById(R.id.vp_news);
		// The child fragment manager ties the page fragments to this fragment rather than to the
		// activity.
		mViewPagerAdapter = new NewsViewPagerAdapter(getChildFragmentManager());
		mViewPager.setAdapter(mViewPagerAdapter);
		
		indicator = (TabPageIndicator) mView.findViewById(R.id.indicator);
		// Keeps up to four pages on each side of the current one alive, so moving among the tabs
		// does not rebuild them.
		mViewPager.setOffscreenPageLimit(4);
		indicator.setViewPager(mViewPager);
		
		// The listener is set on the indicator rather than the pager because the indicator is
		// bound to the pager and passes its page changes on.
		indicator.setOnPageChangeListener(onPageChangeListener);
	}

	/**
	 * ActionBar
	 */
	private void initTitleView() {
		mBtnLeft = (Button) mView.findViewById(R.id.btn_title_left);
		mBtnRight = (Button) mView.findViewById(R.id.btn_title_right);
		mTitle = (TextView) mView.findViewById(R.id.tv_title);

		mTitle.setText("快讯");
		mBtnLeft.setBackgroundResource(R.drawable.btn_back_selector);
		// The right button gets no background and, like the left one, is hidden.
		mBtnRight.setBackgroundDrawable(null);

		mBtnLeft.setVisibility(View.GONE);
		mBtnRight.setVisibility(View.GONE);
	}

	/**
	 * Only logs which of pages 0 to 3 was selected; any other position does nothing.
	 */
	ViewPager.SimpleOnPageChangeListener onPageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
		public void onPageSelected(int position) {
			switch (position) {
			case 0:
				CXLogger.d("xwl", "view0");
				break;
			case 1:
				CXLogger.d("xwl", "view1");
				break;

			case 2:
				CXLogger.d("xwl", "view2");
				break;

			case 3:
				CXLogger.d("xwl", "view3");
				break;

			default:
				break;
			}
		};
	};

	/**
	 * These lifecycle overrides only call the superclass.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onResume() {
		super.onResume();
	}
}

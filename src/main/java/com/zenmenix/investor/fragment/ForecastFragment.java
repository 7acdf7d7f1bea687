/*
 * Hosts the forecast pages in a ViewPager, which is driven by ForecastViewPagerAdapter and has a
 * TabPageIndicator for switching tabs. The pager sits under a title bar that reads 预测 and has both
 * buttons hidden. The views are built in onActivityCreated from the layout inflated in
 * onCreateView.
 */
package com.zenmenix.investor.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.zenmenix.investor.R;
import com.zenmenix.investor.adapter.ForecastViewPagerAdapter;
import com.viewpagerindicator.TabPageIndicator;

	/**
	 * 预测
	 *
	 */
	public class ForecastFragment extends Fragment implements View.OnClickListener{
		
		private View mView;
		private Button mBtnLeft,mBtnRight;
		private TextView mTitle;
		private ViewPager mViewPager;
		private ForecastViewPagerAdapter mViewPagerAdapter;
		private TabPageIndicator indicator = null;
		

		
		@Override
		public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);
			initViews();
		}
		
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			// Reuses the news layout, so it must provide vp_news, indicator and the title views
			// used below.
			mView=inflater.inflate(R.layout.fragment_news, null);
			return mView;
		}
		
		private void initViews(){
			
			initTitleView();
			
			mViewPager=(ViewPager) mView.findViewById(R.id.vp_news);
			// The child fragment manager is used because the pages are fragments nested inside
			// this fragment.
			mViewPagerAdapter=new ForecastViewPagerAdapter(getChildFragmentManager());
			mViewPager.setAdapter(mViewPagerAdapter);
			
			indicator = (TabPageIndicator)mView.findViewById(R.id.indicator);
			// Keeps up to three pages on each side of the current one alive, so switching tabs
			// does not rebuild them.
			mViewPager.setOffscreenPageLimit(3);
			indicator.setViewPager(mViewPager);
			// The listener is given to the indicator, which wraps the pager's page-change events
			// once the two are linked.
			indicator.setOnPageChangeListener(onPageChangeListener);
			
		}
		
		private void initTitleView() {
			mBtnLeft = (Button) mView.findViewById(R.id.btn_title_left);
			mBtnRight = (Button) mView.findViewById(R.id.btn_title_right);
			mTitle = (TextView) mView.findViewById(R.id.tv_title);
			
			mTitle.setText("预测");
			mBtnLeft.setBackgroundResource(R.drawable.btn_back_selector);
			mBtnRight.setBackgroundDrawable(null);

			mBtnLeft.setVisibility(View.GONE);
			mBtnRight.setVisibility(View.GONE);
			
			mBtnLeft.setOnClickListener(this);
			mBtnRight.setOnClickListener(this);
		}
		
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
		
		ViewPager.SimpleOnPageChangeListener onPageChangeListener = new ViewPager.SimpleOnPageChangeListener(){
			@Override
			public void onPageSelected(int position) {
				switch (position) {
				default:
					break;
				}
					
			}
		};
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			
			default:
				break;
			}
		}

}

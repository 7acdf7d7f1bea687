/*
 * Shows live broadcasts as a ViewPager backed by LivingAdapter, under a title bar whose only
 * working control is the back button. The page-change listener is attached once in initViews.
 */
package com.zenmenix.investor.activity.secondary;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.zenmenix.investor.R;
import com.zenmenix.investor.adapter.LivingAdapter;
import com.zenmenix.investor.base.BaseActivity;

/**
 * Description: 正在直播列表
 * */
public class LivingActivity extends BaseActivity implements View.OnClickListener{
	private ViewPager mViewPager;
	private LivingAdapter pagerAdapter;
	private Button mBtnLeft,mBtnRight;
	private TextView mTitle;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_living);
		initViews();
	}
	private void initViews() {
		initTitleView();
		mViewPager  = (ViewPager) findViewById(R.id.vp_living);
		pagerAdapter= new LivingAdapter(getSupportFragmentManager());
		mViewPager.setAdapter(pagerAdapter);
		// Keeps up to two pages on each side of the current page alive instead of the default one,
		// so nearby pages are not rebuilt when swiping.
		mViewPager.setOffscreenPageLimit(2);
		mViewPager.setOnPageChangeListener(onPageChangeListener);
		
	}
	ViewPager.SimpleOnPageChangeListener onPageChangeListener  = new ViewPager.SimpleOnPageChangeListener() {
		

		public void onPageSelected(int position) {
			switch(position){
			case 0:
				
				break;
			}
		}
	};
	/** 顶部标题 */
	private void initTitleView() {
		mBtnLeft = (Button) findViewById(R.id.btn_title_left);
		// The left button is the only title button given a listener. The right one is hidden, and
		// onClick handles only the back case.
		mBtnLeft.setOnClickListener(this);
		mBtnRight = (Button) findViewById(R.id.btn_title_right);
		mTitle = (TextView) findViewById(R.id.tv_title);
		mTitle.setText("正在直播");
		mBtnLeft.setBackgroundResource(R.drawable.btn_back_selector);
		mBtnRight.setBackgroundDrawable(null);
		mBtnRight.setVisibility(View.GONE);
	}
	
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_title_left:
			onBackPressed();
			break;
		}
	}
}

/*
 * Shows one kind of product as swipeable tabs, with a KindViewPagerAdapter feeding a ViewPager
 * linked to a TabPageIndicator. The "kindCode" extra only picks the title: 1001 or 1003 gets a
 * name, and any other value, including the default 0, leaves the layout's title unchanged. When
 * the screen stops, the shared CXContext.infos list is emptied and set to null.
 */
package com.zenmenix.investor.activity.secondary;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.zenmenix.investor.R;
import com.zenmenix.investor.adapter.KindViewPagerAdapter;
import com.zenmenix.investor.base.BaseActivity;
import com.zenmenix.investor.frame.constant.CXContext;
import com.viewpagerindicator.TabPageIndicator;

/**
 * Description: 品种分类页面（贵金属、原油外汇）
 * */
@SuppressLint("HandlerLeak")
public class KindActivity extends BaseActivity implements View.OnClickListener {
	private ViewPager mViewPager;
	private KindViewPagerAdapter pagerAdapter;
	private TabPageIndicator indicator = null;
	private TextView mTitle;
	private Button mBtnLeft,mBtnRight;
	private int kindCode;

	protected void onCreate(Bundle bundle) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(bundle);
		setContentView(R.layout.fragment_news);
		// Read before initViews, because initTitleView picks the title from it.
		kindCode = getIntent().getIntExtra("kindCode", 0);
		initViews();
	}

	protected void onStop() {
		// CXContext.infos is shared static state, and onStop empties and nulls it so the next
		// screen to use it starts fresh. The null check prevents a second stop from failing.
		if(CXContext.infos != null){
			CXContext.infos.clear();
			CXContext.infos = null;
		}
		super.onStop();
	}

	private void initViews() {
		initTitleView();
		mViewPager  = (ViewPager) findViewById(R.id.vp_news);
		pagerAdapter= new KindViewPagerAdapter(getSupportFragmentManager());
		mViewPager.setAdapter(pagerAdapter);
		
		indicator = (TabPageIndicator) findViewById(R.id.indicator);
		// Keeps up to four pages on each side of the current one alive, so switching tabs nearby
		// does not rebuild those fragments.
		mViewPager.setOffscreenPageLimit(4);
		indicator.setViewPager(mViewPager);
	}
	
	/** 顶部标题 */
	private void initTitleView() {
		mBtnLeft = (Button) findViewById(R.id.btn_title_left);
		mBtnLeft.setOnClickListener(this);
		mBtnRight = (Button) findViewById(R.id.btn_title_right);
		mTitle = (TextView) findViewById(R.id.tv_title);
		if(1001 == kindCode){
			mTitle.setText("贵金属");
		} else if(1003 == kindCode){
			mTitle.setText("原油、外汇");
		}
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

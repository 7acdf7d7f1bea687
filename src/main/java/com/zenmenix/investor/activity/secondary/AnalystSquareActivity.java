/*
 * Shows the analyst square screen: a title bar with a back button above a tabbed ViewPager. The
 * pager's pages come from SquareViewPagerAdapter, and a TabPageIndicator is bound to the pager for
 * tab switching.
 */
package com.zenmenix.investor.activity.secondary;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.zenmenix.investor.R;
import com.zenmenix.investor.adapter.SquareViewPagerAdapter;
import com.zenmenix.investor.base.BaseActivity;
import com.viewpagerindicator.TabPageIndicator;

/**
 * 分析师广场显示
 */
public class AnalystSquareActivity extends BaseActivity implements View.OnClickListener {

	//---------------------UI Model-----------------------//
	private TextView mTitle;
	private Button mBtnLeft, mBtnRight;
	private TabPageIndicator indicator = null;
	private ViewPager mViewPager;
	private SquareViewPagerAdapter mViewPagerAdapter;
	//---------------------UI Model-----------------------//

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Reuses the fragment_news layout, which is why the pager is found by its vp_news id.
		setContentView(R.layout.fragment_news);
		initViews();
	}

	private void initViews() {
		initTitleView();
		mViewPager = (ViewPager) findViewById(R.id.vp_news);
		mViewPagerAdapter = new SquareViewPagerAdapter(getSupportFragmentManager());
		mViewPager.setAdapter(mViewPagerAdapter);
		indicator = (TabPageIndicator) findViewById(R.id.indicator);
		// Keeps up to four pages on each side of the current one alive, so switching tabs does not
		// rebuild them.
		mViewPager.setOffscreenPageLimit(4);
		// Comes after setAdapter, because the indicator builds its tabs from the pager's adapter.
		indicator.setViewPager(mViewPager);
	}

	private void initTitleView() {
		mBtnLeft = (Button) findViewById(R.id.btn_title_left);
		mBtnRight = (Button) findViewById(R.id.btn_title_right);
		mTitle = (TextView) findViewById(R.id.tv_title);

		mTitle.setText(getString(R.string.tv_title_square));
		mBtnLeft.setBackgroundResource(R.drawable.btn_back_selector);
		mBtnLeft.setOnClickListener(this);
		mBtnRight.setOnClickListener(this);
		// GONE, so the hidden button takes no space in the title bar.
		mBtnRight.setVisibility(View.GONE);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_title_left:
			onBackPressed();
			break;
		}
	}
}

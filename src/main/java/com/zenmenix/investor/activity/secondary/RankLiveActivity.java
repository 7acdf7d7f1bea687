/*
 * Hosts the ranking tabs: a ViewPager fed by RankViewPagerAdapter, with a TabPageIndicator bound
 * to it, inside the news layout whose title bar shows a back button and the ranking title.
 */
package com.zenmenix.investor.activity.secondary;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.viewpagerindicator.TabPageIndicator;
import com.zenmenix.investor.R;
import com.zenmenix.investor.adapter.RankViewPagerAdapter;
import com.zenmenix.investor.base.BaseActivity;

/**
 * Description: 直播排行页面
 * */
public class RankLiveActivity extends BaseActivity implements View.OnClickListener {

	protected void onCreate(Bundle bundle) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(bundle);
		setContentView(R.layout.fragment_news);
		Button btnLeft = (Button) findViewById(R.id.btn_title_left);
		btnLeft.setBackgroundResource(R.drawable.btn_back_selector);
		btnLeft.setOnClickListener(this);
		findViewById(R.id.btn_title_right).setVisibility(View.GONE);
		((TextView) findViewById(R.id.tv_title)).setText("排行");
		ViewPager viewPager = (ViewPager) findViewById(R.id.vp_news);
		// The adapter must be in place before the indicator is bound below, because the indicator
		// builds its tabs from the pager's adapter.
		viewPager.setAdapter(new RankViewPagerAdapter(getSupportFragmentManager()));
		// Keeps two pages on each side of the current one alive, so switching between nearby
		// ranking tabs does not rebuild their fragments.
		viewPager.setOffscreenPageLimit(2);
		((TabPageIndicator) findViewById(R.id.indicator)).setViewPager(viewPager);
	}

	public void onClick(View v) {
		if (v.getId() == R.id.btn_title_left) {
			onBackPressed();
		}
	}
}

/*
 * Shows two pages in a ViewPager, with two header text views acting as a two-part tab switch.
 * Tapping a tab only sets the pager's current item. Swiping or tapping both reach onPageSelected,
 * which posts the page index to handler, and handler repaints both tabs so the selected one is red
 * with white text. The tab colors therefore follow the pager's selected page, whichever way it
 * changed.
 */
package com.zenmenix.investor.activity.secondary;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.zenmenix.investor.R;
import com.zenmenix.investor.adapter.FollowWithInterestViewPagerAdapter;
import com.zenmenix.investor.base.BaseActivity;

public class FollowWithInterestActivity extends BaseActivity implements
		View.OnClickListener {
	private ViewPager mViewPager;
	private TextView tvCollect, tvAttention;
	private Button mBtnLeft, mBtnRight;
	private TextView mTitle;
	private FollowWithInterestViewPagerAdapter pagerAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The no-title feature has to be requested before setContentView is called.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_follow_with_interest);
		initViews();
	}

	private void initViews() {
		initTitleView();
		tvCollect = (TextView) findViewById(R.id.tv_my_collect);
		tvCollect.setOnClickListener(this);
		tvAttention = (TextView) findViewById(R.id.tv_my_attention);
		tvAttention.setOnClickListener(this);
		// The starting text colors match the page-0 state that handler case 0 applies.
		tvCollect.setTextColor(Color.WHITE);
		tvAttention.setTextColor(Color.BLACK);
		mViewPager = (ViewPager) findViewById(R.id.vp_live_interest);
		pagerAdapter = new FollowWithInterestViewPagerAdapter(
				getSupportFragmentManager());
		mViewPager.setAdapter(pagerAdapter);
		// Keeps up to two pages on each side alive, so both pages stay in memory while the user
		// switches between them.
		mViewPager.setOffscreenPageLimit(2);
		// The listener field is set up when the object is created, before onCreate runs, so it is
		// already non-null here.
		mViewPager.setOnPageChangeListener(onPageChangeListener);
	}

	private void initTitleView() {
		mBtnLeft = (Button) findViewById(R.id.btn_title_left);
		mBtnLeft.setOnClickListener(this);
		mBtnRight = (Button) findViewById(R.id.btn_title_right);
		mTitle = (TextView) findViewById(R.id.tv_title);
		mTitle.setText("我关注的");
		mBtnLeft.setBackgroundResource(R.drawable.btn_back_selector);
		mBtnRight.setBackgroundDrawable(null);
		mBtnRight.setVisibility(View.GONE);
	}

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				tvCollect
						.setBackgroundResource(R.drawable.corners_background_left_red);
				tvCollect.setTextColor(Color.WHITE);
				tvAttention
						.setBackgroundResource(R.drawable.corners_background_right_white);
				tvAttention.setTextColor(Color.BLACK);
				break;
			case 1:
				tvCollect
						.setBackgroundResource(R.drawable.corners_background_left_white);
				tvCollect.setTextColor(Color.BLACK);
				tvAttention
						.setBackgroundResource(R.drawable.corners_background_right_red);
				tvAttention.setTextColor(Color.WHITE);
				break;
			default:
				break;
			}
		};
	};

	ViewPager.SimpleOnPageChangeListener onPageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
		@Override
		public void onPageSelected(int position) {
			switch (position) {
			case 0:
				handler.sendEmptyMessage(0);
				break;
			case 1:
				handler.sendEmptyMessage(1);
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_title_left:
			onBackPressed();
			break;
		case R.id.tv_my_collect:
			// The tabs repaint through onPageSelected, not here, so selecting the page that is
			// already shown does not change the colors.
			mViewPager.setCurrentItem(0);
			break;
		case R.id.tv_my_attention:
			mViewPager.setCurrentItem(1);
			break;
		}
	}
}

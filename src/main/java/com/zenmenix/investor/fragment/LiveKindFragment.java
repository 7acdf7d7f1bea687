/*
 * Shows a fixed grid of six live-stream categories under an optional auto-rotating ad banner. Four
 * grid positions open an activity directly; the other two prepare kindIntent and send a
 * child-category request whose reply arrives on mHandler (what 20), which appends the results to
 * CXContext.infos and then starts the prepared intent. When BaseApplication.allowAds is set, the
 * banner holds one ImageView per CXContext.adsPics entry in a ViewPager. A scheduler created in
 * onStart and shut down in onStop advances currentItem every 3 seconds and posts to
 * changeViewHandler so the pager moves on the UI thread. The close button removes the shown ad
 * through mHandler (1003), or hides the whole banner (1002) when only one ad is left.
 */
package com.zenmenix.investor.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenmenix.investor.R;
import com.zenmenix.investor.activity.secondary.FollowWithInterestActivity;
import com.zenmenix.investor.activity.secondary.KindActivity;
import com.zenmenix.investor.activity.secondary.LivingActivity;
import com.zenmenix.investor.activity.secondary.RankLiveActivity;
import com.zenmenix.investor.activity.secondary.RecentlyLiveActivity;
import com.zenmenix.investor.adapter.LiveKindAdapter;
import com.zenmenix.investor.adapter.ViewPagerAdapter;
import com.zenmenix.investor.base.BaseApplication;
import com.zenmenix.investor.common.http.LiveRequest;
import com.zenmenix.investor.frame.constant.CXContext;
import com.zenmenix.investor.model.ChildKindInfo;
import com.zenmenix.investor.model.RankingInfo;
import com.zenmenix.investor.util.CXToast;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * @Description 直播分类
 */
@SuppressLint("HandlerLeak")
public class LiveKindFragment extends Fragment implements ViewPager.OnPageChangeListener {

	/**
	 * Root view from onCreateView; every findViewById here goes through it, so initView can only
	 * run after onCreateView, which is why it is called from onActivityCreated.
	 */
	private View mView;

	private Button mBtnLeft;
	private Button mBtnRight;
	private TextView mTitle;
	private GridView mGridView;

	/**
	 * Grid entries; their order is the position that the click switch in initView relies on.
	 */
	private List<RankingInfo> mList;
	private LiveKindAdapter mAdapter;

	/** 直播详细分类 */
	private Intent kindIntent;

	// ///////////广告//////////////////
	private View headView;
	private LinearLayout adsLayout;
	private ViewPager viewPager;// 显示的viewpager
	private List<View> views;// 视图列表
	private ViewPagerAdapter vpAdapter; // 滚动适配器
	/**
	 * Recreated on each onStart, because an executor cannot be restarted after the shutdown in
	 * onStop.
	 */
	private ScheduledExecutorService scheduledExecutorService; // 切换当前显示的图片
	private LinearLayout.LayoutParams adsParams;
	/**
	 * Index of the shown ad, written by the scheduler task, by onPageSelected and by the 1003
	 * handler case.
	 */
	private int currentItem = 0; // 当前图片的索引号
	private ImageButton closeButton;
	// ///////////广告/////////START/////////

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.layout_live_kind, null);
		return mView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initView();
	}

	private void initView() {

		// Runs initAdvertisement first, so the banner is built before the title and grid are set
		// up.
		initTitleView();

		mGridView = (GridView) mView.findViewById(R.id.gridView_live);

		// Must come before the adapter is built, since the adapter receives mList.
		initData();
		mAdapter = new LiveKindAdapter(getActivity(), mList);
		mGridView.setAdapter(mAdapter);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Positions follow the add order in initData: 0 ranking, 1 living now, 2 and 3
				// category pages, 4 followed, 5 recently listened.
				switch (position) {
				case 0:
					Intent intent = new Intent(getActivity(),
							RankLiveActivity.class);
					startActivity(intent);
					break;
				case 1:
					startActivity(new Intent(getActivity(),
							LivingActivity.class));
					break;
				case 2:
					// Only stored here; mHandler starts it after the child-category reply comes
					// back.
					kindIntent = new Intent(getActivity(), KindActivity.class);
					kindIntent.putExtra("kindCode", 1001);
					LiveRequest liveRequest = new LiveRequest(getActivity(),
							mHandler);
					String kind = String.valueOf(1001);
					liveRequest.getChildKindWithParentCode(kind, 0);
					break;
				case 3:
					kindIntent = new Intent(getActivity(), KindActivity.class);
					kindIntent.putExtra("kindCode", 1003);
					LiveRequest liveRequest2 = new LiveRequest(getActivity(),
							mHandler);
					// Joins two codes into one comma-separated request value, "1003,1006", while
					// the intent extra carries only 1003.
					String kind2 = "" + 1003 + ","
							+ 1006;
					liveRequest2.getChildKindWithParentCode(kind2, 0);
					break;
				case 4:
					startActivity(new Intent(getActivity(),
							FollowWithInterestActivity.class));
					break;
				case 5:
					startActivity(new Intent(getActivity(),
							RecentlyLiveActivity.class));
					break;
				}
			}
		});
	}

	private void initData() {

		mList = new ArrayList<RankingInfo>();

		RankingInfo rankLive = new RankingInfo("排行", R.drawable.ranking_bg,
				R.color.index_rank);
		RankingInfo live = new RankingInfo("正在直播", R.drawable.live,
				R.color.index_live);
		RankingInfo metals = new RankingInfo("贵金属",
				R.drawable.precious_metals, R.color.index_metals);

		RankingInfo crudeoil = new RankingInfo("原油、外汇",
				R.drawable.crude_oil, R.color.index_crude_oil);
		RankingInfo focusForYou = new RankingInfo("我关注的", R.drawable.focus_bg,
				R.color.index_focus);
		RankingInfo listenToRecently = new RankingInfo("最近收听",
				R.drawable.lieten_to_recently, R.color.index_recently);

		// The order of these adds defines the grid positions handled in initView.
		mList.add(rankLive);
		mList.add(live);
		mList.add(metals);

		mList.add(crudeoil);
		mList.add(focusForYou);
		mList.add(listenToRecently);
	}

	/**
	 * 初始化标题栏和广告
	 */
	private void initTitleView() {
		
		initAdvertisement(); //广告

		mBtnLeft = (Button) mView.findViewById(R.id.btn_title_left);
		mBtnRight = (Button) mView.findViewById(R.id.btn_title_right);
		mTitle = (TextView) mView.findViewById(R.id.tv_title);
		mTitle.setText(getActivity().getString(R.string.tv_title_live));
		mBtnLeft.setVisibility(View.GONE);
		mBtnRight.setVisibility(View.GONE);
	}

	/**
	 * 滚动广告
	 */
	private void initAdvertisement() {

		LayoutInflater mLayoutInflater = (LayoutInflater) getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		adsLayout = (LinearLayout) mView
				.findViewById(R.id.advertisementLayout);
		// The flag is read only here, so changing it later affects the next call to
		// initAdvertisement, not the banner already shown.
		if (BaseApplication.allowAds) { 
			headView = mLayoutInflater.inflate(
					R.layout.index_advertisement, null);

			adsLayout.addView(headView);

			views = new ArrayList<View>();
			adsParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
			ImageLoader imageLoader = ImageLoader.getInstance();
			// One full-size ImageView per image URL; ImageLoader fills each one asynchronously.
			for (int i = 0; i < CXContext.adsPics.length; i++) {
				ImageView iv = new ImageView(getActivity());
				iv.setLayoutParams(adsParams);
				iv.setScaleType(ImageView.ScaleType.FIT_XY);
				imageLoader.displayImage(CXContext.adsPics[i], iv);
				views.add(iv);
			}
			viewPager = (ViewPager) headView.findViewById(R.id.viewPager);
			vpAdapter = new ViewPagerAdapter(views, getActivity());
			viewPager.setAdapter(vpAdapter);
			// Swipes update currentItem through onPageSelected, so automatic rotation continues
			// from the page the user picked.
			viewPager.setOnPageChangeListener(this);
			
			closeButton = (ImageButton) headView
					.findViewById(R.id.closeAdvicesment);
			closeButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					if (views != null && views.size() > 0 ) {
						delArray();
					}

				}
			});
		}else {
			adsLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * The scheduler thread may not touch views, so ViewPagerTask only posts a message and this
	 * handler moves the pager on its Looper's thread.
	 */
	private Handler changeViewHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			viewPager.setCurrentItem(currentItem);
		};
	};

	/**
	 * 轮流切换广告图片
	 */
	private class ViewPagerTask implements Runnable {

		@Override
		public void run() {

			synchronized (viewPager) {
				try {
					// Wraps around the ad list; with 3 ads, currentItem 2 becomes (2 + 1) % 3 = 0
					// and the banner returns to the first image.
					currentItem = (currentItem + 1) % views.size();
					changeViewHandler.obtainMessage().sendToTarget();
				} catch (Exception e) {

				}
			}
		}

	}

	/**
	 * 启动广告轮播定时器
	 */
	@Override
	public void onStart() {

		// 当activity 可见时，每3秒钟切换一次图片显示
		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		// First switch after 3 seconds, then 3 seconds after each run finishes.
		scheduledExecutorService.scheduleWithFixedDelay(new ViewPagerTask(), 3,
				3, TimeUnit.SECONDS);
		super.onStart();
	}

	/**
	 * 当不活动时销毁定时器
	 */
	@Override
	public void onStop() {
		if (scheduledExecutorService != null) {
			// Stops further rotation while the fragment is not visible; onStart creates a new
			// executor.
			scheduledExecutorService.shutdown();
		}
		super.onStop();
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {}

	@Override
	public void onPageSelected(int arg0) {
		currentItem = arg0;
	}
	
	/**
	 * 子分类请求结果及广告处理Handler
	 */
	Handler mHandler = new Handler() {
		
		public void handleMessage(android.os.Message msg) {
			
			switch (msg.what) {
			case 20: // 获取子分类结果

				// The reply can arrive after the fragment is detached, and startActivity needs an
				// attached fragment.
				if (!isAdded()) break;
				List<ChildKindInfo> mChildKindInfos = (List<ChildKindInfo>) msg.obj;
				if (mChildKindInfos != null && mChildKindInfos.size() > 0) {
					if (CXContext.infos == null) {
						CXContext.infos = new ArrayList<ChildKindInfo>();
					}
					// Appends without clearing, so entries from earlier requests stay in the
					// shared list.
					CXContext.infos.addAll(mChildKindInfos);
					// Starts whichever intent the last tap on position 2 or 3 prepared.
					startActivity(kindIntent);
				} else {
					CXToast.showToast(getActivity(), "请求失败");
				}
				break;

			case 1002: // 隐藏广告
				if (adsLayout != null) {
					adsLayout.setVisibility(View.GONE);
				}
				
				if (scheduledExecutorService != null) {
					// Stops rotation until the next onStart creates a new executor.
					scheduledExecutorService.shutdown();
				}
				
				break;
			case 1003: //删除当前的ADS
				
				// Example: with 3 ads on page 1, index 1 is removed, 2 ads remain and the banner
				// restarts at page 0.
				views.remove(currentItem);//删除当前
				currentItem = 0;
				viewPager.setAdapter(new ViewPagerAdapter(views,getActivity()));
				vpAdapter.notifyDataSetChanged();
				
				break;
			default:
				break;
			}
		};
	};
	
	/**
	 * 删除当前ADS，只剩最后一张时关闭广告
	 */
	private void delArray() {
		
		try {
			
			// Index of the last ad; 0 means only one ad remains. With 1 ad, ii is 0 and 1002 hides
			// the banner; with 2 ads, ii is 1 and 1003 removes the current one.
			int ii = views.size() - 1; 
			
			if (ii == 0) {
				// Cleared globally, so later calls to initAdvertisement hide the banner layout.
				BaseApplication.allowAds = false;
				mHandler.sendEmptyMessage(1002);
			}else {
				mHandler.sendEmptyMessage(1003);
			}
			
		} catch (Exception e) {
		
		}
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
	// ///////////广告/////////END/////////
}

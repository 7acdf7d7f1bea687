/*
 * Shows a paged list of forecasts, either the general list or one analyst's list, and opens a
 * detail screen when an item is tapped. With analystId 0 the rows live in the shared
 * CXCache.cachedForecastInfos list, so they persist across fragment instances. Otherwise they live
 * in a private list. A first load or a pull-to-refresh first asks for the total count (message 0),
 * and that handler then requests a page of items (message 1). Load-more skips the count and
 * requests the next page directly. The handler and setForecastList share pageIndex, mCounts and
 * isRefresh, which decide whether rows are replaced or appended.
 */
package com.zenmenix.investor.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenmenix.investor.R;
import com.zenmenix.investor.activity.secondary.ForecastDetailActivity;
import com.zenmenix.investor.adapter.ForecastAdapter;
import com.zenmenix.investor.common.http.ForcastRequest;
import com.zenmenix.investor.frame.constant.CXCache;
import com.zenmenix.investor.model.ForecastInfo;
import com.zenmenix.investor.util.CXToast;
import com.zenmenix.investor.view.CXListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 预测
 * 
 */
@SuppressLint("ValidFragment")
public class ForcastFragment extends Fragment implements View.OnClickListener {

	private RelativeLayout mLayoutLoad;
	private Button mBtnLeft, mBtnRight;
	private ImageView ivLoad;
	private AnimationDrawable animDrawable;
	private TextView mTitle;

	private ForecastAdapter mAdapter;
	private CXListView mListView;
	private List<ForecastInfo> mList;

	private boolean isRefresh = false;

	private int pageIndex = 1;
	private int mCounts = 0;
	private int analystId = 0;

	public static String[] channels = { "最新", "人气" };
	private static final int PAGE_SIZE = 30;

	/**
	 * The no-argument form binds the adapter's list to the shared cache, so rows already cached
	 * appear without a new request.
	 */
	public ForcastFragment() {
		mList = CXCache.cachedForecastInfos;
	}

	/**
	 * Gives each analyst-specific instance its own list, so it never writes into the shared cache.
	 */
	public ForcastFragment(int analystId) {
		this.analystId = analystId;
		mList = new ArrayList<ForecastInfo>();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// After recreation the no-argument constructor runs, so analystId comes back from the
		// bundle and a non-zero value detaches mList from the cache.
		if (savedInstanceState != null && analystId == 0) {
			analystId = savedInstanceState.getInt("analystId", 0);
			if (analystId != 0) {
				mList = new ArrayList<ForecastInfo>();
			}
		}
		initViews();
		if (mList.size() == 0) {
			mLayoutLoad.setVisibility(View.VISIBLE);
			animDrawable.start();
			isRefresh = true;
			new ForcastRequest(getActivity(), mHandler).getTotalCount(analystId);
		} else {
			// Derives the next page from the cached row count by rounding up. For example, 45 rows
			// gives (45+29)/30 = 2, plus 1 makes page 3.
			pageIndex = (mList.size() + PAGE_SIZE - 1) / PAGE_SIZE + 1;
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("analystId", analystId);
	}

	private View mView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_forcast, null);
		return mView;
	}
	
	private void initViews() {
		initTitleView();

		mLayoutLoad = (RelativeLayout) mView.findViewById(R.id.layout_load);
		ivLoad = (ImageView) mView.findViewById(R.id.iv_load);
		animDrawable = (AnimationDrawable) ivLoad.getDrawable();

		mListView = (CXListView) mView.findViewById(R.id.lv_forcast);
		mAdapter = new ForecastAdapter(getActivity(), mList);
		mListView.setAdapter(mAdapter);
		mListView.setCanLoadMore(true);
		mListView.setCanRefresh(true);
		mListView.setAutoLoadMore(true);
		mListView.setMoveToFirstItemAfterRefresh(false);
		mListView.setDoRefreshOnUIChanged(false);

		mListView.setOnRefreshListener(new CXListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				isRefresh = true;
				pageIndex = 1;
				new ForcastRequest(getActivity(), mHandler).getTotalCount(analystId);
			}
		});

		mListView.setOnLoadListener(new CXListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				isRefresh = false;
				new ForcastRequest(getActivity(), mHandler).getForecastList(PAGE_SIZE, pageIndex, analystId);
			}
		});

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(getActivity(), ForecastDetailActivity.class);
				// The click position is one higher than the matching mList index, so position 1
				// opens the first forecast.
				intent.putExtra("id", mList.get(position - 1).getId());
				intent.putExtra("title", mList.get(position - 1).getTitle());
				startActivity(intent);
			}
		});
	}

	private void initTitleView() {
		RelativeLayout layoutTitle = (RelativeLayout) mView.findViewById(R.id.layout_title);
		// The title bar is hidden when the list shows a single analyst's forecasts.
		if (analystId != 0) {
			layoutTitle.setVisibility(View.GONE);
		}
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

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// 预测总数返回
			case 0:
				int tmpCounts = (Integer) msg.obj;
				// A larger total resets to page 1. Otherwise the refresh spinner is closed early.
				// Either way, page pageIndex is then requested. On the first load mCounts is 0, so
				// a reply of 12 stores 12 and fetches page 1.
				if (tmpCounts > mCounts) {
					mCounts = tmpCounts;
					pageIndex = 1;
				} else {
					mListView.onRefreshComplete();
				}
				new ForcastRequest(getActivity(), mHandler).getForecastList(PAGE_SIZE, pageIndex, analystId);
				break;
			// 预测列表返回
			case 1:
				List<ForecastInfo> tmpList = (List<ForecastInfo>) msg.obj;
				animDrawable.stop();
				mLayoutLoad.setVisibility(View.GONE);
				// An empty page leaves pageIndex unchanged, so the next load-more asks for the
				// same page again.
				if (tmpList.size() != 0) {
					setForecastList(tmpList);
					pageIndex++;
				}
				mListView.onLoadMoreComplete();
				mListView.onRefreshComplete();
				break;
			// 请求失败
			case -101:
				CXToast.showToast(getActivity(), "请求失败!");
				animDrawable.stop();
				mLayoutLoad.setVisibility(View.GONE);
				mListView.onLoadMoreComplete();
				mListView.onRefreshComplete();
				break;
			default:
				break;
			}
		}
	};

	public void setForecastList(List<ForecastInfo> list) {
		if (null == list)
			return;

		// A refresh clears only the list that belongs to this mode: the shared cache for the
		// general list, or mList for an analyst.
		if (isRefresh) {
			if (analystId == 0) {
				CXCache.cachedForecastInfos.clear();
			} else {
				mList.clear();
			}
		}
		if (analystId == 0) {
			CXCache.cachedForecastInfos.addAll(list);
		} else {
			mList.addAll(list);
		}
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}

}

/*
 * Shows a ranked list of live rooms in a pull-to-refresh grid, 30 per page, and opens the live
 * room for a tapped item. onResume and the pull-down and pull-up gestures start a LiveRequest with
 * the investor id, page and flag, and give it mHandler. mHandler takes message 12 (a count, which
 * leads to a getRankList call for the current page), 13 (a page of LiveInfo) and -101 (failure).
 * isRefresh is set by whatever started the request and decides in setLiveList whether a page
 * replaces mLiveList or is added to it.
 */
package com.zenmenix.investor.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.zenmenix.investor.R;
import com.zenmenix.investor.activity.secondary.LiveRoomActivity_lp;
import com.zenmenix.investor.adapter.LiveListAdapter;
import com.zenmenix.investor.common.http.LiveRequest;
import com.zenmenix.investor.frame.constant.CXContext;
import com.zenmenix.investor.model.LiveInfo;
import com.zenmenix.investor.util.CXToast;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * The no-argument constructor, used when the system restores the fragment, creates the list too;
 * flag is then restored from the saved state in onActivityCreated.
 */
@SuppressLint("ValidFragment")
public class RankFragment extends Fragment {

	/**
	 * Rank type sent with every request and given to the adapter through setRankType; saved under
	 * "flag" so it survives a restore.
	 */
	private int flag;

	private View mView;
	/**
	 * The same list object is handed to LiveListAdapter, so it is only cleared and filled in
	 * place, never reassigned.
	 */
	private List<LiveInfo> mLiveList;
	private LiveListAdapter mLiveAdapter;
	private PullToRefreshGridView mPullRefreshGridView;
	private GridView mGridView;
	private boolean isRefresh = true;
	/**
	 * pageIndex is the 1-based page to ask for next, and mCounts is the largest count seen in
	 * message 12; a pull-down sets them back to 1 and 0.
	 */
	private int pageIndex = 1;
	private static final int PAGE_SIZE = 30;
	private int mCounts = 0;

	private int investorId;

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// 获取排名
			case 12:
				int count = (Integer) msg.obj;
				// Example: mCounts 0 and count 45 give mCounts 45 and pageIndex 1, so page 1 is
				// fetched. A count that is not larger keeps pageIndex (say 2 after page 1 arrived)
				// and stops the spinner, but a request is still sent.
				if (count > mCounts) {
					mCounts = count;
					pageIndex = 1;
				} else {
					mPullRefreshGridView.onRefreshComplete();
				}
				new LiveRequest(getActivity(), mHandler).getRankList(investorId,
						pageIndex, PAGE_SIZE, flag);
				break;
			// 更新排名
			case 13:
				List<LiveInfo> list = (List<LiveInfo>) msg.obj;
				setLiveList(list);
				// Advancing after every page that arrives makes the next pull-up ask for the
				// following page.
				pageIndex++;
				mPullRefreshGridView.onRefreshComplete();
				break;
			case -101:
				CXToast.showToast(getActivity(), "请求失败!");
				mPullRefreshGridView.onRefreshComplete();
				break;
			}
		}
	};

	public RankFragment() {
		mLiveList = new ArrayList<LiveInfo>();
	}

	public RankFragment(int flag) {
		this.flag = flag;
		mLiveList = new ArrayList<LiveInfo>();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_live_list, null);
		return mView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Only a fragment built by the no-argument constructor still has flag 0 here, so a flag
		// passed in by the caller is never overwritten.
		if (savedInstanceState != null && flag == 0) {
			flag = savedInstanceState.getInt("flag", 0);
		}
		// initGridView must run first because initViews uses mGridView.
		initGridView();
		initViews();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("flag", flag);
	}

	/**
	 * 加载GridView
	 */
	private void initGridView() {

		mPullRefreshGridView = (PullToRefreshGridView) mView
				.findViewById(R.id.gridView_live);
		mGridView = mPullRefreshGridView.getRefreshableView();
		mPullRefreshGridView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
					// 下拉刷新加载
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<GridView> refreshView) {
						pageIndex = 1;
						mCounts = 0;
						isRefresh = true;
						new LiveRequest(getActivity(), mHandler).getRankListNo(
								investorId, pageIndex, PAGE_SIZE, flag);
					}

					// 上拉刷新加载
					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<GridView> refreshView) {
						isRefresh = false;
						new LiveRequest(getActivity(), mHandler).getRankListNo(
								investorId, pageIndex, PAGE_SIZE, flag);
					};

				});

	}

	@Override
	public void onResume() {
		super.onResume();
		// Every return to the screen reloads from page 1 in replace mode.
		pageIndex = 1;
		isRefresh = true;
		investorId = CXContext.UID;
		// -1 means no user id; the visitor's id is used when a visitor exists, otherwise -1 is
		// sent.
		if (-1 == investorId) {
			// 如用户没登录，系统找一个的用户查询数据
			if (null != CXContext.visitor) {
				investorId = CXContext.visitor.getId();
			}
		}
		new LiveRequest(getActivity(), mHandler).getRankListNo(investorId,
				pageIndex, PAGE_SIZE, flag);

	}

	private void initViews() {
		mLiveAdapter = new LiveListAdapter(getActivity(),
				getActivity().getWindowManager(), mLiveList);

		mLiveAdapter.setRankType(flag);

		mGridView.setAdapter(mLiveAdapter);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (!CXContext.IsNetWorkConnected) {
					CXToast.showToast(getActivity(), "请检查网络后重试");
				} else {
					// The chosen item reaches LiveRoomActivity_lp through the static
					// CXContext.liveInfo, not through the Intent.
					CXContext.liveInfo = mLiveList.get(position);
					MobclickAgent.onEvent(getActivity(), "enterLiveRoom");
					startActivity(new Intent(getActivity(),
							LiveRoomActivity_lp.class));
				}
			}
		});

	}

	/**
	 * 设置直播列表
	 */
	public void setLiveList(List<LiveInfo> list) {
		// A null list is ignored, which leaves the rows and the grid's visibility as they were.
		if (null != list) {
			// Only replace mode clears the list and sets visibility, so an empty page in append
			// mode changes nothing.
			if (isRefresh) {
				mLiveList.clear();
				if (list.size() == 0) {
					mGridView.setVisibility(View.GONE);
				} else {
					mGridView.setVisibility(View.VISIBLE);
				}
			}
			mLiveList.addAll(list);
			mLiveAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}
}

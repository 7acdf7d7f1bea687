/*
 * Shows the paged list of live rooms in a pull-to-refresh grid, loading pages through LiveRequest
 * with replies on mHandler. A successful reply either replaces mLiveList (isRefresh true) or
 * appends to it, and it also copies that page into CXContext.liveInfos. onResume first shows this
 * cached copy and then requests page 1 again. Pull-down, search and sort reset pageIndex to 1,
 * while pull-up requests the current pageIndex, which is raised after each success. While resumed
 * the fragment is registered in LiveIndexFragment.livingSortListeners, and a sort callback
 * re-requests page 1 with CXContext.rankType.
 */
package com.zenmenix.investor.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zenmenix.investor.R;
import com.zenmenix.investor.activity.secondary.LiveRoomActivity_lp;
import com.zenmenix.investor.adapter.LiveListAdapter;
import com.zenmenix.investor.common.http.LiveRequest;
import com.zenmenix.investor.frame.constant.CXContext;
import com.zenmenix.investor.model.LiveInfo;
import com.zenmenix.investor.util.CXToast;
import com.zenmenix.investor.view.dialog.DialogAnnouncement;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description 正在直播
 */
public class LivingFragment extends Fragment implements View.OnClickListener, LiveListAdapter.OnNoticeShowListener, LiveIndexFragment.OnLivingSortListener {

	private View mView;

	/**
	 * Local message code for a sort change, handled next to the request reply codes in mHandler.
	 */
	private static final int SORTLIST = 33;

	private PullToRefreshGridView mPullRefreshGridView;
	private GridView mGridView;
	private LiveListAdapter mLiveAdapter;

	/**
	 * Backing list handed to the adapter; it is cleared and filled in place so the adapter keeps
	 * the same reference.
	 */
	private List<LiveInfo> mLiveList = new ArrayList<LiveInfo>();

	/** 搜索布局 */
	private RelativeLayout mLayoutSearchLive;
	private EditText mEtSearchLive;
	private Button mBtnSearchLive;

	private LiveInfo liveInfo;

	private static final int PAGE_SIZE = 30;
	/**
	 * Read by setLiveList: true clears the list before adding, false appends.
	 */
	private boolean isRefresh = true; // 判断是刷新还是加载
	/**
	 * Next page to request; starts at 1 and is raised after each successful reply.
	 */
	private int pageIndex = 1;
	private ImageView ivNoChat;

	// 公告dialog
	private DialogAnnouncement dialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_live_list, null);
		return mView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initGridView();
		initViews();
	}

	private void initGridView() {

		mPullRefreshGridView = (PullToRefreshGridView) mView
				.findViewById(R.id.gridView_live);
		mGridView = mPullRefreshGridView.getRefreshableView();

		mPullRefreshGridView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<GridView> refreshView) {
						pageIndex = 1;
						isRefresh = true;
						// 下拉更新时执行这里
						LiveRequest liveRequest = new LiveRequest(
								getActivity(), mHandler);
						liveRequest.getLiveAsCode(0, pageIndex, PAGE_SIZE, "",
								CXContext.rankType, 0);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<GridView> refreshView) {
						// Keeps pageIndex, so after the first load (pageIndex 2) a pull-up asks
						// for page 2.
						isRefresh = false;
						LiveRequest liveRequest = new LiveRequest(
								getActivity(), mHandler);
						liveRequest.getLiveAsCode(0, pageIndex, PAGE_SIZE, "",
								CXContext.rankType, 0);
					}
				});

	}
	
	@Override
	public void onResume() {
		
		super.onResume();
		
		//注册Fragment回调接口
		if (!LiveIndexFragment.livingSortListeners.contains(this)) {
			LiveIndexFragment.livingSortListeners.add(this);
		}
		
		// Re-enables clicks disabled when a room was opened.
		mGridView.setEnabled(true);
		
		// Shows the cached last page at once, before the fresh request returns.
		mLiveList.clear();
		if (CXContext.liveInfos != null && CXContext.liveInfos.size() > 0) {
			mLiveList.addAll(CXContext.liveInfos);
		}
		mLiveAdapter.notifyDataSetChanged();
		
		pageIndex = 1;
		isRefresh = true;
		// Each resume reloads from page 1, which replaces the list because isRefresh is true.
		LiveRequest liveRequest = new LiveRequest(getActivity(), mHandler);
		liveRequest.getLiveAsCode(0, pageIndex, PAGE_SIZE, "",
				CXContext.rankType, 0);
	}

	private void initViews() {
		
		ivNoChat = (ImageView)mView.findViewById(R.id.iv_empty);
		ivNoChat.setImageResource(R.drawable.iv_no_search_live);

		// 搜索栏
		mLayoutSearchLive = (RelativeLayout) mView
				.findViewById(R.id.layout_search_live);
		mEtSearchLive = (EditText) mLayoutSearchLive.findViewById(R.id.et_search);
		mEtSearchLive.setHint("直播间标题、ID或分析师名字");
		mBtnSearchLive = (Button) mLayoutSearchLive
				.findViewById(R.id.btn_et_search);
		mBtnSearchLive.setOnClickListener(this);

		// adapter
		mLiveAdapter = new LiveListAdapter(getActivity(),
				getActivity().getWindowManager(), mLiveList);
		mLiveAdapter.setRankType(CXContext.rankType);
		mLiveAdapter.setOnNoticeShowListener(this);
		mGridView.setAdapter(mLiveAdapter);

		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				// Blocks opening a room while CXContext reports no network.
				if (!CXContext.IsNetWorkConnected) {
					CXToast.showToast(getActivity(), "请检查网络后重试");
					return;
				}

				liveInfo = mLiveList.get(position);
				if (liveInfo != null) {
					// The chosen room is handed over through CXContext.liveInfo rather than an
					// intent extra.
					CXContext.liveInfo = liveInfo;
					MobclickAgent.onEvent(getActivity(), "enterLiveRoom");
					startActivity(new Intent(getActivity(),
							LiveRoomActivity_lp.class));
					// Stays disabled until onResume, so a second tap cannot start another room
					// activity.
					mGridView.setEnabled(false); //防止连续点击
				}
			}
		});
	}
	
	
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {

			super.handleMessage(msg);

			switch (msg.what) {

			/**请求直播列表成功*/
			case LiveRequest.GET_LIVE_LIST_SUCCESSED:
			// Reply code 17 is treated the same as GET_LIVE_LIST_SUCCESSED.
			case 17:
				try {
					@SuppressWarnings("unchecked")
					List<LiveInfo> lives = (List<LiveInfo>) msg.obj;
					// Replaces or appends according to isRefresh; the following increment makes
					// the next pull-up ask for the page after this one.
					setLiveList(lives);
					
					// 结束刷新状态
					pageIndex++;
					mPullRefreshGridView.onRefreshComplete();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			/**请求直播列表失败*/
			case -101:
				// pageIndex is not changed, so the next pull-up retries the same page.
				CXToast.showToast(getActivity(), "请求失败!");
				// 结束刷新状态
				mPullRefreshGridView.onRefreshComplete();
				break;

			/**按新的排序重新请求列表*/
			case SORTLIST:
				// A new sort order restarts from page 1 and replaces the current list.
				pageIndex = 1;
				isRefresh = true;
				
				LiveRequest liveRequest = new LiveRequest(getActivity(), mHandler);
				liveRequest.getLiveAsCode(0, pageIndex, PAGE_SIZE, "",
						CXContext.rankType, 0);
				//更新排行Type
				mLiveAdapter.setRankType(CXContext.rankType);
				break;
			}
		};
	};

	/**
	 * 设置数据
	 * @param list
	 */
	public void setLiveList(List<LiveInfo> list) {
		// A null list leaves both the grid and the cache unchanged.
		if (list != null) {
			if (isRefresh) {
				mLiveList.clear();
				// The empty image is only toggled on refresh; an empty appended page keeps the
				// current visibility.
				if (list.size() == 0) {
					//数据是空的时候显示
					ivNoChat.setVisibility(View.VISIBLE);
					mGridView.setVisibility(View.GONE);
				}else {
					ivNoChat.setVisibility(View.GONE);
					mGridView.setVisibility(View.VISIBLE);
				}
			}
			mLiveList.addAll(list);
			mLiveAdapter.notifyDataSetChanged();
			
			// Holds only the page just received, not the whole list; after page 2 loads it
			// contains only page 2's rooms.
			CXContext.liveInfos.clear();
			CXContext.liveInfos.addAll(list);
		}
	}

	/**
	 * 获取输入内容
	 * 
	 * @return
	 */
	private String getInputContent() {
		if (mEtSearchLive != null) {
			// Trimmed, so input of only spaces is sent as an empty query.
			return mEtSearchLive.getText().toString().trim();
		}
		return "";
	}
	

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
		// Unregisters so sort callbacks stop while the fragment is not visible.
		LiveIndexFragment.livingSortListeners.remove(this);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		/**
		 * 标题栏返回
		 */
		case R.id.btn_title_left:
			getActivity().onBackPressed();
			break;

		/**
		 * 搜索分析师直播
		 */
		case R.id.btn_et_search:
			// 隐藏软键盘
			InputMethodManager imm = (InputMethodManager) getActivity()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			View focusView = getActivity().getCurrentFocus();
			if (focusView != null) {
				// The keyboard is hidden only when some view has focus.
				imm.hideSoftInputFromWindow(focusView.getWindowToken(), 0);
			}

			isRefresh = true;
			pageIndex = 1;
			LiveRequest liveRequest = new LiveRequest(getActivity(), mHandler);
			// Search results come back on mHandler and replace the list, since isRefresh is true.
			liveRequest
					.getLiveInfoList(PAGE_SIZE, pageIndex, getInputContent());
			break;
		}
	}

	@Override
	public void onNoticeShow(String notice) {
		// A new dialog is created for every notice shown.
		dialog = new DialogAnnouncement(getActivity());
		dialog.ShowDialog(getActivity(), notice);
	}

	@Override
	public void onLivingSort(int type) {
		// Defers the work to mHandler; the SORTLIST case reads CXContext.rankType, not the type
		// passed in msg.obj.
		Message msg = new Message();
		msg.what = SORTLIST;
		msg.obj = type;
		mHandler.sendMessage(msg);
	}
}

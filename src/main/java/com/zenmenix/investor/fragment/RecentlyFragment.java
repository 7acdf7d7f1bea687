/*
 * Lists recently visited live rooms in a pull-to-refresh grid, fetching them in pages of PAGE_SIZE
 * from the server. Each load is two requests: requestListNo asks for the room count, and the
 * handler's reply then triggers requestList for the current page. The handler, the pull listeners
 * and onResume share pageIndex, mCounts and isRefresh. These decide whether the next page replaces
 * the grid or is appended to it. Tapping a room stores it in CXContext.liveInfo and opens the live
 * room screen.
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
import android.widget.ImageView;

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

public class RecentlyFragment extends Fragment implements View.OnClickListener, LiveListAdapter.OnNoticeShowListener {
	
	private View mView; // 主view
	/**
	 * True means the next page replaces mLiveList; false means it is appended to it.
	 */
	private boolean isRefresh = true;
	private GridView mGridView; // 直播间列表 
	/**
	 * The next page to request; it starts at 1 and rises by one after each list reply.
	 */
	private int pageIndex = 1;//页号
	private static final int PAGE_SIZE = 30;//条目数
	/**
	 * Largest room count seen since the last reset; a higher count from the server restarts paging
	 * from page 1.
	 */
	private int mCounts = 0;
	private ImageView ivNoChat;

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// A failed request must still end the pull gesture, or the refresh indicator keeps
			// spinning.
			case -101:
				CXToast.showToast(getActivity(), "请求失败!");
				mPullRefreshGridView.onRefreshComplete();
				break;
			case 18://直播间数量
				int count = (Integer) msg.obj;
				// With mCounts 12 and a reply of 15, new rooms have appeared, so paging restarts
				// at page 1 as a full refresh. A reply of 12 keeps the current page and append
				// mode.
				if (count > mCounts) {
					mCounts = count;
					pageIndex = 1;
					isRefresh = true;
				}else{
					//刷新完毕
					mPullRefreshGridView.onRefreshComplete();
				}
				// The list is requested in both branches; only the page number and replace or
				// append mode differ.
				requestList();
				break;
			case 19://直播间列表
				List<LiveInfo> infos = (List<LiveInfo>) msg.obj;
				setLiveList(infos);
				// Counts only pages that actually arrived, so a failed pull-up retries the same
				// page.
				pageIndex ++ ;//一页加载完毕之后，页数再加1
				
				//刷新完毕
				mPullRefreshGridView.onRefreshComplete();
				break;
			default:
				break;
			}
		}
	};
	private List<LiveInfo> mLiveList = new ArrayList<LiveInfo>(); // 直播间列表
	private LiveListAdapter mLiveAdapter; // 直播列表适配器
	/**
	 * Passed unchanged to the adapter's setRankType.
	 */
	private int flag = 7;
	private PullToRefreshGridView mPullRefreshGridView;
	private DialogAnnouncement dialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_live_list, null);
		return mView;
	}

	/**
	 * 方法作用：activity创建成功之后，执行后续操作。<br>
	 * 注意事项：初始化页面、为各个页面元素创建监听器，实现监听器方法等<br>
	 * 进行界面的初始化。将Adapter适配到各个控件中
	 * 
	 * 返回类型: void
	 * 
	 * @param savedInstanceState
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initGridView must run first because initViews attaches the adapter to the mGridView it
		// sets.
		initGridView();
		initViews();
	}
	
	/**
	 * 获取PullToRefreshGridView对象 
	 * 方法作用：初始化GridView  
	 */
	private void initGridView() {
		mPullRefreshGridView = (PullToRefreshGridView) mView.findViewById(R.id.gridView_live);
		mGridView = mPullRefreshGridView.getRefreshableView();
		mPullRefreshGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
				pageIndex = 1;//第一页
				// Zeroing mCounts makes any count reply higher, so the count handler always treats
				// a pull-down as a full refresh.
				mCounts = 0;
				isRefresh = true;
				requestListNo();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
				// Appends the next page, unless the count reply shows new rooms and switches back
				// to a full refresh.
				isRefresh = false;
				requestListNo();
			}
		});
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Each return to the screen reloads from page 1 and replaces the list.
		pageIndex = 1;
		isRefresh = true;
		requestListNo();
	}

	/**
	 * 方法作用：请求直播间数量   
	 */
	private void requestListNo() {
		// A UID of -1 means no logged-in user, so the visitor's id is sent instead.
		if (-1 == CXContext.UID) {
			new LiveRequest(getActivity(), mHandler).getLiveNORecently(CXContext.visitor.getId(),pageIndex,PAGE_SIZE);
		} else {
			new LiveRequest(getActivity(), mHandler).getLiveNORecently(CXContext.UID,pageIndex,PAGE_SIZE);
		}
	}

	/**
	 * 方法作用：请求直播间列表
	 */
	private void requestList() {
		if (-1 == CXContext.UID) {
			new LiveRequest(getActivity(), mHandler).getLiveListRecently(CXContext.visitor.getId(),pageIndex,PAGE_SIZE);
		} else {
			new LiveRequest(getActivity(), mHandler).getLiveListRecently(CXContext.UID,pageIndex,PAGE_SIZE);
		}
	}

	/**
	 * 方法作用：初始化布局的view，配置好适配器 <br>
	 * 注意事项：对view的初始化操作 返回类型: void
	 */
	private void initViews() {
		ivNoChat = (ImageView) mView.findViewById(R.id.iv_empty);
		
		// 直播间列表
		mLiveAdapter = new LiveListAdapter(getActivity(), getActivity().getWindowManager(), mLiveList);
		mLiveAdapter.setRankType(flag);
		mLiveAdapter.setOnNoticeShowListener(this);
		mGridView.setAdapter(mLiveAdapter);
		/** 直播间列表的item的监听一事件 */
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			/**
			 * 方法作用：直播间列表的item的监听事件
			 */
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (CXContext.IsNetWorkConnected) {
					// Grid positions map one-to-one onto mLiveList. The chosen room goes into
					// shared context for LiveRoomActivity_lp rather than into the Intent.
					CXContext.liveInfo = mLiveList.get(position);
					MobclickAgent.onEvent(getActivity(), "enterLiveRoom");
					startActivity(new Intent(getActivity(), LiveRoomActivity_lp.class));
				} else {
					CXToast.showToast(getActivity(), "请检查网络后重试");
				}
			}
		});
	}

	/**
	 * 方法作用：设置直播间列表
	 * 
	 * @param list
	 *            直播间列表集合
	 */
	public void setLiveList(List<LiveInfo> list) {
		// A null list changes nothing. An empty list on a refresh hides the grid and shows the
		// empty-state image.
		if (list != null) {
			if(isRefresh){
				mLiveList.clear();
				if(list.size() == 0){
					ivNoChat.setVisibility(View.VISIBLE);
					mGridView.setVisibility(View.GONE);
					mPullRefreshGridView.setVisibility(View.GONE);
				}else{
					ivNoChat.setVisibility(View.GONE);
					mGridView.setVisibility(View.VISIBLE);
					mPullRefreshGridView.setVisibility(View.VISIBLE);
				}
			}
			// Only a refresh clears first, so a pull-up page is added after the rows already
			// loaded.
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

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回图片按钮
		case R.id.btn_title_left:
			getActivity().onBackPressed();
			break;
		default:
			break;
		}
	}

	@Override
	public void onNoticeShow(String notice) {
		// The adapter calls this with a room's notice; each call builds a new announcement dialog.
		dialog = new DialogAnnouncement(getActivity());
		dialog.ShowDialog(getActivity(), notice);
	}
	
	
}

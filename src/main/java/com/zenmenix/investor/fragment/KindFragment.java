/*
 * Shows one category's live rooms in a pull-to-refresh grid, 30 rooms per page. Each load goes
 * through LiveRequest with mHandler. Results come back to mHandler as message 17 (success) or -101
 * (failure), and setLiveList either replaces or appends, depending on isRefresh. Sort and
 * living-only changes from LiveIndexFragment arrive through listener callbacks that are registered
 * in onResume and removed in onStop. Those callbacks post to mHandler so reloads run on its
 * thread. Every full reload resets pageIndex to 1, and each successful page advances it.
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
 * 直播间大分类
 */
@SuppressLint("ValidFragment")
public class KindFragment extends Fragment implements LiveListAdapter.OnNoticeShowListener,LiveIndexFragment.OnKindSortListener,LiveIndexFragment.OnSelectLivingListener {
	/**
	 * Rooms requested per load; a full reload asks for page 1 of this size, and each pull-up asks
	 * for one more page of it.
	 */
	private static final  int PAGE_SIZE = 30;
	
	/**
	 * Message codes for sort and living-only changes; they share mHandler's switch with 17 and
	 * -101, so they must stay distinct from those.
	 */
	private static final int SORTLIST = 18;
	private static final int SELECTLIVING= 19;
	
	private PullToRefreshGridView mPullRefreshGridView;
	private GridView mGridView;
	private LiveListAdapter mLiveAdapter;
	private List<LiveInfo> mLiveList;
	private View mView;
	private ImageView ivNoChat;
	private RelativeLayout mLayoutSearchLive;
	private EditText mEtSearchLive;
	/**
	 * True makes setLiveList clear the list and update the empty image, false makes it append;
	 * every full reload sets it true and only pull-up sets it false.
	 */
	private boolean isRefresh = true;
	/**
	 * Next page to request, starting at 1; a successful page (message 17) advances it, so after
	 * the first load a pull-up asks for page 2.
	 */
	private int pageIndex=1;
	private int kindCode;
	/**
	 * Sort code sent by sort and living-only reloads; onActivityCreated starts it at 1 and
	 * SORTLIST messages change it.
	 */
	private int srotType;
	private DialogAnnouncement dialog;

	/**
	 * Used when the system restores the fragment: creates the list, and kindCode is restored from
	 * the saved state in onActivityCreated.
	 */
	public KindFragment(){
		mLiveList=new ArrayList<LiveInfo>();
	}
	
	/**
	 * Used when a tab is built for one category; kindCode is saved in onSaveInstanceState so the
	 * no-argument constructor can recover it after a restore.
	 */
	public KindFragment(int kindCode){
		this.kindCode= kindCode;
		mLiveList=new ArrayList<LiveInfo>();
	}
	
	@SuppressLint("HandlerLeak")
	private Handler mHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case -101:
				CXToast.showToast(getActivity(),"请求失败!");
				mPullRefreshGridView.onRefreshComplete();
				break;
			case 17:
				List<LiveInfo> infos=(List<LiveInfo>)msg.obj;
				setLiveList(infos);
				pageIndex++;
				mPullRefreshGridView.onRefreshComplete();
				break;
			case SORTLIST:
				int type=(Integer)msg.obj;
				pageIndex=1;
				isRefresh=true;
				// Maps the sort type to a request code: 1 gives 2, 2 gives 3, 3 gives 4, 10 gives
				// 1; any other type still resets paging but sends no request.
				switch(type){
				case 1:
					srotType=2;
					new LiveRequest(getActivity(), mHandler).getLiveAsCode(kindCode, pageIndex, PAGE_SIZE, getInputContent(),srotType, CXContext.showLivingOnly?0:1);
					mLiveAdapter.setRankType(CXContext.rankType);
					break;
				case 2:
					srotType=3;
					new LiveRequest(getActivity(), mHandler).getLiveAsCode(kindCode, pageIndex, PAGE_SIZE, getInputContent(),srotType, CXContext.showLivingOnly?0:1);
					mLiveAdapter.setRankType(CXContext.rankType);
					break;
				case 3:
					srotType=4;
					new LiveRequest(getActivity(), mHandler).getLiveAsCode(kindCode, pageIndex, PAGE_SIZE, getInputContent(),srotType, CXContext.showLivingOnly?0:1);
					mLiveAdapter.setRankType(CXContext.rankType);
					break;
				case 10:
					srotType=1;
					new LiveRequest(getActivity(), mHandler).getLiveAsCode(kindCode, pageIndex, PAGE_SIZE, getInputContent(),srotType, CXContext.showLivingOnly?0:1);
					mLiveAdapter.setRankType(CXContext.rankType);
					break;
				} 
				break;
			case SELECTLIVING:
				pageIndex=1;
				isRefresh=true;
				// Keeps the current srotType and only re-reads CXContext.showLivingOnly, sending 0
				// when it is true and 1 otherwise.
				new LiveRequest(getActivity(), mHandler).getLiveAsCode(kindCode, pageIndex, PAGE_SIZE, getInputContent(),srotType, CXContext.showLivingOnly?0:1);
				mLiveAdapter.setRankType(CXContext.rankType);
				break;
			}
		}
	};
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_live_list, null);
		return mView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Restores kindCode only when saved state exists and the field is still 0, as after the
		// no-argument constructor; a value given to the other constructor wins.
		if (savedInstanceState != null && kindCode == 0) {
			kindCode = savedInstanceState.getInt("kindCode", 0);
		}
		initGridView();
		initViews();
		srotType=1;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("kindCode", kindCode);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Checks contains first so repeated resumes add no duplicates to LiveIndexFragment's
		// static lists; onStop removes the entries, so a stopped fragment gets no sort events.
		if (!LiveIndexFragment.kindSortListeners.contains(this)) {
			LiveIndexFragment.kindSortListeners.add(this);
		}
		if (!LiveIndexFragment.livingListeners.contains(this)) {
			LiveIndexFragment.livingListeners.add(this);
		}
		// Re-enables the grid that onItemClick disabled before opening a room, then reloads page 1
		// using CXContext.rankType as the sort code.
		mGridView.setEnabled(true);
		pageIndex = 1;
		isRefresh = true;
		new LiveRequest(getActivity(), mHandler).getLiveAsCode(kindCode, pageIndex, PAGE_SIZE, getInputContent(),CXContext.rankType, CXContext.showLivingOnly?0:1);
		mLiveAdapter.setRankType(CXContext.rankType);
	}
	
	@Override
	public void onStop() {
		super.onStop();
		LiveIndexFragment.kindSortListeners.remove(this);
		LiveIndexFragment.livingListeners.remove(this);
	}
	
	@SuppressWarnings("unchecked")
	private void initGridView(){
		mPullRefreshGridView = (PullToRefreshGridView) mView.findViewById(R.id.gridView_live);
		mGridView = mPullRefreshGridView.getRefreshableView();

		// Set a listener to be invoked when the list should be refreshed.
		mPullRefreshGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
				pageIndex = 1;
				isRefresh = true;
				// 获取大分类数据
				new LiveRequest(getActivity(), mHandler).getLiveAsCode(kindCode, pageIndex, PAGE_SIZE, getInputContent(), CXContext.rankType, CXContext.showLivingOnly?0:1);
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
				// Keeps pageIndex, which the last successful load already advanced, so this
				// fetches the following page and appends it.
				isRefresh = false;
				// 获取大分类数据
				new LiveRequest(getActivity(), mHandler).getLiveAsCode(kindCode, pageIndex, PAGE_SIZE, getInputContent(), CXContext.rankType, CXContext.showLivingOnly?0:1);

			}
		});
	}
	
	private void initViews(){

		ivNoChat=(ImageView)mView.findViewById(R.id.iv_empty);
		ivNoChat.setImageResource(R.drawable.iv_no_search_live);
		mLayoutSearchLive=(RelativeLayout)mView.findViewById(R.id.layout_search_live);
		mEtSearchLive=(EditText)mLayoutSearchLive.findViewById(R.id.et_search);
		mEtSearchLive.setHint("直播间标题、ID或分析师名字");
		
		mLiveAdapter=new LiveListAdapter(getActivity(),getActivity().getWindowManager(),mLiveList);
		mLiveAdapter.setRankType(CXContext.rankType);
		mLiveAdapter.setOnNoticeShowListener(this);
		
		mGridView.setAdapter(mLiveAdapter);
		
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// Disabling the grid afterwards blocks repeated taps from opening several rooms
				// until onResume turns it back on; the grid has no header, so position indexes
				// mLiveList directly.
				if(!CXContext.IsNetWorkConnected){
					CXToast.showToast(getActivity(), "请检查网络后重试");				
				}else{
					CXContext.liveInfo = mLiveList.get(position);
					//友盟统计
					MobclickAgent.onEvent(getActivity(), "enterLiveRoom");
					startActivity(new Intent(getActivity(), LiveRoomActivity_lp.class));
					mGridView.setEnabled(false);						
				}
			}
		});
		
	}
	
	/**
	 * Ignores null. On a refresh it clears first and shows the empty image only for an empty page;
	 * an appended empty page leaves the list and the visibility unchanged.
	 */
	public void setLiveList(List<LiveInfo> list) {
		if(list!=null){
			if (isRefresh) {
				if (mLiveList == null) {
					mLiveList = new ArrayList<LiveInfo>();
				}
				mLiveList.clear();
				
				if(list.size()==0){
					ivNoChat.setVisibility(View.VISIBLE);
					mGridView.setVisibility(View.GONE);
				}else{
					ivNoChat.setVisibility(View.GONE);
					mGridView.setVisibility(View.VISIBLE);				
				}
			}
			mLiveList.addAll(list);
			mLiveAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Returns the search box text, or an empty string if initViews has not yet found the box or if
	 * reading it throws.
	 */
	private String getInputContent() {
		try {
			if (mEtSearchLive!=null) {
				return mEtSearchLive.getText().toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}
	
	@Override
	public void onNoticeShow(String notice) {
		// A new dialog is built for each notice; the field keeps only the latest one.
		dialog = new DialogAnnouncement(getActivity());
		dialog.ShowDialog(getActivity(), notice);
	}
	
	@Override
	public void onKindSort(int type) {
		// Posts the type to mHandler instead of reloading here, so the request and the adapter
		// update run on the handler's thread.
		Message msg=new Message();
		msg.what=SORTLIST;
		msg.obj=type;
		mHandler.sendMessage(msg);
	}

	@Override
	public void onSelectLiving() {
		mHandler.sendEmptyMessage(SELECTLIVING);
	}
}

/*
 * Shows a vertical list of live rooms: either all rooms, or the rooms of one analyst when a
 * non-zero analystId is given. In the analyst case the title and search bar are hidden. The list
 * loads once the activity is created and on pull-down refresh through getLiveList, and the search
 * button loads through getLiveInfoList. Results come back to mHandler, which fills the list
 * through setLiveList and ends the loading overlay and the list's refresh state. Every request
 * sets isRefresh first, so each result replaces the list instead of extending it.
 */
package com.zenmenix.investor.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenmenix.investor.R;
import com.zenmenix.investor.activity.secondary.LiveRoomActivity_lp;
import com.zenmenix.investor.adapter.LiveInfoAdapter;
import com.zenmenix.investor.common.http.LiveRequest;
import com.zenmenix.investor.frame.constant.CXCache;
import com.zenmenix.investor.frame.constant.CXContext;
import com.zenmenix.investor.model.LiveInfo;
import com.zenmenix.investor.util.CXLogger;
import com.zenmenix.investor.util.CXToast;
import com.zenmenix.investor.view.CXListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

@SuppressLint({ "ValidFragment", "HandlerLeak" })
public class LiveAllFragment extends Fragment implements View.OnClickListener,LiveInfoAdapter.onTextViewClickListener {

	private CXListView mListView;
	private LiveInfoAdapter mLiveAdapter;
	private List<LiveInfo> mLiveList;
	private View mView;
	private RelativeLayout mLayoutLoad;
	private ImageView ivLoad;
	private ImageView ivNoChat;
	private AnimationDrawable animDrawable;
	
	private RelativeLayout mLayoutTitle;
	private RelativeLayout mLayoutSearchLive;
	private EditText mEtSearchLive;
	private TextView mTitle;
	private Button mBtnLeft;
	private Button mBtnRight;
	private Button mBtnSearchLive;
	
	private boolean isRefresh=true;
	
	// 0 means all rooms; a non-zero value is passed to getLiveList and hides the title and search
	// bar.
	private int analystId=0;

	// Shares the CXCache.cachedLiveInfos list object, so setLiveList clears and refills that
	// shared list in place.
	public LiveAllFragment(){
		mLiveList=CXCache.cachedLiveInfos;
	}
	
	public LiveAllFragment(int analystId){
		this.analystId=analystId;
		mLiveList=new ArrayList<LiveInfo>();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.layout_live_content, null);
		return mView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initViews();
		// Shows the loading overlay and starts its animation; mHandler hides it again on any
		// result or on -101.
		mLayoutLoad.setVisibility(View.VISIBLE);
		animDrawable.start();
		isRefresh=true;
		new LiveRequest(getActivity(), mHandler).getLiveList(analystId);
	}
	
	private void initViews(){
		initTitleView();
		ivNoChat=(ImageView)mView.findViewById(R.id.iv_empty);
		ivNoChat.setBackgroundResource(R.drawable.iv_no_search_live);
		mLayoutLoad=(RelativeLayout)mView.findViewById(R.id.layout_load);
		ivLoad=(ImageView)mView.findViewById(R.id.iv_load);
		// The animation is the image's own drawable, so iv_load must hold an AnimationDrawable or
		// this cast fails.
		animDrawable=(AnimationDrawable) ivLoad.getDrawable();
		
		mLayoutTitle=(RelativeLayout)mView.findViewById(R.id.layout_title);
		mLayoutSearchLive=(RelativeLayout)mView.findViewById(R.id.layout_search_live);
		mEtSearchLive=(EditText)mLayoutSearchLive.findViewById(R.id.et_search);
		mEtSearchLive.setHint("直播间标题、ID或分析师名字");
		mBtnSearchLive=(Button)mLayoutSearchLive.findViewById(R.id.btn_et_search);
		mBtnSearchLive.setOnClickListener(this);
		
		if(analystId != 0){
			mLayoutTitle.setVisibility(View.GONE);
			mLayoutSearchLive.setVisibility(View.GONE);
		}
		
		mListView = (CXListView) mView.findViewById(R.id.lv_live);
		mLiveAdapter=new LiveInfoAdapter(getActivity(), mLiveList);
		mLiveAdapter.setTextViewClickListener(this); 
		mListView.setAdapter(mLiveAdapter);
		// Only pull-down refresh is on; the load-more listener below would reload the whole list
		// anyway, since getLiveList takes no page.
		mListView.setCanLoadMore(false);
		mListView.setCanRefresh(true);
		mListView.setAutoLoadMore(false);
		mListView.setMoveToFirstItemAfterRefresh(false);
		mListView.setDoRefreshOnUIChanged(false);
		
		
		mListView.setOnRefreshListener(new CXListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				isRefresh = true;
				new LiveRequest(getActivity(), mHandler).getLiveList(analystId);
			}
		});
		
		mListView.setOnLoadListener(new CXListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				isRefresh = true;
				new LiveRequest(getActivity(), mHandler).getLiveList(analystId);
			}
		});

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				if(!CXContext.IsNetWorkConnected){
					CXToast.showToast(getActivity(), "请检查网络后重试");				
				}else{
					// the list view's first row is its refresh header
					CXContext.liveInfo = mLiveList.get(position-1);
					CXLogger.d("LiveAllFragment", "CXContext.liveInfo:"+CXContext.liveInfo);
					//友盟统计
					MobclickAgent.onEvent(getActivity(), "enterLiveRoom");
					startActivity(new Intent(getActivity(), LiveRoomActivity_lp.class));
				}
			}
		});
	}
	
	// Ignores null; otherwise clears the list when isRefresh is set, shows the empty image instead
	// of the list if the new data is empty, and adds the items.
	public void setLiveList(List<LiveInfo> list) {
		if(list!=null){
			if (isRefresh) {
				mLiveList.clear();
				
				if(list.size()==0){
					ivNoChat.setVisibility(View.VISIBLE);
					mListView.setVisibility(View.GONE);
				}else{
					ivNoChat.setVisibility(View.GONE);
					mListView.setVisibility(View.VISIBLE);				
				}
			}
			mLiveList.addAll(list);
			mLiveAdapter.notifyDataSetChanged();
		}
	}
	
	private void initTitleView() {
		// Both title buttons are hidden right after, and onClick has no case for their ids, so
		// their listeners do nothing.
		mBtnLeft = (Button) mView.findViewById(R.id.btn_title_left);
		mBtnRight = (Button) mView.findViewById(R.id.btn_title_right);
		mTitle = (TextView) mView.findViewById(R.id.tv_title);
		mTitle.setText(getActivity().getString(	R.string.tv_title_live));
		mBtnLeft.setOnClickListener(this);
		mBtnRight.setOnClickListener(this);
		mBtnLeft.setVisibility(View.GONE);
		mBtnRight.setVisibility(View.GONE);
	}
	
	@SuppressLint("HandlerLeak")
	private Handler mHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case -101:
				CXToast.showToast(getActivity(),"请求失败!");
				mListView.onLoadMoreComplete();
				mListView.onRefreshComplete();
				animDrawable.stop();
				mLayoutLoad.setVisibility(View.GONE);
				break;
			case 1:
			case 23:
				List<LiveInfo> list=(List<LiveInfo>)msg.obj;
				animDrawable.stop();
				mLayoutLoad.setVisibility(View.GONE);
				setLiveList(list);
				mListView.onLoadMoreComplete();
				mListView.onRefreshComplete();
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Hides the keyboard, then shows the overlay until a 1 or -101 message arrives.
		case R.id.btn_et_search:
			InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(mEtSearchLive.getWindowToken(), 0);
			mLayoutLoad.setVisibility(View.VISIBLE);
			animDrawable.start();
			isRefresh=true;
			// Search always asks for page 1 with 30 results and the box text; the result replaces
			// the list through the same handler.
			new LiveRequest(getActivity(), mHandler).getLiveInfoList(30, 1, mEtSearchLive.getText().toString());
			break;
		}
	}

	@Override
	public void onTextViewClick(TextView textView) {
		// Input type 0 marks the collapsed state: a collapsed text gets the up arrow and may wrap,
		// while an expanded one gets the down arrow and returns to a single line.
		if(textView.getInputType()==0){
			Drawable nav_up=getResources().getDrawable(R.drawable.pull_up_selector);
			// setCompoundDrawables needs bounds already set, so they are sized to the drawable's
			// minimum width and height first.
			nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
			textView.setCompoundDrawables(null, null, nav_up, null);
			textView.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
			textView.setSingleLine(false);
		}
		else{
			Drawable nav_up=getResources().getDrawable(R.drawable.pull_down_selector);
			nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
			textView.setCompoundDrawables(null, null, nav_up, null);
			textView.setInputType(0);
			textView.setSingleLine(true);
		}
	}
}

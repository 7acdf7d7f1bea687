/*
 * Shows a paged list of AccrodingInfo items fetched through NewsRequest, 20 per page, with
 * pull-to-refresh and load-more on a CXListView. Every request reports back to the shared handler
 * as message 5 carrying the page list. The handler hides the loading overlay, merges the page into
 * mList through setAccrodingList, and advances mPageIndex only when the page was non-empty. The
 * list listeners set isRefresh and isLoadMore before each request; the handler reads them to
 * decide whether to clear the list first or to announce the end of the data. initViews must run
 * before the first request because the handler uses the views it looks up.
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
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zenmenix.investor.R;
import com.zenmenix.investor.activity.secondary.AccrodingNewsActivity;
import com.zenmenix.investor.adapter.AccrodingAdapter;
import com.zenmenix.investor.common.http.NewsRequest;
import com.zenmenix.investor.model.AccrodingInfo;
import com.zenmenix.investor.util.CXToast;
import com.zenmenix.investor.view.CXListView;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class AccrodingTrainFragment extends Fragment{
	private View mView;
	private CXListView mListView;
	private AccrodingAdapter mAdapter;
	
	/**
	 * Set by the refresh listener and cleared by load-more. While it is true, setAccrodingList
	 * empties mList before appending. It starts false, so the first load appends to the empty
	 * list.
	 */
	private boolean isRefresh;
	/**
	 * True while a load-more is pending. An empty page that arrives in this state ends paging with
	 * a toast and clears the flag again.
	 */
	private boolean isLoadMore;
	
	
	private static final int PAGESIZE=20;
	/**
	 * 1-based index of the next page to request. It only advances after a non-empty page arrives,
	 * so a load-more that got nothing asks for the same page next time.
	 */
	private int mPageIndex=1;
	
	/**
	 * Extra key under which the tapped item's id is passed to AccrodingNewsActivity.
	 */
	private static final String MENGLIAOID="MengLiao_id";
	
	private RelativeLayout mLayoutLoad;
	/** 加载动画的图片控件 */
	private ImageView ivLoad;
	/*** 加载数据的动画 */
	private AnimationDrawable animDrawable;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView=inflater.inflate(R.layout.accroding_train, null);
		return mView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initViews();
		// The loading overlay and its animation stay up until the handler receives the first page.
		mLayoutLoad.setVisibility(View.VISIBLE);
		animDrawable.start();
		new NewsRequest(getActivity(), handler).getAccrodingList(PAGESIZE, mPageIndex);
	}

	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 5:
				try {
					List<AccrodingInfo> list = (List<AccrodingInfo>) msg.obj;
					animDrawable.stop();
					mLayoutLoad.setVisibility(View.GONE);
					
					// Only a load-more that returns nothing shows the end-of-data toast and
					// returns early. An empty refresh falls through and just completes both list
					// states.
					if(isLoadMore && list.size()==0){
						isLoadMore = false;
						CXToast.showToast(getActivity(), "没有更多猛料");
						mListView.onLoadMoreComplete();
						return;
					}
					// Example: when the first page of 20 arrives, mPageIndex goes from 1 to 2, so
					// the next load-more fetches page 2.
					if(list.size()>0){
						setAccrodingList(list);
						mPageIndex++;
					}
					mListView.onLoadMoreComplete();
					// Both completions are called whichever gesture started the request.
					mListView.onRefreshComplete();
				} catch (Exception e) {
				}
				break;
			}
		}
	};

	private List<AccrodingInfo> mList = new ArrayList<AccrodingInfo>();
	
	private void initViews(){
		mLayoutLoad=(RelativeLayout)mView.findViewById(R.id.layout_load);
		ivLoad = (ImageView) mView.findViewById(R.id.iv_load);
		animDrawable = (AnimationDrawable) ivLoad.getDrawable();
		
		mListView=(CXListView)mView.findViewById(R.id.lv_accroding);
		mAdapter = new AccrodingAdapter(getActivity(), mList);
		mListView.setAdapter(mAdapter);
		
		mListView.setOnRefreshListener(new CXListView.OnRefreshListener() {
			public void onRefresh() {
				isRefresh = true;
				isLoadMore = false;
				// Paging restarts at 1, but mList is only cleared once the new page arrives, so
				// the old rows stay visible meanwhile.
				mPageIndex=1;
				new NewsRequest(getActivity(), handler).getAccrodingList(PAGESIZE, mPageIndex);
			}
		});
		
		mListView.setOnLoadListener(new CXListView.OnLoadMoreListener() {
			public void onLoadMore() {
				isRefresh = false;
				isLoadMore = true;
				new NewsRequest(getActivity(), handler).getAccrodingList(PAGESIZE, mPageIndex);
			}
		});
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view,
					int position, long id) {
				Intent intent=new Intent(getActivity(),AccrodingNewsActivity.class);
				// mList is indexed with position - 1, so row position 0 is not a data row.
				intent.putExtra(MENGLIAOID, mList.get(position - 1).getMengLiao_id());
				startActivity(intent);
			}
		});
		
	}
	
	/**
	 * A null list is ignored. On refresh, the existing rows are dropped before the new page is
	 * appended and the adapter is told.
	 */
	public void setAccrodingList(List<AccrodingInfo> list){
		if (null != list){
			if(isRefresh){
				mList.clear();
			}
			if(list.size()>0){
				mList.addAll(list);
				mAdapter.notifyDataSetChanged();
			}
		}
	}
	
}

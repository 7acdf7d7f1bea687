/*
 * Shows a paged list of SquareAnalystInfo for one category, 30 per page, with pull-to-refresh,
 * automatic load-more and a follow toggle on each row; the search bar stays visible only for
 * category 1. Every load takes two requests through HomePageRequest. First, getCount asks for the
 * total using the current search text; the handler answers message 4 by comparing that total with
 * the last one seen and then calling getAnalystList, whose page arrives as message 5. pageIndex,
 * isRefresh and mCounts are shared by the listeners and the handler, and message 4 may rewrite the
 * first two before the page request goes out. Follow and unfollow go through CommonRequest;
 * clickId remembers the analyst until result 201 or 202 updates CXCache.cachedMyAnalystId.
 */
package com.zenmenix.investor.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zenmenix.investor.R;
import com.zenmenix.investor.activity.secondary.SecondLoginActivity;
import com.zenmenix.investor.adapter.AnalystSquareAdapter;
import com.zenmenix.investor.common.http.CommonRequest;
import com.zenmenix.investor.common.http.HomePageRequest;
import com.zenmenix.investor.frame.constant.CXCache;
import com.zenmenix.investor.frame.constant.CXContext;
import com.zenmenix.investor.frame.util.CXUtils;
import com.zenmenix.investor.model.SquareAnalystInfo;
import com.zenmenix.investor.util.CXToast;
import com.zenmenix.investor.view.CXListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 统一分析师广场界面
 */

@SuppressLint({ "HandlerLeak", "ValidFragment" })
public class AnalystSquareFragment extends Fragment implements
		View.OnClickListener, AnalystSquareAdapter.OnCareClickListener {
	private View mView;
	/** 搜索栏 */
	private RelativeLayout mLayoutSearch;
	/** 新人展示*/
	private LinearLayout mLayoutNewPeople;
	/** 高手推荐 */
	private LinearLayout mLayoutTalent;
	/** 分析师列表 */
	private CXListView mListView;
	/** 分析师列表适配类 */
	private AnalystSquareAdapter mAnalystAdapter;
	/** 存储分析师信息列表 */
	private List<SquareAnalystInfo> mAnalystList;
	/** 搜索内容 */
	private EditText etSearch;
	/** 搜索按钮 */
	private Button btnSearch;
	// Overlay holding the loading animation. It is shown before the first request and hidden when
	// a page or a failure message arrives.
	private RelativeLayout mLayoutLoad;
	/** 加载动画的图片控件 */
	private ImageView ivLoad;
	/*** 加载数据的动画 */
	private AnimationDrawable animDrawable;
	/** true 刷新  false 加载*/
	private boolean isRefresh = false;
	// Rows requested per page.
	private static final int PAGE_SIZE = 30;
	// 1-based page sent with both the count and the list request.
	private int pageIndex = 1;
	// Category sent with both requests and given to the adapter. It is 0 when the no-argument
	// constructor is used, and only 1 keeps the search bar visible.
	private int category;
	// Largest total received so far. It starts at 0, so any first positive count forces a reset to
	// page 1.
	private int mCounts = 0;
	// Id of the analyst whose follow state was last toggled. While it is 0, results 201 and 202
	// are ignored.
	private int clickId = 0;
	
	public AnalystSquareFragment(){}
	
	public AnalystSquareFragment(int category){
		this.category = category;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initViews();
		mLayoutLoad.setVisibility(View.VISIBLE);
		animDrawable.start();
		// A load starts with the count request; the page request follows from the handler.
		getCount();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_analyst_square, null);
		return mView;
	}

	private void initViews() {
		mLayoutLoad = (RelativeLayout) mView.findViewById(R.id.layout_load);
		ivLoad = (ImageView) mView.findViewById(R.id.iv_load);
		animDrawable = (AnimationDrawable) ivLoad.getDrawable();
		
		mLayoutSearch = (RelativeLayout) mView.findViewById(R.id.layout_search);
		mLayoutNewPeople = (LinearLayout) mView.findViewById(R.id.layout_new_people_show);
		mLayoutTalent = (LinearLayout) mView.findViewById(R.id.layout_talent_recommend);
		// Any category other than 1 hides the search bar.
		if(category !=1 ){
			mLayoutSearch.setVisibility(View.GONE);
		}
		
		//如果要显示新人展示与高手推荐的话，此2行代码要改
		mLayoutNewPeople.setVisibility(View.GONE);
		mLayoutTalent.setVisibility(View.GONE);
		
		// Looked up inside the search bar even when it is hidden, because getCount and
		// getAnalystList read etSearch in every category.
		etSearch = (EditText) mLayoutSearch.findViewById(R.id.et_search);
		btnSearch = (Button) mLayoutSearch.findViewById(R.id.btn_et_search);
		btnSearch.setOnClickListener(this);
		
		mAnalystList = new ArrayList<SquareAnalystInfo>();
		mListView = (CXListView) mView.findViewById(R.id.lv_square);
		mAnalystAdapter = new AnalystSquareAdapter(getActivity(),
				mAnalystList,category);
		mAnalystAdapter.setCareClickListener(this);
		mListView.setAdapter(mAnalystAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// mAnalystList is indexed with position - 1, so row position 0 is not a data row.
				CXUtils.openAnalystInfo(getActivity(), mAnalystList.get(
						position - 1).getId());
			}
		});
		mListView.setOnRefreshListener(new CXListView.OnRefreshListener() {
			public void onRefresh() {
				isRefresh = true;
				// A refresh restarts at page 1; the old rows are only cleared when the new page
				// arrives as message 5.
				pageIndex = 1;
				getCount();
			}
		});
		mListView.setOnLoadListener(new CXListView.OnLoadMoreListener() {
			public void onLoadMore() {
				isRefresh = false;
				// The index is raised before the request and is rolled back only if the request
				// fails.
				pageIndex++;
				getCount();
			}
		});
		mListView.setCanLoadMore(true);
		mListView.setCanRefresh(true);
		mListView.setAutoLoadMore(true);
		mListView.setMoveToFirstItemAfterRefresh(false);
		mListView.setDoRefreshOnUIChanged(false);
		mListView.setFooterDividersEnabled(true);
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
	
	// First step of every load: requests the total count for the current page, category and search
	// text.
	private void getCount(){
		new HomePageRequest(getActivity(), mHandler).getAnalystSquareCount(
				PAGE_SIZE, pageIndex, category, etSearch.getText().toString());
	}
	
	// Second step, called only from the message 4 branch. Its page is delivered as message 5.
	private void getAnalystList(){
		new HomePageRequest(getActivity(), mHandler).getAnalystSquareList(
				PAGE_SIZE, pageIndex, category, etSearch.getText().toString());
	}

	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Failure message. Example: a load-more raised pageIndex from 2 to 3; on failure it
			// drops back to 2. Refreshes and page 1 are left as they are.
			case -101:
				CXToast.showToast(getActivity(), "请求失败!");
				if (!isRefresh && pageIndex > 1) {
					pageIndex--;
				}
				mLayoutLoad.setVisibility(View.GONE);
				mListView.onLoadMoreComplete();
				mListView.onRefreshComplete();
				break;

			case 4:
				try {
					int count = (Integer) msg.obj;
					// A total above the last one seen (mCounts starts at 0) resets to page 1 as a
					// refresh, even for a load-more, because the page boundaries have moved. Otherwise a pending
					// refresh is ended here, and the page list is requested either way.
					if (count > mCounts) {
						// Example: mCounts is 30 and a load-more at page 2 receives 35. mCounts
						// becomes 35, pageIndex becomes 1 and isRefresh becomes true, so page 1
						// replaces the rows instead of page 2 being appended.
						mCounts = count;
						pageIndex = 1;
						isRefresh = true;
					} else {
						mListView.onRefreshComplete();
					}
					getAnalystList();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 5:
				try {
					// A null payload is ignored entirely, leaving the overlay and both list states
					// as they were.
					if (msg.obj != null) {
						@SuppressWarnings("unchecked")
						List<SquareAnalystInfo> list = (List<SquareAnalystInfo>) msg.obj;
						animDrawable.stop();
						mLayoutLoad.setVisibility(View.GONE);
						// On refresh the old rows are dropped first, so an empty refresh ends with
						// an empty list and a toast.
						if (isRefresh) {
							mAnalystList.clear();
						}
						if (list == null || list.size() == 0) {
							CXToast.showToast(getActivity(), "无更多分析师");
						} else {
							mAnalystList.addAll(list);
						}
						mAnalystAdapter.notifyDataSetChanged();
						mListView.onLoadMoreComplete();
						mListView.onRefreshComplete();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 201:
				if (clickId != 0) {
					// The id is cached as a string, the same form OnCareClick tests with contains,
					// so the row redraws as followed.
					CXCache.cachedMyAnalystId.add(clickId + "");
					mAnalystAdapter.notifyDataSetChanged();
				}
				break;
			case 202:
				if (clickId != 0) {
					// After an unfollow result, the string id is removed from the cache the same
					// way.
					CXCache.cachedMyAnalystId.remove(clickId + "");
					mAnalystAdapter.notifyDataSetChanged();
				}
				break;
			}
		}
	};
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_et_search:
			InputMethodManager inputManager = (InputMethodManager) getActivity()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			inputManager.hideSoftInputFromWindow(etSearch.getWindowToken(), 0);
			// A new search restarts at page 1 as a refresh, so its results replace the current
			// rows.
			pageIndex = 1;
			isRefresh = true;
			getCount();
			break;
		}
	}

	@Override
	public void OnCareClick(int id) {
		// A UID of -1 opens the login screen with request code 100 instead of sending any request.
		if (CXContext.UID == -1) {
			startActivityForResult(new Intent(getActivity(),
					SecondLoginActivity.class), 100);
		} else if (CXCache.cachedMyAnalystId.contains(id + "")) {
			clickId = id;
			// 取消关注请求

			new CommonRequest(getActivity(), mHandler).cancelCared(id);
		} else {
			// 关注请求
			clickId = id;
			new CommonRequest(getActivity(), mHandler).addCared(id);
		}
	}

}

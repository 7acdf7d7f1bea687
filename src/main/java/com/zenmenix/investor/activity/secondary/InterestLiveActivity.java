/*
 * Shows the user's collected and followed live rooms as an expandable list, with one group per
 * list type and up to 200 entries of each per request. Each refresh or search clears the list and
 * sends a collect request and an interest request through a new Handler, and only replies arriving
 * through the newest one reach mHandler. Each reply appends its items, or one placeholder when it
 * is empty, to mLiveList and sets its own flag. Once both flags are set, setLiveList regroups the
 * list through sortData and expands every group. Tapping a real entry stores it in
 * CXContext.liveInfo and opens LiveRoomActivity_lp.
 */
package com.zenmenix.investor.activity.secondary;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenmenix.investor.R;
import com.zenmenix.investor.adapter.ELiveInfoAdapter;
import com.zenmenix.investor.base.BaseActivity;
import com.zenmenix.investor.common.http.LiveRequest;
import com.zenmenix.investor.frame.constant.CXContext;
import com.zenmenix.investor.model.LiveInfo;
import com.zenmenix.investor.util.CXToast;
import com.zenmenix.investor.view.CXExpandableListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Description: 我的爱看直播列表(直播收藏和直播关注的列表，此页面一次只加载前200条)
 * */
public class InterestLiveActivity extends BaseActivity implements
		View.OnClickListener, ELiveInfoAdapter.onTextViewClickListener {
	private Context context;
	private TextView mTitle;
	private Button mBtnLeft, mBtnRight;
	private Button mBtnSearchLive;
	private CXExpandableListView mListView;
	private RelativeLayout mLayoutLoad;
	private AnimationDrawable animDrawable;
	private ImageView ivLoad;
	private List<LiveInfo> mLiveList;
	private RelativeLayout mLayoutSearchLive;
	private EditText mEtSearchLive;
	private ELiveInfoAdapter mLiveAdapter;
	/**
	 * mGroupList and mData are parallel lists: entry k of mData holds the children of group name
	 * k. sortData always rebuilds both together.
	 */
	private List<String> mGroupList;// 标记组名
	private List<List<LiveInfo>> mData;// 组内容
	/**
	 * Reset to 1 by every refresh or search, so only the first page of each list is ever
	 * requested.
	 */
	private int pageIndex = 1;
	private static final int PAGE_SIZE = 200;
	// 直播关注的列表数据是否返回了
	private boolean hasInterestData;
	/**
	 * Set by the message-15 reply. Together with hasInterestData it makes sure setLiveList runs
	 * only once both replies of the current pair have arrived.
	 */
	private boolean hasCollectiontData;
	// 当前这一对请求的回调 Handler
	private Handler mRequestHandler;

	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_live);
		this.context = this;
		initViews();
	}

	protected void onResume() {
		super.onResume();
		// Every return to the screen shows the loading animation and reloads both lists, which
		// clears the entries already shown.
		mLayoutLoad.setVisibility(View.VISIBLE);
		animDrawable.start();
		refreshOrSearch("");
	}

	/** 顶部标题栏 */
	private void initTitleView() {
		findViewById(R.id.interest_live_title).setVisibility(View.VISIBLE);
		mBtnLeft = (Button) findViewById(R.id.btn_title_left);
		mBtnRight = (Button) findViewById(R.id.btn_title_right);
		mTitle = (TextView) findViewById(R.id.tv_title);
		mTitle.setText("我关注的");
		mBtnLeft.setBackgroundResource(R.drawable.btn_back_selector);
		mBtnRight.setBackgroundDrawable(null);
		mBtnRight.setVisibility(View.GONE);

		mBtnLeft.setOnClickListener(this);
	}

	private void initViews() {
		initTitleView();

		mLayoutLoad = (RelativeLayout) findViewById(R.id.layout_load);
		ivLoad = (ImageView) findViewById(R.id.iv_load);
		animDrawable = (AnimationDrawable) ivLoad.getDrawable();

		mLayoutSearchLive = (RelativeLayout) findViewById(R.id.layout_search);
		mEtSearchLive = (EditText) mLayoutSearchLive
				.findViewById(R.id.et_search);
		mEtSearchLive.setHint("直播间标题、ID或分析师名字");
		mBtnSearchLive = (Button) mLayoutSearchLive
				.findViewById(R.id.btn_et_search);
		mBtnSearchLive.setOnClickListener(this);

		mListView = (CXExpandableListView) findViewById(R.id.lv_live);
		mLiveList = new ArrayList<LiveInfo>();
		mGroupList = new ArrayList<String>();
		mData = new ArrayList<List<LiveInfo>>();
		// 排序
		sortData(mLiveList);
		mLiveAdapter = new ELiveInfoAdapter(this, mGroupList, mData);
		mLiveAdapter.setTextViewClickListener(this);
		mListView.setAdapter(mLiveAdapter);
		for (int i = 0; i < mLiveAdapter.getGroupCount(); i++) {
			mListView.expandGroup(i);
		}
		// Pull-to-refresh reloads with an empty keyword, so any search typed earlier is dropped.
		mListView.setOnRefreshListener(new CXExpandableListView.OnRefreshListener() {
			public void onRefresh() {
				refreshOrSearch("");
			}
		});
		mListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				if (!CXContext.IsNetWorkConnected) {
					CXToast.showToast(context, "请检查网络后重试");
				} else {
					// Only entries whose tag is 0 open the room. The placeholders added for empty
					// replies carry tags 1 and 2, so tapping them does nothing.
					if (mLiveAdapter.getChild(groupPosition, childPosition)
							.getTag() == 0) {
						CXContext.liveInfo = mLiveAdapter.getChild(
								groupPosition, childPosition);
						MobclickAgent.onEvent(context, "enterLiveRoom");
						startActivity(new Intent(context,
								LiveRoomActivity_lp.class));
					}
				}
				// Returns true for every child tap, including offline taps and placeholder taps,
				// so the list's default child-click handling never runs.
				return true;
			}
		});

	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@SuppressWarnings({ "unchecked" })
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// What 14 and 15 carry is set by LiveRequest. Here 14 is read as the collect list and
			// 15 as the interest list, and each case sets a different flag.
			case 14:
				// 我的直播收藏列表
				List<LiveInfo> infosCollect = (List<LiveInfo>) msg.obj;
				animDrawable.stop();
				mLayoutLoad.setVisibility(View.GONE);
				hasInterestData = true;
				// An empty reply still adds one placeholder with listType 0, so sortData keeps a
				// "我的收藏" group instead of dropping it.
				if (infosCollect.size() == 0) {
					LiveInfo info = new LiveInfo();
					info.setListType(0);
					info.setTag(1);
					mLiveList.add(info);
				} else {
					mLiveList.addAll(infosCollect);
				}
				// The regroup and the end of the refresh happen only in whichever reply comes
				// second. For example, if 15 arrives first it only appends, and 14 then finds
				// hasCollectiontData true and calls setLiveList.
				if (hasCollectiontData) {
					setLiveList();
					mListView.onRefreshComplete();
				}
				break;
			case 15:
				// 我的直播关注列表
				List<LiveInfo> infosInterest = (List<LiveInfo>) msg.obj;
				animDrawable.stop();
				mLayoutLoad.setVisibility(View.GONE);
				hasCollectiontData = true;
				// The empty-reply placeholder here has listType 1 and tag 2, so the "我的关注" group
				// stays visible.
				if (infosInterest.size() == 0) {
					LiveInfo info = new LiveInfo();
					info.setListType(1);
					info.setTag(2);
					mLiveList.add(info);
				} else {
					mLiveList.addAll(infosInterest);
				}
				if (hasInterestData) {
					setLiveList();
					mListView.onRefreshComplete();
				}
				break;

			// A failure hides the loader and ends the pull-to-refresh without touching either
			// flag. The other reply of the pair can then append its data, but setLiveList will not
			// run for this pair.
			case -101:
				animDrawable.stop();
				mLayoutLoad.setVisibility(View.GONE);
				CXToast.showToast(context, "请求失败!");
				mListView.onRefreshComplete();
				break;
			}

		}
	};

	/** 填充 liveinfo */
	public void setLiveList() {
		if (mLiveList != null) {
			// The group and child lists are emptied first, because sortData only appends to them.
			// Without the clear, each regroup would duplicate every group.
			mData.clear();
			mGroupList.clear();
			synchronized (mLiveList) {
				// 排序
				sortData(mLiveList);
				mLiveAdapter.notifyDataSetChanged();
				for (int i = 0; i < mLiveAdapter.getGroupCount(); i++) {
					mListView.expandGroup(i);
				}
			}
		}
	}

	/** 对listview进行排序 */
	private void sortData(List<LiveInfo> listLive) {
		// Groups items by listType while keeping first-appearance order. For example, types
		// [1,0,1] give groups ["我的关注","我的收藏"] and children [[a,c],[b]]. Any other listType falls
		// into a group named by the empty string.
		Map<String, List<LiveInfo>> maps = new HashMap<String, List<LiveInfo>>();
		for (int j = 0; j < listLive.size(); j++) {
			String catalog = "";
			LiveInfo info = listLive.get(j);
			if (info.getListType() == 0) {
				catalog = "我的收藏";
			} else if (1 == info.getListType()) {
				catalog = "我的关注";
			}
			List<LiveInfo> list = maps.get(catalog);
			if (list == null) {
				list = new ArrayList<LiveInfo>();
				maps.put(catalog, list);
				mGroupList.add(catalog); // 添加组名
			}
			list.add(info);
		}
		// The HashMap has no order, so the children are read back in mGroupList order to keep
		// mData aligned with the group names.
		for (int k = 0; k < mGroupList.size(); k++) {
			mData.add(maps.get(mGroupList.get(k)));
		}
	}

	private void refreshOrSearch(String keyQuery) {
		// Both flags are reset before the new pair is sent, so old flags cannot trigger a regroup
		// for the new results.
		pageIndex = 1;
		mLiveList.clear();
		hasInterestData = false;
		hasCollectiontData = false;
		// Replies are passed on only while they belong to the latest pair of requests.
		@SuppressLint("HandlerLeak")
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Replies from an older pair still arrive here, but their handler is no longer
				// mRequestHandler, so they are dropped and not mixed into the new list.
				if (this == mRequestHandler) {
					mHandler.handleMessage(msg);
				}
			}
		};
		mRequestHandler = handler;
		// A logged-in UID is used first, then a visitor id. Otherwise UID, which is -1 on this
		// branch, is sent as is.
		if (-1 != CXContext.UID) {
			new LiveRequest(context, handler).getCollectList(CXContext.UID,
					pageIndex, PAGE_SIZE, keyQuery);
			new LiveRequest(context, handler).getInterestList(CXContext.UID,
					pageIndex, PAGE_SIZE, keyQuery);
		} else if (CXContext.visitor != null) {
			new LiveRequest(context, handler).getCollectList(
					CXContext.visitor.getId(), pageIndex, PAGE_SIZE, keyQuery);
			new LiveRequest(context, handler).getInterestList(
					CXContext.visitor.getId(), pageIndex, PAGE_SIZE, keyQuery);
		} else {
			// 两个都是未登录 UID=-1
			new LiveRequest(context, handler).getCollectList(CXContext.UID,
					pageIndex, PAGE_SIZE, keyQuery);
			new LiveRequest(context, handler).getInterestList(CXContext.UID,
					pageIndex, PAGE_SIZE, keyQuery);
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		// 返回
		case R.id.btn_title_left:
			onBackPressed();
			break;
		case R.id.btn_et_search:
			InputMethodManager imm = (InputMethodManager) this
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(mEtSearchLive.getWindowToken(), 0);
			// Searching hides the keyboard and reloads both lists filtered by the trimmed text. An
			// empty box behaves like a plain refresh.
			refreshOrSearch(mEtSearchLive.getText().toString().trim());
			break;
		}
	}

	@Override
	public void onTextViewClick(TextView textView) {
		// The input type doubles as the expanded state. TYPE_NULL (0) means collapsed, so a tap
		// switches to multi-line with an up arrow, and the next tap switches back to single-line
		// with a down arrow.
		if (textView.getInputType() == 0) {
			Drawable nav_up = getResources().getDrawable(
					R.drawable.pull_up_selector);
			nav_up.setBounds(0, 0, nav_up.getMinimumWidth(),
					nav_up.getMinimumHeight());
			textView.setCompoundDrawables(null, null, nav_up, null);
			textView.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
			textView.setSingleLine(false);
		} else {
			Drawable nav_up = getResources().getDrawable(
					R.drawable.pull_down_selector);
			nav_up.setBounds(0, 0, nav_up.getMinimumWidth(),
					nav_up.getMinimumHeight());
			textView.setCompoundDrawables(null, null, nav_up, null);
			textView.setInputType(InputType.TYPE_NULL);
			textView.setSingleLine(true);
		}
	}
}

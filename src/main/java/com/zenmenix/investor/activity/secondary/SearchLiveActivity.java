/*
 * Searches live rooms by text and shows the matches in a pull-to-refresh grid, 30 per page. The
 * first query comes from the "searchContent" Intent extra and later ones from the search box.
 * Every request reports back through mHandler, which passes the list to setLiveList and then
 * advances pageIndex. isRefresh decides whether a reply replaces the grid contents or is appended
 * to them. Tapping a cell puts that entry in CXContext.liveInfo and opens LiveRoomActivity_lp, and
 * the adapter's notice callback opens a sized announcement dialog.
 */
package com.zenmenix.investor.activity.secondary;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zenmenix.investor.R;
import com.zenmenix.investor.adapter.LiveListAdapter;
import com.zenmenix.investor.base.BaseActivity;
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
 * 搜索直播间页面
 */
public class SearchLiveActivity extends BaseActivity implements View.OnClickListener,
		LiveListAdapter.OnNoticeShowListener
{

	/**
	 * Page size sent with every request.
	 */
	private static final int PAGE_SIZE = 30;
	
	/**
	 * True means the next successful reply replaces mLiveList and updates the empty-state view;
	 * false means the reply is appended.
	 */
	private boolean isRefresh = true;
	/**
	 * Next page to request, starting at 1. It is advanced only after a successful reply.
	 */
	private int pageIndex = 1;
	private String searchContent;
	
	private GridView mGridView;
	private PullToRefreshGridView mPullRefreshGridView;
	private LiveListAdapter mLiveAdapter;
	private List<LiveInfo> mLiveList;

	private RelativeLayout mLayoutSearchLive;
	private EditText mEtSearchLive;
	private Button mBtnSearchLive;
	private ImageButton imbBack;
	private ImageView ivNoChat;
	private Context context;
	private DialogAnnouncement dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// 设置无标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_view);
		context = this;
		// Both the first request and the search box's initial text use this value, which may be
		// null if the extra is absent.
		searchContent = getIntent().getStringExtra("searchContent");
		// The list is created here because initView later hands this same instance to the adapter,
		// and setLiveList edits it in place.
		mLiveList = new ArrayList<LiveInfo>();
		new LiveRequest(context, mHandler).getLiveAsCode(0, pageIndex, PAGE_SIZE, searchContent, 1, 1);
		initGridView();
		// 初始化布局
		initView();
	}

	private void initGridView()
	{
		mPullRefreshGridView = (PullToRefreshGridView) findViewById(R.id.gridView_live_search);
		mGridView = mPullRefreshGridView.getRefreshableView();
		
		// Both gestures read the current search box text, not the original extra, so an edited
		// query is used even without pressing search.
		mPullRefreshGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>()
		{
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView)
			{
				// Going back to page 1 with isRefresh set makes the reply replace the grid
				// contents.
				pageIndex = 1;
				isRefresh = true;
				new LiveRequest(context, mHandler).getLiveAsCode(0, pageIndex, PAGE_SIZE,  getInputContent(), 1, 1);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView)
			{
				// pageIndex is left alone because the handler already advanced it past the last
				// loaded page. For example, after page 1 loads it is 2, so this requests items
				// 31–60 and appends them.
				isRefresh = false;
				new LiveRequest(context, mHandler).getLiveAsCode(0, pageIndex, PAGE_SIZE,  getInputContent(), 1, 1);
			}

		});
	}
	
	private void initView()
	{
		imbBack = (ImageButton) findViewById(R.id.imb_back);
		imbBack.setOnClickListener(this);
		
		mLayoutSearchLive = (RelativeLayout) findViewById(R.id.layout_search_live_page);
		mLayoutSearchLive.setBackgroundDrawable(null);
		mEtSearchLive = (EditText) mLayoutSearchLive.findViewById(R.id.et_search);
		mEtSearchLive.setHint("直播间名称、ID或分析师名字");
		mEtSearchLive.setTextSize(12);
		mEtSearchLive.setText(searchContent);
		mBtnSearchLive = (Button) mLayoutSearchLive.findViewById(R.id.btn_et_search);
		mBtnSearchLive.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_live_search_selector));
		mBtnSearchLive.setOnClickListener(this);

		ivNoChat = (ImageView) findViewById(R.id.iv_search_empty);
		
		mLiveAdapter = new LiveListAdapter(context, getWindowManager(), mLiveList);
		mLiveAdapter.setRankType(1);
		mLiveAdapter.setOnNoticeShowListener(this);
		mGridView.setAdapter(mLiveAdapter);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				if (!CXContext.IsNetWorkConnected)
				{
					CXToast.showToast(context, "请检查网络后重试");
					return;
				}
				// The shared static ends up holding the clicked entry itself, because the second
				// assignment replaces the fresh LiveInfo.
				CXContext.liveInfo = new LiveInfo();
				CXContext.liveInfo = mLiveList.get(position);
				
				MobclickAgent.onEvent(context,"enterLiveRoom");
				
				startActivity(new Intent(context, LiveRoomActivity_lp.class));
			}

		});
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}


	/**
	 * A null list is ignored. On a refresh, the empty image replaces the grid when the list has no
	 * items. An empty appended page leaves visibility as it was.
	 */
	public void setLiveList(List<LiveInfo> list)
	{
		if (list != null)
		{
			if (isRefresh)
			{
				mLiveList.clear();
				if (list.size() == 0)
				{
					ivNoChat.setVisibility(View.VISIBLE);
					mGridView.setVisibility(View.GONE);
				}
				else
				{
					ivNoChat.setVisibility(View.GONE);
					mGridView.setVisibility(View.VISIBLE);
				}
			}
			mLiveList.addAll(list);
			mLiveAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Returns the trimmed box text, or "" if the box is not built yet or reading it throws.
	 */
	private String getInputContent()
	{
		try
		{
			if (mEtSearchLive != null)
				return mEtSearchLive.getText().toString().trim();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return "";
	}

	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
		finish();
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.imb_back:
				onBackPressed();
				break;
			case R.id.btn_et_search:
				// Because the input is trimmed, input made only of whitespace is rejected here
				// too.
				if ("".equals(getInputContent()))
				{
					CXToast.showToast(context, "输入内容不能为空");
					return;
				}
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(mEtSearchLive.getWindowToken(), 0);
				isRefresh = true;
				// A new search always restarts at page 1 and replaces the current results.
				pageIndex = 1;
				new LiveRequest(context, mHandler).getLiveAsCode(0, pageIndex, PAGE_SIZE, getInputContent(), 1, 1);
				break;
		}
	}
	
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler()
	{
		
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			switch (msg.what)
			{
				case 17: 					//请求成功
					@SuppressWarnings("unchecked")
					List<LiveInfo> data = (List<LiveInfo>) msg.obj;
					
					setLiveList(data);
					pageIndex ++;
					// Called on both outcomes so the pull-to-refresh indicator stops spinning.
					mPullRefreshGridView.onRefreshComplete();
				break;
				// pageIndex is not advanced on failure, so pulling up again retries the same page.
				case -101:					//请求失败
					CXToast.showToast(context, "请求失败!");
					mPullRefreshGridView.onRefreshComplete();
				break;
				default:
				break;
			}
		}
		
		
	};


	private void showDialog(String notice)
	{
		dialog = new DialogAnnouncement(context);
		dialog.show();
		Display display = getWindowManager().getDefaultDisplay();
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();

		// The dialog is sized from the display, truncated to ints. On a 1080×1920 display this
		// gives 756×537 (0.28 × 1920 = 537.6).
		lp.width = (int) (display.getWidth() * 0.7);
		lp.height = (int) (display.getHeight() * 0.28);
		dialogWindow.setAttributes(lp);
		
		// A null or empty notice shows a placeholder text instead.
		if(notice!= null && !"".equals(notice))
			dialog.setContent(notice);
		else
			dialog.setContent("暂无公告");
		
	}


	@Override
	public void onNoticeShow(String notice)
	{
		showDialog(notice);
	}

	
}

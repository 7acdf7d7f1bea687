/*
 * Shows the user's saved live rooms, with the server as the source and a local database as the
 * copy the list is built from. On resume it fetches the saved rooms from the server. It replaces
 * the database contents with them, then rereads the database on a background thread and rebinds
 * the list on the UI thread. Removing one room from a long press, or clearing all from the title's
 * right button, sends a cancel request to the server. Its success reply deletes the matching local
 * rows and reloads. The shared mSelected field tells that reply handler whether one room or all
 * rooms were cancelled.
 */
package com.zenmenix.investor.fragment;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenmenix.investor.R;
import com.zenmenix.investor.activity.secondary.LiveRoomActivity_lp;
import com.zenmenix.investor.adapter.LiveInfoAdapter;
import com.zenmenix.investor.common.http.LiveRequest;
import com.zenmenix.investor.dao.LiveDao;
import com.zenmenix.investor.frame.constant.CXContext;
import com.zenmenix.investor.model.LiveInfo;
import com.zenmenix.investor.util.CXToast;
import com.zenmenix.investor.view.CXListView;
import com.zenmenix.investor.view.dialog.DialogConfirm;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * All data changes arrive as handler messages: 100 is the database read, 10 a successful cancel,
 * 11 the server's saved list, and -101 a failure.
 */
@SuppressLint("HandlerLeak") 
public class SavedLiveFragment extends Fragment implements View.OnClickListener {
	/** 主界面View */
	private View mView;
	/** 无收藏时显示的图片 */
	private ImageView ivNoChat;
	/** 主界面左按钮 */
	private Button mBtnLeft;
	/** 主界面右按钮 */
	private Button mBtnRight;
	/** 主界面标题 */
	private TextView mTitle;
	private CXListView mListView;
	private List<LiveInfo> mSavedList;
	private LiveInfoAdapter mSavedLiveAdapter;
	private LiveDao mLiveDao;
	/**
	 * Room picked for removal by long press; null means the last cancel request cleared every
	 * saved room.
	 */
	private LiveInfo mSelected;
	private DialogConfirm confirmDialog;
	private ProgressDialog _progressDialog;

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 100:
				@SuppressWarnings("unchecked")
				List<LiveInfo> saved = (List<LiveInfo>) msg.obj;
				mSavedList = saved;
				// Visitors (UID -1) with no saved rooms see the empty list view, not the
				// empty-state image.
				if(mSavedList.size() == 0 && CXContext.UID != -1){
					ivNoChat.setVisibility(View.VISIBLE);
					mListView.setVisibility(View.GONE);
				}else{
					ivNoChat.setVisibility(View.GONE);
					mListView.setVisibility(View.VISIBLE);
				}
				// 将所得数据加载到ListView中
				mSavedLiveAdapter = new LiveInfoAdapter(getActivity(), mSavedList);
				mListView.setAdapter(mSavedLiveAdapter);
				break;
			case 10:
				// mSelected is set before the request is sent, so this shows which cancel just
				// succeeded.
				if (mSelected == null) {
					mLiveDao.clearSaved();
				} else {
					mLiveDao.deleteLive(mSelected);
				}
				getSavedData();
				break;
			case 11:
				@SuppressWarnings("unchecked")
				List<LiveInfo> list = (List<LiveInfo>) msg.obj;
				// The spinner shown in onResume is closed on either the success reply or the
				// failure reply.
				_progressDialog.cancel();
				if (list != null) {
					// Local rows are only replaced when the server returns a list; a null reply
					// leaves the database untouched.
					mLiveDao.clearSaved();
					mLiveDao.syncData(list);
					getSavedData();
				}
				break;
			case -101:
				_progressDialog.cancel();
				CXToast.showToast(getActivity(), "操作失败");
				break;
			default:
				break;
			}
		};
	};

	/** 初始化时创建的界面 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initViews must come first because init attaches an adapter to the mListView it finds.
		initViews();
		init();
	}

	/**
	 * 方法作用: 生成UI界面对应的实例，在这个方法中进行所有与界面相关的初始化操作。<br>
	 * 注意事项: 在onActivityCreated()方法之前执行。要求与之相对应的布局文件中有所对应的控件
	 * 返回类型: View
	 * 
	 * @param inflater
	 *            一个由Activity提供的布局填充器
	 * @param container
	 *            基本UI容器抽象类，提供了添加、删除，移动，获取单个子元素等方法，可以实现创建自定义元素等
	 * @param savedInstanceState
	 *            使用Bundle保存活动焦点的状态，目的是为了在不同活动间传递数据。
	 * @return View 返回UI对象
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.layout_live_content, null);
		return mView;
	}

	// 初始化主界面中的标题等
	private void initViews() {
		initTitleView();
		_progressDialog = new ProgressDialog(getActivity(), R.style.floatdialog);
		_progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		_progressDialog.setMessage("正在获取收藏直播间列表...");
		_progressDialog.setIndeterminate(false);
		_progressDialog.setCanceledOnTouchOutside(false);
		// Back can dismiss the spinner, but a touch outside it cannot.
		_progressDialog.setCancelable(true);
		
		RelativeLayout layout_no_live = (RelativeLayout) mView.findViewById(R.id.layout_search_live);
		layout_no_live.setVisibility(View.GONE);
		
		ivNoChat = (ImageView) mView.findViewById(R.id.iv_empty);
		ivNoChat.setBackgroundResource(R.drawable.iv_no_saved_live);
		
		mListView = (CXListView) mView.findViewById(R.id.lv_live);
		// Only pull-to-refresh is enabled; the full list comes in one server request, so there is
		// no load-more.
		mListView.setCanLoadMore(false);
		mListView.setCanRefresh(true);
		mListView.setAutoLoadMore(false);
		mListView.setMoveToFirstItemAfterRefresh(false);
		mListView.setDoRefreshOnUIChanged(false);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (CXContext.IsNetWorkConnected) {
					// List positions sit one above mSavedList indexes, so position 0 is never a
					// saved room.
					CXContext.liveInfo = mSavedList.get(position - 1);
					MobclickAgent.onEvent(getActivity(), "enterLiveRoom");
					startActivity(new Intent(getActivity(),LiveRoomActivity_lp.class));
				} else {
					CXToast.showToast(getActivity(), "请检查网络后重试");
				}
			}
		});
		// 长按监听事件
		mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					final int position, long id) {
				// The room is captured now, because the list may be rebuilt before the user
				// confirms.
				final LiveInfo info = mSavedList.get(position - 1);
				confirmDialog = new DialogConfirm(getActivity(), new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						confirmDialog.dismiss();
					}
				}, new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						int UID = CXContext.UID;
						// Falls back to the visitor id only when a visitor exists; otherwise -1 is
						// sent as the user id.
						if(-1==UID&&null!=CXContext.visitor){
							UID = CXContext.visitor.getId();
						}
						mSelected = info;
						new LiveRequest(getActivity(), mHandler).cancelLiveRoom(info.getId(),UID);
						confirmDialog.dismiss();
					}
				});
				confirmDialog.show();
				confirmDialog.setContent("确认删除该收藏的直播间吗?");
				// Returning true consumes the long press, so the item's click action does not also
				// run.
				return true;
			}
		});
	}

	// 初始化主界面中的标题等
	private void initTitleView() {
		mBtnLeft = (Button) mView.findViewById(R.id.btn_title_left);
		mBtnRight = (Button) mView.findViewById(R.id.btn_title_right);
		mTitle = (TextView) mView.findViewById(R.id.tv_title);
		mTitle.setText("收藏的直播间");
		mBtnLeft.setBackgroundResource(R.drawable.btn_back_selector);
		mBtnRight.setBackgroundResource(R.drawable.btn_clear_saved_selector);
		mBtnLeft.setOnClickListener(this);
		mBtnRight.setOnClickListener(this);
	}

	private void init() {
		mLiveDao = new LiveDao();
		// An empty list is bound at once, so the list and the clear button work before the first
		// reply.
		mSavedList = new ArrayList<LiveInfo>();
		mSavedLiveAdapter = new LiveInfoAdapter(getActivity(), mSavedList);
		mListView.setAdapter(mSavedLiveAdapter);
	}

	/** 启动一个线程，异步获取存在本地数据库中的收藏直播间列表 */
	private void getSavedData() {
		// Reads the database off the UI thread. Message 100 then puts the result in mSavedList
		// and rebinds it on the UI thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Creates the DAO here if needed, since this thread can run before init has set
				// it.
				if (mLiveDao == null) {
					mLiveDao = new LiveDao();
				}
				List<LiveInfo> list = mLiveDao.getMySavedLive();
				mHandler.obtainMessage(100, list).sendToTarget();
			}
		}).start();
	}

	@Override
	public void onResume() {
		// Every resume refetches from the server. The spinner stays up until message 11 or -101
		// arrives.
		_progressDialog.show();			
		int UID = CXContext.UID;
		if(-1==UID&&null!=CXContext.visitor){
			UID = CXContext.visitor.getId();
		}
		new LiveRequest(getActivity(), mHandler)
				.getSavedLiveRoom(1000, 1,UID);
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_title_left:
			getActivity().finish();
			break;
		case R.id.btn_title_right:
			// Clearing is offered only when rooms are shown.
			if (mSavedList.size() != 0) {
				confirmDialog = new DialogConfirm(getActivity(), new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						confirmDialog.dismiss();
					}
				}, new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						int UID = CXContext.UID;
						if(-1==UID&&null!=CXContext.visitor){
							UID = CXContext.visitor.getId();
						}
						// 清空收藏的直播间
						mSelected = null;
						new LiveRequest(getActivity(), mHandler)
								.cancelLiveRoom(0,UID);
						confirmDialog.dismiss();
					}
				});
				confirmDialog.show();
				confirmDialog.setContent("确认清空收藏的直播间吗?");

			}
			break;
		default:
			break;
		}
	};
}

/*
 * Main tabbed screen of the app. It builds a FragmentTabHost with five tabs from three parallel
 * arrays (labels, fragment classes, icon selectors), shows a progress dialog until login succeeds
 * or eight seconds pass, and may show a version dialog and a one-time disclaimer. While it is
 * alive, it registers itself in static listener lists of CXBroadcastReceiver and InvestorService.
 * Those callbacks become Messages posted to mHandler, which redraws tab red dots, refreshes
 * caches, deletes group rooms and their messages, and shows toasts. Back press first returns to
 * tab 0; after that, a second press within two seconds exits.
 */
package com.zenmenix.investor.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.FragmentTabHost;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.zenmenix.investor.R;
import com.zenmenix.investor.base.BaseActivity;
import com.zenmenix.investor.base.BaseApplication;
import com.zenmenix.investor.common.http.CommonRequest;
import com.zenmenix.investor.common.http.LiveRequest;
import com.zenmenix.investor.dao.KindDao;
import com.zenmenix.investor.dao.LiveDao;
import com.zenmenix.investor.dao.MessageDao;
import com.zenmenix.investor.dao.MessageRoomDao;
import com.zenmenix.investor.fragment.JiePanListFragment;
import com.zenmenix.investor.fragment.LiveIndexFragment;
import com.zenmenix.investor.fragment.MessageRoomFragment;
import com.zenmenix.investor.fragment.MoreFragment;
import com.zenmenix.investor.fragment.NewsFragment;
import com.zenmenix.investor.frame.constant.CXCache;
import com.zenmenix.investor.frame.constant.CXContext;
import com.zenmenix.investor.frame.util.CXLoader;
import com.zenmenix.investor.model.FansInfo;
import com.zenmenix.investor.model.LiveInfo;
import com.zenmenix.investor.model.MessageInfo;
import com.zenmenix.investor.receiver.CXBroadcastReceiver;
import com.zenmenix.investor.service.InvestorService;
import com.zenmenix.investor.service.ServiceManager;
import com.zenmenix.investor.service.interf.ServiceInterfaces;
import com.zenmenix.investor.util.CXLogger;
import com.zenmenix.investor.util.CXToast;
import com.zenmenix.investor.util.PreferenceUtils;
import com.zenmenix.investor.util.Tools;
import com.zenmenix.investor.view.TimeOutProgressDialog;
import com.zenmenix.investor.view.dialog.DialogDisclaimer;
import com.zenmenix.investor.view.dialog.DialogVersion;

import java.util.List;

/**
 * mHandler is an anonymous inner Handler that keeps an implicit reference to the activity, and the
 * lint warning about that is suppressed here.
 */
@SuppressLint("HandlerLeak")
public class ActionBarActivity extends BaseActivity implements ServiceInterfaces.GroupRoomHandler,
		CXBroadcastReceiver.EventHandler, View.OnClickListener ,ServiceInterfaces.NewsHandler,CXBroadcastReceiver.AddSelectedHandler{
	/**
	 * Equals 17, which keeps it distinct from the other what codes in mHandler's switch (204, 11,
	 * 1193046, 1000, 23, 25).
	 */
	private static final int CLOSEPROGRESSDIALOG = 0X11;
	/**
	 * Created lazily, and only in onDestroy.
	 */
	private ServiceManager serviceManager;
	
	private FragmentTabHost mTabHost;
	private LayoutInflater layoutInflater;

	private Button mBtnLeft, mBtnRight;
	private TextView mTitle;
	
	/**
	 * Loaded from R.array.tab_name. Each entry is both the tab's label and its tag, and index i
	 * must describe the same tab as fragmentArray[i] and mImageViewArray[i].
	 */
	private String mTextviewArray[];
	//五个模块：直播、预测、新闻、消息、更多
	private Class fragmentArray[] = { LiveIndexFragment.class,JiePanListFragment.class,NewsFragment.class,MessageRoomFragment.class,MoreFragment.class };

	/**
	 * Icon selectors in the same tab order as the labels and fragment classes.
	 */
	private int mImageViewArray[] = { R.drawable.tab_live_selector,
			R.drawable.tab_forecast_selector,R.drawable.tab_news_selector,
			R.drawable.tab_message_selector,R.drawable.tab_self_selector};
	
	private MessageRoomDao roomDao;
	private MessageDao messageDao;
	private DialogVersion dialogVersion;
	private TimeOutProgressDialog progressDialog;
	private DialogDisclaimer disclaimer;
	/**
	 * The null checks make repeated calls harmless, and each DAO is created once.
	 */
	private void initData(){
		if(roomDao==null)
			roomDao = new MessageRoomDao();
		if(messageDao==null)
			messageDao = new MessageDao();
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		//请求去除标题栏  一定要定义在super.onCreate()的上面
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		// finish() only requests the close, so the rest of onCreate still runs after it.
		if (!CXContext.isAppInited) {
			this.finish();
		}
		CXLoader.initApp(this);
		try {
			// Tab to open first, applied by setCurrentTab at the end of initViews. An extra of 3
			// opens the message tab; with no extra it is 0.
			this.index = getIntent().getIntExtra("currentIndex", 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The screen size is stored in the global CXContext for use by other code.
		DisplayMetrics dm = new DisplayMetrics(); 
		getWindowManager().getDefaultDisplay().getMetrics(dm); 
		CXContext.width = dm.widthPixels; 
		CXContext.height = dm.heightPixels; 
		
		// Must come before initViews, which looks up views from this layout.
		setContentView(R.layout.main_actionbar);

		// 加载进度对话框
		progressDialog = new TimeOutProgressDialog(this);

		// 设置progressDialog 样式
		progressDialog.setMessage("加载中，请稍候...");
		progressDialog.setCancelable(true);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setIndeterminate(false);
		// Waits 8000 ms. The listener posts CLOSEPROGRESSDIALOG instead of cancelling directly, so
		// a timeout takes the same handler path as a login broadcast, which also nulls the field.
		progressDialog.setTimeOut(8 * 1000,
				new TimeOutProgressDialog.OnTimeOutListener() {

					@Override
					public void onTimeOut(ProgressDialog dialog) {
						if(progressDialog!=null&&progressDialog.isShowing()){
							mHandler.sendEmptyMessage(CLOSEPROGRESSDIALOG);
						}
					}
				});
		
		// The dialog is shown only when no login is recorded yet. It closes through the login
		// broadcast, the check in onStart, or the timeout.
		if(!BaseApplication.hasLogin){
			if (progressDialog != null) {
				progressDialog.show();
			}
		}
		
		// Labels are loaded before initViews because the tab specs are tagged and labelled with
		// them.
		mTextviewArray = getResources().getStringArray(R.array.tab_name);
		
		initData();
		initViews();
		// The version dialog appears whenever the global versionInfos has been set.
		if(CXContext.versionInfos!=null){
			dialogVersion = new DialogVersion(this,CXContext.versionInfos);
			dialogVersion.show();
		}
		// The preference defaults to true, so the disclaimer returns on every launch until its
		// button stores false.
		boolean isFirst = PreferenceUtils.getPrefBoolean(this, "isFirst_April", true);
		if(isFirst){
			Disclaimer();
		}
	}

	/**
	 * Joins the four statement strings with a newline after each, the last one included. The
	 * dialog cannot be cancelled, so only its button closes it and records that it was read.
	 */
	public void Disclaimer(){
		String one  = getString(R.string.shenming_one);
		String two  = getString(R.string.shenming_two);
		String three  = getString(R.string.shenming_three);
		String four  = getString(R.string.shenming_four);

		String notes = one + "\n"+two+"\n"+three+"\n"+four+"\n";
		disclaimer=new DialogDisclaimer(this,notes);
		disclaimer.setCancelable(false);
		disclaimer.setListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				PreferenceUtils.setPrefBoolean(ActionBarActivity.this, "isFirst_April", false);
				disclaimer.dismiss();
			}
		});
		disclaimer.setWindowManager(getWindowManager());
		disclaimer.show();
		disclaimer.setBtn("我已阅读");
	}
	
	/**
	 * Registers the login receiver on every start, and onStop unregisters it, so the two calls
	 * stay paired.
	 */
	protected void onStart() {
		super.onStart();
		IntentFilter filter = new IntentFilter();
		filter.addAction(ACTION_LOGIN_SUCCESS);

		registerReceiver(receiver, filter);
		// A login acknowledged before this registration (during onCreate) closes the dialog here.
		if (BaseApplication.hasLogin) {
			mHandler.sendEmptyMessage(CLOSEPROGRESSDIALOG);
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
		try {
			CXLogger.d("xwl", "Investor ActionBarActivity onPause");
		} catch (Exception e) {
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		try {
			CXLogger.d("xwl", "Investor ActionBarActivity onStop");
			// unregisterReceiver throws if the receiver is not registered, and the empty catch
			// absorbs that.
			unregisterReceiver(receiver);
		} catch (Exception e) {
		}
	}

	/**
	 * The inflater must be set before the tab loop, because getTabItemView uses it.
	 */
	private void initViews(){
		initTitleView();
		mNetErrorView = this.findViewById(R.id.net_status_bar_top);
		mNetErrorView.setOnClickListener(this);
		if(CXContext.IsNetWorkConnected){
			mNetErrorView.setVisibility(View.GONE);
		}else{
			mNetErrorView.setVisibility(View.VISIBLE);
		}
		layoutInflater = LayoutInflater.from(this);

		mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		BaseApplication application = (BaseApplication) getApplication();
		// The tab host is handed to the application so that code outside this activity can reach
		// it.
		application.setTabHost(mTabHost);
		mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			
			@Override
			public void onTabChanged(String tabId) {
				TabWidget tab = mTabHost.getTabWidget();
				ImageView ivDot;
				// Tabs are matched by tag, which is the label string. Selecting a tab hides its
				// red dot, and lastPage records the index of every tab but the message tab (3), so
				// cancelling that tab's login gate returns to the tab before it.
				if (mTextviewArray[0].equals(tabId)) {
					BaseApplication.lastPage = 0;
					ivDot = (ImageView) tab.getChildTabViewAt(0).findViewById(R.id.iv_dot);
					ivDot.setVisibility(View.INVISIBLE);
				}
				if (mTextviewArray[1].equals(tabId)) {
					BaseApplication.lastPage = 1;
					ivDot = (ImageView) tab.getChildTabViewAt(1).findViewById(R.id.iv_dot);
					ivDot.setVisibility(View.INVISIBLE);
				}
				if (mTextviewArray[2].equals(tabId)) {
					BaseApplication.lastPage = 2;
					ivDot = (ImageView) tab.getChildTabViewAt(2).findViewById(R.id.iv_dot);
					ivDot.setVisibility(View.INVISIBLE);
				}
				if (mTextviewArray[3].equals(tabId)) {
					ivDot = (ImageView) tab.getChildTabViewAt(3).findViewById(R.id.iv_dot);
					ivDot.setVisibility(View.INVISIBLE);
				}
				if (mTextviewArray[4].equals(tabId)) {
					BaseApplication.lastPage = 4;
					ivDot = (ImageView) tab.getChildTabViewAt(4).findViewById(R.id.iv_dot);
					ivDot.setVisibility(View.INVISIBLE);
				}
			}
		});
		// setup must run before any addTab. Fragments are placed into R.id.tab_content.
		mTabHost.setup(this, getSupportFragmentManager(), R.id.tab_content);
		
		// The count comes from fragmentArray (five), so the label and icon arrays need at least
		// that many entries.
		int count = fragmentArray.length;
		for (int i = 0; i < count; i++) {
			TabHost.TabSpec tabSpec = mTabHost.newTabSpec(mTextviewArray[i]).setIndicator(getTabItemView(i));
			mTabHost.addTab(tabSpec, fragmentArray[i], null);
			mTabHost.getTabWidget().getChildAt(i).setBackgroundResource(R.drawable.selector_tab_background);
		}
		mTabHost.setCurrentTab(index);
	}

	/**
	 * The title always shows the live string, and the right button stays hidden.
	 */
	private void initTitleView(){
		mBtnLeft = (Button) findViewById(R.id.btn_title_left);
		mBtnRight = (Button) findViewById(R.id.btn_title_right);
		mTitle = (TextView) findViewById(R.id.tv_title);
		mTitle.setText(getString(R.string.tv_title_live));
		mBtnLeft.setOnClickListener(this);
		mBtnRight.setOnClickListener(this);
		mBtnRight.setVisibility(View.GONE);
	}
	
	/**
	 * Builds one tab indicator with icon and label for position index, inflated with no parent.
	 */
	private View getTabItemView(int index){
		View view = layoutInflater.inflate(R.layout.tab_item_view, null);

		ImageView imageView = (ImageView) view.findViewById(R.id.imageview);
		imageView.setImageResource(mImageViewArray[index]);

		TextView textView = (TextView) view.findViewById(R.id.textview);
		textView.setText(mTextviewArray[index]);

		return view;
	}
	/**
	 * Shows the red dot on tab `type` unless that tab is already selected, and handles types 0–3
	 * only. For example, type 2 while tab 0 is current makes tab 2's dot visible; selecting tab 2
	 * later hides it in onTabChanged.
	 */
	private void updateDotView(int type){
		TabWidget tab = mTabHost.getTabWidget();
		ImageView ivDot;
		int current = mTabHost.getCurrentTab();
		switch (type){
		case 0:
			if(current!=0){
				ivDot = (ImageView) tab.getChildTabViewAt(0).findViewById(R.id.iv_dot);
				ivDot.setVisibility(View.VISIBLE);
			}
			break;
		case 2:
			if(current!=2){
				ivDot = (ImageView) tab.getChildTabViewAt(2).findViewById(R.id.iv_dot);
				ivDot.setVisibility(View.VISIBLE);
			}
			break;
		case 3:
			if(current!=3){
				ivDot = (ImageView) tab.getChildTabViewAt(3).findViewById(R.id.iv_dot);
				ivDot.setVisibility(View.VISIBLE);
			}
			break;
		case 1:
			if(current!=1){
				ivDot = (ImageView) tab.getChildTabViewAt(1).findViewById(R.id.iv_dot);
				ivDot.setVisibility(View.VISIBLE);
			}
			break;
		}
	}
	/**
	 * The contains checks stop repeated resumes from adding duplicates. Removal happens only in
	 * onDestroy, so callbacks keep arriving while the activity is paused or stopped.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		CXLogger.d("xwl", "Investor ActionBarActivity onResume");
		if (!CXBroadcastReceiver.mSelectedListeners.contains(this)) {
			CXBroadcastReceiver.mSelectedListeners.add(this);
		}
		if (!CXBroadcastReceiver.mListeners.contains(this)) {
			CXBroadcastReceiver.mListeners.add(this);
		}
		if (!InvestorService.mListeners.contains(this)) {
			InvestorService.mListeners.add(this);
		}
		if (!InvestorService.mGroupRoomListeners.contains(this)) {
			InvestorService.mGroupRoomListeners.add(this);
		}
		// Fans are requested only while the cache is empty.
		if(CXCache.cachedFansInfos.size()==0){
			//获取主播信息
			new CommonRequest(this,mHandler).getFans(600, 1, "");
		}
		//获取用户选择品种
		CXCache.cachedSelectedKinds.clear();
		// Clearing first means each resume replaces the selected kinds instead of appending to
		// them.
		CXCache.cachedSelectedKinds.addAll(mKindDao.getMySelectedKind());
		// Uses CXContext.UID unless it is -1, and in that case the visitor's id. With neither, no
		// request is made.
		if(CXContext.UID!=-1){
			//获取当前用户直播状态：关注、收藏操作；
			new LiveRequest(this,mHandler).getSavedLiveRoom(200, 1, CXContext.UID);
		}else if(CXContext.visitor!=null){
			new LiveRequest(this,mHandler).getSavedLiveRoom(200, 1, CXContext.visitor.getId());
			
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {

			CXBroadcastReceiver.mSelectedListeners.remove(this);
			CXBroadcastReceiver.mListeners.remove(this);

			InvestorService.mGroupRoomListeners.remove(this);

			InvestorService.mListeners.remove(this);

			// getRealData(0, "") is called on every destroy. The empty catch hides any failure
			// during this teardown.
			if (serviceManager == null) {
				serviceManager = new ServiceManager();
			}
			serviceManager.getRealData(0, "");
			CXLogger.d("xwl", "Investor ActionBarActivity onDestroy!");
		} catch (Exception e) {
		}
	}
	
	//网络检测
	private View mNetErrorView;
	@Override
	public void onNetChange() {
		if(CXContext.IsNetWorkConnected){
			mNetErrorView.setVisibility(View.GONE);
		}else{
			mNetErrorView.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.net_status_bar_top://网络检测
			// Tapping the network bar opens the system settings screen.
			Intent intent = new Intent(Settings.ACTION_SETTINGS);
			startActivity(intent);
			break;
		}
	}
	
		/**
		 * Time of the last back press that showed the exit toast; 0 means none yet.
		 */
		private long exitTime = 0;

		@Override
		public void onBackPressed() {
			if (mTabHost.getCurrentTab() != 0) {
				mTabHost.setCurrentTab(0);
			} else {
				// Example: a press at 10000 ms shows the toast and sets exitTime. A press at 11500
				// differs by 1500 and exits. A press at 12500 instead differs by 2500, toasts
				// again and resets the clock.
				if (System.currentTimeMillis() - exitTime > 2000) {
					CXToast.showToast(getApplicationContext(), "再按一次退出程序");
					exitTime = System.currentTimeMillis();
				} else {
					//关闭程序时关闭长连接
					sendBroadcast(new Intent("com.zenmenix.investor.action.START_LONG_DISCONNECT"));
					CXCache.clear();
					this.finish();
				}
			}

		}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 204:
				@SuppressWarnings("unchecked")
				List<FansInfo> models = (List<FansInfo>) msg.obj;
				CXCache.cacheMyAnalyst(models);
				break;
			
			case CLOSEPROGRESSDIALOG:
				// Cancelling and then nulling turns later CLOSEPROGRESSDIALOG messages and
				// timeouts into no-ops. The dialog is never recreated, so it shows at most once
				// per activity.
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.cancel();
					progressDialog = null;
				}
				break;
			case 11:
				@SuppressWarnings("unchecked")
				List<LiveInfo> saves = (List<LiveInfo>) msg.obj;
				// A null list leaves the stored saved rooms untouched. Otherwise they are cleared
				// and replaced by the new list.
				if (saves != null) {
					mLiveDao.clearSaved();
					mLiveDao.syncData(saves);
				}
				break;
			case 1193046:
				try {
					// obj must be a String. A failed cast or toast is caught and printed.
					CXToast.showToast(ActionBarActivity.this, (String) msg.obj);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 1000:
				// Posted by onNewsReceived with the tab index boxed as an Integer.
				int type = (Integer) msg.obj;
				updateDotView(type);
				break;
			case 23:
				try {
					//把该房间以及消息全部删除；
					roomDao.deleteRoom(msg.arg1,5);
					messageDao.deleteMessage(msg.arg1,5);
				} catch (Exception e) {
				}
				break;
			case 25:
				try {
					//把该房间以及消息全部删除；
					roomDao.deleteRoom(msg.arg1,5);
					messageDao.deleteMessage(msg.arg1,5);
					//拒绝加入群，更新消息列表；
					Intent intent = new Intent();
					intent.setAction("com.zenmenix.investor.msgBroadcast");
					intent.putExtra("ReceiveBroadCast",25);
					sendBroadcast(intent);
				} catch (Exception e) {
				}
				break;
			}
		}
	};
	
	/**
	 * Field-initialised, so both DAOs exist before the first onResume or onAdded uses them.
	 */
	private KindDao mKindDao = new KindDao();
	private LiveDao mLiveDao = new LiveDao();
	@Override
	public void onNewsReceived(int type) {
		Message message = new Message();
		message.what = 1000;
		message.obj = type;
		mHandler.sendMessage(message);
	}
	@Override
	public void onAdded() {
		CXCache.cachedSelectedKinds.clear();
		CXCache.cachedSelectedKinds.addAll(mKindDao.getMySelectedKind());
	}
	private final String ACTION_LOGIN_SUCCESS = "action_login_success";
	private int index = 0;
	/**
	 * Reacts only to ACTION_LOGIN_SUCCESS, by posting the dialog-close message.
	 */
	BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals(ACTION_LOGIN_SUCCESS)){
				mHandler.sendEmptyMessage(CLOSEPROGRESSDIALOG);
			}
		}
	};
	@Override
	public void onGroupRoomOperated(int type, String info, MessageInfo msg) {
		String gn ="";
		switch (type) {
		case 3:
			//1在群内  2已被移除
			try {
				if("2".equals(info)){
					gn = msg.getUsersName();
					Message message = new Message();
					message.what = 23;
					message.arg1 = msg.getRoomId();
					mHandler.sendMessage(message);
					Tools.sendToast(mHandler,"你已被移除群["+gn+"]");
				}
			} catch (Exception e) {
				CXLogger.d("xwl", "Exception:Type:3 && actionBar info:2");
			}
			break;
			
		case 4:
			try {
				if("2".equals(info)){
					gn = msg.getUsersName();
					//把该房间以及消息全部删除；
					Message m = new Message();
					m.what = 23;
					m.arg1 = msg.getRoomId();
					mHandler.sendMessage(m);
					Tools.sendToast(mHandler,"群主已经解散群["+gn+"]");
				}
			} catch (Exception e) {
				CXLogger.d("xwl", "Exception:Type:4 && actionBar info:2");
			}
			break;
			
		case 6:
			try {
				CXLogger.d("xwl", "拒绝加入！！！！！！！！！！！！！！！！！！！！");
				Message msgRefuse = new Message();
				msgRefuse.what = 25;
				msgRefuse.arg1 = msg.getRoomId();
				mHandler.sendMessage(msgRefuse);
			} catch (Exception e) {
			}
			break;
		}
	}

		
}

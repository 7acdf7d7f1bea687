package com.zenmenix.investor.activity.secondary;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.zenmenix.investor.R;
import com.zenmenix.investor.base.BaseActivity;
import com.zenmenix.investor.common.http.CommonRequest;
import com.zenmenix.investor.common.http.ForcastRequest;
import com.zenmenix.investor.common.http.LiveRequest;
import com.zenmenix.investor.common.http.UserRequest;
import com.zenmenix.investor.dao.AttributeDao;
import com.zenmenix.investor.frame.constant.CXContext;
import com.zenmenix.investor.model.Attribute;
import com.zenmenix.investor.model.KindInfo;
import com.zenmenix.investor.model.LiveInfo;
import com.zenmenix.investor.receiver.CXBroadcastReceiver;
import com.zenmenix.investor.receiver.ScreenObserver;
import com.zenmenix.investor.service.IBackService;
import com.zenmenix.investor.service.InvestorService;
import com.zenmenix.investor.service.LiveAudioService_i;
import com.zenmenix.investor.service.LiveBackService;
import com.zenmenix.investor.service.LiveRoomBackService;
import com.zenmenix.investor.service.LiveRoomService;
import com.zenmenix.investor.service.ServiceManager;
import com.zenmenix.investor.service.interf.ServiceInterfaces;
import com.zenmenix.investor.util.CXLogger;
import com.zenmenix.investor.util.CXToast;
import com.zenmenix.investor.util.ItemClickHelp;
import com.zenmenix.investor.util.SoundMeter;
import com.zenmenix.investor.view.TimeOutProgressDialog;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.widget.VideoView;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 *         直播间视频+音频流播放界面
 * 
 */
public class LiveRoomActivity_lp extends BaseActivity implements
		View.OnClickListener, ServiceInterfaces.LiveRoomHandler,
		ServiceInterfaces.LiveRoomTimeHandler, ServiceInterfaces.ImageHandler,
		CXBroadcastReceiver.EventHandler, ServiceInterfaces.LatestNewsHandler,
		ServiceInterfaces.RealDataHandler, ServiceInterfaces.ReceiveNewForecast,
		MediaPlayer.OnInfoListener, MediaPlayer.OnBufferingUpdateListener,
		ServiceInterfaces.ReceiveRobotCalc, ServiceInterfaces.ReceiveRedPacket,
		AdapterView.OnItemClickListener, ServiceInterfaces.TimeDataHandler,
		View.OnTouchListener, ItemClickHelp {

	private int IsShoutBill;

	private TimeOutProgressDialog _progressDialog;

	private LiveRoomBackService roomBackService;
	private TelephonyManager telephonyManager;

	private String wordsLiveIcon;
	private boolean firstHeadImg;
	private IBackService iBackService;
	private LiveBackService iAudioService;
	/**
	 * 1 means portrait and 2 means landscape, the values setShowView switches on.
	 */
	private int config = 1;

	private Context mContext;

	private boolean isCloseVoice = false;

	private ServiceManager mServiceManager;
	private Intent mServiceIntent;
	private Intent mLiveRoomIntent;
	private Intent mAudioServiceIntent;

	private String gifDynamicImgUrl;
	private String gifStaticImgUrl;
	private ImageView imgTop;
	private LiveInfo info;
	private List<KindInfo> kindInfos;
	private List<String> kindNames;
	private RelativeLayout layoutDown;
	private LinearLayout layoutMarket;
	private RelativeLayout layoutVideo;
	private int liveMode;
	private int liveRoomId;
	private RelativeLayout mLayoutKTop;
	private RelativeLayout mLayoutPlayLeft;
	private RelativeLayout mLayoutPlayRight;
	private SoundMeter mRecorder;
	private ScreenObserver mScreenObserver;
	private VideoView mVideoView;
	private LinearLayout mVideoViewRight;
	private LinearLayout mVideoViewTop;
	private ProgressBar pb;
	private int wordsLive;
	private int workingMode;
	private List<Attribute> mKinds = new ArrayList<Attribute>();
	private List<Attribute> mCycles = new ArrayList<Attribute>();
	private AttributeDao mAttributeDao = new AttributeDao();

	private String path = "rtmp://media.example/live/";

	private int LastPosition = -1;
	private Map<Integer, View> lastView = new HashMap<Integer, View>();

	private void init() {
		setContentView(R.layout.activity_live_room_lp);

		// If any getter throws, the remaining fields keep their defaults and path keeps no room
		// id; the exception is swallowed.
		try {
			info = CXContext.liveInfo;
			CXLogger.d("info==" + info);
			liveRoomId = info.getSoundRoomId();
			path = path + liveRoomId;
			wordsLive = info.getIsOpenWordsLive();
			wordsLiveIcon = info.getWordsLiveIco();
			liveMode = info.getMode();
			IsShoutBill = info.getIsShoutBill();
			workingMode = info.getWorkingMode();
			gifStaticImgUrl = info.getStaticImg();
			gifDynamicImgUrl = info.getDynamicImg();
		}
		 catch (Exception e) {
		}

		mKinds = mAttributeDao.getAttributesByType("kind");
		mCycles = mAttributeDao.getAttributesByType("cycle");
		kindInfos = new ArrayList<KindInfo>();
		kindNames = new ArrayList<String>();
		// These are the same codes, in the same order, as the realtime subscription in
		// requestData, minus the leading PMUDI.
		kindNames.add("IXNECLA0");
		kindNames.add("PMGT");
		kindNames.add("GSL93S");
		kindNames.add("PMAU");
		kindNames.add("PMAG");
		kindNames.add("DSL0S");
		kindNames.add("ZAUCNY");
		kindNames.add("ZAGCNY");

		telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		telephonyManager.listen(new MyPhoneState(),
				PhoneStateListener.LISTEN_CALL_STATE);

		registerReceiver(mHomeKeyEventReceiver, new IntentFilter(
				Intent.ACTION_CLOSE_SYSTEM_DIALOGS));

		// 锁屏时离开直播间
		mScreenObserver = new ScreenObserver(this);
		// Locking the screen leaves the room and closes the activity.
		mScreenObserver
				.requestScreenStateUpdate(new ScreenObserver.ScreenStateListener() {
					@Override
					public void onScreenOn() {
					}

					@Override
					public void onScreenOff() {
						leaveRoom();
						finish();
					}
				});

		// Message 100 is queued rather than handled inline, so initView and requestData run before
		// the handler sees it.
		mHandler.sendEmptyMessage(100);

		initView();

		// requestData dereferences info, so it relies on the liveInfo read above having succeeded.
		requestData();
	}

	class MyPhoneState extends PhoneStateListener {
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			super.onCallStateChanged(state, incomingNumber);
			switch (state) {
			case TelephonyManager.CALL_STATE_OFFHOOK:
				// Only an off-hook call (answered or dialed) posts 1020; ringing and idle are
				// ignored.
				mHandler.sendEmptyMessage(1020);
				break;
			default:
				break;
			}
		}
	}

	// 服务连接对象
	private ServiceConnection roomConn = new ServiceConnection() {
		public void onServiceDisconnected(ComponentName name) {
			// Callers must tolerate a null service at any time.
			roomBackService = null;
		}

		public void onServiceConnected(ComponentName name, IBinder service) {
			roomBackService = LiveRoomBackService.Stub.asInterface(service);
		}
	};

	private ServiceConnection conn = new ServiceConnection() {
		public void onServiceDisconnected(ComponentName name) {
			iBackService = null;
		}

		public void onServiceConnected(ComponentName name, IBinder service) {
			iBackService = IBackService.Stub.asInterface(service);
		}
	};

	// 服务连接对象
	private ServiceConnection audioConn = new ServiceConnection() {
		public void onServiceDisconnected(ComponentName name) {
			iAudioService = null;
		}

		public void onServiceConnected(ComponentName name, IBinder service) {
			iAudioService = LiveBackService.Stub.asInterface(service);
		}
	};

	private Runnable mSleepTask = new Runnable() {
		public void run() {
			stop();
		}
	};

	// 定时读取录音音量并刷新显示
	private Runnable mPollTask = new Runnable() {
		public void run() {
			double amp = mRecorder.getAmplitude();
			updateDisplay(amp);
			// The task reposts itself every 600 ms and keeps running until it is removed from
			// mHandler.
			mHandler.postDelayed(mPollTask, 600);
		}
	};

	// 分享时暂停音频，分享完成后恢复播放
	SocializeListeners.SnsPostListener snsPostListener = new SocializeListeners.SnsPostListener() {
		@Override
		public void onStart() {
			try {
				// If the call throws, isCloseVoice stays false.
				iAudioService.close();
				isCloseVoice = true;
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onComplete(SHARE_MEDIA platform, int stCode,
				SocializeEntity entity) {
			startVoice();
			// The video restarts only if its layout is visible, with the progress bar shown until
			// playback resumes.
			if (layoutVideo.getVisibility() == View.VISIBLE) {
				pb.setVisibility(View.VISIBLE);
				mVideoView.start();
			}
		}
	};

	// 按下 Home 键时离开直播间
	private BroadcastReceiver mHomeKeyEventReceiver = new BroadcastReceiver() {
		String SYSTEM_REASON = "reason";
		String SYSTEM_HOME_KEY = "homekey";
		String SYSTEM_HOME_KEY_LONG = "recentapps";

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
				String reason = intent.getStringExtra(SYSTEM_REASON);
				// Only the home key reason leaves the room.
				if (TextUtils.equals(reason, SYSTEM_HOME_KEY)) {
					leaveRoom();
					finish();
				} else {
					TextUtils.equals(reason, SYSTEM_HOME_KEY_LONG);
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The screen is kept on because turning it off makes the activity leave the room.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);// 去掉标题栏，全屏显示

		// The screen is locked to portrait here, but onConfigurationChanged below still handles
		// both orientations if a rotation reaches it.
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		mContext = this;
		// After 12000 ms (12 s) a timeout toast is shown. Back can cancel the dialog, but a touch
		// outside it cannot.
		_progressDialog = TimeOutProgressDialog.createProgressDialog(this,
				12000L, new TimeOutProgressDialog.OnTimeOutListener() {

					@Override
					public void onTimeOut(ProgressDialog dialog) {
						CXToast.showToast(LiveRoomActivity_lp.this, "操作超时，请重试");
					}
				});
		_progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		_progressDialog.setMessage("正在初始化直播间...");
		_progressDialog.setIndeterminate(false);
		_progressDialog.setCanceledOnTouchOutside(false);
		_progressDialog.setCancelable(true);
		// init calls setContentView, so it must run after requestWindowFeature; a window feature
		// requested after the content is set throws.
		init();
	}


	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// Any other orientation leaves config and the layout unchanged.
		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			config = 1;
			setShowView(config);
		} else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			config = 2;
			setShowView(config);
		}

	}

	private void setShowView(int config) {

		dismissNavigator();
		if (config == 1) {

			imgTop.setVisibility(View.INVISIBLE);


			mLayoutKTop.setVisibility(View.VISIBLE);
			mLayoutPlayLeft.setVisibility(View.GONE);
			mLayoutPlayRight.setVisibility(View.GONE);

			layoutDown.setVisibility(View.VISIBLE);
			layoutMarket.setVisibility(View.VISIBLE);
			mVideoViewTop.setVisibility(View.VISIBLE);
			mVideoViewRight.setVisibility(View.VISIBLE);
		} else if (config == 2) {


			imgTop.setVisibility(View.GONE);


			layoutDown.setVisibility(View.GONE);
			layoutMarket.setVisibility(View.GONE);
			mVideoViewRight.setVisibility(View.GONE);

			mLayoutPlayLeft.setVisibility(View.VISIBLE);
			mLayoutPlayRight.setVisibility(View.VISIBLE);
			mVideoViewTop.setVisibility(View.GONE);
		}

		// The video is laid out again after the visibility changes above.
		mVideoView.setVideoLayout(1, 0);
		// Every call schedules its own 1018 message 5 s later, so quick rotations queue several.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				mHandler.sendEmptyMessage(1018);

			}
		}, 5000);
	}

	public void onSetTextViewValue(final TextView tv, final String value) {
		tv.setText(value);
	}

	@Override
	protected void onStart() {
		// Services are bound on every onStart. The service fields stay null until the matching
		// onServiceConnected runs, and are set back to null on disconnect.
		mLiveRoomIntent = new Intent(this, LiveRoomService.class);
		mServiceIntent = new Intent(this, InvestorService.class);
		mAudioServiceIntent = new Intent(this, LiveAudioService_i.class);
		// 绑定服务对象
		bindService(mLiveRoomIntent, roomConn, Context.BIND_AUTO_CREATE);

		bindService(mServiceIntent, conn, Context.BIND_AUTO_CREATE);

		bindService(mAudioServiceIntent, audioConn, Context.BIND_AUTO_CREATE);

		super.onStart();
	}


	private String timesKind = "";
	/**
	 * 获取数据
	 */
	private void requestData() {
		checkNetWork();


		new LiveRequest(mContext, mHandler).getAnalystList(
				info.getAnalystId(), info.getId());
		new UserRequest(mContext, mHandler).getMyAccountData("32244");

		new UserRequest(this, mHandler).getPropStoreList("GIFT");

		 new LiveRequest(mContext, mHandler).getRedPacketReco(info.getId());

		 new ForcastRequest(mContext, mHandler).getForecastList(15, 1,
		 CXContext.liveInfo.getSpeakerId());
		// A speaker id of 0 means no speaker is set, so the analyst's info is loaded instead.
		if (CXContext.liveInfo.getSpeakerId() != 0) {
			new CommonRequest(mContext, mHandler)
					.getAnalystInfoById(CXContext.liveInfo.getSpeakerId());
		} else {
			new CommonRequest(mContext, mHandler).getAnalystInfoById(CXContext
					.liveInfo.getAnalystId());
		}
		mServiceManager = new ServiceManager();
		// timesKind is appended after "ZAGCNY,", so any extra codes must be comma separated.
		mServiceManager.getRealData(1, "PMUDI,IXNECLA0,PMGT,GSL93S,PMAU,"
				+ "PMAG," + "DSL0S,"
				+ "ZAUCNY," + "ZAGCNY," + timesKind);

	}

}

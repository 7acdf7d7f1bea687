package com.zenmenix.investor.activity.secondary;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;
import android.os.RemoteException;
import android.view.View;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenmenix.investor.KLineDraw.KLineStateListener;
import com.zenmenix.investor.KLineDraw.KLineView;
import com.zenmenix.investor.R;
import com.zenmenix.investor.adapter.PropStoreLiveAdapter;
import com.zenmenix.investor.base.BaseActivity;
import com.zenmenix.investor.dao.LiveDao;
import com.zenmenix.investor.frame.constant.CXCache;
import com.zenmenix.investor.frame.constant.CXConstants;
import com.zenmenix.investor.frame.constant.CXContext;
import com.zenmenix.investor.model.Attribute;
import com.zenmenix.investor.model.ChatInfo;
import com.zenmenix.investor.model.LiveInfo;
import com.zenmenix.investor.receiver.CXBroadcastReceiver;
import com.zenmenix.investor.receiver.ScreenObserver;
import com.zenmenix.investor.service.IBackService;
import com.zenmenix.investor.service.InvestorService;
import com.zenmenix.investor.service.LiveBackService;
import com.zenmenix.investor.service.LiveRoomBackService;
import com.zenmenix.investor.service.LiveRoomService;
import com.zenmenix.investor.service.interf.ServiceInterfaces;
import com.zenmenix.investor.util.CXBaseSoundPlayer;
import com.zenmenix.investor.util.CXToast;
import com.zenmenix.investor.util.ItemClickHelp;
import com.zenmenix.investor.view.TimeOutProgressDialog;
import com.zenmenix.investor.view.dialog.DialogConfirm;
import io.vov.vitamio.MediaPlayer;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class LiveRoomActivity_lp extends BaseActivity implements
		View.OnClickListener,
		ServiceInterfaces.LiveRoomHandler, ServiceInterfaces.LiveRoomTimeHandler, ServiceInterfaces.ImageHandler,
		CXBroadcastReceiver.EventHandler, ServiceInterfaces.LatestNewsHandler,
		ServiceInterfaces.RealDataHandler, ServiceInterfaces.ReceiveNewForecast, MediaPlayer.OnInfoListener,
		MediaPlayer.OnBufferingUpdateListener, ServiceInterfaces.ReceiveRobotCalc,
		ServiceInterfaces.ReceiveRedPacket, AdapterView.OnItemClickListener, ServiceInterfaces.TimeDataHandler,
		View.OnTouchListener, ItemClickHelp {

	/**
	 * 播放类
	 */
	private CXBaseSoundPlayer mPlayer;
	private IBackService iBackService;
	private LiveInfo info;
	private LiveRoomBackService roomBackService;
	private boolean isShow = false;
	private Button btnKCare, btnSaved;

	private DialogConfirm confirmDialog;
	private Animation animBShow;
	private Animation animBDismiss;
    private RelativeLayout centerLayout;

	private ScreenObserver mScreenObserver;

	private boolean isCared = false;// 当前用户是否已关注该分析师

	private String kindNow = "品种";
	private List<Attribute> mKinds = new ArrayList<Attribute>();
	private List<Attribute> mCycles = new ArrayList<Attribute>();
	private int liveMode;
	private RelativeLayout mLayoutKTop;

	private LiveDao mLiveDao = new LiveDao();
	// 是否已保存到个人中心的清单
	private boolean isSaved = false;

	private Timer robotTimer = null;
	/**
	 * 是否正在点击礼物
	 */
	private boolean click = true;
	private PropStoreLiveAdapter giftAdapter, propAdapter;

	private Bitmap playliveImg;

	/* 这是查看红包的布局 */
	private View viewBigRedPacket;
	// 谁可以看直播的标志取得
	private int wordsLive;
	private TextView textRedResult;
	private TextView redPacketText;
	private Button openbtn;
	private TextView redPacketRank;
	private LinearLayout mVideoViewTop;
	private int config = Configuration.ORIENTATION_PORTRAIT;
	private boolean isCloseVoice = false;
	private TimeOutProgressDialog _progressDialog;
	private Context mContext;
	private KLineView mKlineViewWatching;
	private LiveBackService iAudioService;
	private TextView giftNumLand;
	private InputStream bmpStatic = null;
	private InputStream bmpDynamic = null;

	private void initKView() {
		mKlineViewWatching.initKline("", "", false);
		mKlineViewWatching.setLive(true);
		mKlineViewWatching.setLive(false);
		mKlineViewWatching.setLiveType(0);
		mKlineViewWatching.lockWindow(true);

		String nowKind = mKlineViewWatching.getKind();
		for (Attribute attribute : mKinds) {
			if (attribute.getValue().equals(nowKind)) {
				// kindNow keeps its default label when the current kind is not in mKinds.
				kindNow = "" + attribute.getName();
				break;
			}
		}

		int cycle = mKlineViewWatching.getKlineType();
		for (Attribute attribute : mCycles) {
			if (attribute.getValue().equals(cycle + "")) {
				break;
			}
		}
		mKlineViewWatching.addListener(new KLineStateListener() {
			@Override
			public void klineTypeChanged(int type) {
				// No break, so the last matching cycle wins. Unlike kindChanged, message 109 is
				// sent even when nothing matched, so its obj can be null.
				Attribute attri = null;
				for (Attribute attribute : mCycles) {
					if (attribute.getValue().equals(type + "")) {
						attri = attribute;
					}
				}
				Message msg = new Message();
				msg.what = 109;
				msg.obj = attri;
				mHandler.sendMessage(msg);
			}

			@Override
			public void klineIndexChanged(int index) {

			}

			@Override
			public void kindChanged(String market, String kind) {
				Attribute attri = null;
				for (Attribute attribute : mKinds) {
					if (attribute.getValue().equals(kind)) {
						attri = attribute;
					}
				}
				// Message 108 is posted only for a kind found in mKinds, and the last match wins.
				if (null != attri) {
					Message msg = new Message();
					msg.what = 108;
					msg.obj = attri;
					mHandler.sendMessage(msg);
				}
			}
		});
		mKlineViewWatching.start();
	}

	/**
	 * 接收文字直播
	 */

	public void setChatList(ChatInfo chat) {
		// Posts the chat to mHandler as message 107 instead of touching views here.
		Message msg = mHandler.obtainMessage();
		msg.what = 107;
		msg.obj = chat;
		mHandler.sendMessage(msg);
	}

	private void showNavigator() {
		if (config == Configuration.ORIENTATION_LANDSCAPE) {
			mLayoutKTop.setVisibility(View.GONE);
		} else {
			mVideoViewTop.startAnimation(animBShow);
			animBShow.start();
			mVideoViewTop.setVisibility(View.VISIBLE);
		}
		isShow = true;
	}

	private void dismissNavigator() {
        centerLayout.setVisibility(View.GONE);
        onLandGiftandRedView(View.GONE, View.GONE);
        if (config == Configuration.ORIENTATION_LANDSCAPE) {
			mLayoutKTop.setVisibility(View.GONE);
			giftAdapter.setSelectedPosition(-1);
			giftNumLand.setText("0");
		} else {
			mVideoViewTop.startAnimation(animBDismiss);
			animBDismiss.start();
			mVideoViewTop.setVisibility(View.INVISIBLE);
		}
		isShow = false;
	}

	private void initData() {
		if (info != null) {
			// A speaker id of 0 means the follow state is taken from the room's analyst. Otherwise
			// it is taken from the current speaker.
			if (0 == CXContext.liveInfo.getSpeakerId()) {
				if (CXCache.cachedMyAnalystId.contains(info.getAnalystId() + "")) {
					btnKCare.setBackgroundResource(R.drawable.btn_live_cared);
					isCared = true;
				} else {
					btnKCare.setBackgroundResource(R.drawable.btn_live_care);
					isCared = false;
				}
			} else {
				if (CXCache.cachedMyAnalystId.contains(CXContext.liveInfo.getSpeakerId() + "")) {
					btnKCare.setBackgroundResource(R.drawable.btn_live_cared);
					isCared = true;
				} else {
					btnKCare.setBackgroundResource(R.drawable.btn_live_care);
					isCared = false;
				}
			}

			List<LiveInfo> savedLives = mLiveDao.getMySavedLive();
			// Inside this loop, info is the saved entry and not the field of the same name.
			for (LiveInfo info : savedLives) {
				if (info.getId() == CXContext.liveInfo.getId()) {
					isSaved = true;
				}
			}
			if (isSaved) {
				btnSaved.setBackgroundResource(R.drawable.btn_live_saved_selector);
			} else {
				btnSaved.setBackgroundResource(R.drawable.btn_live_save_selector);
			}
		}
	}

	/**
	 * @Description: 检查是否是WIFI网络
	 */
	private void checkNetWork() {
		// The no-connection message takes precedence. The Wi-Fi notice shows only when connected
		// but not on Wi-Fi.
		if (!CXContext.IsNetWorkConnected) {
			CXToast.showToast(LiveRoomActivity_lp.this, "网络未连接,请检查网络后重新进入!");
		} else if (!CXContext.IsWifiNetWork) {
			CXToast.showToast(mContext, getString(R.string.toast_live_wifi));
		}
	}

	/**
	 * @Description: 进入直播间的时候请求直播的服务器
	 */
	private void enterRoom() {
		// Each call starts its own Timer, and the task runs 500 ms later on that timer's thread
		// rather than the UI thread.
		Timer timer = new Timer();
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				try {
					iBackService.loginServer();
					int userId = CXContext.UID;
					// A UID of -1 means no logged-in user, so the visitor id is sent instead. This
					// assumes CXContext.visitor is set.
					if (userId == -1) {
						userId = CXContext.visitor.getId();
					}
					// Operation 3 is sent on entering and 5 in leaveRoom. Only liveMode 0 starts
					// voice, while modes 1 and 2 close it.
					roomBackService.operateLive(3, userId);
					if (0 == liveMode) {
						startVoice();
					} else if (1 == liveMode) {
						iAudioService.close();
					} else if (2 == liveMode) {
						iAudioService.close();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		timer.schedule(task, 500);
	}

	/**
	 * @Description: 开启语音
	 */
	private void startVoice() {
		try {
			// The previous player is closed first, so repeated calls from enterRoom and onResume
			// leave one player at most.
			iAudioService.close();
			// Voice is set up only when wordsLive is 0. A guest with no visitor gets no player
			// created here.
			if(wordsLive == 0){
				if (CXContext.UID == -1) {
					if (null != CXContext.visitor) {
						iAudioService.createPlayer(CXConstants.VOICE_IP,
								CXConstants.VOICE_PORT,
								CXContext.liveInfo.getVideoRoomId(), CXContext.visitor.getId(), null);
					}
				} else {
					iAudioService.createPlayer(CXConstants.VOICE_IP,
							CXConstants.VOICE_PORT, CXContext.liveInfo.getVideoRoomId(), CXContext.UID, null);
				}
				iAudioService.start();
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Result codes from a red-packet grab: 1 shows the open button, -1, -2, -3, -4 and -6 show a
	 * failure text, and any other code leaves the packet view visible with no text changed. click
	 * is reset first so the next tap is accepted whatever the result.
	 */
	private void ShowRedRusult(int result) {
		click = true;
		viewBigRedPacket.setVisibility(View.VISIBLE);
		switch (result) {
		case -1:
			ShowFailedText("未到开抢时间");
			break;
		case -2:
			ShowFailedText("您已抢过该红包");
			break;
		case -4:
			ShowFailedText("手慢了，红包抢完了");
			break;
		case -6:
			ShowFailedText("口令错误");
			break;
		case -3:
			ShowFailedText("抢钱失败");
			break;
		case 1:
			openbtn.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}

	}

	private void ShowFailedText(String string) {
		openbtn.setVisibility(View.GONE);
		redPacketText.setVisibility(View.GONE);
		textRedResult.setVisibility(View.VISIBLE);
		textRedResult.setText(string);
		// The rank line is hidden only for the "not yet open" case, and the check is on the
		// message text, so rewording that message changes this branch.
		if (string.contains("未到开抢时间"))
			redPacketRank.setVisibility(View.GONE);
		else
			redPacketRank.setVisibility(View.VISIBLE);
	}

	private void SendFail(int result) {
		if (result == 1002) {
			CXToast.showToast(mContext, "未创建帐户");
		} else if (result == 2002) {
			CXToast.showToast(mContext, "您的余额不足，请充值");
		} else if (result == 2003 || result == -2) {
			CXToast.showToast(mContext, "红包金额不能少于1元");
		} else {
			CXToast.showToast(mContext, "打赏失败");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (isCloseVoice) {
			startVoice();
			isCloseVoice = false;
		}
			
		// Every add here has a matching remove in onStop. The exception is
		// CXBroadcastReceiver.mListeners, which is removed only in onDestroy.
		LiveRoomService.mRoomListeners.add(this);
		LiveRoomService.mImageHandlers.add(this);
		LiveRoomService.mReceiveNewForecasts.add(this);
		InvestorService.mRoomTimeListeners.add(this);
		InvestorService.mLatestNewsHandlers.add(this);
		InvestorService.mDataListeners.add(this);
		InvestorService.mRedPackets.add(this);
		InvestorService.mTimeListeners.add(this);
		CXBroadcastReceiver.mListeners.add(this);
		if(CXCache.activityList.size()>0) {//清除自己所认为多余的activity
			for(int i=0;i<CXCache.activityList.size();i++) {
				CXCache.activityList.remove(i);
			}
			CXCache.activityList.clear();
		}
		mController.registerListener(snsPostListener);
	}

	@Override
	protected void onStop() {
		LiveRoomService.mRoomListeners.remove(this);
		LiveRoomService.mImageHandlers.remove(this);
		LiveRoomService.mReceiveNewForecasts.remove(this);
		InvestorService.mRoomTimeListeners.remove(this);
		InvestorService.mLatestNewsHandlers.remove(this);
		InvestorService.mDataListeners.remove(this);
		InvestorService.mRedPackets.remove(this);
		InvestorService.mTimeListeners.remove(this);
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// All cleanup shares one try block, so the first step that throws skips every step after
		// it.
		try {
			mController.unregisterListener(snsPostListener);
			mController.getConfig().cleanListeners();
			mScreenObserver.stopScreenStateUpdate();
			mKlineViewWatching.stop();
			iAudioService.close();
			unbindService(roomConn);
			unbindService(conn);
			unbindService(audioConn);
			unregisterReceiver(mHomeKeyEventReceiver);
			CXBroadcastReceiver.mListeners.remove(this);
			mPlayer.release();
			if (robotTimer != null) {
				robotTimer.cancel();
				robotTimer = null;
			}
			if(bmpStatic != null){
				bmpStatic.close();
			}
			if(bmpDynamic != null){
				bmpDynamic.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// These lines run even when the cleanup above failed, and they require playliveImg to be
		// non-null.
		propAdapter.gc();
		giftAdapter.gc();
		playliveImg.recycle();
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// In landscape, back only hides the overlays and returns to portrait instead of leaving.
		if (config == Configuration.ORIENTATION_LANDSCAPE) {
			dismissNavigator();
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else {
			confirmDialog = new DialogConfirm(LiveRoomActivity_lp.this,
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							confirmDialog.dismiss();
						}
					}, new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							confirmDialog.dismiss();
							_progressDialog.setMessage("正在退出直播间...");
							_progressDialog.show();
							// The leave request is sent before finishing, with a 500 ms gap before
							// finish() runs.
							leaveRoom();// 在结束直播前调用离开直播间
							Timer timer = new Timer();
							TimerTask task = new TimerTask() {
								@Override
								public void run() {
									_progressDialog.dismiss();
									finish();
								}

							};
							timer.schedule(task, 500);
						}
					});
			confirmDialog.show();
			confirmDialog.setContent("确认退出直播间吗?");
		}
	}

	/**
	 * @Description: 离开直播间
	 */
	private void leaveRoom() {
		try {
			// Audio is closed before the server is told of the leave (operation 5).
			iAudioService.close();// 关闭语音线程
			int userId = CXContext.UID;
			if (userId == -1) {
				userId = CXContext.visitor.getId();
			}
			roomBackService.operateLive(5, userId);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	// 头像
	public void startPhotoZoom(Uri uri) {
		// Asks a crop activity for a 1:1 crop scaled to 300x300. return-data puts the bitmap in
		// the result extras under request code 4.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);// 宽高比例
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 300);// 图片大小
		intent.putExtra("outputY", 300);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 4);
	}
}

package com.zenmenix.investor.activity.secondary;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.provider.MediaStore;
import android.view.View;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.zenmenix.investor.KLineDraw.KLineView;
import com.zenmenix.investor.base.BaseActivity;
import com.zenmenix.investor.common.http.ChatRequest;
import com.zenmenix.investor.common.http.UserRequest;
import com.zenmenix.investor.frame.constant.CXCache;
import com.zenmenix.investor.frame.constant.CXContext;
import com.zenmenix.investor.model.ChatInfo;
import com.zenmenix.investor.model.LiveInfo;
import com.zenmenix.investor.model.MyProp;
import com.zenmenix.investor.receiver.CXBroadcastReceiver;
import com.zenmenix.investor.receiver.ScreenObserver;
import com.zenmenix.investor.service.IBackService;
import com.zenmenix.investor.service.InvestorService;
import com.zenmenix.investor.service.LiveBackService;
import com.zenmenix.investor.service.LiveRoomBackService;
import com.zenmenix.investor.service.LiveRoomService;
import com.zenmenix.investor.service.interf.ServiceInterfaces;
import com.zenmenix.investor.util.BaseUtil;
import com.zenmenix.investor.util.CXBaseSoundPlayer;
import com.zenmenix.investor.util.CXToast;
import com.zenmenix.investor.util.Tools;
import com.zenmenix.investor.view.TimeOutProgressDialog;
import com.zenmenix.investor.view.dialog.DialogConfirm;
import com.longau.constant.LConstants;
import com.longau.dialog.DateUtil;
import com.umeng.scrshot.adapter.UMAppAdapter;
import com.umeng.socialize.bean.SHARE_MEDIA;
import io.vov.vitamio.MediaPlayer;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 直播间.
 * 
 */
@SuppressLint({ "HandlerLeak", "InlinedApi" })
public class LiveRoomActivity_2 extends BaseActivity implements View.OnClickListener, ServiceInterfaces.LiveRoomHandler,
        ServiceInterfaces.LiveRoomTimeHandler, ServiceInterfaces.ImageHandler, CXBroadcastReceiver.EventHandler,
        ServiceInterfaces.LatestNewsHandler, ServiceInterfaces.RealDataHandler, ServiceInterfaces.ReceiveNewForecast,
        MediaPlayer.OnInfoListener, MediaPlayer.OnBufferingUpdateListener, ServiceInterfaces.ReceiveRobotCalc,
        ServiceInterfaces.ReceiveRedPacket, AdapterView.OnItemClickListener, ServiceInterfaces.TimeDataHandler,
        View.OnTouchListener {

	private View              viewBigRedPacket;

	/** 直播间数据. */
	private LiveInfo          info;

	private Uri               uri;
	private InputStream       bmpStatic        = null;
	private InputStream       bmpDynamic       = null;
	private String            path             = "rtmp://media.stream-host.example/live/";

	private CXBaseSoundPlayer mPlayer;
	private DialogConfirm     confirmDialog;
	private TimeOutProgressDialog _progressDialog;

	private Context           mContext;
	private KLineView         mKlineView;
	private ScreenObserver    mScreenObserver;
	private Animation         rightToLeft;
	private Timer             robotTimer       = null;
	private boolean           click            = true;

	private boolean           personalInfoOpen;
	private boolean           handanOpen;
	private boolean           msgOpened;

	private RelativeLayout    layoutPersonalInfo;
	private LinearLayout      layoutHandan;
	private LinearLayout      layoutMessage;
	private Button            openbtn;
	private TextView          redPacketRank;
	private TextView          redPacketText;
	private TextView          textRedResult;

	/**
	 * 检查红包状态;
	 * 
	 * @param type
	 */

	private void ShowRedRusult(int type) {
		// Types other than those listed only show the packet view and leave the button and texts
		// as they were.
		click = true;
		viewBigRedPacket.setVisibility(View.VISIBLE);
		switch (type) {
			case 1:
				openbtn.setVisibility(View.VISIBLE);
				break;
			case -1:
				ShowFailedText("未到开抢时间");
				break;
			case -2:
				ShowFailedText("您已抢过该红包");
				break;
			case -3:
				ShowFailedText("抢钱失败");
				break;
			case -4:
				ShowFailedText("手慢了，红包抢完了");
				break;
			case -6:
				ShowFailedText("口令错误");
				break;
		}

	}

	/**
	 * 用户没抢到红包时不同状态的显示.
	 * 
	 * @param resultText
	 */
	private void ShowFailedText(String resultText) {
		openbtn.setVisibility(View.GONE);
		redPacketText.setVisibility(View.GONE);
		textRedResult.setVisibility(View.VISIBLE);
		textRedResult.setText(resultText);
		// The rank is hidden only for the not-yet-started message. The match is on the text, so
		// changing that string changes this branch.
		if (resultText.contains("未到开抢时间")) {
			redPacketRank.setVisibility(View.GONE);
		} else {
			redPacketRank.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 发红包失败
	 * 
	 * @param resultType
	 */
	private void SendFail(int resultType) {
		// 2003 and -2 share the minimum-amount message. Any other code gets the generic failure
		// toast.
		if (resultType == 1002) {
			CXToast.showToast(mContext, "未创建帐户");
		} else if (resultType == 2002) {
			CXToast.showToast(mContext, "您的余额不足，请充值");
		} else if (resultType == 2003 || resultType == -2) {
			CXToast.showToast(mContext, "红包金额不能少于1元");
		} else {
			CXToast.showToast(mContext, "打赏失败");
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		/** 监听有助于更新数据. */
		LiveRoomService.mRoomListeners.add(this);
		LiveRoomService.mReceiveNewForecasts.add(this);
		InvestorService.mRoomTimeListeners.add(this);
		InvestorService.mLatestNewsHandlers.add(this);
		InvestorService.mDataListeners.add(this);
		InvestorService.mRobotCalcs.add(this);
		InvestorService.mRedPackets.add(this);
		InvestorService.mTimeListeners.add(this);
		CXBroadcastReceiver.mListeners.add(this);

		// The list always ends empty because of the clear() below, whatever the index loop
		// removes.
		if (CXCache.activityList.size() > 0) {
			for (int i = 0; i < CXCache.activityList.size(); i++) {
				CXCache.activityList.remove(i);
			}
			CXCache.activityList.clear();
		}
		// The share setup, balance request and prop request run only when CXContext.UID is not -1.
		// With -1, leaveRoom falls back to the visitor id.
		if (CXContext.UID != -1) {
			UMAppAdapter appAdapter = new UMAppAdapter(this);
			List<SHARE_MEDIA> platforms = new ArrayList<SHARE_MEDIA>();
			platforms.add(SHARE_MEDIA.TENCENT);
			platforms.add(SHARE_MEDIA.SINA);
			platforms.add(SHARE_MEDIA.WEIXIN);
			platforms.add(SHARE_MEDIA.WEIXIN_CIRCLE);
			String shareContent = LConstants.shareLiving_i;
			// For speaker id 12 and live id 34 this gives .../shareLive/12/34/1/.
			String url = "http://www.share-host.example/page/wap/shareLive/[id]/[detailId]/[detailType]/".replace("[id]",
					CXContext.liveInfo.getSpeakerId() + "").replace("[detailId]", CXContext.liveInfo.getId() + "").replace("[detailType]",
					"1");
			initShareSDK(url);
			mShakeController.setShareContent(shareContent);
			mShakeController.registerShakeListender(this, appAdapter, platforms, mOnSensorListener);

			/** 获取剩余金额 */
			new UserRequest(mContext, mHandler).getMyAccountData("32244");
			/** 获取道具列表 */
			new UserRequest(this, mHandler).getMyPropList();
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		mShakeController.unregisterShakeListener(this);
		// Teardown runs only when the activity is finishing, so an ordinary pause keeps the
		// services bound and the player alive. All steps share one try, so an exception in any of
		// them skips every step after it.
		if (this.isFinishing())
			try {
				/** 解除监听. */
				LiveRoomService.mImageHandlers.remove(this);
				mScreenObserver.stopScreenStateUpdate();
				mKlineView.stop();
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
				if (bmpStatic != null)
					bmpStatic.close();
				if (bmpDynamic != null)
					bmpDynamic.close();
			} catch (Exception e) {
				e.printStackTrace();
			}

	}

	@Override
	protected void onStop() {
		/** 解除监听. */
		LiveRoomService.mRoomListeners.remove(this);
		LiveRoomService.mReceiveNewForecasts.remove(this);
		InvestorService.mRoomTimeListeners.remove(this);
		InvestorService.mLatestNewsHandlers.remove(this);
		InvestorService.mDataListeners.remove(this);
		InvestorService.mRobotCalcs.remove(this);
		InvestorService.mRedPackets.remove(this);
		InvestorService.mTimeListeners.remove(this);
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// Each back press closes one open panel, checked in this order. The exit confirmation
		// appears only when no panel is open.
		if (personalInfoOpen) {
			personalInfoOpen = false;
			layoutPersonalInfo.startAnimation(rightToLeft);
			layoutPersonalInfo.setVisibility(View.GONE);
			mHandler.sendEmptyMessage(16);
		} else if (handanOpen) {
			handanOpen = false;
			layoutHandan.startAnimation(rightToLeft);
			layoutHandan.setVisibility(View.GONE);
		} else if (msgOpened) {
			msgOpened = false;
			layoutMessage.startAnimation(rightToLeft);
			layoutMessage.setVisibility(View.GONE);
		} else {
			confirmDialog = new DialogConfirm(this, new View.OnClickListener() {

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
					leaveRoom();
					// 延迟关闭进度框并结束页面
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
	 * 退出房间
	 */
	private void leaveRoom() {
		try {
			iAudioService.close();
			int uid = CXContext.UID;
			if (uid == -1) {
				uid = CXContext.visitor.getId();
			}
			roomBackService.operateLive(5, uid);
		} catch (RemoteException e1) {
			e1.printStackTrace();
		}
	}

	/******************************** 以下代码为图片获取***************************/

	/*******************************************************************************/
	public void startPhotoZoom(Uri uri) {
		// Asks the system crop activity for a 1:1 crop scaled to 300x300, with the bitmap returned
		// in the result extras under request code 4.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// crop为true是设置在开启的intent中设置显示的view可以剪裁
		intent.putExtra("crop", "true");

		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);

		// outputX,outputY 是剪裁图片的宽高
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 4);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Both switches run for every result. This one dispatches on resultCode (13 gift, 101
		// login, 102 register), the second on requestCode.
		switch (resultCode) {

			// 礼物
			case 13:
				try {
					// A null data or missing extras throws here and is caught, so nothing is sent.
					Bundle bundle = data.getExtras();
					String name = bundle.getString("name");
					MyProp prop = (MyProp) bundle.getSerializable("prop");
					String content = "赠送给 " + name + " 一个礼物 " + prop.getName();
					roomBackService.sendRoomMessage(content, 1, "", 0L, "");

					ChatInfo chatInfo = new ChatInfo();
					chatInfo.setSend(true);
					chatInfo.setName(CXContext.loginUser.getNickName());
					chatInfo.setContent(content);
					chatInfo.setPattern(1);
					chatInfo.setImgUrl("");
					chatInfo.setImgThumUrl("");
					chatInfo.setSoundLength(0);
					chatInfo.setSoundUrl("");
					long time = System.currentTimeMillis();
					if (!DateUtil.isCorrectDate(time))
						time *= 1000;
					chatInfo.setAddTime(new Date(time));
					chatInfo.setUserId(CXContext.UID);
					Message msg = new Message();
					msg.obj = chatInfo;
					// The gift and image paths both post what 1002 with a ChatInfo in obj to show
					// the user's own message locally.
					msg.what = 1002;
					mHandler.sendMessage(msg);

				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// 登陆
			case 101:
				_progressDialog.setMessage("登录成功,请稍后...");
				_progressDialog.show();
				Timer timer = new Timer();
				TimerTask task = new TimerTask() {

					@Override
					public void run() {
						// Order matters: the visitor id is used for the first operateLive call
						// before loginServer, and CXContext.UID for the second after it. A
						// RemoteException skips the remaining steps, including dismissing the
						// progress dialog.
						try {
							iAudioService.close();
							roomBackService.operateLive(5, CXContext.visitor.getId());
							iBackService.loginServer();
							roomBackService.operateLive(3, CXContext.UID);
							startVoice();
							_progressDialog.dismiss();
						} catch (RemoteException e) {
							e.printStackTrace();
						}
					}
				};
				timer.schedule(task, 500);

				break;
			// 注册
			case 102:
				// Same steps as the login case above.
				_progressDialog.setMessage("登录成功,请稍后...");
				_progressDialog.show();
				Timer timer2 = new Timer();
				TimerTask task2 = new TimerTask() {

					@Override
					public void run() {
						try {
							iAudioService.close();
							roomBackService.operateLive(5, CXContext.visitor.getId());
							iBackService.loginServer();
							roomBackService.operateLive(3, CXContext.UID);
							startVoice();
							_progressDialog.dismiss();
						} catch (RemoteException e) {
							e.printStackTrace();
						}
					}
				};
				timer2.schedule(task2, 500);
				break;

			default:
				break;
		}

		switch (requestCode) {
			// 从相册获取图片
			case 3:
				try {
					Uri selectedImage = data.getData();
					String[] filePathColumns = { MediaStore.Images.Media.DATA };
					Cursor c = managedQuery(selectedImage, filePathColumns, null, null, null);
					if (c != null) {
						int columnIndex = c.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
						c.moveToFirst();
						String picturePath = c.getString(columnIndex);
						// The check is case-sensitive and has no dot, so photo.JPG is refused,
						// while any path ending in the letters jpg passes.
						if (!(picturePath.endsWith("jpg") || picturePath.endsWith("png") || picturePath.endsWith("jpeg") || picturePath
								.endsWith("bmp"))) {
							CXToast.showToast(mContext, "请确认选择的文件是否是图片");
						} else {

							// The local bubble is posted before compression, so it shows even if
							// the upload is later skipped.
							ChatInfo chatInfo = new ChatInfo();
							chatInfo.setSend(true);
							chatInfo.setName(CXContext.loginUser.getNickName());
							chatInfo.setContent("");
							chatInfo.setPattern(3);
							chatInfo.setImgUrl(picturePath);
							chatInfo.setImgThumUrl(picturePath);
							chatInfo.setSoundLength(0);
							chatInfo.setSoundUrl("");
							long time = System.currentTimeMillis();
							if (!DateUtil.isCorrectDate(time))
								time *= 1000;
							chatInfo.setAddTime(new Date(time));
							chatInfo.setUserId(CXContext.UID);
							Message msg = new Message();
							msg.obj = chatInfo;
							msg.what = 1002;
							mHandler.sendMessage(msg);
							CompressImgTask task = new CompressImgTask();
							task.execute(picturePath);
						}
					} else {
						CXToast.showToast(mContext, "选择图片失败");
					}

				} catch (Exception e) {

				}
				break;

			default:
				break;
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	class CompressImgTask extends AsyncTask<Object, Void, String> {
		@Override
		protected String doInBackground(Object... params) {
			// An empty string marks failure. onPostExecute skips the upload when it sees it.
			String compress = "";
			try {
				String src = (String) params[0];
				Bitmap bitmap = Tools.getSmallBitmap(src);
				// 将bitmap压缩成 PNG 格式的输出流
				ByteArrayOutputStream stream = new ByteArrayOutputStream();
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
				// The string sent is encoded from the bitmap itself, not from the stream written
				// above.
				compress = BaseUtil.encodeImage(bitmap);

			} catch (Exception e) {
				e.printStackTrace();
			}
			return compress;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (!"".equals(result)) {
				ChatRequest chatRequest = new ChatRequest(mContext, mHandler);
				chatRequest.sendChatImg(result);
			}
		}
	}

	private IBackService      iBackService;
	private LiveRoomBackService   roomBackService;

	private ServiceConnection conn = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {
			// Stays null until onServiceConnected runs again.
			iBackService = null;
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			iBackService = IBackService.Stub.asInterface(service);
		}
	};
	private LiveBackService iAudioService;

}

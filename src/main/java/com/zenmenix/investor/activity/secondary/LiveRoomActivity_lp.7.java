package com.zenmenix.investor.activity.secondary;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.os.RemoteException;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.zenmenix.investor.R;
import com.zenmenix.investor.adapter.PropStoreLiveAdapter;
import com.zenmenix.investor.base.BaseActivity;
import com.zenmenix.investor.common.http.ChatRequest;
import com.zenmenix.investor.common.http.CommonRequest;
import com.zenmenix.investor.common.http.LiveRequest;
import com.zenmenix.investor.common.http.UserRequest;
import com.zenmenix.investor.frame.constant.CXContext;
import com.zenmenix.investor.frame.util.StringUtil;
import com.zenmenix.investor.model.ChatInfo;
import com.zenmenix.investor.model.LiveInfo;
import com.zenmenix.investor.model.MyProp;
import com.zenmenix.investor.receiver.CXBroadcastReceiver;
import com.zenmenix.investor.service.IBackService;
import com.zenmenix.investor.service.LiveBackService;
import com.zenmenix.investor.service.LiveRoomBackService;
import com.zenmenix.investor.service.interf.ServiceInterfaces;
import com.zenmenix.investor.util.BaseUtil;
import com.zenmenix.investor.util.CXToast;
import com.zenmenix.investor.util.ItemClickHelp;
import com.zenmenix.investor.util.Tools;
import com.zenmenix.investor.view.TimeOutProgressDialog;
import com.zenmenix.investor.view.dialog.DialogBlackList;
import com.longau.constant.LConstants;
import com.longau.dialog.DateUtil;
import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.widget.VideoView;
import java.io.ByteArrayOutputStream;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Live room screen. It takes chat, gift, red packet, reward and video callbacks and routes most UI
 * work through mHandler.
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

	/**
	 * True while the hold-to-speak button replaces the text box and send button. Flipped only by
	 * the switch button in onClick.
	 */
	private boolean texted = false;// 发送聊天框文案和语音切换

	private boolean personalInfoOpen;// analyst图标点击显示个人信息

	private boolean firstHeadImg;

	private int redpacketSelectorItem = 0;
	private int redpacketLandSelectorItem = 0;

	private EditText etInput;// 发送的内容
	private Button btnSend;// 发送
	private Button btnSwitch;// 文字、语音切换
	private Button btnSpeak;// 按住说话
	private TimeOutProgressDialog _progressDialog;

	private Context mContext;

	private LiveInfo info;

	private LiveRoomBackService roomBackService;

	/****************************** 语音 **********************************/
	private IBackService iBackService;
	private LiveBackService iAudioService;
	private DialogBlackList blackListDialog;

	// compress image task
	class CompressImgTask extends AsyncTask<Object, Void, String> {
		/**
		 * Runs off the UI thread. Any failure, including a null bitmap, is caught and leaves the
		 * result as "".
		 */
		@Override
		protected String doInBackground(Object... params) {
			String results = "";
			try {
				String imgUrl = (String) params[0];
				Bitmap bitmap = Tools.getSmallBitmap(imgUrl);
				// 原图压缩
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
				results = BaseUtil.encodeImage(bitmap);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return results;
		}

		@Override
		protected void onPostExecute(String results) {
			super.onPostExecute(results);
			if (!"".equals(results)) {
				new ChatRequest(mContext, mHandler).sendChatImg(results);
			}
		}
	}

	private PropStoreLiveAdapter propAdapter;

	private View rewardView;// 打赏界面

	private EditText inputMoney;
	private EditText inputMoneyLand;// 打赏金额
	private EditText inputMessage;// 打赏附带留言

	private RelativeLayout centerLayout;// 背景

	private View viewRedPacketOpened;// 打开红包

	private View viewBigRedPacket;// 红包大图

	private TextView giftNum;
	private TextView giftNumLand;

	private TextView textRedCount;

	private View viewRedPacketRank;

	private View myPacketView;

	private Button btnSaved;// 收藏

	private String count;

	private int packetId;// 红包id

	private int giftSelectoItem = 0;
	private int giftLandSelectoItem = 0;

	private boolean giftSend = false;

	private RelativeLayout layoutVideo;

	private ProgressBar pb;// 直播加载的时候

	private boolean isPraised = false;// 点赞处理标识

	private boolean isShow = false;// 全屏时，左右下张现和隐藏标识

	private boolean isCared = false;// 点关注

	private boolean isSaved = false;// 点收藏

	private Button openbtn;

	private VideoView mVideoView;

	private String path = "rtmp://media.live-stream.example/live/";

	private boolean click = true;

	private String password = null;

	/**
	 * Orientation mode, starting at 1. After a login result, a value of 2 requests landscape
	 * again, and the navigator toggle on myLayout only works when this is not 1.
	 */
	private int config = 1;// 模式，旋转屏幕后变成全屏

	private Uri uri;

	private int LastPosition = -1;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Both switches run for every result: first on resultCode, then on requestCode. An
		// unlisted resultCode, including RESULT_OK (-1) and RESULT_CANCELED (0) from the image
		// picker, falls to default and calls startVoice.
		switch (resultCode) {
		case 13:
			try {
				final Bundle bundle = data.getExtras();
				String anlystName = bundle.getString("name");// 分析师昵称
				MyProp po = (MyProp) bundle.getSerializable("prop");
				String message = "赠送给 " + anlystName + " 一个礼物 " + po.getName();
				roomBackService.sendRoomMessage(message, 1, "", 0, "");
				ChatInfo model = new ChatInfo();
				model.setSend(true);
				model.setName(CXContext.loginUser.getNickName());
				model.setContent(message);
				model.setPattern(1);
				model.setImgUrl("");
				model.setImgThumUrl("");
				model.setSoundLength(0);
				model.setSoundUrl("");
				// The same timestamp rule is used by every locally built ChatInfo: if DateUtil
				// rejects the value, it is multiplied by 1000 before the Date is built.
				long currentTime = System.currentTimeMillis();
				if (!DateUtil.isCorrectDate(currentTime)) {
					currentTime = currentTime * 1000;
				}
				model.setAddTime(new Date(currentTime));
				model.setUserId(CXContext.UID);
				Message sendmessage = new Message();
				sendmessage.obj = model;
				sendmessage.what = 1002;
				mHandler.sendMessage(sendmessage);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 101:
			_progressDialog.setMessage("登录成功,请稍后...");
			_progressDialog.show();
			// The timer fires once after 500 ms on its own thread, so the toast, orientation
			// request and account request below run first. The order inside matters: the audio
			// service is closed, then an operation is sent with the visitor id, then the server
			// login runs, then an operation is sent with the logged-in UID, then voice restarts.
			Timer timer101 = new Timer();
			TimerTask task101 = new TimerTask() {
				public void run() {
					try {
						iAudioService.close();
						roomBackService.operateLive(5, CXContext.visitor.getId());
						iBackService.loginServer();
						roomBackService.operateLive(3, CXContext.UID);
						startVoice();
						// Reached only if no RemoteException was thrown. Otherwise the dialog
						// stays on screen.
						_progressDialog.dismiss();
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
			};
			timer101.schedule(task101, 500);

			CXToast.showToast(mContext, "config==" + config);
			if (config == 2) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}
			new UserRequest(mContext, mHandler).getMyAccountData("32244");
			break;
		case 102:
			_progressDialog.setMessage("登录成功,请稍后...");
			_progressDialog.show();
			// Same sequence as result 101.
			Timer timer102 = new Timer();
			TimerTask task102 = new TimerTask() {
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
			timer102.schedule(task102, 500);
			CXToast.showToast(mContext, "config==" + config);
			if (config == 2) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}
			new UserRequest(mContext, mHandler).getMyAccountData("32244");
			break;
		case 1013:
			// Playback and the loading bar resume only when the video layout is visible.
			if (layoutVideo.getVisibility() == View.VISIBLE) {
				pb.setVisibility(View.VISIBLE);
				mVideoView.start();
			}
			break;
		case 1014:
			if (layoutVideo.getVisibility() == View.VISIBLE) {
				pb.setVisibility(View.VISIBLE);
				mVideoView.start();
			}
			new UserRequest(mContext, mHandler).getMyAccountData("32244");
			break;
		case 1025:
			break;
		default:
			startVoice();
			break;
		}
		switch (requestCode) {
		case 3:// 发送聊天图片，结果返回
			try {
				// A cancelled pick gives null data. The exception is caught with no message and
				// nothing is shown.
				Uri uri = data.getData();
				String[] pojo = { MediaStore.Images.Media.DATA };
				// managedQuery ties the cursor to the activity lifecycle, which is why it is not
				// closed here.
				Cursor cursor = managedQuery(uri, pojo, null, null, null);
				if (cursor != null) {
					int colunm_index = cursor
							.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					cursor.moveToFirst();
					String path = cursor.getString(colunm_index);
					// This is a case-sensitive suffix test. "a.png" passes, while "photo.JPG" gets
					// the "not an image" toast.
					if (path.endsWith("jpg") || path.endsWith("png")
							|| path.endsWith("jpeg") || path.endsWith("bmp")) {
						// 界面显示选择的图片
						ChatInfo model = new ChatInfo();
						model.setSend(true);
						model.setName(CXContext.loginUser.getNickName());
						model.setContent("");
						// Pattern 3 marks the picked image. Both the full and thumbnail URLs point
						// to the local file until the compressed upload finishes.
						model.setPattern(3);
						model.setImgUrl(path);
						model.setImgThumUrl(path);
						model.setSoundLength(0);
						model.setSoundUrl("");
						long currentTime = System.currentTimeMillis();
						if (!DateUtil.isCorrectDate(currentTime)) {
							currentTime = currentTime * 1000;
						}
						model.setAddTime(new Date(currentTime));
						model.setUserId(CXContext.UID);
						Message message = new Message();
						message.obj = model;
						message.what = 1002;
						mHandler.sendMessage(message);
						new CompressImgTask().execute(path);
					} else {
						CXToast.showToast(mContext, "请确认选择的文件是否是图片");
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

	@Override
	public void onClick(View v) {
		String shareUrl;
		switch (v.getId()) {
		case R.id.net_status_bar_top:
			Intent wifiSettingsIntent = new Intent("android.settings.SETTINGS");
			startActivity(wifiSettingsIntent);
			break;
		case R.id.btn_money_tree:// 摇钱树
			try {
				// A UID of -1 sends the user to login instead of the action, here and in the
				// branches below.
				if (CXContext.UID == -1) {
					startSecondLogin();
				} else {
					startActivityForResult(new Intent(mContext,
							MoneyTreeActivity.class), 1024);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.btn_k_back:// 关闭
			onBackPressed();
			break;
		case R.id.btn_title_left:
			onBackPressed();
			break;
		case R.id.send_msg_btn_send:// 发送聊天内容
			String message = etInput.getText().toString();
			if (StringUtil.isNull(message)) {
				CXToast.showToast(mContext, "发送内容不能为空!");
				return;
			}
			if (CXContext.UID == -1) {
				startSecondLogin();
			} else {
				try {
					roomBackService.sendRoomMessage(message, 1, "", 0, "");
					ChatInfo modele = new ChatInfo();
					modele.setSend(true);
					modele.setName(CXContext.loginUser.getNickName());
					modele.setContent(message);
					// Pattern 1 is used for plain text, the same as the gift notice in
					// onActivityResult.
					modele.setPattern(1);
					modele.setImgUrl("");
					modele.setImgThumUrl("");
					modele.setSoundLength(0);
					modele.setSoundUrl("");
					long currentTime = System.currentTimeMillis();
					if (!DateUtil.isCorrectDate(currentTime)) {
						currentTime = currentTime * 1000;
					}
					modele.setAddTime(new Date(currentTime));
					modele.setUserId(CXContext.UID);
					Message msg = new Message();
					msg.obj = modele;
					msg.what = 1002;
					mHandler.sendMessage(msg);
					// The input is cleared only after sendRoomMessage returns. On a
					// RemoteException the text stays so it can be resent.
					etInput.setText("");
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
			break;
		case R.id.send_msg_image:// 发送图片
			if (CXContext.UID == -1) {
				startSecondLogin();
			} else {
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					Intent i = new Intent(Intent.ACTION_PICK, null);
					i.setDataAndType(
							MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
							"image/*");
					startActivityForResult(i, 3);
				} else {
					CXToast.showToast(mContext, "没有找到SD卡或者正在使用请关闭usb连接模式");
				}
			}
			break;
		case R.id.send_msg_btn_switch: // 文字、语音切换（右）
			if (CXContext.UID == -1) {
				startSecondLogin();
			} else {
				if (texted) {// 语音切换（右）
					etInput.setVisibility(View.VISIBLE);
					btnSpeak.setVisibility(View.GONE);
					texted = false;
					btnSend.setVisibility(View.VISIBLE);
					btnSwitch
							.setBackgroundResource(R.drawable.btn_live_chat_voice_selector);
				} else {// 文字切换（右）
					etInput.setVisibility(View.GONE);
					btnSpeak.setVisibility(View.VISIBLE);
					texted = true;
					btnSend.setVisibility(View.GONE);
					btnSwitch
							.setBackgroundResource(R.drawable.btn_live_keyboard_selector);
				}
			}
			break;
		case R.id.imv_show_big_img:
			mHandler.sendEmptyMessage(801);
			break;
		case R.id.btn_TimesLine:
			mHandler.sendEmptyMessage(1009);
			break;
		case R.id.btn_kLine:
			mHandler.sendEmptyMessage(1010);
			break;
		case R.id.btn_k_care:
			if (CXContext.UID == -1) {
				startSecondLogin();
			} else {
				if (isCared) {
					// A speaker id of 0 falls back to the analyst id of info, for both cancel and
					// add.
					if (CXContext.liveInfo.getSpeakerId() == 0) {
						new CommonRequest(LiveRoomActivity_lp.this, mHandler)
								.cancelCared(info.getAnalystId());
					} else {
						new CommonRequest(LiveRoomActivity_lp.this, mHandler)
								.cancelCared(CXContext.liveInfo.getSpeakerId());
					}

				} else {
					if (CXContext.liveInfo.getSpeakerId() == 0) {
						new CommonRequest(LiveRoomActivity_lp.this, mHandler)
								.addCared(info.getAnalystId());
					} else {
						new CommonRequest(LiveRoomActivity_lp.this, mHandler)
								.addCared(CXContext.liveInfo.getSpeakerId());
					}
				}
			}
			break;
		case R.id.btn_k_save:// 收藏
			if (CXContext.UID == -1) {
				startSecondLogin();
				// This early break skips the disable below, so the button stays usable for a user
				// who is not logged in.
				break;
			} else if (isSaved) {
				new LiveRequest(this, mHandler).cancelLiveRoom(
						CXContext.liveInfo.getId(), CXContext.UID);
			} else {
				new LiveRequest(this, mHandler).saveLiveRoom(
						CXContext.liveInfo.getId(), CXContext.UID);
			}
			// Disabled after either request, so repeated taps send no second save or cancel. It is
			// not re-enabled in this method.
			btnSaved.setEnabled(false);
			break;
		case R.id.btn_k_fullscreen:
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			break;
		case R.id.btn_k_smallscreen:
			dismissNavigator();
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			break;
		case R.id.layout_k_share:
			shareUrl = LConstants.shareLiving_i;
			// Example: with speaker id 12 and live id 345, this becomes ".../shareLive/12/345/1/".
			String tempUrl = "http://www.investor-app.example/page/wap/shareLive/[id]/[detailId]/[detailType]/";
			tempUrl = tempUrl
					.replace("[id]", "" + CXContext.liveInfo.getSpeakerId());
			tempUrl = tempUrl.replace("[detailId]", "" + CXContext.liveInfo.getId());
			tempUrl = tempUrl.replace("[detailType]", "" + 1);
			initShareSDK(tempUrl);
			startShare(shareUrl, null);
			mController.openShare(LiveRoomActivity_lp.this, false);
			break;
		case R.id.layout_k_praise:
			try {
				if (isPraised) {
					CXToast.showToast(LiveRoomActivity_lp.this, "您已经点过赞了...");
				} else {
					roomBackService.prideOrShare(1);
					// Set only after prideOrShare returns, so a RemoteException leaves the praise
					// open to another tap.
					isPraised = true;
				}
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			break;
		case R.id.btn_k_gift:
			if (CXContext.UID == -1) {
				startSecondLogin();
			} else {
				// The arguments equal View.VISIBLE (0) and View.GONE (8). The red packet branch
				// below passes them the other way round.
				onLandGiftandRedView(0, 8);
			}
			break;
		case R.id.btn_k_redpacket:
			if (CXContext.UID == -1) {
				startSecondLogin();
			} else {
				onLandGiftandRedView(8, 0);
			}
			break;
		case R.id.btn_live_reward_send:
			sendRedPacket(inputMoney);
			break;
		case R.id.btn_close_reward:
			// Clears the remembered selection so the next reward view starts with nothing chosen.
			LastPosition = -1;
			rewardView.setVisibility(View.GONE);
			myPacketView.setVisibility(View.VISIBLE);

			break;
		case R.id.btn_OpenRedPacket:
			openbtn.setVisibility(View.GONE);
			textRedCount.setText(count);
			viewRedPacketOpened.setVisibility(View.VISIBLE);
			viewBigRedPacket.setVisibility(View.GONE);
			break;
		case R.id.imagebtn_Opened_Closed:
			viewRedPacketOpened.setVisibility(View.GONE);
			break;
		case R.id.imagebtn_Closed:
			viewBigRedPacket.setVisibility(View.GONE);
			break;
		case R.id.imagebtn_closed_rank:
			viewRedPacketRank.setVisibility(View.GONE);
			break;
		case R.id.view_RedPackage:// 打开红包
			if (CXContext.UID == -1) {
				startSecondLogin();
			} else if (click) {
				// Cleared before the request, so further taps send no extra grab request. It is
				// not set back to true in this method.
				click = false;
				new LiveRequest(mContext, mHandler).grabRedPacket(
						info.getId(), info.getTitle(), packetId, password);
			}
			break;
		case R.id.textview_RedPacketRank:
			new LiveRequest(mContext, mHandler).getRankRedPacket(packetId);
			break;
		case R.id.btn_live_room_crashout:
			startActivity(new Intent(this, CrashOutActivity.class).putExtra(
					"activity", 0));
			break;
		case R.id.btn_live_room_recharge:
			startActivity(new Intent(this, RechargeActivity.class).putExtra(
					"activity", 0));
			break;
		case R.id.btn_close_mypacket:
			myPacketView.setVisibility(View.GONE);
			break;
		case R.id.btn_live_room_store:
			startActivity(new Intent(this, MyPropActivity.class).putExtra(
					"activity", 1));
			break;
		case R.id.btn_live_gift_send_land:
			// A gift is sent only when the count reads exactly "1". The gift close button resets
			// it to "0".
			if (giftNumLand.getText().toString().equals("1")) {
				sendGift();
			} else {
				CXToast.showToast(mContext, "请选择礼物");
			}
			break;
		case R.id.btn_live_gift_send:
			if (giftNum.getText().toString().equals("1")) {
				sendGift();
			} else {
				CXToast.showToast(mContext, "请选择礼物");
			}
			break;
		case R.id.imgbtn_gift:
			// The values 8 and 0 are View.GONE and View.VISIBLE. Each call shows exactly one of
			// the three panels.
			setMessageViewShow(8, 0, 8);
			break;
		case R.id.btn_back_fullsrcren:
			dismissNavigator();
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			break;
		case R.id.imgbtn_redpacket:
			setMessageViewShow(8, 8, 0);
			break;
		case R.id.imgbtn_redpacketview_close:
			// The amount and message are cleared before switching back, so a reopened red packet
			// panel starts empty.
			inputMoney.getText().clear();
			inputMessage.getText().clear();
			setMessageViewShow(0, 8, 8);
			break;
		case R.id.btn_black_list_confirm:
			try {
				// The dialog is cancelled before leaving the room. If leaveRoom throws, finish is
				// skipped and the activity stays open.
				blackListDialog.cancel();
				leaveRoom();
				finish();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.imgbtn_giftview_close:
			// Resets the adapter selection, the count and the giftSend flag together, so the send
			// buttons reject until a gift is picked again.
			propAdapter.setSelectedPosition(-1);
			giftNum.setText("0");
			centerLayout.setVisibility(View.GONE);
			giftSend = false;
			setMessageViewShow(0, 8, 8);
			break;
		case R.id.giftview_selector:
			onCenterViewShow(giftSelectoItem);
			break;
		case R.id.giftview_selector_land:
			onCenterViewShow(giftLandSelectoItem);
			break;
		case R.id.myLayout:
			// In mode 1 a tap here does nothing. layout_normal below toggles in every mode.
			if (config != 1) {
				if (!isShow) {// 全屏左右下弹出
					showNavigator();
				} else {
					dismissNavigator();
				}
			}
			break;
		case R.id.layout_normal:
			if (!isShow) {// 全屏左右下弹出
				showNavigator();
			} else {
				dismissNavigator();
			}
			break;
		case R.id.btn_live_reward_send_land:
			sendRedPacket(inputMoneyLand);// 横屏
			break;
		case R.id.live_room_analyst_img:
			// This is a three-step toggle. The first tap while firstHeadImg is set only clears
			// that flag, and later taps flip personalInfoOpen.
			if (firstHeadImg) {
				firstHeadImg = false;
			} else if (personalInfoOpen) {
				personalInfoOpen = false;
			} else {
				personalInfoOpen = true;
			}
			break;
		case R.id.layout_liveroom_analyst:
			onCenterViewShow(redpacketSelectorItem);
			break;
		case R.id.layout_liveroom_analyst_land:
			onCenterViewShow(redpacketLandSelectorItem);
			break;
		case R.id.centerLayout:
			centerLayout.setVisibility(View.GONE);
			break;
		}
	}
}

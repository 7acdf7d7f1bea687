package com.zenmenix.investor.activity.secondary;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Message;
import android.os.RemoteException;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.zenmenix.investor.R;
import com.zenmenix.investor.adapter.AnalystListRoomAdapter;
import com.zenmenix.investor.base.BaseActivity;
import com.zenmenix.investor.common.http.CommonRequest;
import com.zenmenix.investor.common.http.ForcastRequest;
import com.zenmenix.investor.common.http.LiveRequest;
import com.zenmenix.investor.common.http.NewsRequest;
import com.zenmenix.investor.frame.constant.CXContext;
import com.zenmenix.investor.frame.util.CXUtils;
import com.zenmenix.investor.model.AnalystListInfo;
import com.zenmenix.investor.model.ChatInfo;
import com.zenmenix.investor.model.ForecastInfo;
import com.zenmenix.investor.model.InfoEntity;
import com.zenmenix.investor.model.KindInfo;
import com.zenmenix.investor.model.LiveInfo;
import com.zenmenix.investor.model.LiveResult;
import com.zenmenix.investor.model.MyAccount;
import com.zenmenix.investor.receiver.CXBroadcastReceiver;
import com.zenmenix.investor.service.LiveBackService;
import com.zenmenix.investor.service.LiveRoomBackService;
import com.zenmenix.investor.service.interf.ServiceInterfaces;
import com.zenmenix.investor.util.BaseUtil;
import com.zenmenix.investor.util.CXLogger;
import com.zenmenix.investor.util.CXToast;
import com.zenmenix.investor.util.ItemClickHelp;
import com.zenmenix.investor.util.Util;
import com.zenmenix.investor.view.TimeOutProgressDialog;
import com.zenmenix.investor.view.dialog.DialogGift;
import com.longau.dialog.DateUtil;
import io.vov.vitamio.MediaPlayer;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LiveRoomActivity_lp extends BaseActivity implements View.OnClickListener,
		ServiceInterfaces.LiveRoomHandler, ServiceInterfaces.LiveRoomTimeHandler, ServiceInterfaces.ImageHandler,
		CXBroadcastReceiver.EventHandler, ServiceInterfaces.LatestNewsHandler,
		ServiceInterfaces.RealDataHandler, ServiceInterfaces.ReceiveNewForecast, MediaPlayer.OnInfoListener,
		MediaPlayer.OnBufferingUpdateListener,ServiceInterfaces.ReceiveRobotCalc,ServiceInterfaces.ReceiveRedPacket, AdapterView.OnItemClickListener,
		ServiceInterfaces.TimeDataHandler,View.OnTouchListener ,ItemClickHelp{
	private Context mContext;

	private View rcChat_popup; // 录音弹出框
	

	// 网络中断需要自定义的view
	private View mNetErrorView;


	private LiveBackService iAudioService;
	private LiveRoomBackService roomBackService;

	private DialogGift dialogGift;
	private int propId;
	private String propName;
	private String propPrice;

	private TimeOutProgressDialog _progressDialog;
	private MyAccount account;
	private List<ChatInfo> chatInfos;
	private List<KindInfo> kindInfos;
	private LinearLayout layoutRedpacketLand;
	private RelativeLayout viewGiftLand;
	private int liveMode;
	private int showType;
	private long startTime = System.currentTimeMillis();
	private String soundName = "";

	private int prideNumber = 0;// 美女数量
	private boolean isShow = false;

	private AnalystListInfo AnalystItem; // 当前直播分析师
	private LiveInfo info;
	private int workingMode;
	private int robotStatus;
	private RelativeLayout centerLayout;

	private List<KindInfo> mKindInfos = new ArrayList<KindInfo>();
	private int liveRoomId;
	private String timesKind = "";

	private AnalystListRoomAdapter analystlistAdapter;

	private Button btnSpeak;
	private boolean allowVoice = true;// true可以说话，false，不可以说话
	private boolean isChecked = false;

	class ShowImageTask extends AsyncTask<Object, Void, Bitmap> {
		@Override
		protected Bitmap doInBackground(Object... arg0) {
			Bitmap bitmap = null;
			try {
				byte[] data = (byte[]) arg0[0];
				InputStream inputStream = new ByteArrayInputStream(data);
				BitmapFactory.Options opt = new BitmapFactory.Options();
				// RGB_565 uses two bytes per pixel and has no alpha channel. If decoding fails,
				// null is still posted as message 503.
				opt.inPreferredConfig = Bitmap.Config.RGB_565;
				opt.inPurgeable = true;
				opt.inInputShareable = true;
				bitmap = BitmapFactory.decodeStream(inputStream, null, opt);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			super.onPostExecute(result);
			Message msg = new Message();
			msg.obj = result;
			msg.what = 503;
			mHandler.sendMessage(msg);
		}
	}

	public void startSecondLogin() {
		Intent data = new Intent(this, SecondLoginActivity.class);
		// Request code 500; the audio service is closed while the login screen is shown.
		startActivityForResult(data, 500);
		try {
			iAudioService.close();
		} catch (RemoteException e) {

			e.printStackTrace();
		}
	}

	public void onLandGiftandRedView(int type_gift, int type_redpacket) {
		viewGiftLand.setVisibility(type_gift);
		layoutRedpacketLand.setVisibility(type_redpacket);
		isShow = true;

	}

	public void sendRedPacket(EditText etmoney) {
		String strMoney = etmoney.getText().toString();

		if (!strMoney.isEmpty()) {
			if (account != null) {
				String balance = account.getTotalBalance();
				double vSum = Double.valueOf(strMoney);
				// Amounts under 1 are rejected before the balance is parsed; a balance under 1 or
				// below the amount also blocks sending. Non-numeric text makes Double.valueOf
				// throw.
				if (vSum < 1) {
					CXToast.showToast(mContext, "打赏金额不能小于1元哦");
					return;
				}
				double bSum = Double.valueOf(balance);
				if (bSum < 1) {
					CXToast.showToast(mContext, "余额不足");
				} else if (vSum > bSum) {
					CXToast.showToast(mContext, "余额不足");
				} else {
					new LiveRequest(mContext, mHandler).sendRedPacket(info.getId(), AnalystItem.getInvitedId(), info.getOrganId(),Double.valueOf(strMoney)
							);
				}
			} else {
				CXToast.showToast(mContext, "没有可用余额");
			}
		} else {
			CXToast.showToast(mContext, "请输入金额");
		}

	}

	private TextView giftNum;
	private boolean giftSend = false;// 礼物是否选择
	private int config = 1;// 作为dialog的连接

	public void sendGift() {
		if (giftSend) {
			dialogGift = new DialogGift(mContext, getWindowManager(), "”"
					+ propName + "”该礼物价格人民币" + propPrice + "元需从您的帐户余额扣除!",
					config);
			dialogGift.show();
			dialogGift.setTextSure("确认");
			dialogGift.setonClick(new DialogGift.onSureClick() {

				@Override
				public void onSure(View v) {
					// The button text doubles as state: after a balance shortfall it reads "确认充值",
					// so the next tap opens recharge instead of sending.
					if (dialogGift.getTextSure().equals("确认充值")) {
						dialogGift.dismiss();
						Intent intent = new Intent(mContext,
								RechargeActivity.class)
								.putExtra("account", account);
						// Request code 14; audio is closed and the landscape gift view hidden
						// before recharge.
						startActivityForResult(intent, 14);
						try {
							iAudioService.close();

						} catch (RemoteException e) {

							e.printStackTrace();
						}
						viewGiftLand.setVisibility(View.GONE);
					} else {

						// Both propPrice and the count text must be integer strings, otherwise
						// valueOf throws; the price is their product.
						int price = Integer.valueOf(propPrice)
								* Integer.valueOf(giftNum.getText().toString());
						if (account != null) {
							double balance = Double.valueOf(account
									.getTotalBalance());
							if (balance < price) {
								dialogGift.setContent("对不起，您的账户余额不足，无法完成礼物赠送");
								dialogGift.setTextSure("确认充值");
							} else {
								new LiveRequest(mContext, mHandler).sendProp(
										propId, info.getOrganId(),
										info.getId(),
										AnalystItem.getInvitedId());
								dialogGift.dismiss();
							}

						}

					}
				}
			});

		} else {
			CXToast.showToast(mContext, "请选择礼物");
		}
	}


	public void onCenterViewShow(int id) {
		analystlistAdapter.setSelector(id);
		centerLayout.setVisibility(View.VISIBLE);

	}

	private int lisNumber =1;// 排麦数量

	/**
	 * 请求机器人历史计算数据
	 */
	private void requestRobotHistoryCalc() {
		if (robotStatus == 0) {
			// A UID of -1 means no login, so the visitor id is used, or 0 when there is no
			// visitor. Fetches page 1 with 100 records, and only while robotStatus is 0.
			if (CXContext.UID != -1) {
				new ForcastRequest(mContext, mHandler).getRobotCalc(1, 100,
						info.getSoundRoomId(), info.getRobotId(), CXContext.UID,
						workingMode);
			} else {
				if (CXContext.visitor != null) {
					new ForcastRequest(mContext, mHandler).getRobotCalc(1, 100,
							info.getSoundRoomId(), info.getRobotId(),
							CXContext.visitor.getId(), workingMode);
				} else {
					new ForcastRequest(mContext, mHandler).getRobotCalc(1, 100,
							info.getSoundRoomId(), info.getRobotId(), 0,
							workingMode);
				}
			}
		}
	}

	@Override
	// 接口获取时间的回调接口
	public void onTimeReceived(String time) {
		Message message = new Message();
		CXLogger.d("time====================================" + time);
		message.obj = time;
		// The time string is handed to mHandler as 105 rather than handled in this callback.
		message.what = 105;
		mHandler.sendMessage(message);

	}
	@Override
	public void onRoomOperated(LiveResult result) {
		
		if (result!=null){
			// Code -8118 takes precedence over any kind or command and only posts message 111.
			if(result.getCode()==-8118){
				mHandler.sendEmptyMessage(111);
			}else{
			switch (result.getSendKind()) {
			case 1:
				switch (result.getSendCommand()) {
				case 4:
					int code = result.getCode();
					switch (code) {
					case -3:
						mHandler.sendEmptyMessage(1014);

						break;
					case -2:
						mHandler.sendEmptyMessage(1015);
						break;

					}
					break;
				case 11:
					try {
						// A missing "active", "operatorId" or "mode" field aborts the whole case
						// silently, so liveMode is left unchanged when an earlier field fails.
						int active = new JSONObject(result.getJson())
								.getInt("active");
						int operatorId = new JSONObject(result.getJson())
								.getInt("operatorId");

						liveMode = new JSONObject(result.getJson())
								.getInt("mode");

						// Active 12 posts 102. Active 2 loads page 1 of the operator's forecasts
						// (15 per page) and the analyst's info, posts 900 for mode 0 or 901 for
						// modes 1 and 2, then always posts 100.
						if (12 == active) {
							mHandler.sendEmptyMessage(102);
						} else {
							if (2 == active) {
								new ForcastRequest(mContext, mHandler)
										.getForecastList(15, 1, operatorId);
								new CommonRequest(mContext, mHandler)
										.getAnalystInfoById(operatorId);

								if (liveMode == 0) {

									mHandler.sendEmptyMessage(900);

								} else if (1 == liveMode) {

									mHandler.sendEmptyMessage(901);

								} else if (2 == liveMode) {
									mHandler.sendEmptyMessage(901);

								}
								mHandler.sendEmptyMessage(100);
							}
						}
					} catch (JSONException e) {

					}
					break;

				case 12:
					try {
						JSONObject jsObj = new JSONObject(result.getJson());
						int recordCount = jsObj.getInt("count");
						if (recordCount > 0) {
							chatInfos.clear();
							JSONArray array = jsObj.getJSONArray("chart_records");
							// Walks the records from last to first, so setChatList receives them
							// in reverse of server order; chartTime is in seconds and is scaled to
							// milliseconds.
							for (int i = array.length() - 1; i >= 0; i--) {
								ChatInfo info = new ChatInfo();
								info.setAddTime(new Date(
										((JSONObject) array.get(i))
												.getLong("chartTime") * 1000));
								info.setContent(((JSONObject) array.get(i))
										.getString("chatMsg"));
								int uid = ((JSONObject) array.get(i))
										.getInt("accountFrom");
								info.setUserId(uid);

								boolean isSend = false;
								if (CXContext.UID == uid) {
									isSend = true;
								}
								info.setSend(isSend);
								info.setName(((JSONObject) array.get(i))
										.getString("nickName"));
								info.setPattern(((JSONObject) array.get(i))
										.getInt("pattern"));
								info.setImgUrl(((JSONObject) array.get(i))
										.getString("imgUrl"));
								info.setImgThumUrl(((JSONObject) array.get(i))
										.getString("imgThumUrl"));
								info.setSoundLength(((JSONObject) array.get(i))
										.getInt("soundLong"));
								info.setSoundUrl(((JSONObject) array.get(i))
										.getString("soundUrl"));
								setChatList(info);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;

				case 17:
					try {
						prideNumber = new JSONObject(result.getJson())
								.getInt("count");
						mHandler.sendEmptyMessage(106);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				case 18:
					try {
						// The progress dialog is dismissed before parsing, so it closes even when
						// the JSON is malformed.
						_progressDialog.dismiss();
						prideNumber = new JSONObject(result.getJson())
								.getInt("praises");
						lisNumber = new JSONObject(result.getJson())
								.getInt("lineuses");
						mHandler.sendEmptyMessage(101);
						mHandler.sendEmptyMessage(106);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				case 23:
					try {
						JSONObject obj = new JSONObject(result.getJson());
						if (obj != null) {
							int userid = obj.getInt("bybooterid");

							// Message 110 is posted only when bybooterid matches the current user.
							if (userid == CXContext.UID) {
								mHandler.sendEmptyMessage(110);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				}
				break;
			case 2:
				switch (result.getSendCommand()) {
				// 发送聊天广播回调
				case 7:
					try {
						JSONObject j = new JSONObject(result.getJson());

						ChatInfo info = new ChatInfo();
						int id = j.getInt("accountFrom");
						// Echoes of the user's own chat are dropped because the local send path
						// (see buttonUp) already posts its own entry with message 1002.
						if (id != CXContext.UID) {
							info.setSend(false);
							info.setName(j.getString("nickName"));
							info.setContent(j.getString("chatMsg"));

							info.setPattern(j.getInt("pattern"));
							info.setImgThumUrl(j.getString("imgThumUrl"));
							info.setImgUrl(j.getString("imgUrl"));
							info.setSoundLength((int) j.getLong("soundLong"));
							info.setSoundUrl(j.getString("soundUrl"));
							long time = j.getLong("chartTime");
							// chartTime may arrive in seconds or milliseconds; when
							// DateUtil.isCorrectDate rejects the value it is taken as seconds and
							// scaled by 1000.
							if (!DateUtil.isCorrectDate(time)) {
								time *= 1000;
							}
							info.setAddTime(new Date(time));
							info.setUserId(id);
							Message message = new Message();
							message.obj = info;
							message.what = 1002;
							mHandler.sendMessage(message);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				}
				break;
			default:
				break;
			}}
		}
		
	}



	@Override
	public void onNetChange() {
		if (Util.isForeground(mContext, getLocalClassName())) {
			if (CXContext.IsNetWorkConnected) {
				// isChecked makes message 100 go out once per reconnect; it is reset whenever the
				// connection drops. Events are handled only while this activity is in the
				// foreground.
				if (!isChecked) {
					isChecked = true;
					mHandler.sendEmptyMessage(100);
				}
				mNetErrorView.setVisibility(View.GONE);
			} else {
				isChecked = false;
				mNetErrorView.setVisibility(View.VISIBLE);
			}
		}

	}

	@Override
	public void onLatestNewsReceived(InfoEntity latestInfo) {
		new NewsRequest(mContext, mHandler).getNewsFlash(5, 1);
	}

	private List<String> kindNames;
	private int groupId = 0;

	@Override
	public void onDataReceived(List<KindInfo> infos) {
		if (infos != null && infos.size() > 0) {
			List<KindInfo> newInfos = new ArrayList<KindInfo>();
			// The rebuilt list follows kindNames order, not server order; kinds missing from
			// kindNames are dropped and duplicate kinds in infos are all kept.
			for (int i = 0; i < kindNames.size(); i++) {
				for (KindInfo info : infos) {
					if (kindNames.get(i).equals(info.getKind())) {
						newInfos.add(info);
					}
				}
			}
			kindInfos.clear();
			kindInfos.addAll(newInfos);

			groupId++;
			// groupId cycles 1, 2, 3, 4, 1 and so on; it starts at 0, so the first batch sets it
			// to 1.
			if (groupId >= 5) {
				groupId = 1;
			}
			mHandler.sendEmptyMessage(17);
			// mKindInfos ends up holding only the last entry whose kind equals timesKind, and 1012
			// is sent once per match.
			for (KindInfo info : infos) {
				if (info.getKind().equals(timesKind)) {
					mKindInfos.clear();
					mKindInfos.add(info);
					mHandler.sendEmptyMessage(1012);
				} else {
					CXLogger.d("buyizhi");
				}
			}
		}
	}

	@Override
	public void needShow(long roomId, int type) {
		try {
			
			// Image pushes are ignored while liveMode is 1 or 2, and for any room other than
			// liveRoomId.
			if(1!=liveMode&&2!=liveMode){
			
			if (roomId == liveRoomId) {
				showType = type;
				Message msg = new Message();
				if (showType == 1) {
					mHandler.sendEmptyMessage(505);
					msg.what = 501;
				} else if (showType == 2) {
					mHandler.sendEmptyMessage(504);
				
					msg.what = 502;
				}
				mHandler.sendMessage(msg);
			}}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 显示图片

	@Override
	public void showImage(long roomId, String kind, byte[] buffer) {
		try {
			// Images are decoded only after needShow has set showType to 2 for this room.
			if (roomId == liveRoomId && showType == 2) {
				Object[] objects = { buffer };
				new ShowImageTask().execute(objects);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	private void buttonUp(){
		try{
			// If voice was muted, it is unmuted and 104 is posted before the recording is stopped.
			if(!allowVoice){
				allowVoice = true;
				iAudioService.setMute(false);
				mHandler.sendEmptyMessage(104);
			}
		}catch(Exception e){}
		btnSpeak.setBackgroundResource(R.drawable.btn_please_press);
		btnSpeak.setText("按下开始录音");
		if(CXUtils.hasSdcard()){
		long endTime = System.currentTimeMillis();
		// Integer division makes recordTime whole seconds, so the check below passes only for 0:
		// any press shorter than 1000 ms (e.g. 900 ms gives 0) is rejected as too short.
		final long recordTime = (endTime - startTime) / 1000;
		rcChat_popup.setVisibility(View.GONE);
		stop();
		if (recordTime < 0.5) {
			CXToast.showToast(mContext, "录音时间太短");
		} else {
			// Encoding and sending run off the UI thread; the chat entry goes back through
			// mHandler as 1002.
			new Thread(new Runnable() {
				public void run() {
					try {
						String soundBase = BaseUtil.getBase(soundName)
								.toString();
						roomBackService.sendRoomMessage("", 2, "", recordTime,
								soundBase);

						ChatInfo info = new ChatInfo();
						info.setSend(true);
						info.setName(CXContext.loginUser.getNickName());
						info.setContent("");
						info.setPattern(2);
						info.setImgUrl("");
						info.setImgThumUrl("");
						info.setSoundLength((int) recordTime);
						info.setSoundUrl(soundBase);
						long time = System.currentTimeMillis();
						if (!DateUtil.isCorrectDate(time)) {
							time *= 1000;
						}
						info.setAddTime(new Date(time));
						info.setUserId(CXContext.UID);
						Message message = new Message();
						message.obj = info;
						message.what = 1002;
						mHandler.sendMessage(message);
					} catch (RemoteException e) {
					}
				}
			}).start();
		}
	}
	}
	private float save2Decimal(float f) {
		float dd;
		try {
			BigDecimal a = new BigDecimal(f);
			// Rounding mode 4 is ROUND_HALF_UP, e.g. 3.14159f becomes 3.14; on any exception the
			// input is returned unchanged.
			BigDecimal b = a.setScale(2, 4);
			dd = b.floatValue();
		} catch (Exception e) {
			dd = f;
		}
		return dd;

	}

	@Override
	public void onReceiveNewForecast(ForecastInfo info) {
		if (info != null) {
			try {
				int analystid = info.getAnalystId();
				// Only forecasts from the analyst of CXContext.liveInfo are forwarded.
				if (analystid == CXContext.liveInfo.getAnalystId()) {
					Message msg = new Message();
					msg.what = 700;
					msg.obj = info;
					mHandler.sendMessage(msg);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}

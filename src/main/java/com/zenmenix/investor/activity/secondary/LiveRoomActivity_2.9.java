package com.zenmenix.investor.activity.secondary;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Message;
import android.os.RemoteException;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.zenmenix.investor.R;
import com.zenmenix.investor.base.BaseActivity;
import com.zenmenix.investor.common.http.ChatRequest;
import com.zenmenix.investor.frame.constant.CXContext;
import com.zenmenix.investor.frame.util.CXUtils;
import com.zenmenix.investor.model.AnalystListInfo;
import com.zenmenix.investor.model.ChatInfo;
import com.zenmenix.investor.model.ForecastInfo;
import com.zenmenix.investor.model.LiveInfo;
import com.zenmenix.investor.model.MyProp;
import com.zenmenix.investor.model.RedPacket;
import com.zenmenix.investor.model.RobotCalc;
import com.zenmenix.investor.model.TimeDataEntity;
import com.zenmenix.investor.receiver.CXBroadcastReceiver;
import com.zenmenix.investor.service.LiveBackService;
import com.zenmenix.investor.service.LiveRoomBackService;
import com.zenmenix.investor.service.interf.ServiceInterfaces;
import com.zenmenix.investor.util.BaseUtil;
import com.zenmenix.investor.util.CXToast;
import com.zenmenix.investor.util.Tools;
import com.longau.dialog.DateUtil;
import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.widget.VideoView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LiveRoomActivity_2 extends BaseActivity implements
		View.OnClickListener, ServiceInterfaces.LiveRoomHandler,
		ServiceInterfaces.LiveRoomTimeHandler, ServiceInterfaces.ImageHandler,
		CXBroadcastReceiver.EventHandler, ServiceInterfaces.LatestNewsHandler,
		ServiceInterfaces.RealDataHandler, ServiceInterfaces.ReceiveNewForecast,
		MediaPlayer.OnInfoListener, MediaPlayer.OnBufferingUpdateListener,
		ServiceInterfaces.ReceiveRobotCalc, ServiceInterfaces.ReceiveRedPacket,
		AdapterView.OnItemClickListener, ServiceInterfaces.TimeDataHandler,
		View.OnTouchListener {

	private LiveInfo info;

	/** 直播间Id */
	private int liveRoomId;

	private Context mContext;

	private LiveRoomBackService roomBackService;

	private TextView downloadRateView, loadRateView;
	private ProgressBar pb;

	private long startTime = System.currentTimeMillis();
	private String soundName = "";

	private View rcChat_popup;
	private Button btnSpeak;

	private ImageView checkView;
	private int LastPosition = -1;
	private Map<Integer, View> lastView = new HashMap<Integer, View>();
	private List<AnalystListInfo> AnalystList;
	private AnalystListInfo AnalystItem;
	private List<MyProp> propList;

	private LiveBackService iAudioService;

	private VideoView mVideoView;

	private InputStream bmpStatic = null;
	private InputStream bmpDynamic = null;

	/**
	 * 是否禁麦:true:可以发声
	 */
	private boolean allowVoice = true;

	/** 标志为，分别为：视频、白板、图文 */
	private int showType;

	/** 导航栏是否显示 */
	private boolean isShow=false;
	private String path = "rtmp://media.streaming.example/live/";

	@Override
	public void showImage(long roomId, String fromId, byte[] buf) {
		try {
			// Images are shown only for this room and only while showType is 2; others are
			// dropped.
			if (roomId == liveRoomId && showType == 2) {
				new ShowImageTask().execute(buf);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	class MyPhoneState extends PhoneStateListener {
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			super.onCallStateChanged(state, incomingNumber);
			switch (state) {
			// Going off-hook leaves the room and closes the screen. Other call states are ignored.
			case TelephonyManager.CALL_STATE_OFFHOOK:
				leaveRoom();
				finish();
				break;
			}
		}

	}

	class ShowImageTask extends AsyncTask<Object, Void, Bitmap> {
		@Override
		protected Bitmap doInBackground(Object... params) {
			Bitmap bitmap = null;
			try {
				byte[] data = (byte[]) params[0];
				InputStream buf = new ByteArrayInputStream(data);
				BitmapFactory.Options opt = new BitmapFactory.Options();
				// RGB_565 uses 2 bytes per pixel instead of 4 for ARGB_8888, so a 1000x1000 image
				// takes about 2 MB instead of 4 MB.
				opt.inPreferredConfig = Bitmap.Config.RGB_565;
				opt.inPurgeable = true;
				opt.inInputShareable = true;
				bitmap = BitmapFactory.decodeStream(buf, null, opt);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			super.onPostExecute(result);
			// Message 503 is sent even when decoding failed, so the handler can receive a null
			// bitmap.
			Message msg = new Message();
			msg.obj = result;
			msg.what = 503;
			mHandler.sendMessage(msg);
		}

	}

	class GifDownLoadTask extends AsyncTask<Object, Void, Void> {

		@Override
		protected Void doInBackground(Object... params) {

			try {
				URL mURL = new URL((String) params[0]);
				HttpURLConnection mHttpURLConnection = (HttpURLConnection) mURL
						.openConnection();
				URL sURL = new URL((String) params[1]);
				HttpURLConnection sHttpURLConnection = (HttpURLConnection) sURL
						.openConnection();
				// Both streams stay open in fields for the handler to read. If either request
				// throws, the later assignments are skipped, but 1016 is still sent.
				bmpStatic = mHttpURLConnection.getInputStream();
				bmpDynamic = sHttpURLConnection.getInputStream();
			} catch (IOException e) {
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Sent whether or not the downloads succeeded.
			mHandler.sendEmptyMessage(1016);

		}

	}

	/** 接受松开按钮后按钮状态改变 */
	private void buttonUp() {
		try {
			// A muted microphone is restored on release: allowVoice goes back to true, the audio
			// service is unmuted and message 104 is posted. Any exception is swallowed so the
			// button reset below still runs.
			if (!allowVoice) {
				allowVoice = true;
				iAudioService.setMute(false);
				mHandler.sendEmptyMessage(104);
			}
		} catch (Exception e) {
		}
		btnSpeak.setBackgroundResource(R.drawable.btn_please_press);
		btnSpeak.setText("按下开始录音");
		if (CXUtils.hasSdcard()) {
			final long endTime = System.currentTimeMillis();
			final long recordTime = (endTime - startTime) / 1000;

			rcChat_popup.setVisibility(View.GONE);
			stop();
			// recordTime is whole seconds from long division, so this check only catches zero: a
			// 900 ms press counts as too short, while 1999 ms passes as 1 second.
			if (recordTime < 0.5) {
				CXToast.showToast(mContext, "录音时间太短");
			} else {
				new Thread(new Runnable() {

					@Override
					public void run() {
						try {
							String soundBase = BaseUtil.getBase(soundName)
									.toString();
							roomBackService.sendRoomMessage(
									"",
									2,
									"",
									recordTime,
									soundBase);
							ChatInfo info = new ChatInfo();
							info.setSend(true);
							info.setName(CXContext.loginUser.getNickName());
							info.setContent("");
							info.setPattern(2);
							info.setImgUrl("");
							info.setImgThumUrl("");
							// Seconds are narrowed to int for the chat entry.
							info.setSoundLength((int) recordTime);
							info.setSoundUrl(soundBase);
							long time = System.currentTimeMillis();
							// When DateUtil.isCorrectDate rejects the raw millisecond value, it is
							// scaled by 1000 before the Date is built.
							if (!DateUtil.isCorrectDate(time)) {
								time = time * 1000;
							}
							info.setAddTime(new Date(time));
							info.setUserId(CXContext.UID);
							Message msg = new Message();
							msg.obj = info;
							msg.what = 1002;
							mHandler.sendMessage(msg);

						} catch (RemoteException e) {

						}
					}
				}).start();

			}
		}
	}

	/** 保留小数点后两位 */
	private float save2Decimal(float f) {
		float ff = f;
		try {
			BigDecimal mBigDecimal = new BigDecimal(f);
			// new BigDecimal(float) takes the exact binary value, so 2.675f (really 2.67499995...)
			// rounds half-up to 2.67, not 2.68. NaN or infinity throws, and the input is returned
			// unchanged.
			ff = mBigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
		} catch (Exception e) {
		}
		return ff;
	}

	@Override
	public void onReceiveNewForecast(ForecastInfo info) {
		if (info != null) {
			try {
				int id = info.getAnalystId();

				// Only forecasts from the analyst of CXContext.liveInfo are forwarded. A failure
				// here, such as a null liveInfo, is caught and logged.
				if (id == CXContext.liveInfo.getAnalystId()) {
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

	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		switch (what) {
		case MediaPlayer.MEDIA_INFO_BUFFERING_START:
			// 解析开始，暂停视频播放，开始显示控制块信息
			if (mVideoView.isPlaying()) {
				mVideoView.pause();
				pb.setVisibility(View.VISIBLE);
				downloadRateView.setText("");
				loadRateView.setText("");
				downloadRateView.setVisibility(View.VISIBLE);
				loadRateView.setVisibility(View.VISIBLE);
			}
			break;
		case MediaPlayer.MEDIA_INFO_BUFFERING_END:
			// 解析完成，开始播放视频，控制快信息隐藏
			mVideoView.start();
			pb.setVisibility(View.GONE);
			downloadRateView.setVisibility(View.GONE);
			loadRateView.setVisibility(View.GONE);
			break;

		case MediaPlayer.MEDIA_INFO_DOWNLOAD_RATE_CHANGED:
			// 显示 下载速度
			downloadRateView.setText(extra + "kb/s" + "  ");
			break;

		}
		// Every info code is reported as handled.
		return true;
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		// 显示 缓冲进度
		loadRateView.setText(percent + "%");
	}

	// 机器人收益计算结果
	@Override
	public void onReceiveRobotCalc(RobotCalc calc) {

		if (liveRoomId == calc.getRoomId()) {
			Message msg = new Message();
			msg.what = 1003;
			msg.obj = calc;
			mHandler.sendMessage(msg);
		}
	}

	// 收到红包
	@Override
	public void onReceiveRedPacket(RedPacket packet) {
		// Unlike robot results, red packets are forwarded with no room check.
		Message msg = new Message();
		msg.what = 1006;
		msg.obj = packet;
		mHandler.sendMessage(msg);
	}

	// 道具与打赏列表点击事件
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		
		switch (parent.getId()) {
		case R.id.gridView_liveRoom_prop:
			MyProp prop = propList.get(position);
			String type = prop.getType();
			if ("GIFT".equals(type)) {
				// 直播间礼物
				startActivityForResult(new Intent(mContext,
						AnalysListActivity.class).putExtra("info", info)
						.putExtra("prop", prop), 13);
			} else if ("ROCKMONEYTREE".equals(type)) {
				// 摇钱树
				startActivityForResult(new Intent(mContext,
						MoneyTreeActivity.class).putExtra("prop", prop), 1024);
			} 
			break;
		case R.id.gridView_live_reward:
			RelativeLayout relayout = (RelativeLayout) parent.getChildAt(position);
			checkView = (ImageView) relayout.findViewById(R.id.img_live_reward_check);
			// LastPosition of -1 means no reward item is selected. lastView keeps each tapped
			// position's check view so the previous one can be cleared.
			if (-1 == LastPosition) {
				checkView.setSelected(true);
			} else {
				if (position == LastPosition) {
					if (checkView.isSelected()) {
						checkView.setSelected(false);
						LastPosition = -1;
					} else {
						checkView.setSelected(true);
					}
				} else {
					lastView.get(LastPosition).setSelected(false);
					checkView.setSelected(true);
				}
			}
			LastPosition = position;
			lastView.put(LastPosition, checkView);
			// AnalystItem follows the last tapped position, whatever its check state.
			AnalystItem = AnalystList.get(position);
			break;
		default:
			break;
		}
	}

	// 接收服务端发送的机器人计时数据
	@Override
	public void onTimeDataReceived(int RoomId, List<TimeDataEntity> entity) {

		Message msg = new Message();
		msg.what = 1011;
		msg.obj = entity;
		mHandler.sendMessage(msg);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches that reach the activity toggle the navigator on press, while the view listener
		// below toggles on release.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (!isShow) {
				showNavigator();
			} else {
				dismissNavigator();
			}
		}
		return super.onTouchEvent(event);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch(event.getAction()) {  
	        case MotionEvent.ACTION_UP:  
	            if(!isShow) {  
	            	showNavigator();
	            } else {
	            	dismissNavigator();
	            }  
	            break;  
		}
		// Returning false lets the view keep handling the event.
		return false;
	}

	class CompressImgTask extends AsyncTask<Object, Void, String> {

		@Override
		protected String doInBackground(Object... params) {

			String returnStr = "";
			try {
				String imgPath = (String)params[0];	
				Bitmap bitmap = Tools.getSmallBitmap(imgPath);
				ByteArrayOutputStream baos = new ByteArrayOutputStream();

				bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
				returnStr = BaseUtil.encodeImage(bitmap);
			} catch (Exception e) {
				e.printStackTrace();
			}

			return returnStr;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// An empty string means compression or encoding failed, so nothing is sent.
			if (!"".equals(result)) {
				new ChatRequest(mContext, mHandler).sendChatImg(result);
			}
		}

	}
	
}

package com.zenmenix.investor.activity.secondary;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ant.liao.GifView;
import com.zenmenix.investor.KLineDraw.KLineView;
import com.zenmenix.investor.R;
import com.zenmenix.investor.adapter.LiveRoomChatAdapter;
import com.zenmenix.investor.adapter.LiveRoomHandanAdapter;
import com.zenmenix.investor.base.BaseActivity;
import com.zenmenix.investor.dao.AttributeDao;
import com.zenmenix.investor.frame.constant.CXContext;
import com.zenmenix.investor.frame.util.CXImageLoader;
import com.zenmenix.investor.frame.util.CXUtils;
import com.zenmenix.investor.model.ChatInfo;
import com.zenmenix.investor.model.ForecastInfo;
import com.zenmenix.investor.model.LiveInfo;
import com.zenmenix.investor.receiver.CXBroadcastReceiver;
import com.zenmenix.investor.service.LiveBackService;
import com.zenmenix.investor.service.interf.ServiceInterfaces;
import com.zenmenix.investor.util.CXBaseSoundPlayer;
import com.zenmenix.investor.util.CXLogger;
import com.zenmenix.investor.util.CXToast;
import com.zenmenix.investor.util.SoundMeter;
import com.zenmenix.investor.util.Tools;
import com.zenmenix.investor.view.TimeDataView;
import com.nostra13.universalimageloader.core.ImageLoader;

import io.vov.vitamio.LibsChecker;
import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.widget.MediaController;
import io.vov.vitamio.widget.VideoView;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

/**
 * Live room screen that combines the chat list, the order list, market quotes, the K-line and
 * time-line charts, voice recording and the live video stream. It receives data through the
 * service and broadcast callbacks it implements.
 */
public class LiveRoomActivity_2 extends BaseActivity implements View.OnClickListener, ServiceInterfaces.LiveRoomHandler,
		ServiceInterfaces.LiveRoomTimeHandler, ServiceInterfaces.ImageHandler, CXBroadcastReceiver.EventHandler,
		ServiceInterfaces.LatestNewsHandler, ServiceInterfaces.RealDataHandler, ServiceInterfaces.ReceiveNewForecast,
		MediaPlayer.OnInfoListener, MediaPlayer.OnBufferingUpdateListener, ServiceInterfaces.ReceiveRobotCalc,
		ServiceInterfaces.ReceiveRedPacket, AdapterView.OnItemClickListener, ServiceInterfaces.TimeDataHandler,
		View.OnTouchListener {
	private int IsShoutBill;
	private Animation animBDismiss;
	private Animation animBShow;
	private Animation animMessageDismiss;
	private Animation animMessageShow;
	private Animation animTDismiss;
	private Animation animTShow;
	private Button btnAnnouncement;
	private Button btnImg;
	private Button btnKBack;
	private Button btnKCare;
	private Button btnKLine;
	private Button btnKPride;
	private Button btnKShare;
	private Button btnMoneyTree;
	private Button btnSaved;
	private Button btnSend;
	private Button btnSpeak;
	private Button btnSwitch;
	private Button btnTimesLine;
	private Button btnWatching;
	private Button cancelVoice;
	private List<ChatInfo> chatInfos;
	private int colorGreen;
	private int colorRed;
	private int colorWhite;
	private TextView downloadRateView;
	private EditText etInput;
	private List<ForecastInfo> forecastInfos;
	private String gifDynamicImgUrl;
	private GifView gifNormal;
	private String gifStaticImgUrl;
	private LiveRoomHandanAdapter handanAdapter;
	private String headImgPath;
	private String headOrgImgPath;
	private LiveBackService iAudioService;
	private ImageButton imgBtnForecastDot;
	private ImageButton imgBtnMsgDot;
	private ImageButton imgHeadIcon;
	private ImageView imvHeadIcon;
	private ImageView imvShowBigImg;
	private LiveInfo info;
	private boolean isRecording;
	private LinearLayout layoutData;
	private LinearLayout layoutGif;
	private LinearLayout layoutHandan;
	private LinearLayout layoutMarket;
	private LinearLayout layoutMessage;
	private RelativeLayout layoutNewMessage;
	private RelativeLayout layoutNormal;
	private RelativeLayout layoutPersonalInfo;
	private RelativeLayout layoutRobotMsg;
	private RelativeLayout layoutVideo;
	private RelativeLayout layoutWatching;
	private Animation leftToRight;
	private Button lis_Number;
	private int liveMode;
	private TextView loadRateView;
	private ListView lvHandan;
	private LiveRoomChatAdapter mChatAdapter;
	private Context mContext;
	private ImageLoader mImageLoader;
	private ImageView mImageView;
	private KLineView mKlineView;
	private KLineView mKlineViewWatching;
	private RelativeLayout mLayoutKBottom;
	private RelativeLayout mLayoutKTop;
	private ListView mListView;
	private View mNetErrorView;
	private CXBaseSoundPlayer mPlayer;
	private SoundMeter mRecorder;
	private TimeDataView mTimeslineView;
	private VideoView mVideoView;
	private RelativeLayout myLayout;
	private ChatInfo newChatInfo;
	private ProgressBar pb;
	private View rcChat_popup;
	private Animation rightToLeft;
	private View robotLayout;
	private TextView timeView;
	private TextView tvBottomKind;
	private TextView tvHigh;
	private TextView tvKName;
	private TextView tvKTitle;
	private TextView tvKind;
	private TextView tvLast;
	private TextView tvLow;
	private TextView tvMarketChange1;
	private TextView tvMarketChange2;
	private TextView tvMarketChange3;
	private TextView tvMarketKind1;
	private TextView tvMarketKind2;
	private TextView tvMarketKind3;
	private TextView tvMarketLastTrade1;
	private TextView tvMarketLastTrade2;
	private TextView tvMarketLastTrade3;
	private TextView tvMarqueeNews;
	private TextView tvNoHandan;
	private TextView tvPeriod;
	private TextView tvRise;
	private TextView tvRobotMsg;
	private TextView tvRobotRate;
	private Uri uri;
	private ImageView volume;
	/**
	 * Holds the construction time until the first recording overwrites it on press.
	 */
	private long startTime = System.currentTimeMillis();
	private String soundName = "";
	private String kindName = "";
	private String timesKind = "";
	/**
	 * Set to false by the first press of the speak button and not set back in initView, so the
	 * audio service is muted and message 103 is sent only once.
	 */
	private boolean allowVoice = true;
	private String path = "rtmp://media.liveroom.example/live/";
	private Timer robotTimer = null;

	// 加载动态 图
	class GifDownLoadTask extends AsyncTask<Object, Void, Void> {
		/**
		 * Opens the static image URL first and then the dynamic one. If the first connection
		 * throws, the second is never opened and both results keep their earlier values.
		 */
		@Override
		protected Void doInBackground(Object... params) {
			try {
				URL urlStatic = new URL((String) params[0]);
				HttpURLConnection connStatic = (HttpURLConnection) urlStatic.openConnection();

				URL urlDynamic = new URL((String) params[1]);
				HttpURLConnection connDynamic = (HttpURLConnection) urlDynamic.openConnection();

				// getInputStream starts the request, so network errors surface here as IOException
				// and are caught below.
				bmpStatic = connStatic.getInputStream();

				bmpDynamic = connDynamic.getInputStream();

			} catch (IOException e) {
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// onPostExecute runs on the UI thread and is reached even when the download failed, so
			// the handler for 1016 must cope with missing images.
			super.onPostExecute(result);
			mHandler.sendEmptyMessage(1016);
		}
	}

	@SuppressLint("SimpleDateFormat")
	private void initView() {
		mImageLoader = ImageLoader.getInstance();

		mNetErrorView = findViewById(R.id.net_status_bar_top);
		mNetErrorView.setOnClickListener(this);
		// The network bar shows the connection state only as it was at this moment.
		if (CXContext.IsNetWorkConnected) {
			mNetErrorView.setVisibility(View.GONE);
		} else {
			mNetErrorView.setVisibility(View.VISIBLE);
		}

		tvKind = (TextView) findViewById(R.id.tvKind);
		tvPeriod = (TextView) findViewById(R.id.tvPeriod);
		colorRed = getResources().getColor(R.color.k_red);
		colorGreen = getResources().getColor(R.color.k_green);
		colorWhite = getResources().getColor(R.color.white);

		layoutNormal = (RelativeLayout) findViewById(R.id.layout_normal);
		layoutWatching = (RelativeLayout) findViewById(R.id.layout_watching);

		layoutData = (LinearLayout) findViewById(R.id.layout_real_data);
		tvLast = (TextView) layoutData.findViewById(R.id.tv_price_last);
		tvRise = (TextView) layoutData.findViewById(R.id.tv_price_rate);
		tvHigh = (TextView) layoutData.findViewById(R.id.tv_price_high);
		tvLow = (TextView) layoutData.findViewById(R.id.tv_price_low);

		LinearLayout layoutK = (LinearLayout) findViewById(R.id.layout_watching_k_line);
		// A width of 0 with weight 1 and a height of -1 (MATCH_PARENT) lets the views in this row
		// share its width. While the K-line view is GONE, the time line gets all of it.
		LinearLayout.LayoutParams paramsWatching = new LinearLayout.LayoutParams(0, -1);
		paramsWatching.weight = 1;
		mKlineViewWatching = new KLineView(mContext);
		mKlineViewWatching.setPadding(5, 5, 5, 5);
		mKlineViewWatching.setLayoutParams(paramsWatching);
		mKlineViewWatching.setVisibility(View.GONE);
		mKlineViewWatching.setFocusable(false);

		mTimeslineView = new TimeDataView(mContext);
		mTimeslineView.setPadding(5, 5, 5, 5);
		// The same params instance serves both chart views, so changing it resizes both.
		mTimeslineView.setLayoutParams(paramsWatching);
		// Explicit indexes keep the time line left of the K-line regardless of what the layout
		// file already holds.
		layoutK.addView(mTimeslineView, 0);
		layoutK.addView(mKlineViewWatching, 1);

		RelativeLayout.LayoutParams paramsKLine = new RelativeLayout.LayoutParams(-1, -1);
		mKlineView = new KLineView(mContext);
		mKlineView.setPadding(5, 5, 5, 5);
		mKlineView.setLayoutParams(paramsKLine);
		// INVISIBLE keeps the chart's space in the layout, while the image below uses GONE and
		// takes none.
		mKlineView.setVisibility(View.INVISIBLE);
		mKlineView.setFocusable(false);

		mImageView = new ImageView(mContext);

		mImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		mImageView.setPadding(5, 5, 5, 5);
		mImageView.setLayoutParams(paramsKLine);
		mImageView.setVisibility(View.GONE);
		mImageView.setImageResource(R.drawable.playlive);

		// Indexes 0 and 1 place these views before the children from the layout file, so they are
		// drawn beneath them.
		layoutNormal.addView(mKlineView, 0);
		layoutNormal.addView(mImageView, 1);

		lis_Number = (Button) findViewById(R.id.btn_k_listener_count);
		timeView = (TextView) findViewById(R.id.tv_k_started_time);

		cancelVoice = (Button) findViewById(R.id.btn_k_voice);
		cancelVoice.setOnClickListener(this);

		animMessageDismiss = AnimationUtils.loadAnimation(this, R.anim.disappear);
		animMessageShow = AnimationUtils.loadAnimation(this, R.anim.anim_k_bottom_show);

		animMessageDismiss.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				return;
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

				return;
			}

			@Override
			public void onAnimationEnd(Animation animation) {

				if (newChatInfo == null) {
					return;
				}

			}
		});

		/********************* 爆单 机器人动态图 **********************/

		// 爆单提示
		robotLayout = findViewById(R.id.layout_robot);

		imgHeadIcon = (ImageButton) findViewById(R.id.live_room_analyst_img);
		imgHeadIcon.setOnClickListener(this);

		layoutGif = (LinearLayout) findViewById(R.id.layout_gif);
		// Disabled so that taps reach layoutGif's click listener.
		gifNormal = new GifView(mContext, 1);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, -1);
		gifNormal.setLayoutParams(lp);
		gifNormal.setEnabled(false);
		layoutGif.addView(gifNormal);
		gifNormal.setGifImage(R.drawable.gif_downloading);
		gifNormal.setShowDimension(Tools.dip2px(this, 60.0f), Tools.dip2px(this, 60.0f));

		layoutGif.setOnClickListener(this);

		// 启动线程下载静态和动态
		Object objects[] = { gifStaticImgUrl, gifDynamicImgUrl };
		GifDownLoadTask task = new GifDownLoadTask();
		task.execute(objects);

		// 0 shows the analyst's head image. 1 and 2 both switch to the robot gif. Any other value
		// leaves both views as the layout defines them.
		if (IsShoutBill == 0) {
			mImageLoader.displayImage(headImgPath, imgHeadIcon, CXImageLoader.mOptions);
		} else if (IsShoutBill == 1) {
			initRobotView();
			imgHeadIcon.setVisibility(View.GONE);
			layoutGif.setVisibility(View.VISIBLE);
		} else if (IsShoutBill == 2) {
			initRobotView();
			imgHeadIcon.setVisibility(View.GONE);
			layoutGif.setVisibility(View.VISIBLE);
		}

		findViewById(R.id.live_room_analyst_handan).setOnClickListener(this);

		findViewById(R.id.live_room_analyst_msg).setOnClickListener(this);

		findViewById(R.id.live_room_analyst_mypacket).setOnClickListener(this);

		lvHandan = (ListView) findViewById(R.id.lv_live_room_handan);
		forecastInfos = new ArrayList<ForecastInfo>();
		handanAdapter = new LiveRoomHandanAdapter(mContext, forecastInfos);
		lvHandan.setAdapter(handanAdapter);

		// 行情数据
		layoutMarket = (LinearLayout) findViewById(R.id.layout_live_room_market);
		tvMarketKind1 = (TextView) findViewById(R.id.tv_live_room_market_kind1);
		tvMarketLastTrade1 = (TextView) findViewById(R.id.tv_live_room_market_last_trade1);
		tvMarketChange1 = (TextView) findViewById(R.id.tv_live_room_market_change1);

		tvMarketKind2 = (TextView) findViewById(R.id.tv_live_room_market_kind2);
		tvMarketLastTrade2 = (TextView) findViewById(R.id.tv_live_room_market_last_trade2);
		tvMarketChange2 = (TextView) findViewById(R.id.tv_live_room_market_change2);

		tvMarketKind3 = (TextView) findViewById(R.id.tv_live_room_market_kind3);
		tvMarketLastTrade3 = (TextView) findViewById(R.id.tv_live_room_market_last_trade3);
		tvMarketChange3 = (TextView) findViewById(R.id.tv_live_room_market_change3);

		animTDismiss = AnimationUtils.loadAnimation(this, R.anim.anim_k_top_dismiss);
		animTShow = AnimationUtils.loadAnimation(this, R.anim.anim_k_top_show);
		animBDismiss = AnimationUtils.loadAnimation(this, R.anim.anim_k_bottom_dismiss);
		animBShow = AnimationUtils.loadAnimation(this, R.anim.anim_k_bottom_show);

		volume = (ImageView) findViewById(R.id.volume);

		mRecorder = new SoundMeter();

		mPlayer = new CXBaseSoundPlayer();

		imvShowBigImg = (ImageView) findViewById(R.id.imv_show_big_img);
		imvShowBigImg.setOnClickListener(this);

		/****************************** message ***************************/
		mListView = (ListView) findViewById(R.id.lv_live_room);
		chatInfos = new ArrayList<ChatInfo>();
		mChatAdapter = new LiveRoomChatAdapter(this, mPlayer, chatInfos);
		mListView.setAdapter(mChatAdapter);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parentView, View view, int position, long id) {

				// The position indexes chatInfos directly because the adapter was built on this
				// same list.
				ChatInfo chatInfo = chatInfos.get(position);
				int pattern = chatInfo.getPattern();
				// pattern 3 is an image message: show it enlarged
				if (3 == pattern) {
					Message msg = new Message();
					msg.obj = chatInfo.getImgUrl();
					// 800 carries the image URL in msg.obj.
					msg.what = 800;
					mHandler.sendMessage(msg);

				}

			}
		});

		/********************** 实 况直播 soundView **********************/
		rcChat_popup = findViewById(R.id.live_chat_popup);

		btnSwitch = (Button) findViewById(R.id.send_msg_btn_switch);
		btnImg = (Button) findViewById(R.id.send_msg_image);
		btnSwitch.setOnClickListener(this);
		btnImg.setOnClickListener(this);

		btnSpeak = (Button) findViewById(R.id.send_msg_btn_speak);
		btnSpeak.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				switch (event.getAction()) {
				// Exceptions from muting or stopping playback are swallowed so the recording still
				// starts.
				case MotionEvent.ACTION_DOWN:
					try {
						if (allowVoice) {
							allowVoice = false;
							iAudioService.setMute(true);
							mHandler.sendEmptyMessage(103);
						}
						if (mPlayer.isPlaying()) {
							mPlayer.stopPlay();
						}
					} catch (Exception e) {
					}

					btnSpeak.setBackgroundResource(R.drawable.btn_please_loosen);
					btnSpeak.setText("松开结束录音");
					// Without an SD card the press ends here. The button already shows the
					// recording text, but no popup or recording appears.
					if (!CXUtils.hasSdcard()) {
						CXToast.showToast(mContext, "No SDCard");
						return false;
					}
					rcChat_popup.setVisibility(View.VISIBLE);

					// The recording file name is the press time in milliseconds, for example
					// 1234567 gives "1234567".
					startTime = System.currentTimeMillis();
					soundName = startTime + "";
					start(soundName);
					break;

				case MotionEvent.ACTION_UP:
					// An up event with no recording in progress is not consumed. ACTION_CANCEL is
					// not handled, so a cancelled gesture never calls buttonUp.
					if (isRecording) {
						buttonUp();
					} else {

						return false;
					}
					break;
				}
				return true;

			}
		});

		etInput = (EditText) findViewById(R.id.send_msg_et_input);
		etInput.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					// A UID of -1 opens the login screen with request code 500. Returning false
					// still lets the field take focus.
					if (CXContext.UID == -1) {
						Intent intent = new Intent(LiveRoomActivity_2.this, SecondLoginActivity.class);
						startActivityForResult(intent, 500);
					}
				}
				return false;
			}
		});

		btnSend = (Button) findViewById(R.id.send_msg_btn_send);
		btnSend.setOnClickListener(this);
		rightToLeft = AnimationUtils.loadAnimation(this, R.anim.live_room_view_right_to_left);
		leftToRight = AnimationUtils.loadAnimation(this, R.anim.live_room_view_left_to_right);

		layoutPersonalInfo = (RelativeLayout) findViewById(R.id.layout_personal_info);

		layoutRobotMsg = (RelativeLayout) findViewById(R.id.layout_robot_msg);
		layoutRobotMsg.setOnClickListener(this);
		tvRobotMsg = (TextView) findViewById(R.id.tv_robot_msg_content);
		tvRobotRate = (TextView) findViewById(R.id.tv_robot_msg_rate);

		robotTimer = new Timer();
		// Sizes are in raw pixels of the default display.
		int heights = this.getWindowManager().getDefaultDisplay().getHeight();
		int widths = this.getWindowManager().getDefaultDisplay().getWidth();

		RelativeLayout.LayoutParams person_params = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// A square whose side is 55% of the screen height, for example 720 px gives 396 x 396.
		person_params.height = (int) (heights * 0.55);
		person_params.width = person_params.height;
		// The left margin steps with density: up to 1.5 gives 120 px, up to 2.0 gives 170 px, and
		// anything else, including 0, gives 240 px.
		if (CXContext.density > 0 && CXContext.density <= 1.5) {
			person_params.setMargins(120, 0, 0, 0);
		} else if (CXContext.density > 1.5 && CXContext.density <= 2.0) {
			person_params.setMargins(170, 0, 0, 0);
		} else {
			person_params.setMargins(240, 0, 0, 0);
		}
		layoutPersonalInfo.setLayoutParams(person_params);
		// 200 of 255 is about 78% opacity.
		layoutPersonalInfo.getBackground().setAlpha(200);

		// person_params is the same object already given to layoutPersonalInfo, so this width (38%
		// of the screen width, for example 1280 px gives 486) applies to both views.
		person_params.width = (int) (widths * 0.38);
		layoutRobotMsg.setLayoutParams(person_params);

		imgBtnForecastDot = (ImageButton) findViewById(R.id.live_room_forecast_dot);

		layoutHandan = (LinearLayout) findViewById(R.id.layout_handan);
		layoutHandan.getBackground().setAlpha(200);
		tvNoHandan = (TextView) findViewById(R.id.tv_no_handan);

		// 320 dp wide and full height, with the same density-stepped margin. layoutMessage reuses
		// this instance below.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(Tools.dip2px(mContext, 320.0f), -1);
		if (CXContext.density > 0 && CXContext.density <= 1.5) {
			params.setMargins(120, 0, 0, 0);
		} else if (CXContext.density > 1.5 && CXContext.density <= 2.0) {
			params.setMargins(170, 0, 0, 0);
		} else {
			params.setMargins(240, 0, 0, 0);
		}
		layoutHandan.setLayoutParams(params);

		RelativeLayout.LayoutParams handan_params = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		// 爆单和聊天框布局
		handan_params.width = (int) (widths * 0.5);
		handan_params.height = (int) (heights * 0.2);
		handan_params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

		if (CXContext.density > 0 && CXContext.density <= 1.5) {
			handan_params.setMargins(120, 0, 0, 0);
		} else if (CXContext.density > 1.5 && CXContext.density <= 2.0) {
			handan_params.setMargins(170, 0, 0, 0);
		} else {
			handan_params.setMargins(240, 0, 0, 0);
		}

		layoutMessage = (LinearLayout) findViewById(R.id.layout_message);
		layoutMessage.getBackground().setAlpha(200);
		layoutMessage.setLayoutParams(params);

		layoutNewMessage = (RelativeLayout) findViewById(R.id.layout_marquee_message);
		imgBtnMsgDot = (ImageButton) findViewById(R.id.live_room_msg_dot);
		tvMarqueeNews = (TextView) findViewById(R.id.tv_marquee_content);

		myLayout = (RelativeLayout) findViewById(R.id.myLayout);
		myLayout.setOnClickListener(this);
		/***************************** TopLayout ***************************/
		mLayoutKTop = (RelativeLayout) findViewById(R.id.layout_k_top);

		btnKBack = (Button) findViewById(R.id.btn_k_back);

		tvKTitle = (TextView) findViewById(R.id.tv_k_title);

		/***************************** Bottom **************************/
		mLayoutKBottom = (RelativeLayout) findViewById(R.id.layout_k_bottom);
		imvHeadIcon = (ImageView) findViewById(R.id.imv_head_icon);
		mImageLoader.displayImage(headOrgImgPath, imvHeadIcon, CXImageLoader.mOptions);

		tvKName = (TextView) findViewById(R.id.tv_live_room_analyst_name);

		btnKCare = (Button) findViewById(R.id.btn_k_care);

		btnKPride = (Button) findViewById(R.id.btn_k_praise);

		btnKShare = (Button) findViewById(R.id.btn_k_share);

		btnAnnouncement = (Button) findViewById(R.id.btn_k_announcement);

		btnMoneyTree = (Button) findViewById(R.id.btn_money_tree);

		btnWatching = (Button) findViewById(R.id.btn_mode_watching);

		tvBottomKind = (TextView) findViewById(R.id.tv_bottom_kind);

		btnTimesLine = (Button) findViewById(R.id.btn_TimesLine);

		btnKLine = (Button) findViewById(R.id.btn_kLine);

		btnSaved = (Button) findViewById(R.id.btn_k_save);
		// 设置细品按钮是否可点
		if (info.getStareIsOpen() == 1) {
			// liveItems is comma separated and only the first entry is used, for example "a,b"
			// gives "a". A string without a comma is used whole.
			timesKind = info.getLiveItems();
			timesKind = timesKind.split(",")[0];
			AttributeDao attributeDao = new AttributeDao();
			kindName = attributeDao.getKindNameByValue(timesKind);
			tvBottomKind.setText(kindName);
			btnWatching.setEnabled(true);
			btnWatching.setBackgroundColor(getResources().getColor(R.color.pink));
		} else {
			btnWatching.setEnabled(false);
			// Opaque gray marks the disabled watching button.
			btnWatching.setBackgroundColor(0xff888888);
		}

		btnKBack.setOnClickListener(this);
		btnKCare.setOnClickListener(this);
		btnKPride.setOnClickListener(this);
		btnKShare.setOnClickListener(this);
		btnAnnouncement.setOnClickListener(this);
		btnSaved.setOnClickListener(this);
		btnMoneyTree.setOnClickListener(this);
		btnWatching.setOnClickListener(this);
		btnTimesLine.setOnClickListener(this);
		btnKLine.setOnClickListener(this);

		layoutVideo = (RelativeLayout) findViewById(R.id.layout_video_view);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		// The video fills the space to the right of the left panel.
		layoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.layout_left_view);
		layoutVideo.setLayoutParams(layoutParams);

		// Navigator, data and K-line setup run before the video check, so they happen even when
		// the video library fails.
		showNavigator();
		initData();
		initKView();
		// 高清视频
		if (!LibsChecker.checkVitamioLibs(this)) {
			CXLogger.d("liveroom", "高清视频初始化失败");
		} else {
			/***************************** RedPacket ***************************/
			initRedPacketView();
			/***************************** MyPacket ****************************/
			initMyPacketView();

			mVideoView = (VideoView) findViewById(R.id.buffer);
			pb = (ProgressBar) findViewById(R.id.probar);

			downloadRateView = (TextView) findViewById(R.id.download_rate);
			loadRateView = (TextView) findViewById(R.id.load_rate);

			uri = Uri.parse(path);
			mVideoView.setVideoURI(uri);
			mVideoView.setMediaController(new MediaController(this));
			mVideoView.requestFocus();
			mVideoView.setOnInfoListener(this);
			mVideoView.setOnBufferingUpdateListener(this);
			mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mediaPlayer) {
					// 1.0 is normal playback speed.
					mediaPlayer.setPlaybackSpeed(1.0f);
				}
			});
			// 标准视频
			if (liveMode == 0) {
				mHandler.sendEmptyMessage(900);
			}
			// 高清视频
			else if (1 == liveMode) {
				mHandler.sendEmptyMessage(901);
			}

		}
	}

}

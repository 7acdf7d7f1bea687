/*
 * Shows one chat room: it loads the room's stored messages, sends text or press-and-hold voice
 * messages through a bound background service, and appends incoming messages for the same room.
 * The room comes from the launching intent, either as a serialized room object or as separate
 * extras. Worker threads and service callbacks pass list changes to mHandler, which changes mList
 * and refreshes the adapter on the main thread. Each outgoing message is saved with status sending
 * (1). The service's acknowledgement then marks it sent (0), while a 1.5 s timer or a send error
 * marks it failed (2).
 */
package com.zenmenix.investor.activity.secondary;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zenmenix.investor.R;
import com.zenmenix.investor.adapter.ChatAdapter;
import com.zenmenix.investor.base.BaseActivity;
import com.zenmenix.investor.dao.MessageDao;
import com.zenmenix.investor.dao.MessageRoomDao;
import com.zenmenix.investor.frame.constant.CXContext;
import com.zenmenix.investor.frame.util.CXUtils;
import com.zenmenix.investor.frame.util.StringUtil;
import com.zenmenix.investor.model.MessageInfo;
import com.zenmenix.investor.model.MessageRoom;
import com.zenmenix.investor.receiver.CXBroadcastReceiver;
import com.zenmenix.investor.service.IBackService;
import com.zenmenix.investor.service.InvestorService;
import com.zenmenix.investor.service.interf.ServiceInterfaces;
import com.zenmenix.investor.util.BaseUtil;
import com.zenmenix.investor.util.CXBaseSoundPlayer;
import com.zenmenix.investor.util.CXToast;
import com.zenmenix.investor.util.JsonUtil;
import com.zenmenix.investor.util.SoundMeter;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 聊天详情
 * 
 * @ClassName: ChatActivity
 */
@SuppressLint("HandlerLeak")
public class ChatActivity extends BaseActivity implements View.OnClickListener,
		ServiceInterfaces.MessageHandler, CXBroadcastReceiver.EventHandler,
		ServiceInterfaces.SendMessageHandler {
	/**
	 * Key used both for the bundle extra and for the serializable entry inside that bundle.
	 */
	static private final String MESSAGEROOM = "MessageRoom";
	/**
	 * Category passed to the DAO when loading and stamped on each message built by init, so this
	 * screen reads and writes category 0 messages.
	 */
	static private final int CATOGRY = 0;

	/**
	 * Tracks whether the add panel is shown; the right title button toggles it.
	 */
	private boolean isShow;

	/**
	 * Room and peer ids stay -1 when neither intent form supplies them.
	 */
	private int roomId = -1;
	private int fromId = -1;
	private String name = null;
	private String image = null;

	private ListView mListView;
	private EditText etInput;
	private Button btnSpeak;
	private Button btnSend;
	private Button btnSwitch;
	private ChatAdapter mAdapter;

	private LinearLayout mChatAddLayout;

	private LinearLayout mChatInvite; // 邀请
	private LinearLayout mChatPersonInfo;// 查看资料

	private View rcChat_popup; // 录音提示布局
	private ImageView volume;

	private List<MessageInfo> mList;// 消息集合
	private MessageInfo mMessage;

	private Button mBtnLeft;
	private Button mBtnRight;
	private TextView mTitle;

	private Intent mServiceIntent;

	private IBackService iBackService;

	private MessageDao messageDao;
	private MessageRoomDao roomDao;

	private View mNetErrorView;

	// 语音录制所用到的变量
	private SoundMeter mRecorder;

	private CXBaseSoundPlayer mPlayer;

	/**
	 * Overwritten on each ACTION_DOWN; the ACTION_UP handler subtracts it to get the recording
	 * length.
	 */
	private long startTime = System.currentTimeMillis();; // 记录开始录音时间
	/**
	 * Recording name passed to SoundMeter.start and later to BaseUtil.getBase; it is the
	 * recording's start time in milliseconds, as text.
	 */
	private String soundName = "";
	private final static int POLL_INTERVAL = 300; // 每0.3秒更新分贝值

	/**
	 * True while the hold-to-talk button is shown in place of the text field.
	 */
	private boolean texted = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_chat);

		// If the intent has no bundle extra, getBundleExtra returns null and the chained call
		// throws. The catch then reads plain extras instead, with -1 defaults for the ids.
		try {
			MessageRoom room = (MessageRoom) getIntent().getBundleExtra(
					MESSAGEROOM).getSerializable(MESSAGEROOM);
			roomId = room.getRoomId();
			fromId = room.getFromId();
			name = room.getTitle();
			image = room.getRoomImageUrl();
		} catch (Exception e) {
			roomId = getIntent().getIntExtra("roomId", -1);
			fromId = getIntent().getIntExtra("fromId", -1);
			name = getIntent().getStringExtra("name");
			image = getIntent().getStringExtra("image");
		}
		// Views must exist before initData, because the runnable that getDBData posts touches
		// mList and the adapter created in initView.
		initView();
		initData();
		mServiceIntent = new Intent(ChatActivity.this, InvestorService.class);
		// iBackService stays null until onServiceConnected runs; a send before then throws inside
		// sendMessage and is marked failed.
		bindService(mServiceIntent, conn, Context.BIND_AUTO_CREATE);

		// Registered on static listener lists; onDestroy removes them so the service stops calling
		// back into a destroyed activity.
		InvestorService.mMessageListeners.add(this);
		InvestorService.mSendListeners.add(this);
		CXBroadcastReceiver.mListeners.add(this);
	}

	/**
	 * 初始化TitleView
	 * 
	 * @Title: initTitleView
	 */
	private void initTitleView() {
		mBtnLeft = (Button) findViewById(R.id.btn_title_left);
		mBtnRight = (Button) findViewById(R.id.btn_title_right);
		mTitle = (TextView) findViewById(R.id.tv_title);
		mTitle.setText(name);
		mBtnLeft.setBackgroundResource(R.drawable.btn_back_selector);
		mBtnRight.setBackgroundResource(R.drawable.pull_down_selector);
		mBtnLeft.setOnClickListener(this);
		mBtnRight.setOnClickListener(this);
	}

	/**
	 * 初始化界面
	 * 
	 * @Title: initView
	 */
	private void initView() {
		initTitleView();

		mChatAddLayout = (LinearLayout) findViewById(R.id.chat_add_layout);;

		mChatInvite = (LinearLayout) findViewById(R.id.chat_invite);
		mChatPersonInfo = (LinearLayout) findViewById(R.id.chat_person_info);

		mChatInvite.setOnClickListener(this);
		mChatPersonInfo.setOnClickListener(this);

		// 网络错误栏
		mNetErrorView = findViewById(R.id.net_status_bar_top);
		mNetErrorView.setOnClickListener(this);
		// Sets the network bar's initial state; onNetChange keeps it in step afterwards.
		if (CXContext.IsNetWorkConnected) {
			mNetErrorView.setVisibility(View.GONE);
		} else {
			mNetErrorView.setVisibility(View.VISIBLE);
		}

		rcChat_popup = findViewById(R.id.rcChat_popup);
		volume = (ImageView) findViewById(R.id.volume);

		btnSwitch = (Button) findViewById(R.id.btn_switch);;
		btnSend = (Button) findViewById(R.id.btn_send);
		btnSpeak = (Button) findViewById(R.id.btn_speak);

		btnSwitch.setOnClickListener(this);
		btnSend.setOnClickListener(this);
		btnSpeak.setOnClickListener(this);

		etInput = (EditText) findViewById(R.id.et_input);
		mListView = (ListView) findViewById(R.id.lv_chat);

		mRecorder = new SoundMeter();
		mList = new ArrayList<MessageInfo>();
		mPlayer = new CXBaseSoundPlayer();
		mAdapter = new ChatAdapter(this, mList);
		mAdapter.setmPlayer(mPlayer);
		mListView.setAdapter(mAdapter);

		// Press-and-hold recording: down starts recording and the volume poll, cancel stops
		// without sending, and up stops and sends the clip if it lasted long enough.
		btnSpeak.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					try {
						if (mPlayer.isPlaying())
							mPlayer.stopPlay();
					} catch (Exception e) {
					}

					btnSpeak.setBackgroundResource(R.drawable.btn_please_loosen);
					btnSpeak.setText("松开结束录音");
					// Returning false on ACTION_DOWN means the button gets no further events of
					// this gesture, so no cancel or up handling runs for it.
					if (!CXUtils.hasSdcard()) {
						CXToast.showToast(ChatActivity.this, "No SDCard");
						return false;
					}
					rcChat_popup.setVisibility(View.VISIBLE);
					startTime = System.currentTimeMillis();
					soundName = ""+startTime;
					start(soundName);
					break;
				case MotionEvent.ACTION_CANCEL:
					btnSpeak.setBackgroundResource(R.drawable.btn_please_press);
					btnSpeak.setText("按下开始录音");
					rcChat_popup.setVisibility(View.GONE);
					stop();
					break;
				case MotionEvent.ACTION_UP:
					btnSpeak.setBackgroundResource(R.drawable.btn_please_press);
					btnSpeak.setText("按下开始录音");
					if (CXUtils.hasSdcard()) {
						long endTime = System.currentTimeMillis();
						// Whole seconds by integer division, so the check below rejects anything
						// under 1000 ms. For example, 800 ms gives 0, which is below 0.5, while
						// 1300 ms gives 1 and is sent.
						final long recordTime = (endTime - startTime) / 1000;
						rcChat_popup.setVisibility(View.GONE);
						stop();
						if (recordTime < 0.5) {
							CXToast.showToast(ChatActivity.this, "录音时间太短");
							break;
						}
						// Runs on a worker thread; sendMessage routes the list update through
						// mHandler, and the DAO and service calls run on this thread.
						new Thread(new Runnable() {

							@Override
							public void run() {
								// 语音消息
								MessageInfo info = init("",
										2, BaseUtil.getBase(soundName),
										(int) recordTime);
								sendMessage(info);
							}
						}).start();
					} else {
						return false;
					}
					break;
				}
				return true;
			}
		});
	}

	/**
	 * 初始化一些变量
	 * 
	 * @Title: initData
	 */
	private void initData() {
		messageDao = new MessageDao();
		roomDao = new MessageRoomDao();
		getDBData();
	}

	/**
	 * 获取数据库存储的聊天内容
	 * 
	 * @Title: getDBData
	 */
	private void getDBData() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The database read runs on this worker thread; only the change to mList is posted
				// to the main thread, because mList backs the adapter.
				final List<MessageInfo> infos = messageDao.getListByRoomId(roomId,
						CATOGRY);
				// A null or empty result posts nothing and leaves the list empty.
				if (null != infos && infos.size() > 0) {
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							mList.addAll(infos);
							mHandler.sendEmptyMessage(101);
						}
					});
				}
			}
		}).start();
	}

	/**
	 * Appends one message and scrolls to it; it must run on the main thread because mList is the
	 * adapter's data.
	 */
	public void setChatList(MessageInfo message) {
		mList.add(message);
		mAdapter.notifyDataSetChanged();
		mListView.setSelection(mList.size() - 1);
	}

	/**
	 * Created on the main thread, so every case runs there. Codes: 101 refreshes and scrolls to
	 * the end, 100 appends msg.obj, 33 and 34 hide and show the add panel, and -101 shows an error
	 * toast.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 101: // 刷新列表
				mAdapter.notifyDataSetChanged();
				mListView.setSelection(mList.size() - 1);
				break;
			case 100: // 添加一条消息
				MessageInfo info = (MessageInfo) msg.obj;
				setChatList(info);
				break;
			case 33:
				mChatAddLayout.setVisibility(View.GONE);
				break;

			case 34:
				mChatAddLayout.setVisibility(View.VISIBLE);
				break;

			case -101:
				CXToast.showToast(ChatActivity.this, "操作失败,请重试!");
				break;
			}
		}
	};

	private ServiceConnection conn = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {
			iBackService = null;
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// Converts the binder into the service interface that sendMessage uses.
			iBackService = IBackService.Stub.asInterface(service);
		}
	};

	private void start(String name) {
		mRecorder.start(name);
		// Starts the 300 ms amplitude poll; mPollTask reposts itself until stop removes it.
		mHandler.postDelayed(mPollTask, POLL_INTERVAL);
	}

	private void stop() {
		// Removes the poll callbacks before stopping the recorder, so no poll reads a stopped
		// recorder; the volume image then resets to the lowest level.
		mHandler.removeCallbacks(mSleepTask);
		mHandler.removeCallbacks(mPollTask);
		mRecorder.stop();
		volume.setImageResource(R.drawable.amp1);
	}

	private Runnable mSleepTask = new Runnable() {
		public void run() {
			stop();
		}
	};

	private Runnable mPollTask = new Runnable() {
		public void run() {
			double amp = mRecorder.getAmplitude();

			updateDisplay(amp);
			mHandler.postDelayed(mPollTask, POLL_INTERVAL);

		}
	};

	/**
	 * Truncates the amplitude to an int. Odd values 1 to 11 show images amp1 to amp6, even values
	 * 0 to 10 keep the current image, and anything else, including 12 and above or negatives,
	 * shows amp7. For example, 5.8 becomes 5 and shows amp3, while 6.2 becomes 6 and changes
	 * nothing.
	 */
	private void updateDisplay(double signalEMA) {
		int amp = (int) signalEMA;
		switch (amp) {
		case 0:
		case 2:
		case 4:
		case 6:
		case 8:
		case 10:
			break;
		case 1:
			volume.setImageResource(R.drawable.amp1);
			break;
		case 3:
			volume.setImageResource(R.drawable.amp2);
			break;
		case 5:
			volume.setImageResource(R.drawable.amp3);
			break;
		case 7:
			volume.setImageResource(R.drawable.amp4);
			break;
		case 9:
			volume.setImageResource(R.drawable.amp5);
			break;
		case 11:
			volume.setImageResource(R.drawable.amp6);
			break;
		default:
			volume.setImageResource(R.drawable.amp7);
			break;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Paired with bindService in onCreate, as the listener removals below pair with the adds
		// there.
		unbindService(conn);

		InvestorService.mMessageListeners.remove(this);
		InvestorService.mSendListeners.remove(this);
		CXBroadcastReceiver.mListeners.remove(this);
		
		// Releases the player that was also handed to the adapter.
		mPlayer.release();
	}

	/**
	 * Builds an outgoing message addressed with the room's peer id, title and image. It is marked
	 * not yet sent, given status 1 (sending) and timestamped now. It is also kept in mMessage,
	 * which updateStatus later changes. Callers pass pattern 1 for text and 2 for voice.
	 */
	private MessageInfo init(String message, int pattern, String sound,
			int soundTime) {
		mMessage = new MessageInfo();
		mMessage.setUsersId(fromId);
		mMessage.setUsersName(name);
		mMessage.setRoomId(roomId);
		mMessage.setContent(message);
		mMessage.setUsersHeadImg(image);
		mMessage.setSoundUrl(sound);
		mMessage.setPattern(pattern);
		mMessage.setSoundLong(soundTime);
		mMessage.setIsSend(0);
		mMessage.setAddTime(System.currentTimeMillis());
		mMessage.setStatus(1); // 发送中
		mMessage.setCatogry(CATOGRY);
		return mMessage;
	}

	/**
	 * Hands the message to mHandler with code 100, so setChatList runs on the main thread
	 * whichever thread calls this.
	 */
	private void updateUI(MessageInfo info) {
		Message message = new Message();
		message.what = 100;
		message.obj = info;
		mHandler.sendMessage(message);
	}

	/**
	 * {@link this#sendMessage(MessageInfo)}
	 */
	private boolean sendSuccessed = false;

	private void sendMessage(MessageInfo info) {
		// Order: show the message, update the room summary, store it, then rewrite the sender
		// fields for the outgoing JSON.
		updateUI(info);
		// 聊天列表的跟新
		roomDao.updateRoomByMessage(info);
		// mMessage is the same object as info when info came from init, so the head image set here
		// is the logged-in user's.
		mMessage.setUsersHeadImg(CXContext.loginUser.getHeadImageUrl());
		messageDao.insert(info);
		// Set after messageDao.insert and before serialization, so the JSON sent to the service
		// carries the logged-in user's id and nickname.
		info.setUsersId(CXContext.UID);
		info.setUsersName(CXContext.loginUser.getNickName());
		String json = JsonUtil.toJson(info);
		try {
			// Cleared before each send; onSendFeedBack sets it, and a timer that fires 1.5 s later
			// without it marks the message last created by init as failed (2).
			sendSuccessed = false;
			iBackService.sendMessage(CXContext.UID, fromId, json);
			// One-shot timer; the task cancels its own Timer, so the timer's thread ends after the
			// check.
			final Timer timer = new Timer();
			TimerTask task = new TimerTask() {
				@Override
				public void run() {
					if (!sendSuccessed) {
						updateStatus(2); // 发送失败
					}
					timer.cancel();
				}
			};
			// Waits 1.5 s for onSendFeedBack before judging the send.
			timer.schedule(task, 1500);
		} catch (Exception e) {
			e.printStackTrace();
			// Reached on any exception from the service call, including a null iBackService before
			// the bind completes.
			updateStatus(2); // 发送失败
		}
	}

	// 发送完成,更新状态
	private void updateStatus(int status) {
		// The status goes to the message last created by init; a send acknowledgement before any
		// send from this screen is ignored.
		MessageInfo message = mMessage;
		if (message == null) {
			return;
		}
		message.setStatus(status);
		messageDao.update(message);
		// Status 0 is sent, 1 sending and 2 failed; code 101 redraws the list so the new status
		// shows.
		mHandler.sendEmptyMessage(101);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.chat_invite:
			intent = new Intent(this, GroupInviteUserActivity.class);
			startActivity(intent);
			break;
		case R.id.chat_person_info:
			CXUtils.openAnalystInfo(this, fromId);
			break;
		case R.id.net_status_bar_top:
			// Opens the system settings screen when the network error bar is tapped.
			Intent i = new Intent(android.provider.Settings.ACTION_SETTINGS);
			startActivity(i);
			break;
		case R.id.btn_switch: // 切换录音/输入
			// Toggles between text entry with the send button and the hold-to-talk button; the
			// switch icon shows the mode the next tap selects.
			if (texted) {
				etInput.setVisibility(View.VISIBLE);
				btnSpeak.setVisibility(View.GONE);
				texted = false;
				btnSend.setVisibility(View.VISIBLE);
				btnSwitch
						.setBackgroundResource(R.drawable.btn_chat_voice_selector);
			} else {
				// 录音
				etInput.setVisibility(View.GONE);
				btnSpeak.setVisibility(View.VISIBLE);
				texted = true;
				btnSend.setVisibility(View.GONE);
				btnSwitch
						.setBackgroundResource(R.drawable.btn_chat_keyboard_selector);
			}
			break;
		case R.id.btn_send: // 发送文字
			// Input that StringUtil.isNull rejects only shows a hint; otherwise a text message
			// (pattern 1) is sent and the field is cleared.
			if (StringUtil.isNull(etInput.getText().toString())) {
				CXToast.showToast(this, "请输入内容...");
				break;
			} else {
				MessageInfo info = init(etInput.getText().toString(),
						1, "", 0);
				sendMessage(info);
				etInput.setText("");
			}
			break;
		case R.id.btn_title_left:
			onBackPressed();
			break;
		case R.id.btn_title_right:
			// Toggles the add panel through mHandler codes 33 (hide) and 34 (show).
			if (isShow) {
				isShow = false;
				mHandler.sendEmptyMessage(33);
			} else {
				isShow = true;
				mHandler.sendEmptyMessage(34);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onMessageReceived(MessageInfo info) {
		// Messages for other rooms are ignored; matching ones go through updateUI to the main
		// thread.
		if (info.getRoomId() == roomId) {
			updateUI(info);
		}
	}

	@Override
	public void onBackPressed() {
		// Clears the room's unread count and resets CXContext.roomId to -1 before leaving.
		roomDao.clearNewsCount(roomId);
		CXContext.roomId = -1;
		super.onBackPressed();
	}

	@Override
	public void onNetChange() {
		// Mirrors CXContext.IsNetWorkConnected into the error bar, as initView does at start.
		if (CXContext.IsNetWorkConnected) {
			mNetErrorView.setVisibility(View.GONE);
		} else {
			mNetErrorView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onSendFeedBack(int type) {
		// Set before updateStatus so the pending timer sees the acknowledgement. type is not
		// examined, so any feedback marks the message last built by init as sent.
		sendSuccessed = true;
		updateStatus(0); // 发送成功
	}
}

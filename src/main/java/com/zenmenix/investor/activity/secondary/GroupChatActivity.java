/*
 * Runs one group chat room: it reads the room from the launching intent, publishes it in
 * CXContext.groupInfo, loads the room's stored messages and lets the user send typed text or
 * hold-to-record voice. Each outgoing message is shown at once, written to the room and message
 * tables, then handed to the bound InvestorService through IBackService. A 1.5 second timer marks
 * it failed unless onSendFeedBack arrives first. Incoming messages, send acknowledgements, group
 * events and network changes arrive through static listener lists that are joined in onCreate and
 * left in onDestroy. Within this class, mList is changed only inside mHandler callbacks, so
 * background threads post to it rather than touch the list.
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zenmenix.investor.R;
import com.zenmenix.investor.adapter.GroupChatAdapter;
import com.zenmenix.investor.base.BaseActivity;
import com.zenmenix.investor.dao.MessageDao;
import com.zenmenix.investor.dao.MessageRoomDao;
import com.zenmenix.investor.frame.constant.CXContext;
import com.zenmenix.investor.frame.util.CXUtils;
import com.zenmenix.investor.frame.util.StringUtil;
import com.zenmenix.investor.model.GroupInfo;
import com.zenmenix.investor.model.MessageInfo;
import com.zenmenix.investor.model.MessageRoom;
import com.zenmenix.investor.receiver.CXBroadcastReceiver;
import com.zenmenix.investor.service.IBackService;
import com.zenmenix.investor.service.InvestorService;
import com.zenmenix.investor.service.interf.ServiceInterfaces;
import com.zenmenix.investor.util.BaseUtil;
import com.zenmenix.investor.util.CXBaseSoundPlayer;
import com.zenmenix.investor.util.CXLogger;
import com.zenmenix.investor.util.CXToast;
import com.zenmenix.investor.util.JsonUtil;
import com.zenmenix.investor.util.SoundMeter;
import com.zenmenix.investor.util.Tools;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 群聊会话界面
 * 
 */
@SuppressLint("HandlerLeak")
public class GroupChatActivity extends BaseActivity implements View.OnClickListener,
		ServiceInterfaces.MessageHandler, CXBroadcastReceiver.EventHandler,
		ServiceInterfaces.SendMessageHandler, ServiceInterfaces.GroupRoomHandler {

	/**
	 * Used twice, as the name of the bundle extra and as the serializable key inside that bundle,
	 * so the launching screen must use this same string for both.
	 */
	private static final String MESSAGEROOM = "MessageRoom";

	/**
	 * Set to this in onCreate and used for toasts, including those shown from mHandler.
	 */
	private Context context;
	private Intent mServiceIntent;

	/** 轮询时间间隔 */
	private static final int POLL_INTERVAL = 300;

	private EditText etInput;

	// 返回键，退出本界面
	private Button mBtnLeft;
	private Button mBtnRight;
	private TextView mTitle;

	// 群房间id
	private int roomId = -1;

	// 群主的用户id
	private int fromId = -1;

	// 群聊天创建（群主）的成员的名称
	private String createrUserName = "";

	// 群聊天房间名字
	private String roomName = "";

	//群聊 封面图片
	private String image = "";

	private Button btnSend;

	private Button btnSwitch;
	private Button btnSpeak;

	/**
	 * Recording overlay, shown while the speak button is held and hidden on release or cancel.
	 */
	private View rcChat_popup;

	/**
	 * Message table access; every query and delete here passes roomId together with category 5.
	 */
	private MessageDao messageDao;
	private MessageRoomDao roomDao;
	// 布局
	private LinearLayout mChatInvite;
	private LinearLayout mGroupSetting;
	private ImageView img_set;
	private TextView tv_set;
	private ListView mListView;
	private GroupChatAdapter mAdapter;

	// 显示与我对话所有内容
	private List<MessageInfo> mList;

	// 向服务器发送消息
	private MessageInfo mMessage;

	// 录音开始时间
	private long startTime = System.currentTimeMillis();
	/**
	 * Started on press with soundName as its file name and stopped on release or cancel; its
	 * amplitude is polled every POLL_INTERVAL ms while recording.
	 */
	private SoundMeter mRecorder;
	/**
	 * The press time in milliseconds as decimal text; the same value names the recording and is
	 * later passed to BaseUtil.getBase to build the voice payload.
	 */
	private String soundName = "";
	/**
	 * Shared with the adapter so list rows can play voice messages; released in onDestroy.
	 */
	private CXBaseSoundPlayer mPlayer;

	private ImageView volume;

	// 无网络时的提示栏
	private View mNetErrorView;

	/**
	 * True means voice mode: the speak button is shown and the text field and send button are
	 * hidden. btn_switch flips it.
	 */
	private boolean texted = false;

	/**
	 * Cleared before each send and set by onSendFeedBack; the timer task reads it 1500 ms after
	 * sending.
	 */
	private boolean sendSuccessed = false;

	/**
	 * Created lazily on the first send and reused; each send schedules one more one-shot task on
	 * it.
	 */
	private Timer mLoopTimer;

	/**
	 * Created during field initialisation on the main thread, so every case below runs there: 101
	 * refreshes and scrolls to the last row, 100 appends msg.obj, 23 deletes this room's data, and
	 * 1193046 shows msg.obj as toast text.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case 101:
				mAdapter.notifyDataSetChanged();
				mListView.setSelection(mList.size() - 1);
				break;
			case 100:
				MessageInfo message1 = (MessageInfo) msg.obj;
				setChatList(message1);
				break;
			case -101:
				CXToast.showToast(context, "操作失败,请重试!");
				break;
			case 23:
				// Deletes the room's messages first, then the room row itself.
				clearChatNotes();
				clearRoom();
				break;
			case 1193046:
				// A msg.obj that is not a String fails the cast, and the exception is swallowed,
				// so no toast is shown.
				try {
					CXToast.showToast(context, (String) msg.obj);
				} catch (Exception e) {
				}
				break;
			default:
				break;
			}

		};
	};

	/**
	 * get service interface
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must come before setContentView; Android rejects window features requested after content
		// is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat);
		try {

			context = this;
			// 获取群房间信息
			MessageRoom msgRoom = (MessageRoom) getIntent().getBundleExtra(
					MESSAGEROOM).getSerializable(MESSAGEROOM);
			roomId = msgRoom.getRoomId();
			fromId = msgRoom.getRoomCreaterId();
			createrUserName = msgRoom.getRoomCreaterName();
			roomName = msgRoom.getTitle();
			image = msgRoom.getRoomImageUrl();
			// Replaces the global group info with a fresh object built from this room each time
			// the screen opens.
			CXContext.groupInfo =new GroupInfo();
			CXContext.groupInfo.setFromId(fromId);
			CXContext.groupInfo.setGroupId(roomId);
			CXContext.groupInfo.setGroupImage(image);
			CXContext.groupInfo.setNick(createrUserName);
			CXContext.groupInfo.setGroupName(roomName);
			CXLogger.d("xwl","GroupChatActivity CXContext.groupInfo:" + CXContext.groupInfo);
			// initView must run first, because initData attaches the adapter to the mListView that
			// initView looks up.
			initView();
			initData();

			// 绑定服务
			mServiceIntent = new Intent(this, InvestorService.class);
			// Binding completes asynchronously; until onServiceConnected runs, iBackService is
			// null and sendMessage marks each message failed at once.
			bindService(mServiceIntent, serviceConnection, BIND_AUTO_CREATE);

			// 添加监听码
			InvestorService.mMessageListeners.add(this);
			InvestorService.mGroupRoomListeners.add(this);
			InvestorService.mSendListeners.add(this);
			CXBroadcastReceiver.mListeners.add(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads the room's stored history on every resume, replacing whatever mList held before.
		getDBData();
	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	@Override
	protected void onStop() {
		super.onStop();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Leaving the static listener lists stops service and broadcast callbacks to this
		// destroyed screen, and stops those lists from keeping it reachable.
		unbindService(serviceConnection);
		InvestorService.mMessageListeners.remove(this);
		InvestorService.mGroupRoomListeners.remove(this);
		InvestorService.mSendListeners.remove(this);
		CXBroadcastReceiver.mListeners.remove(this);
		// Cancelling discards any pending failure checks, so no updateStatus call runs after
		// destruction.
		if (mLoopTimer != null) {
			mLoopTimer.cancel();
			mLoopTimer = null;
		}
		mPlayer.release();
	}

	private void initTitleView() {
		mBtnLeft = (Button) findViewById(R.id.btn_title_left);
		mBtnRight = (Button) findViewById(R.id.btn_title_right);
		mTitle = (TextView) findViewById(R.id.tv_title);
		mTitle.setText(roomName);

		mBtnLeft.setBackgroundResource(R.drawable.btn_back_selector);
		mBtnRight.setBackgroundResource(R.drawable.set_nor_btn);

		mBtnLeft.setOnClickListener(this);
		mBtnRight.setOnClickListener(this);
	}

	private IBackService iBackService;

	private ServiceConnection serviceConnection = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {
			// 服务连接断开之后，执行该方法
			iBackService = null;
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// 服务被绑定成功之后，执行该方法

			iBackService = IBackService.Stub.asInterface(service);

		}
	};

	/**
	 * init view list ,addActivity personinfo etc. view, init chat_list etc.
	 * data
	 */
	private void initView() {
		initTitleView();
		mChatInvite = (LinearLayout) findViewById(R.id.chat_invite);
		mGroupSetting = (LinearLayout) findViewById(R.id.chat_person_info);
		img_set = (ImageView) mGroupSetting.findViewById(R.id.img_group_set);
		tv_set = (TextView) mGroupSetting.findViewById(R.id.tv_group_set);

		img_set.setBackgroundResource(R.drawable.set_nor_btn);
		tv_set.setText("群设置");
		mChatInvite.setOnClickListener(this);
		mGroupSetting.setOnClickListener(this);

		// 无网络顶部提示条
		mNetErrorView = findViewById(R.id.net_status_bar_top);
		mNetErrorView.setOnClickListener(this);
		// Sets the banner from the current flag; onNetChange keeps it in step afterwards.
		if (CXContext.IsNetWorkConnected) {
			mNetErrorView.setVisibility(View.GONE);
		} else {
			mNetErrorView.setVisibility(View.VISIBLE);
		}

		// 录音界面初始化
		rcChat_popup = (View) findViewById(R.id.rcChat_popup);

		// 设置音量大小的动画
		volume = (ImageView) findViewById(R.id.volume);

		btnSwitch = (Button) findViewById(R.id.btn_switch);
		btnSend = (Button) findViewById(R.id.btn_send);
		btnSpeak = (Button) findViewById(R.id.btn_speak);
		btnSwitch.setOnClickListener(this);
		btnSend.setOnClickListener(this);
		btnSpeak.setOnClickListener(this);

		etInput = (EditText) findViewById(R.id.et_input);

		mListView = (ListView) findViewById(R.id.lv_chat);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
			}
		});

		btnSpeak.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					btnSpeak.setBackgroundResource(R.drawable.btn_please_loosen);
					btnSpeak.setText("松开结束录音");
					// Returning false on ACTION_DOWN means this listener gets no further events
					// for the gesture, so nothing is recorded or sent.
					if (!CXUtils.hasSdcard()) {
						CXToast.showToast(context, "No SDCard");
						return false;
					}
					rcChat_popup.setVisibility(View.VISIBLE);
					// Kept so that ACTION_UP can measure the recording length from it.
					startTime = System.currentTimeMillis();
					soundName = startTime + "";
					// 开启录音
					start(soundName);
					break;
				// A cancelled gesture stops the recorder without sending anything.
				case MotionEvent.ACTION_CANCEL:
					btnSpeak.setBackgroundResource(R.drawable.btn_please_press);
					btnSpeak.setText("按下开始录音");
					rcChat_popup.setVisibility(View.GONE);
					stop();
					break;
				case MotionEvent.ACTION_UP:
					btnSpeak.setBackgroundResource(R.drawable.btn_please_press);
					btnSpeak.setText("按下开始录音");
					if (!CXUtils.hasSdcard()) {
						return false;
					}
					long recordTime = 0;
					long endTime = System.currentTimeMillis();
					// Whole seconds by integer division: held 2400 ms gives 2 and is sent, while
					// held 800 ms gives 0, which is below 0.5 and shows the too-short toast.
					recordTime = (endTime - startTime) / 1000;
					rcChat_popup.setVisibility(View.GONE);
					stop();
					if (recordTime < 0.5) {
						CXToast.showToast(context, "录音时间太短");
					} else {
						final long time = recordTime;
						// Payload building and sendMessage's database work run off the main
						// thread; sendMessage reaches the list only through mHandler.
						new Thread(new Runnable() {
							@Override
							public void run() {

								MessageInfo messageInfo = init("", 2,
										BaseUtil.getBase(soundName),
										(int) time);
								sendMessage(messageInfo);
							}
						}).start();
					}

					break;
				}

				return true;
			}
		});
	}

	/**
	 * send message
	 * 
	 * @param content
	 *            send content
	 * @param ver_type
	 *            ver type
	 * @param sound
	 *            path/sound data
	 * @param soundTime
	 *            sound time
	 * @return MessageInfo
	 */
	private MessageInfo init(String content, int ver_type, String sound,
			int soundTime) {

		// Stored in the field because updateStatus later changes the status of this same object.
		mMessage = new MessageInfo();
		// Category 5 marks room messages; onMessageReceived and the DAO calls use the same value
		// to pick this room's rows.
		mMessage.setCatogry(5);
		mMessage.setUsersId(CXContext.UID);
		mMessage.setUsersName(CXContext.loginUser.getNickName());
		mMessage.setRoomId(roomId);
		mMessage.setContent(content);
		mMessage.setUsersHeadImg(CXContext.loginUser.getHeadImageUrl());
		mMessage.setSoundUrl(sound);
		mMessage.setPattern(ver_type);
		mMessage.setSoundLong(soundTime);
		// New messages start unsent with status 1; updateStatus later sets 0 or 2.
		mMessage.setIsSend(0);
		mMessage.setAddTime(System.currentTimeMillis());
		mMessage.setStatus(1);

		return mMessage;
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// Everything used by getDBData, the speak button and onDestroy is created here, so this
		// must run before onResume.
		messageDao = new MessageDao();
		roomDao = new MessageRoomDao();
		mRecorder = new SoundMeter();
		mList = new ArrayList<MessageInfo>();
		mPlayer = new CXBaseSoundPlayer();

		// The adapter wraps mList itself, so edits to the list appear after notifyDataSetChanged.
		mAdapter = new GroupChatAdapter(this, mList);
		mAdapter.setmPlayer(mPlayer);
		mListView.setAdapter(mAdapter);
	}

	// 获取数据库历史聊天记录
	private void getDBData() {
		// The query runs on a worker thread, and the result is applied inside mHandler.post so
		// that mList changes only on the main thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				final List<MessageInfo> list = messageDao.getListByRoomId(
						roomId, 5);
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						mList.clear();
						// A null or empty result leaves the list empty, and the 101 refresh still
						// runs.
						if (list != null && list.size() > 0) {
							mList.addAll(list);
						}
						mHandler.sendEmptyMessage(101);
					}
				});
			}
		}).start();
	}

	/**
	 * set chat_list inside the chat text
	 * 
	 * @param message
	 *            MessageInfo
	 */
	public void setChatList(MessageInfo message) {
		// Reached through mHandler case 100, from both sent and received messages.
		mList.add(message);
		mAdapter.notifyDataSetChanged();
		mListView.setSelection(mList.size() - 1);
	}

	/**
	 * update the UI
	 * 
	 * @param messageInfo
	 *            MessageInfo
	 */
	private void updateUI(final MessageInfo messageInfo) {
		// Routing through mHandler lets callers on any thread, such as binder callbacks or the
		// recording thread, append to the list.
		Message msg = new Message();
		msg.what = 100;
		msg.obj = messageInfo;
		mHandler.sendMessage(msg);
	}

	/**
	 * send message
	 * 
	 * @param message
	 *            MessageInfo
	 */
	private void sendMessage(final MessageInfo message) {
		message.setDispose(true);
		// The message is shown first; updateStatus later changes the status of the most recently
		// sent message.
		updateUI(message);
		
        //更新群头像群房间图像
        try
        {
            // The room's stored image is put into the message's head image field only for
            // updateRoomByMessage; an empty room list throws, which is caught, and the field keeps
            // the sender's image.
            String roomImgUrl = roomDao.getListByRoomId(roomId).get(0).getRoomImageUrl();
            if(roomImgUrl != null)
            {
                message.setUsersHeadImg(roomImgUrl);
            }
            
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
		
		// After the room row is updated, the sender fields are restored, so the stored message row
		// and the JSON carry the user's own head image and name.
		roomDao.updateRoomByMessage(message);
		/** 将当前用户的头像，昵称重新赋值 */
		message.setUsersHeadImg(CXContext.loginUser.getHeadImageUrl());
		message.setCatogry(5);
		message.setUsersId(CXContext.UID);
		message.setUsersName(CXContext.loginUser.getNickName());
		messageDao.insert(message);
		// Serialized only after those fields are restored, so the server receives the sender's own
		// details.
		String json = JsonUtil.toJson(message);
		try {

			// 重置发送成功标志
			sendSuccessed = false;
			// With no bound service there is nothing to send, so the message is marked failed and
			// no timer is scheduled.
			if (iBackService == null) {
				updateStatus(2);
				return;
			}
			iBackService.sendGroupMessage(CXContext.UID, roomId, json);

			// 启动一个定时器，1.5秒后服务器没有反馈，则为发送失败
			if (mLoopTimer == null) {
				mLoopTimer = new Timer();
			}
			// Runs on the Timer's own thread; updateStatus refreshes the list through mHandler.
			TimerTask mTT = new TimerTask() {
				@Override
				public void run() {
					if (!sendSuccessed) {
						updateStatus(2);
					}
				}
			};
			// If no reply sets sendSuccessed within 1500 ms, the most recently sent message is
			// marked failed (2). A reply arriving after that sets it to 0 again.
			mLoopTimer.schedule(mTT, 1500);
		} catch (RemoteException e) {
			// If sendGroupMessage throws, no timer was scheduled, so the message keeps status 1.
			e.printStackTrace();
		}
	}

	/**
	 * 更新消息的发送状态,供界面处理发送中、成功、失败 1:发送中 
	 * 0:成功    
	 * 2:失败
	 * 
	 * @param state
	 *            发送状态
	 */
	private void updateStatus(final int state) {
		// Acts on the most recently sent message, whatever has been appended to mList since; a
		// send acknowledgement before any send from this screen is ignored.
		MessageInfo info = mMessage;
		if (info == null) {
			return;
		}
		// The same object is held in mList, so the list row shows the new status once case 101
		// refreshes it.
		info.setStatus(state);
		messageDao.update(info);
		mHandler.sendEmptyMessage(101);
	}

	private Runnable mSleepTask = new Runnable() {
		@Override
		public void run() {
			stop();
		}
	};
	/**
	 * Reposts itself every POLL_INTERVAL ms until stop removes it from mHandler.
	 */
	private Runnable mPollTask = new Runnable() {
		@Override
		public void run() {
			double amp = mRecorder.getAmplitude();
			updateDisplay(amp);
			mHandler.postDelayed(mPollTask, POLL_INTERVAL);
		}
	};

	/**
	 * start record
	 * 
	 * @param name
	 *            file name
	 */
	private void start(String name) {
		mRecorder.start(name);
		// The first amplitude poll runs one interval after recording starts.
		mHandler.postDelayed(mPollTask, POLL_INTERVAL);
	}

	/**
	 * stop record
	 */
	private void stop() {
		// Removing the poll task ends the amplitude updates before the recorder stops, and the
		// indicator resets to its lowest image.
		mHandler.removeCallbacks(mSleepTask);
		mHandler.removeCallbacks(mPollTask);
		mRecorder.stop();
		volume.setImageResource(R.drawable.amp1);
	}

	/**
	 * update playing state
	 * 
	 * @param signalEMA
	 *            playing state
	 */
	private void updateDisplay(double signalEMA) {

		// The amplitude is truncated: 5.7 becomes 5 and shows amp3, even values from 2 to 10 keep
		// the current image, and 12 or more, or a negative value, shows amp7.
		switch ((int) signalEMA) {
		case 0:
		case 1:
			volume.setImageResource(R.drawable.amp1);
			break;
		case 2:
		case 4:
		case 6:
		case 8:
		case 10:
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

	/**
	 * send feed back
	 */
	@Override
	public void onSendFeedBack(int state) {
		// Set before updateStatus, so a timer task that fires later sees success and leaves status
		// 0 alone.
		sendSuccessed = true;
		updateStatus(0);
	}

	/**
	 * check the net
	 */
	public void onNetChange() {
		if (CXContext.IsNetWorkConnected) {
			mNetErrorView.setVisibility(View.GONE);
		} else {
			mNetErrorView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 删除聊天记录
	 */
	private void clearChatNotes() {
		messageDao.deleteMessage(roomId, 5);
	}

	private void clearRoom() {
		roomDao.deleteRoom(roomId, 5);
	}

	@Override
	public void onMessageReceived(MessageInfo message) {
		// Only category 5 messages for this room are shown; all others are ignored here.
		if (message.getRoomId() == roomId
				&& message.getCatogry() == 5) {
			updateUI(message);
		}
	}

	@Override
	public void onBackPressed() {
		// Clears the room's unread count. The title back button reaches here too, so both exits
		// reset CXContext.roomId.
		roomDao.clearNewsCount(roomId, 5);
		//标识当前没有打开群
		CXContext.roomId = -1;

		super.onBackPressed();
	}

	/**
	 * mouse event
	 */
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		// 连接失败提示
		case R.id.net_status_bar_top:

			// 跳转系统设置界面
			Intent intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
			// Tapping the offline banner opens the system settings screen.
			startActivity(intent);
			break;
		case R.id.btn_switch:
			// Switches back to text mode: shows the field and send button and sets the voice icon
			// on the switch button.
			if (texted) {
				etInput.setVisibility(View.VISIBLE);
				btnSpeak.setVisibility(View.GONE);
				texted = false;
				btnSend.setVisibility(View.VISIBLE);
				btnSwitch.setBackgroundResource(com.zenmenix.investor.R.drawable.btn_chat_voice_selector);
			} else {
				etInput.setVisibility(View.GONE);
				btnSpeak.setVisibility(View.VISIBLE);

				texted = true;
				btnSend.setVisibility(View.GONE);
				btnSwitch.setBackgroundResource(com.zenmenix.investor.R.drawable.btn_chat_keyboard_selector);
			}
			break;
		case R.id.btn_send:
			// Blank input only shows a toast; nothing is created or sent.
			if (StringUtil.isNull(etInput.getText().toString())) {
				CXToast.showToast(context, "请输入内容...");
				return;
			} else {
				// Typed messages use pattern 1 with no sound and length 0, while recordings use
				// pattern 2.
				MessageInfo messageInfo = init(etInput.getText().toString(), 1,
						"", 0);
				sendMessage(messageInfo);
				// 将输入框置空
				etInput.setText("");
			}
			break;
		case R.id.btn_title_left:
			onBackPressed();
			break;
		case R.id.btn_title_right:
		{
			Intent intent141 = new Intent(this, GroupSetting.class);
			// Any result code 30 from this screen closes the chat too, whatever the request code
			// was.
			startActivityForResult(intent141,300);
		}
			break;
		default:
			break;
		}

	}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if(30 == resultCode)
        {
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    
    @Override
    public void onGroupRoomOperated(int catogry, String result, MessageInfo message) {
        switch (catogry)
        {
            case 3:
                // result = 2，已被群主请出群
                if (("2").equals(result)) {
                    Tools.sendToast(mHandler, "您已被群主请出群["+roomName+"]");
                    // Passes code 30 to the screen that started this one, the same code this
                    // screen treats as "close the chat" in onActivityResult.
                    setResult(30);
                    finish();
                }
                break;
            case 4:
                try
                {
                    // result = 1，解散成功 =0，解散失败 =2，显示服务器返回的提示
                    if (("1").equals(result)) {
                        Tools.sendToast(mHandler, "您已解散群["+roomName+"]");
                        // The queued 23 still runs after finish, so the local messages and room
                        // row are deleted as the screen closes.
                        mHandler.sendEmptyMessage(23);
                        finish();
                    }
                    else if (("0").equals(result)) {
                        Tools.sendToast(mHandler, "解散群失败，请重试");
                    }
                    else if (("2").equals(result)) {
                        // A null message throws here; the catch stops it, and finish is skipped.
                        Tools.sendToast(mHandler, message.getContent());
                        finish();
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
        
        
    }

}

/*
 * Keeps one TCP chat channel open for the app and turns the packets that arrive on it into stored
 * messages, sounds and listener callbacks. init builds the DAOs, the sound manager and the
 * ServiceManager, creates the channel through the app-wide network manager and registers this
 * service as its listener. netLinkOpen then logs in with the user id or the visitor id, and a
 * 10001 reply marks the session as logged in. hasData dispatches on the packet code: chat, system
 * and group packets are parsed, inserted through MessageDao and folded into their room through
 * MessageRoomDao before the static listener lists are called. The binder methods re-run init
 * whenever the service is not initialised or the link is closed, and a timer started in onCreate
 * pushes pending send data every 15 seconds once needSend is set.
 */
package com.zenmenix.investor.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;

import com.zenmenix.investor.R;
import com.zenmenix.investor.activity.ActionBarActivity;
import com.zenmenix.investor.base.BaseApplication;
import com.zenmenix.investor.dao.MessageDao;
import com.zenmenix.investor.dao.MessageRoomDao;
import com.zenmenix.investor.frame.constant.CXConstants;
import com.zenmenix.investor.frame.constant.CXContext;
import com.zenmenix.investor.frame.util.CXLoader;
import com.zenmenix.investor.model.GroupInfo;
import com.zenmenix.investor.model.InfoEntity;
import com.zenmenix.investor.model.KindInfo;
import com.zenmenix.investor.model.MessageInfo;
import com.zenmenix.investor.model.MessageRoom;
import com.zenmenix.investor.model.RedPacket;
import com.zenmenix.investor.model.RobotCalc;
import com.zenmenix.investor.model.SubscibeInfo;
import com.zenmenix.investor.model.TimeDataEntity;
import com.zenmenix.investor.netPart.MyNetManager;
import com.zenmenix.investor.netPart.MyNetTcpChannelListener;
import com.zenmenix.investor.service.interf.ServiceInterfaces;
import com.zenmenix.investor.service.interf.ServiceInterfaces.GroupRoomHandler;
import com.zenmenix.investor.service.interf.ServiceInterfaces.LatestNewsHandler;
import com.zenmenix.investor.service.interf.ServiceInterfaces.LiveRoomTimeHandler;
import com.zenmenix.investor.service.interf.ServiceInterfaces.MessageHandler;
import com.zenmenix.investor.service.interf.ServiceInterfaces.NewsHandler;
import com.zenmenix.investor.service.interf.ServiceInterfaces.RealDataHandler;
import com.zenmenix.investor.service.interf.ServiceInterfaces.ReceiveRedPacket;
import com.zenmenix.investor.service.interf.ServiceInterfaces.ReceiveRobotCalc;
import com.zenmenix.investor.service.interf.ServiceInterfaces.SendMessageHandler;
import com.zenmenix.investor.service.interf.ServiceInterfaces.TimeDataHandler;
import com.zenmenix.investor.util.CXLogger;
import com.zenmenix.investor.util.JsonUtil;
import com.zenmenix.investor.util.SoundManager;
import com.zenmenix.investor.util.Tools;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * 后台Service 用来连接服务器
 *
 */
@SuppressLint("HandlerLeak") public class InvestorService extends Service implements MyNetTcpChannelListener {

	public static final String ACTION = "com.longau.service.investor";

	/**
	 * These lists are static so screens can register without binding. hasData iterates them
	 * directly (mListeners through a post to the main thread), so a registrant must remove itself
	 * when it goes away.
	 */
	public static ArrayList<RealDataHandler> mDataListeners = new ArrayList<ServiceInterfaces.RealDataHandler>();

	/**
	 * Time-series listeners for code 10036, called only when the reply's count is non-zero.
	 */
	public static ArrayList<TimeDataHandler> mTimeListeners = new ArrayList<ServiceInterfaces.TimeDataHandler>();

	/**
	 * Receive the LIVE, NEWS, FORCAST or MESSAGE constant through displayNewMessage, which always
	 * calls them on the main thread.
	 */
	public static ArrayList<NewsHandler> mListeners = new ArrayList<ServiceInterfaces.NewsHandler>();

	/**
	 * Called for codes 10013 and 10041; while this list is empty, those packets play the sound
	 * instead if their room is not the one currently open.
	 */
	public static ArrayList<MessageHandler> mMessageListeners = new ArrayList<ServiceInterfaces.MessageHandler>();

	/**
	 * Code 10014 hands these listeners buffer[0], the first byte of the whole buffer rather than
	 * the byte at offest.
	 */
	public static ArrayList<SendMessageHandler> mSendListeners = new ArrayList<ServiceInterfaces.SendMessageHandler>();

    /**
     * Called for code 20004, and only when the packet's room id equals the live room's sound room
     * id.
     */
    public static ArrayList<LiveRoomTimeHandler> mRoomTimeListeners = new ArrayList<LiveRoomTimeHandler>();

    /**
     * Receive each group operation (code 10040) with its type code, info string and the synthetic
     * message built for it.
     */
    public static ArrayList<GroupRoomHandler> mGroupRoomListeners = new ArrayList<ServiceInterfaces.GroupRoomHandler>();

    /**
     * Receive the InfoEntity parsed from code 10015, and only when parsing returned non-null.
     */
    public static ArrayList<LatestNewsHandler> mLatestNewsHandlers = new ArrayList<ServiceInterfaces.LatestNewsHandler>();

    /**
     * Code 10038 goes to mRobotCalcs and code 10039 to mRedPackets, each parsed from the whole
     * buffer decoded as UTF-8.
     */
    public static ArrayList<ReceiveRobotCalc> mRobotCalcs = new ArrayList<ServiceInterfaces.ReceiveRobotCalc>();
    public static ArrayList<ReceiveRedPacket> mRedPackets = new ArrayList<ServiceInterfaces.ReceiveRedPacket>();

	/**
	 * messageDao and roomDao are set in init, and each display method recreates them if they are
	 * null.
	 */
	private MessageDao messageDao;

	private MessageRoomDao roomDao;

	/**
	 * Id returned when this service registers on the channel; onDestroy passes it to
	 * cancelListener.
	 */
	private int listenerId;

	/**
	 * Heartbeat timer started in onCreate and cancelled and cleared in onDestroy.
	 */
	private Timer connectTimer;

	/**
	 * Broadcast once the server confirms a login for the current UID.
	 */
	private final String ACTION_LOGIN_SUCCESS = "action_login_success";

	/**
	 * LIVE, NEWS, FORCAST and MESSAGE are the values passed to NewsHandler listeners and used as
	 * the notification's "index" extra.
	 */
	private static final int LIVE = 0;

	private static final int NEWS = 1;

	private static final int FORCAST = 2;

	private static final int MESSAGE = 3;

	private static final String LIVE_INFO = "您关注的分析师发布了新的直播";

	private static final String FORCAST_INFO = "新的预测";

	private static final String NEWS_INFO = "新的快讯";

	private static final String MESSAGE_INFO = "您接收到了新消息";

	private ServiceManager mServiceManager;

	/**
	 * Set at the end of init and cleared in onDestroy; onStartCommand and every binder call test
	 * it before using mServiceManager.
	 */
	private boolean isInited = false;

	/**
	 * Becomes true only after netLinkOpen has sent its login without throwing, and false again on
	 * netLinkClose.
	 */
	private boolean isNetLinkOpen = false;

	/**
	 * One-shot flag: a successful group join of type 6 clears it inside displayGroupBuffer, so
	 * that one 10040 packet skips the sound and news callback, and hasData sets it back to true
	 * afterwards.
	 */
	private boolean needDisplay = true;

	@Override
	public IBinder onBind(Intent intent) {
		return iBackService;
	}

	/**
	 * Each call first runs init again when the service is not initialised or the link is closed.
	 * That builds a new channel and ServiceManager before the request is forwarded.
	 */
	private IBackService.Stub iBackService = new IBackService.Stub() {

		@Override
		public void loginServer() throws RemoteException {
			if (!isInited || !isNetLinkOpen) {
				init();
			}
			mServiceManager.loginServer();
		}

		@Override
		public void sendMessage(int senderId, int receiverId, String content) throws RemoteException {
			if (!isInited || !isNetLinkOpen) {
				init();
			}
			mServiceManager.sendChatMessage(senderId, receiverId, content);
		}

		@Override
		public void operateGroup(int type, int groupId, int fromId, String nickName, String info) throws RemoteException {
			if (!isInited || !isNetLinkOpen) {
				init();
			}
			mServiceManager.operateGroup(type, groupId, fromId, nickName, info);
		}

		@Override
		public void sendGroupMessage(int fromId, int toId, String content) throws RemoteException {
			if (!isInited || !isNetLinkOpen) {
				init();
			}
			mServiceManager.sendGroupMessage(fromId, toId, content);
		}

	};

	@Override
	public void onCreate() {
		CXLogger.d("xwl", "InvestorService onCreate");
		// The heartbeat starts before init, but it pushes nothing until the shared channel exists
		// and needSend has been set by a login reply.
		sendConnectHeart();
		// 以免程序挂掉或者没初始化Application。
		if (!CXLoader.isInit) {
			CXLoader.initApp(getApplicationContext());
		}
		init();
	}

	/**
	 * The DAOs, sound manager and ServiceManager are created before the channel, because
	 * netLinkOpen uses mServiceManager as soon as the channel reports an open link.
	 */
	private void init() {
		mSoundManager = SoundManager.newInstance(getApplicationContext());
		mServiceManager = new ServiceManager();
		messageDao = new MessageDao();
		roomDao = new MessageRoomDao();
		Tools.setApiInfo();
        // The channel is stored on BaseApplication so the heartbeat timer and onDestroy can reach
        // it.
        BaseApplication.netTcpChannelChat = BaseApplication.mNetManager
                .createTcpChannel(CXConstants.SERVER_NET_CHANNEL1_IP, CXConstants.SERVER_NET_CHANNEL1_PORT);
        listenerId = BaseApplication.netTcpChannelChat.addListener(this);
		isInited = true;
	}

	@Override
	public void onStart(Intent intent, int startId) {
		CXLogger.d("xwl", "InvestorService onStart");
		super.onStart(intent, startId);
	}

	/**
	 * 开始service
	 *
	 * 谨慎处理该方法，防止反复开启 或者 反复初始化对象 ，Service会多次调用该方法
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		CXLogger.d("xwl", "InvestorService onStartCommand");
		// onStartCommand runs on every startService call, so the flag keeps a running service from
		// building a second channel.
		if (!isInited) {
			init();
		}
		// Returns the platform's default restart mode for the service.
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		// Teardown order: stop the heartbeat, detach this listener, then remove the channel from
		// the network manager.
		try {
			if (connectTimer != null) {
				connectTimer.cancel();
				connectTimer = null;
			}
            if (BaseApplication.netTcpChannelChat != null) {
                BaseApplication.netTcpChannelChat.cancelListener(listenerId);
            }
            if (BaseApplication.mNetManager != null) {
                BaseApplication.mNetManager.removeTcpChannel(BaseApplication.netTcpChannelChat);
            }

            isInited = false;
            // Clearing hasLogin means a new session must see a fresh 10001 reply before it counts
            // as logged in.
            BaseApplication.hasLogin = false;
			CXLogger.d("xwl", "InvestorService onDestroy");
		} catch (Exception e) {
            // Even when teardown throws, isInited is cleared so a later start runs init again.
            isInited = false;
		}
		super.onDestroy();
	}

	private NotificationManager mManager;

	private Notification mNotification;

	private SoundManager mSoundManager;

	/**
	 * Parses the JSON payload at offest into a MessageInfo and marks it as received (isSend 1,
	 * status 0, dispose true). It stores the message and updates its room's latest message and
	 * unread count, then returns it. For codes 10009 to 10011 the server time is in seconds and is
	 * scaled to milliseconds, e.g. 1500000000 becomes 1500000000000.
	 */
	private MessageInfo displayBuffer(byte[] buffer, int offest, int type) {
		String content = ServiceUtil.parseMessage(buffer, offest);
		MessageInfo message = JsonUtil.fromJson(content, MessageInfo.class);
		// The sender's header image is saved here because the 10041 branch overwrites it for the
		// room update and it is restored before returning.
		String imageUrl = message.getUsersHeadImg();
		message.setIsSend(1);
		message.setStatus(0);
		message.setDispose(true);
		switch (type) {
			case 10011: {
				message.setAddTime(message.getAddTime() * 1000L);
				break;
			}
			case 10010: {
				// For subscription messages the content field is itself JSON: it is parsed into
				// SubscibeInfo and replaced by that object's msg text.
				SubscibeInfo subInfo = JsonUtil.fromJson(message.getContent(), SubscibeInfo.class);
				message.setSubscibeInfo(subInfo);
				message.setAddTime(message.getAddTime() * 1000L);
				message.setContent(subInfo.getMsg());
				break;
			}
			// 分析师消息
			case 10009: {
				message.setAddTime(message.getAddTime() * 1000L);
				break;
			}
			default:
				break;
		}
		if (messageDao == null) {
			messageDao = new MessageDao();
		}
		messageDao.insert(message);

		if (roomDao == null) {
			roomDao = new MessageRoomDao();
		}
		// 系统消息
		if (10041 == type) {
			try {
				// A system message takes the image of the first stored room with its room id; an
				// empty result or any other failure leaves the image empty.
				String headerImg = ((MessageRoom) roomDao.getListByRoomId(message.getRoomId()).get(0)).getRoomImageUrl();
				message.setUsersHeadImg(headerImg);
			} catch (Exception e) {
				message.setUsersHeadImg("");
			}
		}
		// The room row is updated from the message first, then its unread count is updated by room
		// id and category.
		roomDao.updateRoomByMessage(message);
		roomDao.updateNewsCount(message.getRoomId(), message.getCatogry());
		message.setUsersHeadImg(imageUrl);
		return message;
	}

	private void displayNewMessage(final int type) {
		// Listeners register on the main thread, so they are iterated there as well.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mListeners.size() > 0) {
					for (NewsHandler mListener : mListeners) {
						mListener.onNewsReceived(type);
					}
				}
			}
		});
	}

	/**
	 * Plays the system sound and/or vibrates according to CXContext.sound and CXContext.shake. It
	 * runs on the caller's thread: the 10009 timer thread, the main thread when posted, or the
	 * network callback thread otherwise.
	 */
	private void displaySetting() {
		if (mSoundManager == null) {
			mSoundManager = SoundManager.newInstance(getApplicationContext());
		}
		if (CXContext.sound) {
			mSoundManager.playSysSound();
		}
		if (CXContext.shake) {
			mSoundManager.shake();
		}
	}

	/**
	 * Group packets carry no chat message, so this builds one: category 5, pattern 1, the receive
	 * time as its timestamp, the group as sender name and image, and the group id as room id. The
	 * type and info codes pick the text and the dispose flag. For example, type 2 with info "2"
	 * gives "群" + name + "邀请您加入" with dispose false. An unmatched type or info leaves the content
	 * unset and dispose true.
	 */
	private MessageInfo displayGroupBuffer(byte[] buffer, int offest, int type) {
		String content = ServiceUtil.parseGroupInfo(buffer, offest);
		GroupInfo groupInfo = JsonUtil.fromJson(content, GroupInfo.class);
		String groupName = groupInfo.getGroupName();
		String friendUserName = groupInfo.getNick();
		int roomId = groupInfo.getGroupId();
		int userId = groupInfo.getFromId();
		String info = groupInfo.getInfo();
		String imageUrl = groupInfo.getGroupImage();
		int typeCode = groupInfo.getType();
		MessageInfo msg = new MessageInfo();
		msg.setStatus(0);
		msg.setAddTime(System.currentTimeMillis());
		msg.setPattern(1);
		msg.setCatogry(5);
		msg.setUsersName(groupName);
		msg.setRoomCreaterId(userId);
		msg.setRoomCreaterName(friendUserName);
		msg.setUsersHeadImg(imageUrl);
		msg.setInfo(info);
		msg.setRoomId(roomId);
		msg.setType(typeCode);
		msg.setDispose(true);
		// Types 3 and 4 set only the content; types 2, 5 and 6 also set dispose.
		switch (groupInfo.getType()) {
			case 1:
				msg.setContent("创建群:" + groupName);
				break;
			case 2:
				if ("0".equals(info)) {
					msg.setContent(groupName + "邀请用户加入");
					msg.setDispose(true);
				} else if ("1".equals(info)) {
					msg.setContent(groupName + "邀请用户加入");
					msg.setDispose(true);
				} else if ("2".equals(info)) {
					msg.setContent("群" + groupName + "邀请您加入");
					msg.setDispose(false);
				}
				break;
			case 3:
				if ("0".equals(info)) {
					msg.setContent("踢人失败");
				} else if ("1".equals(info)) {
					msg.setContent("踢人成功");
				} else if ("2".equals(info)) {
					msg.setContent("你已经被请出群:" + groupName);
				}
				break;
			case 4:
				if ("0".equals(info)) {
					msg.setContent("解散群失败");
				} else if ("1".equals(info)) {
					msg.setContent("解散群成功");
				} else if ("2".equals(info)) {
					msg.setContent("群主已解散群:[" + groupName + "]");
				}
				break;
			case 5:
				if ("0".equals(info)) {
					msg.setDispose(false);
					msg.setContent("加入群:" + groupName + "失败");
				} else if ("1".equals(info)) {
					msg.setDispose(true);
					msg.setContent("加入群:" + groupName + "成功");
				}
				break;
			case 6:
				if ("0".equals(info)) {
					msg.setDispose(false);
					msg.setContent("加入群:" + groupName + "失败");
				} else if ("1".equals(info)) {
					msg.setDispose(true);
					msg.setContent("加入群:" + groupName + "成功");
					// Only a successful type 6 join suppresses the alert; hasData reads this flag
					// right after this method returns.
					needDisplay = false;
				}
				break;
		}
        if (messageDao == null) {
            messageDao = new MessageDao();
        }
        // The synthetic message is stored and folded into its room the same way as a chat message,
        // so group events appear in the room list.
        messageDao.insert(msg);
        if (roomDao == null) {
            roomDao = new MessageRoomDao();
        }
        roomDao.updateRoomByMessage(msg);
        roomDao.updateNewsCount(msg.getRoomId(), msg.getCatogry());
		return msg;
	}

	@Override
	public void netLinkOpen(int linkId) {
		try {
			CXLogger.d("xwl", "==========Investor netLinkOpen==========");
			// A UID of -1 means no signed-in user, so the visitor id is used; if there is no
			// visitor either, no login is sent, but the link is still marked open.
			if (CXContext.UID == -1) {
				if (CXContext.visitor != null) {
					mServiceManager.loginConnecttion(CXContext.visitor.getId());
				}
			} else {
				mServiceManager.loginConnecttion(CXContext.UID);
			}
			// This line comes after the login call, so if the login throws, the exception is
			// swallowed and the link stays marked closed. The next binder call will then re-init.
			isNetLinkOpen = true;
		} catch (Exception e) {
		}
	}

	@Override
	public void netLinkClose(int channelId) {
		CXLogger.d("xwl", "==========Investor netLinkClose==========");
		// The next binder call sees the closed link and runs init again.
		isNetLinkOpen = false;
	}

	@Override
	public void hasError(int channelId, int err, String errMsg) {
		CXLogger.d("xwl", "Analyst hasError && errCode = " + err + ";  errMsg:" + errMsg);
	}

	/**
	 * Dispatches on the packet code. Most parsers read the payload from offest, but codes 10014,
	 * 10036, 10038 and 10039 read buffer from index 0.
	 */
	@Override public void hasData(int linkId, short code, byte[] buffer, int offest) {
		switch (code) {
			case 10001: {
				int userID = ServiceUtil.parseUserId(buffer, offest, code);
				// Only a reply for the current UID counts. needSend then lets the heartbeat timer
				// start pushing queued data.
				if (userID == CXContext.UID) {
					BaseApplication.hasLogin = true;
					sendBroadcast(new Intent(ACTION_LOGIN_SUCCESS));
					BaseApplication.needSend = true;
				}
				break;
			}
			// 分析师消息
			case 10009: {
				displayBuffer(buffer, offest, code);
				// A new Timer is created for each 10009 packet. The sound runs 1.5 s later on that
				// timer's thread, which then ends; listeners are notified on the main thread.
				final Timer timer = new Timer();
				TimerTask task = new TimerTask() {
					@Override public void run() {
						try {
							displayNewMessage(MESSAGE);
							displaySetting();
						} finally {
							timer.cancel();
						}
					}
				};
				timer.schedule(task, 1500);
				break;
			}
			// 分析师订阅消息
			case 10010: {
				MessageInfo message = displayBuffer(buffer, offest, code);
				displayNewMessage(MESSAGE);
				displaySetting();
				if (message.getSubscibeInfo() != null) {
					// A subscription message also raises FORCAST for category 31 or LIVE for
					// category 33, so news listeners get two callbacks for that packet.
					switch (message.getSubscibeInfo().getCategory()) {
						case 31:
							displayNewMessage(FORCAST);
							break;
						case 33:
							displayNewMessage(LIVE);
							break;
					}
				}
				break;
			}
			// 分析师直播疑问回复
			case 10011: {
				displayBuffer(buffer, offest, code);
				displayNewMessage(MESSAGE);
				displaySetting();
				break;
			}
			// 系统消息
			case 10041: {
				MessageInfo message = displayBuffer(buffer, offest, code);
				if (mMessageListeners.size() > 0) {
					for (MessageHandler messageListener : mMessageListeners) {
						messageListener.onMessageReceived(message);
					}
				} else {
					// Without message listeners the alert sound plays only if the user is not
					// already viewing this message's room.
					if (message.getRoomId() != CXContext.roomId) {
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								displaySetting();
							}
						});
					}
				}
				// News listeners are notified whether or not a message listener took the message.
				displayNewMessage(MESSAGE);
				break;
			}
			case 10014: {
				if (mSendListeners.size() > 0) {
					for (SendMessageHandler mSendListener : mSendListeners) {
						mSendListener.onSendFeedBack(buffer[0]);
					}
				}
				break;
			}
			case 10015: {
				InfoEntity entity = ServiceUtil.parseNewsInfo(buffer, offest, code);
				if (entity != null && mLatestNewsHandlers.size() > 0) {
					for (LatestNewsHandler mLatestNewsHandler : mLatestNewsHandlers) {
						mLatestNewsHandler.onLatestNewsReceived(entity);
					}
				}
				break;
			}
			case 10035: {
				if (mDataListeners.size() > 0) {
					try {
						// Quote data is parsed only when someone listens. Parse or listener
						// exceptions are dropped, and an empty list notifies no one.
						List<KindInfo> list = ServiceUtil.parseQuoteData(buffer, offest);
						if (list.size() > 0) {
							for (RealDataHandler mDataListener : mDataListeners) {
								mDataListener.onDataReceived(list);
							}
						}
					} catch (Exception e) {
					}
				}
				break;
			}
			case 10036: {
				if (mTimeListeners.size() > 0) {
					try {
						String content = new String(buffer, "utf-8");
						CXLogger.d("返回来数据" + content);
						JSONObject object = new JSONObject(content);
						int count = object.getInt("count");
						if (count == 0) {
							// A zero count ends hasData at once, so no listener sees an empty time
							// series.
							return;
						}
						List<TimeDataEntity> list = ServiceUtil.parseTimeData(object);
						if (list != null && list.size() > 0) {
							for (TimeDataHandler mTimeListener : mTimeListeners) {
								mTimeListener.onTimeDataReceived(count, list);
							}
						}
					} catch (Exception e) {
					}
				}
				break;
			}
			case 10013: {
				MessageInfo message = displayBuffer(buffer, offest, code);
				if (mMessageListeners.size() > 0) {
					for (MessageHandler messageListener : mMessageListeners) {
						messageListener.onMessageReceived(message);
					}
				} else {
					if (message.getRoomId() != CXContext.roomId) {
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								displaySetting();
							}
						});
					}
				}
				displayNewMessage(MESSAGE);
				break;
			}
			case 10040: {
				MessageInfo message = displayGroupBuffer(buffer, offest, code);
				if (mGroupRoomListeners.size() > 0) {
					for (GroupRoomHandler mGroupRoomListener : mGroupRoomListeners) {
						mGroupRoomListener.onGroupRoomOperated(message.getType(), message.getInfo(), message);
					}
				}
				// Group events alert like new messages unless displayGroupBuffer cleared
				// needDisplay; the flag is then reset so the next packet alerts again.
				if (needDisplay) {
					displayNewMessage(MESSAGE);
					displaySetting();
				}
				needDisplay = true;
				break;
			}
            case 20004:
                if (mRoomTimeListeners.size() > 0) {
                    // The payload holds a price string followed by an 8-byte room id. The id is
                    // copied from 2 plus the price's character count, counted from index 0; for
                    // example, a price "12.5" puts the id at bytes 6 through 13.
                    String price = new String(MyNetManager.byteToShortString(buffer, offest));
                    byte[] roomIds = new byte[8];
                    System.arraycopy(buffer, (2 + price.length()), roomIds, 0, 8);
                    long roomId = MyNetManager.bytes2Long(roomIds);
                    if (CXContext.liveInfo.getSoundRoomId() == roomId) {
                        for (LiveRoomTimeHandler mRoomTimeListener : mRoomTimeListeners) {
                            mRoomTimeListener.onTimeReceived(price);
                        }
                    }
                }
                break;
            case 10038:
                try {
                    String calc = new String(buffer, "utf-8");
                    RobotCalc robotCalc = ServiceUtil.parseRobotCalc(calc);
                    if (mRobotCalcs.size() > 0) {
                        for (ReceiveRobotCalc mRobotCalc : mRobotCalcs) {
                            mRobotCalc.onReceiveRobotCalc(robotCalc);
                        }
                    }
                } catch (Exception e) {
                    // Parse or listener errors are printed and the packet is dropped; the same
                    // holds for code 10039 below.
                    e.printStackTrace();
                }
                break;
            case 10039:
                try {
                    String packet = new String(buffer, "utf-8");
                    RedPacket redPacket = ServiceUtil.parseRedPacket(packet);
                    if (mRedPackets.size() > 0) {
                        for (ReceiveRedPacket mRedPacket : mRedPackets) {
                            mRedPacket.onReceiveRedPacket(redPacket);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
			default:
				break;
		}
	}

	/**
	 * Created with the no-argument constructor on the thread that builds the service, so posted
	 * runnables run on that thread's looper. handleMessage adds nothing, so the handler is used
	 * only through post.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(final Message msg) {
			super.handleMessage(msg);
		}
	};

	/**
	 * Sets the ticker text for the type and points the notification at ActionBarActivity with the
	 * type as its "index" extra. FLAG_CANCEL_CURRENT replaces any earlier PendingIntent.
	 * Notification id 0 makes each new one replace the last.
	 */
	private void showNotification(int type) {
		mNotification.when = System.currentTimeMillis();
		Intent intent = new Intent(this, ActionBarActivity.class);
		intent.putExtra("index", type);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		PendingIntent contenIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
		switch (type) {
			case LIVE:
				mNotification.tickerText = LIVE_INFO;
				break;
			case FORCAST:
				mNotification.tickerText = FORCAST_INFO;
				break;
			case NEWS:
				mNotification.tickerText = NEWS_INFO;
				break;
			case MESSAGE:
				mNotification.tickerText = MESSAGE_INFO;
				break;
		}
		mNotification.setLatestEventInfo(this, getResources().getString(R.string.app_name), mNotification.tickerText, contenIntent);
		mManager.notify(0, mNotification);
	}

	private void sendConnectHeart() {
		connectTimer = new Timer();
		// First run after 1 second, then every 15 seconds on the timer's own thread. Exceptions
		// are caught because one escaping a TimerTask would end the Timer and stop all later
		// pushes.
		connectTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				try {
					if(BaseApplication.netTcpChannelChat != null && BaseApplication.needSend) {
						BaseApplication.netTcpChannelChat.pushSendData();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, 1000, 15000);
	}

}

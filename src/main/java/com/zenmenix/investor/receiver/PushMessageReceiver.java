/*
 * Handles callbacks from the push SDK: binding, unbinding and tag results, pass-through messages
 * and notification clicks. On a successful bind it stores the user and channel ids
 * application-wide and, for a logged-in user, uploads them through CommonRequest, whose reply
 * comes back to the handler field. Pass-through messages are parsed as JSON and, only while the
 * app is not in the foreground, turned into a status-bar notification. Tapping that notification
 * opens an activity on a tab chosen by the message type. onMessage must set the notification
 * manager and build the notification before initIntent posts it, because both live in instance
 * fields.
 */
package com.zenmenix.investor.receiver;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.RemoteViews;

import com.baidu.frontia.api.FrontiaPushMessageReceiver;
import com.zenmenix.investor.R;
import com.zenmenix.investor.activity.ActionBarActivity;
import com.zenmenix.investor.activity.SplashActivity;
import com.zenmenix.investor.base.BaseApplication;
import com.zenmenix.investor.common.http.CommonRequest;
import com.zenmenix.investor.frame.constant.CXContext;
import com.zenmenix.investor.frame.util.CXUtils;
import com.zenmenix.investor.util.CXLogger;
import com.zenmenix.investor.util.Tools;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Push消息处理receiver。onBind用来处理绑定结果；
 * onMessage用来接收透传消息； onSetTags、onDelTags、onListTags是tag相关操作的回调；
 * onNotificationClicked在通知被点击时回调； onUnbind是解绑结果的回调
 */
public class PushMessageReceiver extends FrontiaPushMessageReceiver {
	public static final String TAG = PushMessageReceiver.class.getSimpleName();

	/**
	 * Each callback overwrites this with its own context; onBind passes it to CommonRequest.
	 */
	private Context mContext;
	private NotificationManager mNotificationManager = null;
	/**
	 * Rebuilt on every pass-through message by createNotifition and read by initIntent, so it only
	 * describes the latest message.
	 */
	private Notification mNotification = null;

	/**
	 * Each id also serves as the PendingIntent request code for its slot, so the three slots keep
	 * separate PendingIntents.
	 */
	private static final int NOTIFICATION_ID1 = 121;
	private static final int NOTIFICATION_ID2 = 122;
	private static final int NOTIFICATION_ID3 = 123;
	/**
	 * Static, so the rotation position is shared by every receiver instance in the process and
	 * survives between broadcasts.
	 */
	private static int i;
	/**
	 * Assigned only when the app is not in the foreground, which is the only case where initIntent
	 * runs.
	 */
	private Intent mIntent = null;

	/**
	 * 绑定请求的结果通过onBind返回。绑定成功且用户已登录时，把user id和channel id上传到应用server。
	 * 
	 * @param context
	 *            BroadcastReceiver的执行Context
	 * @param errorCode
	 *            绑定接口返回值，0 - 成功
	 * @param appid
	 *            应用id
	 * @param userId
	 *            应用user id
	 * @param channelId
	 *            应用channel id
	 * @param requestId
	 *            向服务端发起的请求id
	 */
	@Override
	public void onBind(Context context, int errorCode, String appid,
			String userId, String channelId, String requestId) {
		mContext = context;
		String responseString = "onBind errorCode=" + errorCode + " appid="
				+ appid + " userId=" + userId + " channelId=" + channelId
				+ " requestId=" + requestId;
		CXLogger.d("xwl", "onBind responseString:" + responseString);
		// An errorCode of 0 means success. The ids are kept in static fields even when no upload
		// follows, so they stay available afterwards.
		if (errorCode == 0) {
			BaseApplication.BAIDUUSERRID = userId;
			BaseApplication.BAIDUCHANNELID = channelId;
			// A UID of -1 means nobody is logged in, so nothing is uploaded yet.
			if (CXContext.UID == -1) {
				return;
			}
			CommonRequest request = new CommonRequest(mContext, handler);
			// Sends one underscore-joined string, e.g. userId "u1" and channelId "c1" give
			// "u1_c1_" followed by the API key, "_" and the secret key. The reply arrives at the
			// handler below.
			request.sendBaiduAccount(userId + "_" + channelId + "_"
					+ CXContext.LOGIN_TYPE_API_KEY + "_"
					+ CXContext.LOGIN_TYPE_SECRET_KEY, CXContext.UID);
		} else {
			// A failed bind clears the flag to send.
			BaseApplication.needSend = false;
		}
	}

	@Override
	public void onDelTags(Context context, int errorCode,
			List<String> sucessTags, List<String> failTags, String requestId) {
		mContext = context;
		String responseString = "onDelTags errorCode=" + errorCode
				+ " sucessTags=" + sucessTags + " failTags=" + failTags
				+ " requestId=" + requestId;
		CXLogger.d("xwl", "onDelTags responseString:" + responseString);

	}

	@Override
	public void onListTags(Context context, int errorCode, List<String> tags,
			String requestId) {
		mContext = context;
		String responseString = "onListTags errorCode=" + errorCode + " tags="
				+ tags;
		CXLogger.d("xwl", "onListTags responseString:" + responseString);

	}

	/**
	 * 接收透传消息的函数。
	 * 
	 * @param context
	 *            上下文
	 * @param message
	 *            推送的消息
	 * @param customContentString
	 *            自定义内容
	 */
	@Override
	public void onMessage(Context context, String message,
			String customContentString) {
		// When push is switched off, the message is dropped before even being logged.
		if (CXContext.push) {
			mContext = context;
			String messageString = "透传消息 message=\"" + message
					+ "\" customContentString=" + customContentString + "";
			CXLogger.d("xwl", messageString);
			// A null or empty message is skipped, so JSON parsing never sees it.
			if (message != null && !"".equals(message)) {
				try {
					mNotificationManager = (NotificationManager) context
							.getSystemService(Context.NOTIFICATION_SERVICE);
					// The notification is built before parsing, so a malformed payload leaves it
					// built but never posted.
					createNotifition(mContext);
					JSONObject customJson = new JSONObject(message);
					CXLogger.d("xwl", "customJson: " + customJson);
					// getInt and getString throw JSONException when a key is missing, so "type",
					// "title" and "content" are all required; the failure is only logged.
					int type = customJson.getInt("type");
					String title = customJson.getString("title");
					String content = customJson.getString("content");
					
					// While the app is in the foreground, no notification is shown at all.
					if(!CXUtils.isRunningForeground(context)){
						// A running process is brought back to ActionBarActivity with CLEAR_TOP.
						// Otherwise SplashActivity starts in a new task, just as it would from the
						// launcher.
						if(CXUtils.isRunning(context)){
							mIntent = new Intent(context, ActionBarActivity.class);
							mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						}else{
							mIntent = new Intent(context, SplashActivity.class);
							mIntent.setAction("android.intent.action.MAIN");
							mIntent.addCategory("android.intent.category.LAUNCHER"); 
							mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
						}
					
						// the message type selects the tab index passed to the activity
						switch (type) {
						// Type 1 opens tab 3, type 2 tab 0 and type 3 tab 2. Any other type skips
						// initIntent, so nothing is posted.
						case 1:
							initIntent(context, mIntent, title, content, 3);
							break;
						case 2:
							initIntent(context, mIntent, title, content, 0);
							break;
						case 3:
							initIntent(context, mIntent, title, content, 2);
							break;
	
						default:
							break;
						}
					}
				} catch (JSONException e) {
					CXLogger.d("xwl", "e = " + e.toString());
				}

			}

		}
	}

	@SuppressWarnings("deprecation")
	private void createNotifition(Context context) {
		mNotification = new Notification(R.drawable.icon_shihang, "财信",
				System.currentTimeMillis());
		// Auto-cancel removes the notification once it is tapped, and the default sound and
		// vibration play when it is posted.
		mNotification.flags = Notification.FLAG_AUTO_CANCEL;
		mNotification.defaults = Notification.DEFAULT_SOUND
				| Notification.DEFAULT_VIBRATE;
		// The custom layout shows fixed text and the app icon, not the message fields.
		mNotification.contentView = new RemoteViews(context.getPackageName(),
				R.layout.layout_push);

		mNotification.contentView.setTextViewText(R.id.tv_title, "财信");
		mNotification.contentView.setTextViewText(R.id.tv_content, "财信消息");
		mNotification.contentView.setImageViewResource(R.id.iv_icon,
				R.drawable.icon_shihang);
	}

	@SuppressWarnings("deprecation")
	private void initIntent(Context context, Intent mIntent, String title,
			String content, int currentIndex) {
		// The receiving activity gets the tab index in the "currentIndex" extra.
		mIntent.putExtra("currentIndex", currentIndex);
		PendingIntent pi = null;
		// rotate among three notification ids so successive pushes do not replace each other
		switch (i % 3) {
		case 0:
			// FLAG_UPDATE_CURRENT replaces the extras of an existing PendingIntent with the same
			// request code. For example, pushes with i = 0, 1 and 2 fill ids 121, 122 and 123. The
			// push with i = 3 maps to 3 % 3 = 0 and replaces the first one, so at most three of
			// these notifications are visible.
			pi = PendingIntent.getActivity(context, NOTIFICATION_ID1,
					mIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			mNotification.setLatestEventInfo(context, title, content, pi);
			mNotificationManager.notify(NOTIFICATION_ID1, mNotification);
			break;
		case 1:
			pi = PendingIntent.getActivity(context, NOTIFICATION_ID2,
					mIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			mNotification.setLatestEventInfo(context, title, content, pi);
			mNotificationManager.notify(NOTIFICATION_ID2, mNotification);
			break;
		case 2:
			pi = PendingIntent.getActivity(context, NOTIFICATION_ID3,
					mIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			mNotification.setLatestEventInfo(context, title, content, pi);
			mNotificationManager.notify(NOTIFICATION_ID3, mNotification);
			break;

		default:
			break;
		}
		// The counter moves on after posting, so the next message takes the next slot.
		i++;
	}

	/**
	 * 接收通知点击的函数
	 * 
	 * @param context
	 *            上下文
	 * @param title
	 *            推送的通知的标题
	 * @param description
	 *            推送的通知的描述
	 * @param customContentString
	 *            自定义内容
	 */
	@Override
	public void onNotificationClicked(Context context, String title,
			String description, String customContentString) {
		mContext = context;
		String notifyString = "通知点击 " + "title=\"" + title + "\" description=\""
				+ description + "\"" + " customContent=" + customContentString;
		// A click only gets logged; navigation comes from the PendingIntent built in initIntent.
		CXLogger.d("xwl", "notifyString:" + notifyString);
	}

	@Override
	public void onSetTags(Context context, int errorCode,
			List<String> sucessTags, List<String> failTags, String requestId) {
		mContext = context;

		String responseString = "onSetTags errorCode=" + errorCode
				+ " sucessTags=" + sucessTags + " failTags=" + failTags
				+ " requestId=" + requestId;
		CXLogger.d("xwl", "onSetTags responseString:" + responseString);

	}

	@Override
	public void onUnbind(Context context, int errorCode, String requestId) {
		mContext = context;
		// 解绑定成功，设置未绑定flag
		String responseString = "onUnbind errorCode=" + errorCode+ " requestId = " + requestId;
		CXLogger.d("xwl", "onUnbind responseString:" + responseString);
		if (errorCode == 0) {
			// Only a successful unbind clears the stored bind flag.
			Tools.setBind(context, false);
		}
	}
	
	/**
	 * This Handler is created without a Looper, so it uses the looper of the thread that builds
	 * the receiver. It is handed to CommonRequest in onBind.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			// Only this message code is handled. msg.obj is expected to be an Integer, where 0 is
			// logged as failure and 1 as success. Other values are ignored, and a failed cast is
			// caught and printed.
			case 216:

				try {
					int isSuccess = (Integer) msg.obj;
					if (isSuccess == 0) {
						CXLogger.d("xwl","推送注册失败");
					} else if (1 == isSuccess) {
						CXLogger.d("xwl","推送注册成功");
					}
					
				} catch (Exception e) {
					e.printStackTrace();
				}

			
				break;

			}
		}
	};
}

// Stand-in for the Baidu push SDK, which no registry serves: turns delivered push broadcasts into
// the receiver callbacks.
package com.baidu.frontia.api;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.List;

/**
 * Base of the app's push receiver. Each ACTION_* broadcast, with the EXTRA_* values named at the
 * action, becomes one callback; a missing error code counts as 0 (success).
 */
public abstract class FrontiaPushMessageReceiver extends BroadcastReceiver {
	/** Bind result: error code, app id, user id, channel id, request id. */
	public static final String ACTION_BIND = "com.baidu.android.pushservice.action.BIND";
	/** Unbind result: error code, request id. */
	public static final String ACTION_UNBIND = "com.baidu.android.pushservice.action.UNBIND";
	/** Set tags result: error code, success tags, fail tags, request id. */
	public static final String ACTION_SET_TAGS = "com.baidu.android.pushservice.action.SET_TAGS";
	/** Delete tags result: error code, success tags, fail tags, request id. */
	public static final String ACTION_DEL_TAGS = "com.baidu.android.pushservice.action.DEL_TAGS";
	/** List tags result: error code, tags, request id. */
	public static final String ACTION_LIST_TAGS = "com.baidu.android.pushservice.action.LIST_TAGS";
	/** Pass-through message: message, custom content. */
	public static final String ACTION_MESSAGE = "com.baidu.android.pushservice.action.MESSAGE";
	/** Notification tapped: title, description, custom content. */
	public static final String ACTION_NOTIFICATION_CLICKED = "com.baidu.android.pushservice.action.NOTIFICATION_CLICKED";

	/** int */
	public static final String EXTRA_ERROR_CODE = "error_code";
	public static final String EXTRA_APP_ID = "app_id";
	public static final String EXTRA_USER_ID = "user_id";
	public static final String EXTRA_CHANNEL_ID = "channel_id";
	public static final String EXTRA_REQUEST_ID = "request_id";
	/** ArrayList of String, as are the other tag extras. */
	public static final String EXTRA_SUCCESS_TAGS = "success_tags";
	public static final String EXTRA_FAIL_TAGS = "fail_tags";
	public static final String EXTRA_TAGS = "tags";
	public static final String EXTRA_MESSAGE = "message";
	public static final String EXTRA_CUSTOM_CONTENT = "custom_content";
	public static final String EXTRA_TITLE = "title";
	public static final String EXTRA_DESCRIPTION = "description";

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		int errorCode = intent.getIntExtra(EXTRA_ERROR_CODE, 0);
		String requestId = intent.getStringExtra(EXTRA_REQUEST_ID);
		if (ACTION_BIND.equals(action)) {
			onBind(context, errorCode, intent.getStringExtra(EXTRA_APP_ID), intent.getStringExtra(EXTRA_USER_ID),
					intent.getStringExtra(EXTRA_CHANNEL_ID), requestId);
		} else if (ACTION_UNBIND.equals(action)) {
			onUnbind(context, errorCode, requestId);
		} else if (ACTION_SET_TAGS.equals(action)) {
			onSetTags(context, errorCode, intent.getStringArrayListExtra(EXTRA_SUCCESS_TAGS),
					intent.getStringArrayListExtra(EXTRA_FAIL_TAGS), requestId);
		} else if (ACTION_DEL_TAGS.equals(action)) {
			onDelTags(context, errorCode, intent.getStringArrayListExtra(EXTRA_SUCCESS_TAGS),
					intent.getStringArrayListExtra(EXTRA_FAIL_TAGS), requestId);
		} else if (ACTION_LIST_TAGS.equals(action)) {
			onListTags(context, errorCode, intent.getStringArrayListExtra(EXTRA_TAGS), requestId);
		} else if (ACTION_MESSAGE.equals(action)) {
			onMessage(context, intent.getStringExtra(EXTRA_MESSAGE), intent.getStringExtra(EXTRA_CUSTOM_CONTENT));
		} else if (ACTION_NOTIFICATION_CLICKED.equals(action)) {
			onNotificationClicked(context, intent.getStringExtra(EXTRA_TITLE), intent.getStringExtra(EXTRA_DESCRIPTION),
					intent.getStringExtra(EXTRA_CUSTOM_CONTENT));
		}
	}

	public abstract void onBind(Context context, int errorCode, String appid, String userId, String channelId,
			String requestId);

	public abstract void onUnbind(Context context, int errorCode, String requestId);

	public abstract void onSetTags(Context context, int errorCode, List<String> successTags, List<String> failTags,
			String requestId);

	public abstract void onDelTags(Context context, int errorCode, List<String> successTags, List<String> failTags,
			String requestId);

	public abstract void onListTags(Context context, int errorCode, List<String> tags, String requestId);

	public abstract void onMessage(Context context, String message, String customContentString);

	public abstract void onNotificationClicked(Context context, String title, String description,
			String customContentString);
}

package com.zenmenix.investor.frame.constant;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.DisplayMetrics;
import android.widget.EditText;

import com.zenmenix.investor.model.ChildKindInfo;
import com.zenmenix.investor.model.GroupInfo;
import com.zenmenix.investor.model.LiveInfo;
import com.zenmenix.investor.model.MarketKind;
import com.zenmenix.investor.model.UserInfo;
import com.zenmenix.investor.model.VersionInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide state: device facts, the logged-in user, the current room and the switches.
 */
public class CXContext {
	/** Sent as ClientType with the user requests. */
	public static final String CLIENT_TYPE = "2000";
	/** Baidu push keys; placeholders, no account is configured. */
	public static final String LOGIN_TYPE_API_KEY = "api_key";
	public static final String LOGIN_TYPE_SECRET_KEY = "secret_key";

	public static Context context;
	public static float density;
	public static float width;
	public static float height;
	public static String model;
	public static String versionName;
	public static int versionCode;
	public static String channelId = "";
	/** Build flavour and its text, from the asset config.properties (CXLoader). */
	public static int version;
	public static String versionInfo;
	/** Pending optional update, shown by the main screen. */
	public static VersionInfo versionInfos;
	public static boolean isAppInited;

	public static boolean IsNetWorkConnected;
	public static boolean IsWifiNetWork;

	/** Logged-in user id; -1 for a guest, who acts as {@link #visitor}. */
	public static int UID = -1;
	public static String TOKEN = "";
	public static UserInfo loginUser;
	public static UserInfo visitor;

	public static LiveInfo liveInfo;
	public static List<LiveInfo> liveInfos = new ArrayList<LiveInfo>();
	public static GroupInfo groupInfo;
	/** Chat room on screen, whose messages do not ring; -1 for none. */
	public static int roomId = -1;

	public static boolean push = true;
	public static boolean sound = true;
	public static boolean shake = true;
	public static boolean remind;
	public static boolean disturb;

	public static String[] adsPics;
	public static String[] adsUrls;
	public static List<ChildKindInfo> infos;
	public static List<MarketKind> marketKinds = new ArrayList<MarketKind>();
	/** Live list order, 1 to 4. */
	public static int rankType = 1;
	public static boolean showLivingOnly;
	/** The SMS code field on screen. */
	public static EditText editText;

	/**
	 * Reads the device and package facts.
	 */
	public static void init(Context mContext) {
		context = mContext.getApplicationContext();
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		density = dm.density;
		width = dm.widthPixels;
		height = dm.heightPixels;
		model = Build.MODEL;
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo info = pm.getPackageInfo(context.getPackageName(), 0);
			versionName = info.versionName;
			versionCode = info.versionCode;
			ApplicationInfo appInfo = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			if (appInfo.metaData != null && appInfo.metaData.get("UMENG_CHANNEL") != null) {
				channelId = String.valueOf(appInfo.metaData.get("UMENG_CHANNEL"));
			}
		} catch (Exception e) {
		}
	}
}

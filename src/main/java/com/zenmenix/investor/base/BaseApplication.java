package com.zenmenix.investor.base;

import android.app.Application;
import android.support.v4.app.FragmentTabHost;

import com.zenmenix.investor.frame.constant.CXConstants;
import com.zenmenix.investor.frame.util.CXLoader;
import com.zenmenix.investor.netPart.MyNetManager;
import com.zenmenix.investor.netPart.MyNetTcpChannel;

import java.io.File;

/**
 * The application: runs CXLoader at start and holds the shared TCP channel and session flags.
 */
public class BaseApplication extends Application {
	/** The one TCP channel for chat, quotes and live rooms; opened by InvestorService. */
	public static MyNetTcpChannel netTcpChannelChat;
	public static MyNetManager mNetManager = new MyNetManager();
	/** The TCP login (10001) has been answered. */
	public static boolean hasLogin;
	/** Enables the heartbeat. */
	public static boolean needSend;
	/** Tab shown before the current one. */
	public static int lastPage;
	public static boolean allowAds;
	public static boolean needRefresh;
	/** Baidu push user and channel ids, set when the push service binds. */
	public static String BAIDUUSERRID;
	public static String BAIDUCHANNELID;

	private FragmentTabHost mTabHost;

	@Override
	public void onCreate() {
		super.onCreate();
		CXLoader.initApp(this);
		new File(CXConstants.APP_PATH).mkdirs();
	}

	public void setTabHost(FragmentTabHost tabHost) {
		mTabHost = tabHost;
	}

	public FragmentTabHost getFragmentTabHost() {
		return mTabHost;
	}
}

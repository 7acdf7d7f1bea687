// Stand-in for the Umeng social share SDK, which no registry serves: keeps what is shared and
// opens no share board or service.
package com.umeng.socialize.controller;

import android.app.Activity;

import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;

/**
 * Shares a text and a link. openShare records them as the last share, readable through
 * getLastSharedContent and getLastSharedUrl, and shows nothing.
 */
public class UMSocialService {
	private static String sLastSharedContent;
	private static String sLastSharedUrl;
	private final SocializeConfig mConfig = new SocializeConfig();
	private String mShareContent;
	private String mAppWebSite;

	UMSocialService() {
	}

	/** Text of the next share. */
	public void setShareContent(String content) {
		mShareContent = content;
	}

	/** Link of the next share. */
	public void setAppWebSite(String url) {
		mAppWebSite = url;
	}

	/** Records the share; no platform is reached. */
	public void openShare(Activity activity, boolean isDirectShare) {
		synchronized (UMSocialService.class) {
			sLastSharedContent = mShareContent;
			sLastSharedUrl = mAppWebSite;
		}
	}

	public void registerListener(SnsPostListener listener) {
		mConfig.registerListener(listener);
	}

	public void unregisterListener(SnsPostListener listener) {
		mConfig.unregisterListener(listener);
	}

	public SocializeConfig getConfig() {
		return mConfig;
	}

	/** Text of the last openShare, or null before the first. */
	public static synchronized String getLastSharedContent() {
		return sLastSharedContent;
	}

	/** Link of the last openShare, or null. */
	public static synchronized String getLastSharedUrl() {
		return sLastSharedUrl;
	}
}

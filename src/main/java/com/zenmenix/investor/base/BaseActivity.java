package com.zenmenix.investor.base;

import android.support.v4.app.FragmentActivity;

import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sensor.controller.UMShakeService;
import com.umeng.socialize.sensor.controller.impl.UMShakeServiceFactory;

/**
 * Base of the app's screens: a support FragmentActivity with the share services.
 */
public class BaseActivity extends FragmentActivity {
	/** Descriptor of the share service that all screens use. */
	public static final String SHARE_DESCRIPTOR = "com.umeng.share";

	/** Share board service; a caller opens it with openShare after startShare. */
	protected UMSocialService mController = UMServiceFactory.getUMSocialService(SHARE_DESCRIPTOR);
	/** Shake-to-share service. */
	protected UMShakeService mShakeController = UMShakeServiceFactory.getShakeService(SHARE_DESCRIPTOR);

	/**
	 * Sets the page that the next share links to.
	 */
	protected void initShareSDK(String targetUrl) {
		mController.setAppWebSite(targetUrl);
	}

	/**
	 * Sets the text of the next share.
	 * 
	 * @param imageUrl
	 *            image to attach; the share service here takes none, and callers pass null
	 */
	protected void startShare(String content, String imageUrl) {
		mController.setShareContent(content);
	}
}

package com.zenmenix.investor.base;

import android.support.v4.app.Fragment;

import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

/**
 * Base of the app's support fragments, with the share service of {@link BaseActivity}.
 */
public class BaseFragment extends Fragment {
	/** Share board service; a caller opens it with openShare after startShare. */
	protected UMSocialService mController = UMServiceFactory.getUMSocialService(BaseActivity.SHARE_DESCRIPTOR);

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

// Stand-in for the Umeng social share SDK, which no registry serves: the share callback.
package com.umeng.socialize.controller.listener;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;

/**
 * Share listener types.
 */
public class SocializeListeners {

	/** Told when a post to a platform starts and ends. */
	public interface SnsPostListener {
		void onStart();

		void onComplete(SHARE_MEDIA platform, int status, SocializeEntity entity);
	}
}

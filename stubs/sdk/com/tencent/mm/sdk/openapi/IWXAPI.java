// Stand-in for the WeChat SDK, which no registry serves: the app's handle on WeChat.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelpay.PayReq;

/**
 * Talks to the WeChat app.
 */
public interface IWXAPI {
	boolean registerApp(String appId);

	/** True if WeChat took the request. */
	boolean sendReq(PayReq req);
}

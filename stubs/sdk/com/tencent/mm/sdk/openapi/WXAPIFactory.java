// Stand-in for the WeChat SDK, which no registry serves: no WeChat app is reached, so by default
// no request is taken and nothing is paid.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelpay.PayReq;

/**
 * Makes IWXAPI handles. registerApp records the app id, readable through getRegisteredAppId; sendReq
 * records the request, readable through getLastRequest, and answers false (not taken, so unpaid)
 * unless a test called setRequestTaken(true).
 */
public class WXAPIFactory {
	private static boolean sRequestTaken;
	private static PayReq sLastRequest;
	private static String sRegisteredAppId;

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new IWXAPI() {
			public boolean registerApp(String id) {
				synchronized (WXAPIFactory.class) {
					sRegisteredAppId = id;
					return true;
				}
			}

			public boolean sendReq(PayReq req) {
				synchronized (WXAPIFactory.class) {
					sLastRequest = req;
					return sRequestTaken;
				}
			}
		};
	}

	/** For tests only: whether later sendReq calls answer that WeChat took the request. */
	public static synchronized void setRequestTaken(boolean taken) {
		sRequestTaken = taken;
	}

	/** The app id last registered with WeChat, or null. */
	public static synchronized String getRegisteredAppId() {
		return sRegisteredAppId;
	}

	/** The last request sent, or null. */
	public static synchronized PayReq getLastRequest() {
		return sLastRequest;
	}
}

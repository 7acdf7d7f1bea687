// Stand-in for the WeChat SDK, which no registry serves: a payment request.
package com.tencent.mm.sdk.modelpay;

/**
 * The fields of a WeChat payment request, filled and signed by the caller.
 */
public class PayReq {
	public String appId;
	public String partnerId;
	public String prepayId;
	public String packageValue;
	public String nonceStr;
	public String timeStamp;
	public String sign;
}

/*
 * Carries the values of one payment request and its response as plain fields, with no checks or
 * conversions: a response code, an amount and several request identifiers.
 */
package com.zenmenix.investor.model;

import java.io.Serializable;

public class PayInfo implements Serializable {
	/**
	 * Fixed at 1L, so a stream written before a field was added or removed still deserializes, and
	 * any field missing from the stream stays null or 0.
	 */
	private static final long serialVersionUID = 1L;
	private int respCode;
	private String api_Key;
	/**
	 * Kept as a String, so the text passes through unparsed and no numeric format or scale is
	 * enforced here.
	 */
	private String payAmount;
	private String trxOrderReqId;
	private String payRequestId;
	private String wx_payid;

	public int getRespCode() {
		return respCode;
	}

	public void setRespCode(int respCode) {
		this.respCode = respCode;
	}

	public String getWx_payid() {
		return wx_payid;
	}

	public void setWx_payid(String wx_payid) {
		this.wx_payid = wx_payid;
	}

	public String getApi_Key() {
		return api_Key;
	}

	public void setApi_Key(String api_Key) {
		this.api_Key = api_Key;
	}

	public String getPayAmount() {
		return payAmount;
	}

	public void setPayAmount(String payAmount) {
		this.payAmount = payAmount;
	}

	public String getTrxOrderReqId() {
		return trxOrderReqId;
	}

	public void setTrxOrderReqId(String trxOrderReqId) {
		this.trxOrderReqId = trxOrderReqId;
	}

	public String getPayRequestId() {
		return payRequestId;
	}

	public void setPayRequestId(String payRequestId) {
		this.payRequestId = payRequestId;
	}

}

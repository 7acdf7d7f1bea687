package com.zenmenix.investor.frame.http;

/**
 * Parsed reply of one request: the server's Code, Des and Data, and whether it counts as success.
 */
public class HttpResult {
	private int resultCode;
	private String resultMessage;
	private String resultData;
	private boolean httpSuccess;
	/** True when the reply carried a Code key. */
	private boolean newInterf;

	public int getResultCode() {
		return resultCode;
	}

	public void setResultCode(int resultCode) {
		this.resultCode = resultCode;
	}

	public String getResultMessage() {
		return resultMessage;
	}

	public void setResultMessage(String resultMessage) {
		this.resultMessage = resultMessage;
	}

	public String getResultData() {
		return resultData;
	}

	public void setResultData(String resultData) {
		this.resultData = resultData;
	}

	public boolean isHttpSuccess() {
		return httpSuccess;
	}

	public void setHttpSuccess(boolean httpSuccess) {
		this.httpSuccess = httpSuccess;
	}

	public boolean isNewInterf() {
		return newInterf;
	}

	public void setNewInterf(boolean newInterf) {
		this.newInterf = newInterf;
	}

	@Override
	public String toString() {
		return "HttpResult [resultCode=" + resultCode + ", resultMessage=" + resultMessage + ", resultData=" + resultData
				+ ", httpSuccess=" + httpSuccess + ", newInterf=" + newInterf + "]";
	}
}

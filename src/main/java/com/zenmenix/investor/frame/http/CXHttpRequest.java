/*
 * HttpRequest subclass that passes outcomes to a RequestCompleteListener. On success it passes
 * only the result's data string; on failure it logs the result and passes the whole HttpResult.
 * initParams is empty, so callers must set mCommand, mParam and the listener before the task runs.
 */
package com.zenmenix.investor.frame.http;

import com.zenmenix.investor.util.CXLogger;

/**
 * HTTP请求类，请求结果通过RequestCompleteListener回调
 * 
 */
public class CXHttpRequest extends HttpRequest {
	private RequestCompleteListener requestCompleteListener;

	@Override
	protected void initParams() {
	}

	@Override
	protected void onRequestSuccess(HttpResult result) {
		requestCompleteListener.requestSuccessed(result.getResultData());
	}

	@Override
	protected void onRequestFail(HttpResult result) {
		CXLogger.d("xwl", "result:"+result);
		// Every code falls to the default branch, so all failures reach the listener the same way.
		switch (result.getResultCode()) {

		default:
			requestCompleteListener.requestFailed(result);
			break;
		}
	}

	public RequestCompleteListener getRequestCompleteListener() {
		return requestCompleteListener;
	}

	public void setRequestCompleteListener(RequestCompleteListener requestCompleteListener) {
		this.requestCompleteListener = requestCompleteListener;
	}

	public static interface RequestCompleteListener {
		public void requestSuccessed(String result);

		public void requestFailed(HttpResult result);
	}
}

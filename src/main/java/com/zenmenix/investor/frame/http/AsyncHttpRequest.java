/*
 * Sends one command to the server as a GET through a single shared loopj async client and routes
 * the reply to subclass callbacks. execute calls initParams first, so subclasses must fill
 * mCommand and mParam there. The parameters are serialized to JSON and sent with the command id
 * and session token. The response handler parses the body into an HttpResult and calls
 * onRequestSuccess for an HTTP success with a non-negative code, otherwise onRequestFail.
 * Transport errors reach onRequestFail as a built-in -999 result.
 */
package com.zenmenix.investor.frame.http;

import com.zenmenix.investor.frame.constant.CXConstants;
import com.zenmenix.investor.frame.constant.CXContext;
import com.zenmenix.investor.frame.util.StringUtil;
import com.zenmenix.investor.util.CXLogger;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class AsyncHttpRequest {
	/**
	 * Static, so every request instance shares this client and the timeout set in the static
	 * block.
	 */
	private static AsyncHttpClient client = new AsyncHttpClient();

	protected abstract void initParams();

	protected void onBackgroundSuccess(HttpResult result) {
	}

	/**
	 * 请求成功(在UI线程完成)，由子类复写以实现对应规则
	 * 触发条件：返回结果中有返回值，且返回值的Code属性大于等于0，
	 * 
	 * @param result
	 *            请求获得的结果
	 */
	protected abstract void onRequestSuccess(HttpResult result);

	/**
	 * 请求失败(在UI线程完成)，由子类复写以实现对应规则</br>
	 * 触发条件：1.返回值isHttpSuccess()返回false<br>
	 * 2.返回结果中如果有返回值，则返回值Code属性小于0
	 * 
	 * @param result
	 */
	protected abstract void onRequestFail(HttpResult result);

	public String mCommand;
	public Map<String, Object> mParam;

	static {
		// 11000 ms timeout for all requests sent through the shared client.
		client.setTimeout(11000);
	}

	public void execute() {
		initParams();
		// 获得结果
		Gson gson = new GsonBuilder().disableHtmlEscaping().create();
		final String requestJson = gson.toJson(mParam);

		RequestParams param = new RequestParams();
		// The server reads the JSON under "JSon", the command under "CMDId" and the session under
		// "Token"; "MD5" is sent empty.
		param.put("JSon", requestJson);
		param.put("CMDId", mCommand);
		param.put("Token", CXContext.TOKEN);
		param.put("MD5", "");

		client.get(CXConstants.BASE_URL, param, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				CXLogger.e(mCommand + "请求失败" + "\n" + error + "\n" + content);
				// parseResult(null) produces the -999 network-error result, so subclasses still
				// get a result with a readable message.
				onRequestFail(parseResult(null));
			}

			@Override
			public void onFinish() {
				super.onFinish();
				CXLogger.e(mCommand + "请求结束");
			}

			@Override
			public void onStart() {
				super.onStart();
				CXLogger.e(mCommand + "请求开始" + "\n" + "请求串为 ： " + requestJson);
			}

			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				if (!StringUtil.isNull(content)) {
					CXLogger.e(mCommand + "请求成功" + "\n" + "请求返回值长度：" + content.length() + "\n" + content);
				}
				// 解析
				HttpResult result = parseResult(content);
				// Network errors go to onFailure, which logs them and reports them via
				// onRequestFail.
				if (result != null) {
					// Both conditions must hold. Example: a body {"Code":0,...} gives success and
					// reaches onRequestSuccess, while {"Code":-1} sets httpSuccess false and
					// reaches onRequestFail.
					if (result.isHttpSuccess() && result.getResultCode() >= 0) {
						onRequestSuccess(result);
					} else {
						onRequestFail(result);
					}
				}
			}
		});
	}

	/**
	 * A null or empty body maps to code -999 with httpSuccess false; any other body goes to
	 * parser.
	 */
	public HttpResult parseResult(String resultStr) {
		HttpResult result = null;
		if (StringUtil.isNull(resultStr)) {
			// 连接不到服务器或发生网络异常
			result = new HttpResult();
			result.setResultCode(-999);
			result.setResultMessage("连接不到服务器或发生网络异常，请检查网络设置或重试");
			result.setHttpSuccess(false);
		} else {
			// 解析HTTP请求返回串
			result = parser(resultStr);
		}
		return result;
	}

	/**
	 * 解析结果串
	 * 
	 * @param str
	 *            解析串
	 */
	private HttpResult parser(String str) {
		HttpResult result = new HttpResult();
		try {

			// The first character decides the format. For an array, the whole array becomes the
			// data with httpSuccess true, and no result code is set here.
			if (str.substring(0, 1).equals("[")) {
				// 服务器返回的是一个Json数组
				JSONArray jo = new JSONArray(str);
				result.setResultData(jo.toString());
				result.setHttpSuccess(true);
			} else {
				JSONObject jo = new JSONObject(str);

				// 新接口的返回值带有Code属性
				if (jo.has("Code")) {
					result.setNewInterf(true);
					final int returnCode = jo.getInt("Code");
					if (returnCode == 0) {
						// 成功
						result.setResultCode(returnCode);
						result.setResultMessage(jo.getString("Des"));
						result.setResultData(jo.getString("Data"));
						result.setHttpSuccess(true);
					} else {
						// 失败，服务器返回-1或其他
						result.setResultCode(returnCode);
						result.setResultMessage("服务器返回值异常");
						result.setHttpSuccess(false);
					}
				} else {
					result.setNewInterf(false);
				}
			}

		} catch (JSONException e) {
			// 解析返回值时发生异常
			result.setResultCode(-2);
			result.setResultMessage("解析返回值时发生异常");
			result.setHttpSuccess(false);
		}

		return result;
	}
}

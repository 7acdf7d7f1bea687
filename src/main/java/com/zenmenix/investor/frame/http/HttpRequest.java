/*
 * AsyncTask that runs one server command. doInBackground calls initParams, fetches the reply
 * through HttpExecutor and parses it into an HttpResult. For a successful result it also runs
 * onBackgroundSuccess off the UI thread. onPostExecute then hands the same result, on the UI
 * thread, to onRequestSuccess or onRequestFail. A cancelled task yields null, and null skips both
 * callbacks.
 */
package com.zenmenix.investor.frame.http;

import android.os.AsyncTask;

import com.zenmenix.investor.frame.util.StringUtil;
import com.zenmenix.investor.util.CXLogger;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class HttpRequest extends AsyncTask<Object, Object, HttpResult> {

	/**
	 * 请求时初始化参数 为{@link #mParam}和 {@link #mCommand}赋值
	 */
	protected abstract void initParams();

	/**
	 * 请求成功后在后台执行的任务，如数据库操作等，这个操作在UI线程之外，但是在onRequestSuccess之前。 仅当请求成功，结果码大于等于0时才会触发此方法
	 * 
	 * @param result
	 */
	protected void onBackgroundSuccess(HttpResult result) {
	}

	/**
	 * 请求成功(在UI线程完成)，由子类复写以实现对应规则 触发条件：返回结果中有返回值，且返回值的Code属性大于等于0，
	 * 
	 * @param result
	 *            请求获得的结果
	 */
	protected abstract void onRequestSuccess(HttpResult result);

	/**
	 * 请求失败(在UI线程完成)，由子类复写以实现对应规则 </br> 触发条件：
	 * <ol>
	 * <li>返回值isHttpSuccess()返回false</li>
	 * <li>返回结果中如果有返回值，则返回值Code属性小于0</li>
	 * </ol>
	 * 
	 * @param result
	 */
	protected abstract void onRequestFail(HttpResult result);

	public String mCommand;
	public Map<String, Object> mParam;

	@Override
	protected HttpResult doInBackground(Object... params) {
		// 初始化参数
		initParams();
		// 获得结果
		HttpResult result = null;
		// Checked after initParams but before any network call; returning null makes onPostExecute
		// do nothing.
		if (isCancelled()) {
			result = null;
		} else {
			result = request(mParam);
			// Uses the same condition as onPostExecute, so onBackgroundSuccess always runs before
			// onRequestSuccess and never before onRequestFail.
			if (result.isHttpSuccess() && result.getResultCode() >= 0) {
				onBackgroundSuccess(result);
			}
		}
		return result;
	}

	/**
	 * 请求数据并解析结果
	 * 
	 * @param param
	 *            请求参数
	 */
	private HttpResult request(Map<String, Object> param) {
		String resultStr = HttpExecutor.request(mCommand, param);
		if (!StringUtil.isNull(resultStr)) {
			CXLogger.d("xwl", "请求返回值长度：" + resultStr.length() + "\n" + resultStr);
		}
		if(mCommand.equals("32256")){
			CXLogger.d("是否可提现返回数据"+resultStr);
		}
		// 解析
		HttpResult result = parseResult(resultStr);
		return result;
	}

	@Override
	protected void onPostExecute(HttpResult result) {
		if (result != null) {
			if (result.isHttpSuccess() && result.getResultCode() >= 0) {
				onRequestSuccess(result);
			} else {
				onRequestFail(result);
			}
		}
	}

	public HttpResult parseResult(String resultStr) {
		HttpResult result = null;
		// A null or empty reply becomes code -999 with httpSuccess false instead of being parsed.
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
					int returnCode;
					// If "Code" is present but not numeric, the lower-case "code" key is tried. If
					// that also fails, the JSONException reaches the outer catch and the result
					// becomes -2.
					try {
						returnCode = jo.getInt("Code");
					} catch (Exception e) {
						returnCode = jo.getInt("code");
					}
					// Both 0 and 1 count as success here, unlike AsyncHttpRequest, which accepts
					// only 0. Command "32247" is the exception: its code 1 becomes failure code
					// -120 carrying the server's Des.
					if (returnCode == 0 || returnCode == 1) {
						if (mCommand.equals("32247") && returnCode == 1) {
							// 该命令返回1时按失败处理
							result.setResultCode(-120);
							result.setResultMessage(jo.getString("Des"));
							result.setHttpSuccess(false);
						} else {
							// The code is set before any key is read. If Data or Des is missing,
							// the catch reads lower-case "data" instead and leaves the message
							// unset. A reply with neither Data nor data ends as -2.
							try {
								// 成功
								result.setResultCode(returnCode);
								result.setResultData(jo.getString("Data"));
								result.setResultMessage(jo.getString("Des"));
							} catch (Exception e) {
								result.setResultData(jo.getString("data"));
							}
							result.setHttpSuccess(true);
						}
					} else {
						// 失败，服务器返回-1或其他
						result.setResultCode(returnCode);
						result.setResultMessage(jo.getString("Des"));
						result.setHttpSuccess(false);
					}
				} else {
					// A reply without Code is marked as the old interface; no data or flags are
					// set here.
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

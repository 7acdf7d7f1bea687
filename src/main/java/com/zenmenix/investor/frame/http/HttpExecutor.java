package com.zenmenix.investor.frame.http;

import com.zenmenix.investor.frame.constant.CXConstants;
import com.zenmenix.investor.frame.constant.CXContext;
import com.zenmenix.investor.util.CXLogger;
import com.zenmenix.investor.util.InputStreamUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Blocking POST of one command to CXConstants.BASE_URL; call it off the UI thread.
 */
public class HttpExecutor {
	private static Gson gson;

	public static void init() {
		gson = new GsonBuilder().disableHtmlEscaping().create();
	}

	/**
	 * Posts the form fields CMDId, JSon, Token and MD5.
	 * 
	 * @return the reply body, or null on a status other than 200 or any error
	 */
	public static String request(String command, Map<String, Object> param) {
		if (gson == null) {
			init();
		}
		HttpURLConnection conn = null;
		try {
			String form = "CMDId=" + encode(command) + "&JSon=" + encode(gson.toJson(param)) + "&Token="
					+ encode(CXContext.TOKEN) + "&MD5=";
			conn = (HttpURLConnection) new URL(CXConstants.BASE_URL).openConnection();
			conn.setConnectTimeout(20000);
			conn.setReadTimeout(30000);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
			OutputStream out = conn.getOutputStream();
			out.write(form.getBytes("utf-8"));
			out.close();
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			return InputStreamUtils.InputStreamTOString(conn.getInputStream());
		} catch (Exception e) {
			CXLogger.d("xwl", command + "请求异常: " + e);
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private static String encode(String value) throws Exception {
		return value == null ? "" : URLEncoder.encode(value, "utf-8");
	}
}

/*
 * Runnable that posts one command to the server as a UTF-8 form with CMDId and JSon fields, using
 * a new Apache HttpClient for each run. It then sends the reply to the given Handler: what carries
 * the caller's flag and obj carries the body string. The body is empty when the request threw,
 * returned a non-200 status, or returned "-1". run blocks on the network, so it belongs on a
 * worker thread, and the Handler delivers the message on its own looper.
 */
package com.zenmenix.investor.frame.http;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.zenmenix.investor.frame.constant.CXConstants;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

public class HttpRequestPost implements Runnable {
	private Context context;
	private String CMDId;
	private String strJson;
	private Handler handler;
	/**
	 * Copied into Message.what, so one Handler can tell several replies apart.
	 */
	private int handFlag;//标记

	/**
	 * 
	 * @param context
	 *            上下文
	 * @param CMDId
	 *            服务请求ID
	 * @param strJson
	 *            JSon字符串
	 * @param handler
	 *            异步回调的句柄
	 * @param handFlag
	 *            回调时的标记
	 */
	public HttpRequestPost(Context context, String CMDId, Handler handler, int handFlag, String strJson) {
		this.context = context;
		this.CMDId = CMDId;
		this.strJson = strJson;
		this.handler = handler;
		this.handFlag = handFlag;
	}

	public void run() {

		String mResult = executePost();
		// Null (failure) and "-1" both become "", so receivers only need to check for an empty
		// string.
		if (mResult == null) {
			mResult = "";
		} else if (mResult.equals("-1")) {
			mResult = "";
		}
		Message msg = new Message();
		msg.what = handFlag;
		msg.obj = mResult;
		handler.sendMessage(msg);
	}

	/**
	 * 发送POST请求
	 * 
	 * @return 返回内容，请求失败时为null
	 */
	private String executePost() {
		String mResult = null;
		HttpPost mHttpPost = new HttpPost(CXConstants.BASE_URL);

		DefaultHttpClient ndhc = new DefaultHttpClient();
		// Allows 20 s to connect and 30 s between reads before the request throws.
		ndhc.getParams().setIntParameter(HttpConnectionParams.CONNECTION_TIMEOUT, 20000);
		ndhc.getParams().setIntParameter(HttpConnectionParams.SO_TIMEOUT, 30000);

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("CMDId", CMDId));
		params.add(new BasicNameValuePair("JSon", strJson));

		try {
			mHttpPost.setEntity(new UrlEncodedFormEntity(params, "utf-8"));
			HttpResponse httpResponse = ndhc.execute(mHttpPost);

			// Only a 200 response has its body read. Any other status, or an exception, which is
			// silently caught, leaves mResult null.
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				mResult = EntityUtils.toString(httpResponse.getEntity());
			}

		} catch (Exception e) {

		} finally {
			// Each run builds its own client, so shutting it down in finally frees its connections
			// on success and on failure alike.
			ndhc.getConnectionManager().shutdown();
		}

		return mResult;
	}

	/**
	 * Reads the stream in 4096-byte chunks until read returns -1, then decodes all bytes with the
	 * platform default charset. The stream is left open.
	 */
	public static String inputStreamToString(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		for (int n; (n = in.read(b)) != -1;) {
			out.write(b, 0, n);
		}
		return out.toString();
	}

}

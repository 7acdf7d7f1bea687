/*
 * Sends a UTF-8 form POST to CXConstants.BASE_URL with four fields, then passes the response body
 * to a Handler. run calls MyPost, which creates a fresh client for each call and returns the body
 * only when the status is 200, or null otherwise. run turns null, "-1", "10" or "-3" into an empty
 * string and sends it as the obj of a Message whose arg1 is handFlag, so the receiver always gets
 * a non-null String.
 */
package com.zenmenix.investor.KLinePart;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.zenmenix.investor.frame.constant.CXConstants;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class HttpThread implements Runnable {

	private String CMDId;
	private String JSon;
	private String Token;
	private String Md5;
	private Handler hand;
	private int handFlag;
	private Context ctx;

	public HttpThread(Context ctx, String CMDId, String JSon, String Token,
			String Md5, Handler hand, int handFlag) {
		this.CMDId = CMDId;
		this.JSon = JSon;
		this.Token = Token;
		this.Md5 = Md5;
		this.hand = hand;
		this.handFlag = handFlag;
		this.ctx = ctx;
	}

	@Override
	public void run() {
		
		// This call blocks until the response arrives or a timeout expires, so on Android run must
		// not execute on the main thread.
		String mResult = MyPost();
		// error codes from the server are passed on as an empty result
		if (mResult == null) {
			mResult = "";
		} else if (mResult.equals("-1")
				|| mResult.equals("10")
				|| mResult.equals("-3")) {
			mResult = "";
		}

		Message msg = new Message();
		msg.arg1 = handFlag;
		msg.obj = mResult;
		// The Handler processes the message on its own looper thread, and arg1 lets one Handler
		// tell apart several concurrent requests.
		hand.sendMessage(msg);
	}

	//post通信
	private String MyPost() {
		String mResult = null;
		HttpPost post = new HttpPost(CXConstants.BASE_URL);
		DefaultHttpClient client = new DefaultHttpClient();
		// 设置超时时间
		client.getParams().setIntParameter("http.socket.timeout", 30000);
		// Both values are in milliseconds: 30 s waiting for data, 20 s to connect.
		client.getParams().setIntParameter("http.connection.timeout", 20000);

		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("CMDId", CMDId));
		nameValuePairs.add(new BasicNameValuePair("JSon", JSon));
		nameValuePairs.add(new BasicNameValuePair("Token", Token));
		nameValuePairs.add(new BasicNameValuePair("MD5", Md5));

		// An encoding, protocol or I/O exception is swallowed and leaves mResult null, which run
		// then sends as an empty string.
		try {
			post.setEntity(new UrlEncodedFormEntity(nameValuePairs, "utf-8"));
			HttpResponse httpResponse = client.execute(post);
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				mResult = EntityUtils.toString(httpResponse.getEntity(),"utf-8");
			} else {
				mResult = null;
			}
		} catch (UnsupportedEncodingException e) {
		} catch (ClientProtocolException e) {
		} catch (IOException e) {
		} finally {
			// This runs in finally, so the per-call client's connections are released on success,
			// non-200 status or exception alike.
			client.getConnectionManager().shutdown();
		}
		return mResult;
	}
}

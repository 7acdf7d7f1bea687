/*
 * Pins how a reply body becomes an HttpResult, for success, failure and missing or broken replies.
 * Each case goes through the same parse helper with a command number. Some results depend on the
 * command: the same shape of reply can map to a different code.
 */
package com.zenmenix.investor.rules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;

import com.zenmenix.investor.common.http.CommonRequest;
import com.zenmenix.investor.frame.http.HttpResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** How a server reply becomes success or failure (HttpRequest.parseResult), which every job's request rests on. */
@RunWith(RobolectricTestRunner.class)
public class HttpReplyRulesTest {

	/**
	 * Builds a real request on the main looper, sets its command and parses the body. The result
	 * can therefore depend on the command as well as the body.
	 */
	private HttpResult parse(String command, String body) {
		CommonRequest request = new CommonRequest(RuntimeEnvironment.getApplication(), new Handler(Looper.getMainLooper()));
		request.mCommand = command;
		return request.parseResult(body);
	}

	@Test
	public void successCarriesDataAndMessage() {
		HttpResult ok = parse("90385", "{\"Code\":0,\"Des\":\"成功\",\"Data\":[{\"key\":\"SYS_API\"}]}");
		assertTrue(ok.isHttpSuccess());
		// The Data value is returned as its raw JSON text, not as parsed objects.
		assertEquals("[{\"key\":\"SYS_API\"}]", ok.getResultData());
		assertEquals("成功", ok.getResultMessage());
		// A bare JSON array, with no Code field, is still a success with code 0.
		HttpResult array = parse("50534", "[{\"id\":1}]");
		assertTrue(array.isHttpSuccess());
		assertEquals(0, array.getResultCode());
	}

	@Test
	public void failuresKeepTheServerCodeAndMessage() {
		HttpResult refused = parse("10007", "{\"Code\":-110,\"Des\":\"密码错误\",\"Data\":\"\"}");
		assertFalse(refused.isHttpSuccess());
		// A refused reply keeps the server's own code and Des text.
		assertEquals(-110, refused.getResultCode());
		assertEquals("密码错误", refused.getResultMessage());
		HttpResult withdraw = parse("32247", "{\"Code\":1,\"Des\":\"本月已提现\",\"Data\":\"\"}");
		assertFalse(withdraw.isHttpSuccess());
		// For command 32247 the server's code 1 is not kept: the result reports -120 instead.
		assertEquals(-120, withdraw.getResultCode());
	}

	@Test
	public void noOrBrokenReplyFails() {
		// No body at all gives code -999, and an empty body also fails.
		assertEquals(-999, parse("90385", null).getResultCode());
		assertFalse(parse("90385", "").isHttpSuccess());
		HttpResult broken = parse("90385", "{\"Code\":0,\"Data\":1");
		assertFalse(broken.isHttpSuccess());
		// A truncated JSON body fails with code -2, even though it begins with Code 0.
		assertEquals(-2, broken.getResultCode());
	}
}

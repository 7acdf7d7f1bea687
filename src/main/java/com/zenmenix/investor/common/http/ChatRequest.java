/*
 * Sends chat commands through the CXHttpRequest base and reports each reply to the caller's
 * Handler. A public method fills param and command and calls execute. initParams then hands both
 * to the base, and requestSuccessed or requestFailed chooses the what code and the parsed object
 * by command and posts the one Message obtained in the constructor.
 */
package com.zenmenix.investor.common.http;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.zenmenix.investor.common.http.parser.ChatParser;
import com.zenmenix.investor.common.http.parser.CommonParser;
import com.zenmenix.investor.frame.constant.CXContext;
import com.zenmenix.investor.frame.http.CXHttpRequest;
import com.zenmenix.investor.frame.http.HttpResult;

import java.util.HashMap;
import java.util.Map;

/**
 * Chat requests: live-room image upload and the user lists for group invites. Like CommonRequest,
 * each method sets param and command and runs this task once.
 */
public class ChatRequest extends CXHttpRequest implements
		CXHttpRequest.RequestCompleteListener {
	public static final int GET_USER_LIST_SUCCESSED = 4;
	public static final int GET_USER_NUMBER_SUCCESSED = 5;
	public static final int GET_SEARCH_USER_LIST_SUCCESSED = 6;
	public static final int SEND_CHAT_IMG_SUCCESSED = 7;
	public static final int REQUEST_FAILED = -101;
	/** Rows per page of the user lists. */
	private static final int PAGE_SIZE = 30;
	private Handler mHandler;
	/**
	 * Obtained once in the constructor and sent with the reply, so each ChatRequest carries a
	 * single request; make a new one for the next.
	 */
	private Message mMessage;
	private Map<String, Object> param;
	/**
	 * Held between the public call and the callbacks, because both initParams and requestSuccessed
	 * read it.
	 */
	private String command;

	public ChatRequest(Context context, Handler handler) {
		mHandler = handler;
		mMessage = mHandler.obtainMessage();
		setRequestCompleteListener(this);
	}

	/**
	 * 上传聊天图片，返回原图和缩略图地址
	 * @param img Base64 image
	 */
	public void sendChatImg(String img) {
		param = new HashMap<String, Object>();
		param.put("UserId", CXContext.UID);
		param.put("Img", img);
		command = "40420";
		execute();
	}

	/**
	 * 获取粉丝总数
	 */
	public void getUserNumber(String query) {
		param = new HashMap<String, Object>();
		param.put("OwnerId", CXContext.UID);
		param.put("Query", query);
		command = "40421";
		execute();
	}

	/**
	 * 获取粉丝列表
	 */
	public void getUserList(int pageIndex, String query) {
		param = new HashMap<String, Object>();
		param.put("OwnerId", CXContext.UID);
		param.put("PageSize", PAGE_SIZE);
		param.put("PageIndex", pageIndex);
		param.put("Query", query);
		command = "40422";
		execute();
	}

	/**
	 * 搜索用户
	 */
	public void getSearchUserList(int pageIndex, String query) {
		param = new HashMap<String, Object>();
		param.put("OwnerId", CXContext.UID);
		param.put("PageSize", PAGE_SIZE);
		param.put("PageIndex", pageIndex);
		param.put("Query", query);
		command = "40423";
		execute();
	}

	@Override
	protected void initParams() {
		super.initParams();
		// Copies the map and command chosen by the public method into the fields the base class
		// sends.
		mParam = param;
		mCommand = command;
	}

	@Override
	public void requestSuccessed(String data) {
		if (command.equals("40420")) {
			mMessage.what = SEND_CHAT_IMG_SUCCESSED;
			mMessage.obj = ChatParser.parseImage(data);
		} else if (command.equals("40421")) {
			mMessage.what = GET_USER_NUMBER_SUCCESSED;
			mMessage.obj = CommonParser.parseInteger(data);
		} else if (command.equals("40422")) {
			mMessage.what = GET_USER_LIST_SUCCESSED;
			mMessage.obj = CommonParser.parseUserList(data);
		} else {
			mMessage.what = GET_SEARCH_USER_LIST_SUCCESSED;
			mMessage.obj = CommonParser.parseUserList(data);
		}
		mHandler.sendMessage(mMessage);
	}

	@Override
	public void requestFailed(HttpResult result) {
		mMessage.what = REQUEST_FAILED;
		// obj carries the whole HttpResult, so the caller can read its code and message.
		mMessage.obj = result;
		mHandler.sendMessage(mMessage);
	}
}

/*
 * Fetches home-page data: message totals and lists for the current user id from CXContext, and
 * counts and lists of analysts for a square view. Each request method stores a parameter map and a
 * command string, then calls execute(). initParams passes both to the base class. requestSuccessed
 * picks a HomePageParser method by the stored command and sends the result through one reused
 * Message. Failures are reported with CommonRequest.REQUEST_FAILED and no payload.
 */
package com.zenmenix.investor.common.http;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.zenmenix.investor.common.http.parser.HomePageParser;
import com.zenmenix.investor.frame.constant.CXContext;
import com.zenmenix.investor.frame.http.CXHttpRequest;
import com.zenmenix.investor.frame.http.HttpResult;
import com.zenmenix.investor.model.MyMessage;
import com.zenmenix.investor.model.SquareAnalystInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomePageRequest extends CXHttpRequest implements
		CXHttpRequest.RequestCompleteListener {
	public static final int GET_MESSAGE_TOTAL_SUCCESS = 0;
	public static final int GET_MESSAGE_LIST_SUCCESSED = 1;
	public static final int GET_LOOP_MESSAGE_SUCCESSED = 2;
	public static final int GET_ANALYST_LIST_SUCCESSED = 3;
	public static final int GET_SQUARE_COUNT_SUCCESSED = 4;
	public static final int GET_SQUARE_LIST_SUCCESSED = 5;
	private Context mContext;
	private Handler mHandler;
	private Message mMessage;
	private Map<String,Object> param;
	private String command;
	public HomePageRequest(Context context,Handler handler) {
		mContext = context;
		mHandler = handler;
		// The handler must be non-null. The one Message obtained here carries every later result
		// and failure.
		mMessage = mHandler.obtainMessage();
		setRequestCompleteListener(this);
	}

	/**获取消息总数*/
	public void getTotalCount(){
		param = new HashMap<String, Object>();
		param.put("OwnerId", CXContext.UID);
		command = "40081";
		execute();
	}
	/**获取消息列表*/
	public void getMessageList(int PageSize , int PageIndex){
		param = new HashMap<String, Object>();
		param.put("PageSize", PageSize);
		param.put("PageIndex", PageIndex);
		param.put("OwnerId", CXContext.UID);
		command = "40080";
		execute();
	}
	/**获取分析师总数(投资广场)*/
	public void getAnalystSquareCount(int PageSize , int PageIndex , int Category,String KeyQuery){
		param = new HashMap<String, Object>();
		param.put("PageSize", PageSize);
		param.put("PageIndex", PageIndex);
		param.put("Categroy", Category);
		param.put("KeyQuery", KeyQuery);
		command = "90391";
		execute();
	}
	/**获取分析师列表(投资广场)*/
	public void getAnalystSquareList(int PageSize , int PageIndex , int Category,String KeyQuery){
		param = new HashMap<String, Object>();
		param.put("PageSize", PageSize);
		param.put("PageIndex", PageIndex);
		param.put("Categroy", Category);
		param.put("KeyQuery", KeyQuery);
		command = "90390";
		execute();
	}
	/**获取最新消息*/
	public void getLoopMessage(){
		param = new HashMap<String, Object>();
		// The owner key is spelled "Ownerid" here, while getTotalCount and getMessageList send
		// "OwnerId". Each map carries the key exactly as written.
		param.put("Ownerid", CXContext.UID);
		command = "40082";
		execute();
	}
	@Override
	protected void initParams() {
		super.initParams();
		mParam = param;
		mCommand = command;
	}

	@Override
	public void requestSuccessed(String data) {
		// The branches are independent ifs keyed on distinct commands, so each response triggers
		// at most one message.
		if(command.equals("40081")){
			mMessage.what = GET_MESSAGE_TOTAL_SUCCESS;
			mMessage.obj = HomePageParser.parseTotalMessage(data);
			mHandler.sendMessage(mMessage);
		}
		if(command.equals("40080")){
			mMessage.what = GET_MESSAGE_LIST_SUCCESSED;
			List<MyMessage> infos = HomePageParser.parseMessageList(data);
			mMessage.obj = infos;
			mHandler.sendMessage(mMessage);
		}
		if(command.equals("40082")){
			// This branch uses the same parser as 40080, but with its own what code, so the
			// handler can tell the latest-message response from a list page.
			mMessage.what = GET_LOOP_MESSAGE_SUCCESSED;
			List<MyMessage> infos = HomePageParser.parseMessageList(data);
			mMessage.obj = infos;
			mHandler.sendMessage(mMessage);
		}
		
		if(command.equals("90391")){//投资广场-总数
			mMessage.what = GET_SQUARE_COUNT_SUCCESSED;
			mMessage.obj = HomePageParser.parseSquareCount(data);
			mHandler.sendMessage(mMessage);
			
		}
		if(command.equals("90390")){//投资广场-列表
			mMessage.what = GET_SQUARE_LIST_SUCCESSED;
			List<SquareAnalystInfo> infos = HomePageParser.parseSquareList(data);
			mMessage.obj = infos;
			mHandler.sendMessage(mMessage);
		}
	}

	@Override
	public void requestFailed(HttpResult result) {
		// Only the shared failure code is set. The HttpResult is not attached, and obj keeps
		// whatever value it held before.
		mMessage.what = CommonRequest.REQUEST_FAILED;
		mHandler.sendMessage(mMessage);
	}
	

}

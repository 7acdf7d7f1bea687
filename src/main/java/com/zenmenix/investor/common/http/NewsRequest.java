/*
 * Wraps several news-related server calls in one request object that reports results to an Android
 * Handler. Each public method builds a fresh parameter map and sets a command code, then calls
 * execute(). initParams hands both to the base class, and requestSuccessed uses the same command
 * code to pick a NewsParser method and post the parsed object with a matching what value. Failures
 * post what -101. One Message is obtained in the constructor and reused for every reply.
 */
package com.zenmenix.investor.common.http;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.zenmenix.investor.common.http.parser.NewsParser;
import com.zenmenix.investor.frame.http.CXHttpRequest;
import com.zenmenix.investor.frame.http.HttpResult;
import com.zenmenix.investor.model.NewsInfo;
import com.zenmenix.investor.util.PromptBox;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewsRequest extends CXHttpRequest implements CXHttpRequest.RequestCompleteListener {
	
	/**
	 * Values placed in Message.what so the receiving Handler can tell which result arrived;
	 * requestFailed uses -101 instead, outside this range.
	 */
	public static final int GET_NEWS_COUNT_SUCCESS 				= 0;
	public static final int GET_NEWS_LIST_SUCCESSED 			= 1;
	public static final int GET_LOOP_NEWS_SUCCESSED 			= 2;
	public static final int GET_NEWS_FLASH_LIST_SUCCESSED		= 3;
	public static final int GET_FINANCIAL_CALENDAR_SUCCESSED	= 4;
	public static final int GET_ACCRODING_LIST_SUCCESSED		= 5;
	
	public static final int GET_ACCRODING_INFO_SUCCESSED		= 6;
	
	private Context mContext;
	private Handler mHandler;
	private Message mMessage;
	
	/**
	 * Command code of the most recent request; each call overwrites it, so requestSuccessed
	 * dispatches on whichever request was issued last.
	 */
	private String command;
	private Map<String, Object> param;

	public NewsRequest(Context context, Handler handler) {
		mContext = context;
		mHandler = handler;
		mMessage = mHandler.obtainMessage();
		// Registers this object as its own completion listener, so the two callbacks below receive
		// the outcome of execute().
		setRequestCompleteListener(this);
	}
	
	public void getTotalCount(String channel) {
		// A new map per call, so keys from an earlier request, such as Channel, never carry over
		// into this one.
		param = new HashMap<String, Object>();
		param.put("Channel", channel);
		
		command = "20010";
		execute();
	}
	
	public void getNewsFlash(int PageSize,int PageIndex){
		param = new HashMap<String, Object>();
		param.put("PageSize", PageSize);
		param.put("PageIndex", PageIndex);
		
		command = "60601";
		execute();
	}
	
	public void getNewsList(String channel, int pageSize, int pageIndex) {
		param = new HashMap<String, Object>();
		param.put("Channel", channel);
		param.put("PageSize", pageSize);
		param.put("PageIndex", pageIndex);
		
		command = "20050";
		execute();
	}
	
	public void getFinancialCalendar(int PageSize,int PageIndex,long ChooseDay){
		param = new HashMap<String, Object>();
		param.put("PageSize", PageSize);
		param.put("PageIndex", PageIndex);
		param.put("ChooseDay", ChooseDay);
		
		command = "60602";
		execute();
	}
	
	public void getAccrodingList(int PageSize,int PageIndex){
		param = new HashMap<String, Object>();
		param.put("PageSize", PageSize);
		param.put("PageIndex", PageIndex);
		
		command = "60604";
		execute();
	}
	
	public void getAccrodingInfo(String MengLiaoid){
		param = new HashMap<String, Object>();
		param.put("MengLiaoid", MengLiaoid);
		
		command = "60605";
		execute();
		
	}
	
	@Override
	protected void initParams() {
		super.initParams();
		// Copies the per-call values into the inherited fields the base request reads; each public
		// method sets param and command before calling execute().
		mParam = param;
		mCommand = command;
	}
	
	@Override
	public void requestSuccessed(String data) {
		// Dismisses the prompt dialog before any parsing, whichever command finished.
		PromptBox.get(mContext).cancelDialog();
		// These are independent if checks, but command holds a single code, so at most one branch
		// runs; a code not listed here sends nothing. command must be non-null, so a request
		// method has to be called first.
		if (command.equals("20010")) {
			mMessage.what = GET_NEWS_COUNT_SUCCESS;
			mMessage.obj  = NewsParser.parseTotalNews(data);
			mHandler.sendMessage(mMessage);
		}
		if (command.equals("20050")) {
			mMessage.what = GET_NEWS_LIST_SUCCESSED;
			List<NewsInfo> infos = NewsParser.parseNewsList(data);
			mMessage.obj  = infos;
			mHandler.sendMessage(mMessage);
		}
		if (command.equals("60601")) {
			mMessage.what = GET_NEWS_FLASH_LIST_SUCCESSED;
			mMessage.obj  = NewsParser.parseNewsFlashList(data);
			mHandler.sendMessage(mMessage);
		}
		if (command.equals("60602")) {
			mMessage.what = GET_FINANCIAL_CALENDAR_SUCCESSED;
			mMessage.obj  = NewsParser.parseFinancialCalendarList(data);
			mHandler.sendMessage(mMessage);
		}
		if (command.equals("60604")) {
			mMessage.what = GET_ACCRODING_LIST_SUCCESSED;
			mMessage.obj  = NewsParser.parseAccrodingList(data);
			mHandler.sendMessage(mMessage);
		}
		if (command.equals("60605")) {
			mMessage.what = GET_ACCRODING_INFO_SUCCESSED;
			mMessage.obj  = NewsParser.praseAccrodingDetails(data);
			mHandler.sendMessage(mMessage);
		}
	}
	
	@Override
	public void requestFailed(HttpResult result) {
		// Every command reports failure as -101; obj is left holding whatever it held before, and
		// the HttpResult is not forwarded.
		mMessage.what = -101;
		mHandler.sendMessage(mMessage);
	}
}

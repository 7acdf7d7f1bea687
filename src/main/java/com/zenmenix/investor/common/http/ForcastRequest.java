/*
 * Requests forecast data for an owner id: a total count, a paged list, a single forecast by id,
 * and paged robot calculation history. It follows the same pattern as CommonRequest. Each method
 * stores a parameter map and command, then calls execute(). initParams hands both to the base
 * class, and requestSuccessed parses the response with ForecastParser according to the stored
 * command. The parsed value is delivered through a single reused Message, and failures use
 * CommonRequest.REQUEST_FAILED.
 */
package com.zenmenix.investor.common.http;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.zenmenix.investor.common.http.parser.ForecastParser;
import com.zenmenix.investor.frame.http.CXHttpRequest;
import com.zenmenix.investor.frame.http.HttpResult;
import com.zenmenix.investor.model.ForecastInfo;
import com.zenmenix.investor.model.RobotCalcHistory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ForcastRequest extends CXHttpRequest implements
		CXHttpRequest.RequestCompleteListener {
	/**
	 * These what codes start at 0 and overlap with HomePageRequest's codes, so a handler must know
	 * which request class it is serving.
	 */
	public static final int GET_FORECAST_COUNT_SUCCESS = 0;
	public static final int GET_FORECAST_LIST_SUCCESSED = 1;
	public static final int GET_LOOP_FORECAST_SUCCESSED = 2;
	public static final int GET_FORECAST_SUCCESSED = 3;
	public static final int GET_ROBOT_CALC_SUCCESSED = 4;
	private Handler mHandler;
	private Message mMessage;
	private Map<String,Object> param;
	private String command;
	public ForcastRequest(Context context,Handler handler) {
		mHandler = handler;
		// The context argument is not kept. Only the handler is stored, and it must be non-null.
		mMessage = mHandler.obtainMessage();
		setRequestCompleteListener(this);
	}
	public void getTotalCount(int analystId){
		param = new HashMap<String, Object>();
		param.put("OwnerId", analystId);
		command = "90361";
		execute();
	}
	public void getForecastList(int PageSize,int PageIndex,int OwnerId){
		param = new HashMap<String, Object>();
		param.put("PageSize", PageSize);
		param.put("PageIndex", PageIndex);
		param.put("OwnerId", OwnerId);
		command = "90360";
		execute();
	}
	public void getForecast(int Id){
		param = new HashMap<String, Object>();
		param.put("Id", Id);
		command = "90362";
		execute();
	}
	
	public void getRobotCalc(int PageIndex,int PageSize,int roomId,
			long robotId,int uId,int workingMode){
		param = new HashMap<String, Object>();
		param.put("PageIndex", PageIndex);
		param.put("PageSize", PageSize);
		param.put("roomId", roomId);
		param.put("robotId", robotId);
		param.put("uId",uId );
		param.put("workingMode", workingMode);
		// PageIndex comes before PageSize in this method's parameters, the reverse of
		// getForecastList's order.
		command = "90365";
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
		// Dispatch depends on the last command stored, so issuing another request on this instance
		// before a response arrives changes which branch handles it.
		if(command.equals("90361")){
			mMessage.what = GET_FORECAST_COUNT_SUCCESS;
			mMessage.obj = ForecastParser.parseTotalForecasts(data);
			mHandler.sendMessage(mMessage);
		}
		if(command.equals("90360")){
			mMessage.what = GET_FORECAST_LIST_SUCCESSED;
			List<ForecastInfo> forecastList = ForecastParser.parseForecastList(data);
			mMessage.obj = forecastList;
			mHandler.sendMessage(mMessage);
		}
		if(command.equals("90362")){
			mMessage.what = GET_FORECAST_SUCCESSED;
			// The parser's result must be non-null, because isEmpty is called on it. When it is
			// non-empty, only the first element is delivered as the single forecast.
			List<ForecastInfo> forecastInfo = ForecastParser.parseForecastList(data);
			// An empty list is reported to the handler as a failed request.
			if (forecastInfo.isEmpty()) {
				mMessage.what = CommonRequest.REQUEST_FAILED;
			} else {
				mMessage.obj = forecastInfo.get(0);
			}
			mHandler.sendMessage(mMessage);
		}
		if(command.equals("90365")){
			mMessage.what = GET_ROBOT_CALC_SUCCESSED;
			List<RobotCalcHistory> robotCalcList = ForecastParser.parseRobotCalcList(data);
			mMessage.obj = robotCalcList;
			mHandler.sendMessage(mMessage);
		}
		
		
	}

	@Override
	public void requestFailed(HttpResult result) {
		// No HttpResult is attached, so the handler receives only the failure code, and obj keeps
		// any earlier value.
		mMessage.what = CommonRequest.REQUEST_FAILED;
		mHandler.sendMessage(mMessage);
	}
	

}

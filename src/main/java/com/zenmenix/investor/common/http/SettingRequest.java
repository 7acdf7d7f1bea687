/*
 * Sends user-setting reads and writes to the server and reports the outcomes to an Android
 * Handler. getSettingInfo uses its own command code. Every setter shares code 10049, sends a
 * KeyEnum string that selects the field plus a named value, and records a CATEGORY tag.
 * requestSuccessed dispatches first on the command code and, for 10049, on CATEGORY to choose the
 * what value. initParams passes the current map and code to the base class.
 */
package com.zenmenix.investor.common.http;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.zenmenix.investor.common.http.parser.SettingParser;
import com.zenmenix.investor.frame.constant.CXContext;
import com.zenmenix.investor.frame.http.CXHttpRequest;
import com.zenmenix.investor.frame.http.HttpResult;
import com.zenmenix.investor.model.SettingInfo;
import com.zenmenix.investor.util.CXToast;

import java.util.HashMap;
import java.util.Map;

public class SettingRequest extends CXHttpRequest implements CXHttpRequest.RequestCompleteListener {
	
	/**
	 * Tag naming the last setter called; it is read only for command 10049, to tell which write
	 * completed.
	 */
	private String CATEGORY;
	/**
	 * what values for write replies; the settings read uses 301, so it cannot collide with these.
	 */
	public static final int SET_REMING_TIME_SUCCESS 	= 0;
	public static final int SET_DISTURB_START_SUCCESS	= 1;
	public static final int SET_DISTURB_END_SUCCESS    	= 2;
	
	/**
	 * 请求获取设置信息接口成功
	 */
	public static final int REQUEST_GET_SETTING_SUCCESSED   = 301;
	
	private Context mContext;
	private Handler mHandler;
	private Message mMessage;
	
	private String command;
	private Map<String, Object> param;
	
	public SettingRequest(Context context, Handler handler) {
		mContext = context;
		mHandler = handler;
		mMessage = mHandler.obtainMessage();
		setRequestCompleteListener(this);
	}
	
	public void getSettingInfo(int uid){
		param = new HashMap<String, Object>();
		param.put("UserId", uid);
		command = "10058";
		execute();
	}
	
	public void setRemindTime(long time) {
		CATEGORY = "CXCommands.SET_REMIND_TIME";
		param = new HashMap<String, Object>();
		// OwnerId comes from the global CXContext.UID rather than a parameter, unlike
		// getSettingInfo, which takes the user id explicitly.
		param.put("OwnerId", CXContext.UID);
		// KeyEnum tells the server which field this 10049 call updates; the eight setters use
		// distinct KeyEnum values 2 through 9, each paired with its own value key.
		param.put("KeyEnum", "9");
		param.put("WarnMinute", time);
		command = "10049";
		execute();
	}

	public void setDisturbStart(String start) {
		CATEGORY = "CXCommands.SET_DISTURB_START";
		
		param = new HashMap<String, Object>();
		param.put("OwnerId", CXContext.UID);
		param.put("KeyEnum", "5");
		param.put("DisturbStartTime", start);
		command = "10049";
		execute();
	}
	
	public void setDisturbEnd(String end) {
		CATEGORY = "CXCommands.SET_DISTURB_END";
		
		param = new HashMap<String, Object>();
		param.put("OwnerId", CXContext.UID);
		param.put("KeyEnum", "6");
		param.put("DisturbEndTime", end);
		command = "10049";
		execute();
	}
	
	public void setPush(int flag) {
		CATEGORY = "CXCommands.SET_PUSH";
		param = new HashMap<String, Object>();
		param.put("OwnerId", CXContext.UID);
		param.put("KeyEnum", "7");
		param.put("IsReceivePush", flag);
		command = "10049";
		execute();
	}
	
	public void setSound(int flag) {
		CATEGORY = "CXCommands.SET_SOUND";
		param = new HashMap<String, Object>();
		param.put("OwnerId", CXContext.UID);
		param.put("KeyEnum", "2");
		param.put("IsTipVoice", flag);
		command = "10049";
		execute();
	}
	
	public void setShake(int flag) {
		CATEGORY = "CXCommands.SET_SHAKE";
		param = new HashMap<String, Object>();
		param.put("OwnerId", CXContext.UID);
		param.put("KeyEnum", "3");
		param.put("IsTipShock", flag);
		command = "10049";
		execute();
	}
	
	public void setRemind(int flag) {
		CATEGORY = "CXCommands.SET_REMIND";
		param = new HashMap<String, Object>();
		param.put("OwnerId", CXContext.UID);
		param.put("KeyEnum", "8");
		param.put("IsWarnLive", flag);
		command = "10049";
		execute();
	}
	
	public void setDisturb(int flag) {
		CATEGORY = "CXCommands.SET_DISTURB";
		param = new HashMap<String, Object>();
		param.put("OwnerId", CXContext.UID);
		param.put("KeyEnum", "4");
		param.put("IsDisturb", flag);
		command = "10049";
		execute();
	}
	
	@Override
	protected void initParams() {
		super.initParams();
		// Copies this call's map and code into the inherited base fields; every public method
		// assigns both before calling execute().
		mParam = param;
		mCommand = command;
	}
	
	@Override
	public void requestSuccessed(String data) {
		// Only the remind-time, disturb-start and disturb-end categories assign what; for the
		// other setters the message is still sent, with what unchanged. A toast appears for remind
		// time and disturb end, but not for disturb start.
		if (command.equals("10049")) {
			if (CATEGORY.equals("CXCommands.SET_REMIND_TIME")) {
				mMessage.what = SET_REMING_TIME_SUCCESS;
				
				CXToast.showToast(mContext, "操作成功");
				
			} else if (CATEGORY.equals("CXCommands.SET_DISTURB_START")) {
				mMessage.what = SET_DISTURB_START_SUCCESS;
				
			} else if (CATEGORY.equals("CXCommands.SET_DISTURB_END")) {
				mMessage.what = SET_DISTURB_END_SUCCESS;
				
				CXToast.showToast(mContext, "操作成功");
			}
			// Sent once per 10049 reply, after whichever branch, if any, chose what.
			mHandler.sendMessage(mMessage);
		}
		
		if (command.equals("10058")) {
			mMessage.what = REQUEST_GET_SETTING_SUCCESSED;
			// The parsed SettingInfo travels as obj with what set to 301.
			SettingInfo info = SettingParser.parseSettingInfo(data);
			mMessage.obj = info;
			mHandler.sendMessage(mMessage);
		}
	}
	
	@Override
	public void requestFailed(HttpResult result) {
		// Failure posts -101 without parsed data, for reads and writes alike.
		mMessage.what = -101;
		mHandler.sendMessage(mMessage);
	}
}

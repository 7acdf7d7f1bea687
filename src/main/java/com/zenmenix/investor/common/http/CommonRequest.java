/*
 * Wraps a set of backend calls, each identified by a numeric command string, and reports each
 * result to a caller-supplied Handler. Each public request method builds a fresh parameter map,
 * stores it with its command in instance fields, and calls execute(). initParams copies those
 * fields into the base class's mParam and mCommand. When the response arrives, requestSuccessed
 * matches the stored command, parses the data with CommonParser, and sends the shared Message with
 * the matching what code. Because the response is matched against whatever command was stored
 * last, one instance should carry only one request at a time.
 */
package com.zenmenix.investor.common.http;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.zenmenix.investor.base.BaseApplication;
import com.zenmenix.investor.common.http.parser.CommonParser;
import com.zenmenix.investor.frame.constant.CXContext;
import com.zenmenix.investor.frame.http.CXHttpRequest;
import com.zenmenix.investor.frame.http.HttpResult;
import com.zenmenix.investor.util.CXLogger;

import java.util.HashMap;
import java.util.Map;

public class CommonRequest extends CXHttpRequest implements
		CXHttpRequest.RequestCompleteListener {
	/**
	 * Message.what codes that the handler switches on. REQUEST_FAILED is also used by
	 * ForcastRequest and HomePageRequest for their failures, so all three classes share one
	 * failure code.
	 */
	public static final int CHECK_SUCCESSED = 100;
	public static final int GET_API_SUCCESSED = 101;
	public static final int REQUEST_ADS_SUCCESSED = 102;
	public static final int REQUEST_ADD_CARED_SUCCESSED = 201;
	public static final int REQUEST_CANCEL_CARED_SUCCESSED = 202;
	public static final int GET_NEW_DOWNLOAD_URL_SUCCESSED = 203;
	public static final int GET_FANS_SUCCESSED = 204;
	public static final int COMMAND_GET_USER_INFO_SUCCESSED = 205;
	public static final int COMMAND_GET_ROOM_ID_SUCCESSED = 206;
	public static final int COMMAND_PRAISE_SUCCESSED = 207;
	public static final int GET_KIND_SUCCESSED = 208;
	public static final int GET_CYCLE_SUCCESSED = 209;
	public static final int GET_INDEX_SUCCESSED = 210;
	public static final int GET_GROUP_SUCCESSED = 212;
	public static final int MODIFY_GROUP_NAME_SUCCESSED = 213;
	public static final int MODIFY_GROUP_ICON_SUCCESSED = 214;
	public static final int GET_GROUP_MEMBER_SUCCESSED = 215;
	public static final int SEND_BAIDU_ACCOUNT_SUCCESSED = 216;
	public static final int GET_KIND_TIME_INFO_SUCCESSED = 217;
	public static final int GET_MARKET_KINDS_SUCCESSED = 218;
	public static final int REQUEST_FAILED = -101;
	private Context mContext;
	private Handler mHandler;
	/**
	 * Obtained once in the constructor and refilled by every callback, so each response overwrites
	 * what and obj on this same object rather than on a new message.
	 */
	private Message mMessage;
	/**
	 * Both fields describe only the most recent request. Every request method replaces them before
	 * execute(), and requestSuccessed reads command to decide how to parse the response.
	 */
	private Map<String,Object> param;
	private String command;
	public CommonRequest(Context context,Handler handler) {
		mContext = context;
		mHandler = handler;
		// The handler must be non-null here, because obtainMessage is called on it immediately.
		mMessage = mHandler.obtainMessage();
		// Registers this object as its own completion listener, so the two callbacks below receive
		// every result of execute().
		setRequestCompleteListener(this);
		
	}
	/**
	 * 获取正式服，或测试服IP地址
	 */
	public void getApiAddress(boolean IsFormal){
		param = new HashMap<String, Object>();
		param.put("IsFormal", IsFormal);
		command = "90385";
		execute();
	}
	/**
	 * 请求广告信息
	 */
	public void requestAds(){
		param = new HashMap<String, Object>();
		// The map is rebuilt on every call, so keys from an earlier request never leak into this
		// one.
		param.put("DeviceType", 1);
		param.put("DisplayType", 3);
		command = "90710";
		execute();
	}
	/**
	 * 检查版本信息
	 */
	public void checkVersion(){
		param = new HashMap<String, Object>();
		param.put("DeviceType", 1);
		param.put("DeviceNo", CXContext.model);
		param.put("VerCategory", 2);
		param.put("VersionNo", CXContext.versionName);
		// Appending "" sends versionCode as a string rather than a number, while DeviceType and
		// the other numeric fields go out as integers.
		param.put("VersionDesNo", CXContext.versionCode+"");
		param.put("ChannelNo", CXContext.channelId);
		param.put("BD_ChannelID", 0);
		param.put("BD_UserID", 0);
		param.put("AccoundType", "1");
		param.put("OrgChannelNo", "0000100");
		command = "90323";
		execute();
	}
	/**
	 * 加关注分析师
	 * @param analystId
	 */
	public void addCared(int analystId) {
		param = new HashMap<String, Object>();
		param.put("OwnerId", CXContext.UID);
		param.put("AttentionId", analystId);
		command = "50075";
		execute();
	}
	/**
	 * 取关注分析师
	 * @param analystId
	 */
	public void cancelCared(int analystId) {
		param = new HashMap<String, Object>();
		param.put("OwnerId", CXContext.UID);
		param.put("AttentionId", analystId);
		command = "50095";
		execute();
	}
	/**
	 * 获取粉丝，关注列表 
	 * @param PageSize
	 * @param PageIndex
	 * @param Query
	 */
	public void getFans(int PageSize,int PageIndex,String Query) {
		param = new HashMap<String, Object>();
		param.put("OwnerId", CXContext.UID);
		param.put("PageSize", PageSize);
		param.put("PageIndex", PageIndex);
		param.put("Query", Query);
		command = "50060";
		execute();
	}
	/**获取用户加入的群列表*/
	public void getGroupList(){
		param = new HashMap<String, Object>();
		param.put("UserId", CXContext.UID);
		// Asks only for the first page, with up to 100 groups. Paging further needs a separate
		// method that passes other values.
		param.put("PageSize", 100);
		param.put("PageIndex", 1);
		command = "40418";
		execute();
	}
	/** 获取群成员  */
	public void getGroupMemberList(int GroupId){
		param = new HashMap<String, Object>();
		param.put("GroupId", GroupId);
		// Fixed to the first page of up to 50 members, unlike getFans, which takes its paging from
		// the caller.
		param.put("PageSize", 50);
		param.put("PageIndex", 1);
		command = "40412";
		execute();
	}
	/**修改群名称*/
	public void modifyGroupName(int GroupId , String GroupName){
		param = new HashMap<String, Object>();
		param.put("GroupId", GroupId);
		param.put("GroupName", GroupName);
		command = "40415";
		execute();
	}
	
	/**修改群头像*/
	public void modifyGroupIcon(int GroupId , String GroupIcon){
		param = new HashMap<String, Object>();
		param.put("GroupId", GroupId);
		param.put("GroupIcon", GroupIcon);
		command = "40416";
		execute();
	}
	/** 根据分析师uid 获取分析师信息  */
	public void getAnalystInfoById(int Uid){
		param = new HashMap<String, Object>();
		param.put("UId", Uid);
		command = "10061";
		execute();
	}
	/**获取新版本下载适配 */
	public void getNewDownLoadUrl(){
		param = new HashMap<String, Object>();
		param.put("DeviceType", 1);
		param.put("VerCategory", 1);
		command = "90322";
		execute();
	}
	/**获取房间ID*/
	public void getRoomId(int Aid){
		param = new HashMap<String, Object>();
		param.put("OwnerId", CXContext.UID);
		param.put("AttentionId", Aid);
		command = "50086";
		execute();
	}
	/**点赞 */
	public void praise(int roomId , int Cout){
		param = new HashMap<String, Object>();
		param.put("OwnerId", CXContext.UID);
		param.put("LiveYcId", roomId);
		param.put("Type", Cout);
		// Converts milliseconds to whole seconds by integer division, dropping the remainder. For
		// example, 12,345 ms becomes 12.
		param.put("AddTime", System.currentTimeMillis()/1000);
		command = "31123";
		execute();
	}
	//根据edittime更新kinds
	public void getKind(long currentTime){
		param = new HashMap<String, Object>();
		param.put("edittime", currentTime);
		command = "90350";
		execute();
	}
	//根据edittime更新kinds
		public void getKinds(long currentTime){
			param = new HashMap<String, Object>();
			// Both values are the literal 0, and the currentTime argument is not placed in the
			// map.
			param.put("edittime", 0);
			param.put("organId", 0);
			command = "50624";
			execute();
		}
	//根据edittime更新MarketKind
		public void getMarketKinds(long currentTime){
			param = new HashMap<String, Object>();
			param.put("edittime", 0);
			param.put("organId ", 0);
			command = "50534";
			execute();
		}
	//根据edittime更新cycles
	public void getCycle(long currentTime){
		param = new HashMap<String, Object>();
		param.put("edittime", currentTime);
		command = "90352";
		execute();
	}
	//根据edittime更新indexes
	public void getIndex(long currentTime){
		param = new HashMap<String, Object>();
		param.put("edittime", currentTime);
		command = "90353";
		execute();
	}
	//发送百度的ChannelId
	public void sendBaiduAccount(String Id , long UserId){
		// When BAIDUUSERRID is null, nothing is sent: param and command keep their previous values
		// and the handler receives no message at all.
		if(BaseApplication.BAIDUUSERRID != null){
			param = new HashMap<String, Object>();
			param.put("Type", 1);//1安卓
			param.put("Id", Id);//UUID
			param.put("UserId", UserId);//用户登录id  0为游客
			command = "70701";
			execute();
		}
	}
	//根据代码获取交易时间段
	public void getKindTimeInfo(String Coding){
		param = new HashMap<String, Object>();
		param.put("Coding", Coding);
		command = "50544";
		execute();
	}
	
	@Override
	protected void initParams() {
		// The super call runs first, then this request's map and command are assigned over the
		// base fields.
		super.initParams();
		mParam = param;
		mCommand = command;
	}

	@Override
	public void requestSuccessed(String data) {
		// Each branch is a separate if rather than an else-if chain, but the command strings
		// differ, so at most one branch fires per response.
		if(command.equals("90385")){//获取API
			mMessage.what = GET_API_SUCCESSED;
			mMessage.obj = CommonParser.parseApiInfo(data);
			mHandler.sendMessage(mMessage);
		}
		
		if(command.equals("90710")){//获取广告信息
			mMessage.what = REQUEST_ADS_SUCCESSED;
			mMessage.obj = CommonParser.parseAdsInfo(data);
			mHandler.sendMessage(mMessage);
		}
		
		if(command.equals("90323")){//检查版本信息
			mMessage.what = CHECK_SUCCESSED;
			mMessage.obj = CommonParser.parseCheckVersion(data);
			mHandler.sendMessage(mMessage);
		}
		
		// Sends only the what code. The response data is not parsed, and obj is left as it already
		// was on the shared message.
		if(command.equals("50075")){//加关注
			mMessage.what = REQUEST_ADD_CARED_SUCCESSED;
			mHandler.sendMessage(mMessage);
		}
		
		if(command.equals("50095")){//取关注
			mMessage.what = REQUEST_CANCEL_CARED_SUCCESSED;
			mHandler.sendMessage(mMessage);
		}
		
		if(command.equals("40418")){
			mMessage.what = GET_GROUP_SUCCESSED;
			mMessage.obj = CommonParser.parseGroup(data);
			mHandler.sendMessage(mMessage);
		}
		if(command.equals("50060")){
			mMessage.what = GET_FANS_SUCCESSED;
			mMessage.obj = CommonParser.parseFans(data);//MyFansInfo
			mHandler.sendMessage(mMessage);
		}
		if(command.equals("40412")){
			mMessage.what = GET_GROUP_MEMBER_SUCCESSED;
			mMessage.obj = CommonParser.parseUserList(data);
			mHandler.sendMessage(mMessage);
		}
		if(command.equals("40415")){
			mMessage.what = MODIFY_GROUP_NAME_SUCCESSED;
			mMessage.obj = CommonParser.parseGroup(data);
			mHandler.sendMessage(mMessage);
		}
		if(command.equals("40416")){
			mMessage.what = MODIFY_GROUP_ICON_SUCCESSED;
			mMessage.obj = CommonParser.parseGroup(data);
			mHandler.sendMessage(mMessage);
		}
		if(command.equals("90322")){
			mMessage.what = GET_NEW_DOWNLOAD_URL_SUCCESSED;
			mMessage.obj = CommonParser.parseCheckVersion(data);
			mHandler.sendMessage(mMessage);
		}
		if(command.equals("10061")){
			mMessage.what = COMMAND_GET_USER_INFO_SUCCESSED;
			mMessage.obj = CommonParser.parseAnalystInfo(data);
			mHandler.sendMessage(mMessage);
		}
		if(command.equals("50086")){
			mMessage.what = COMMAND_GET_ROOM_ID_SUCCESSED;
			mMessage.obj = CommonParser.parseInteger(data);
			mHandler.sendMessage(mMessage);
		}
		if(command.equals("31123")){
			mMessage.what = COMMAND_PRAISE_SUCCESSED;
			mHandler.sendMessage(mMessage);
		}
		if(command.equals("90350")){
			mMessage.what = GET_KIND_SUCCESSED;
			mMessage.obj =CommonParser.parseKinds(data);
			mHandler.sendMessage(mMessage);
		}
		// Shares GET_KIND_SUCCESSED with command 90350 and uses the same parser, so the handler
		// cannot tell which of the two requests produced the result.
		if(command.equals("50624")){
			mMessage.what = GET_KIND_SUCCESSED;
			mMessage.obj =CommonParser.parseKinds(data);
			mHandler.sendMessage(mMessage);
		}
		if(command.equals("50534")){
			mMessage.what = GET_MARKET_KINDS_SUCCESSED;
			mMessage.obj =CommonParser.parseMarketKinds(data);
			mHandler.sendMessage(mMessage);
		}
		if(command.equals("90352")){
			mMessage.what = GET_CYCLE_SUCCESSED;
			mMessage.obj = CommonParser.parseCycles(data);
			mHandler.sendMessage(mMessage);
		}
		if(command.equals("90353")){
			mMessage.what = GET_INDEX_SUCCESSED;
			mMessage.obj = CommonParser.parseIndexs(data);
			mHandler.sendMessage(mMessage);
		}
		if(command.equals("70701")){
			mMessage.what = SEND_BAIDU_ACCOUNT_SUCCESSED;
			mMessage.obj = CommonParser.parseInteger(data);
			mHandler.sendMessage(mMessage);
		}
		if(command.equals("50544")){
			mMessage.what = GET_KIND_TIME_INFO_SUCCESSED;
			mMessage.obj = CommonParser.parseKindTime(data);
			mHandler.sendMessage(mMessage);
		}
		//聊天室发言日志 测试
		if(command.equals("132243")){
			CXLogger.d("devlog", "data:"+data);
			
		}
		
	}

	@Override
	public void requestFailed(HttpResult result) {
		// Unlike the sibling request classes, this one attaches the HttpResult as obj so the
		// handler can inspect the failure.
		mMessage.what = REQUEST_FAILED;
		mMessage.obj = result;
		mHandler.sendMessage(mMessage);
	}
	

}

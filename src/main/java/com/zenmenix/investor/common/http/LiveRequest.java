/*
 * Wraps a set of live-room server calls on top of CXHttpRequest and reports each result to an
 * Android Handler. Every public request method replaces the shared param map and command code,
 * then calls execute(). initParams copies those two fields into the base class's mParam and
 * mCommand. The constructor registers this object as its own completion listener, so
 * requestSuccessed and requestFailed receive the outcome. They branch on the command field, parse
 * the payload with LiveParser or CommonParser, and post it through the single Message obtained in
 * the constructor, always acting on the command most recently set on this instance.
 */
package com.zenmenix.investor.common.http;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.zenmenix.investor.common.http.parser.CommonParser;
import com.zenmenix.investor.common.http.parser.LiveParser;
import com.zenmenix.investor.frame.constant.CXContext;
import com.zenmenix.investor.frame.http.CXHttpRequest;
import com.zenmenix.investor.frame.http.HttpResult;
import com.zenmenix.investor.model.AnalystListInfo;
import com.zenmenix.investor.model.LiveInfo;
import com.zenmenix.investor.model.LiveMessageInfo;
import com.zenmenix.investor.model.NoticeInfo;
import com.zenmenix.investor.model.PayInfo;
import com.zenmenix.investor.model.RedPacketInfo;
import com.zenmenix.investor.model.RedPacketRankInfo;
import com.zenmenix.investor.util.PromptBox;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LiveRequest extends CXHttpRequest implements CXHttpRequest.RequestCompleteListener {

	/**
	 * Receives every success and failure notification, and supplies mMessage in the constructor.
	 */
	private Handler mHandler;
	/**
	 * Obtained once from mHandler in the constructor and reused for every result this instance
	 * posts; what and obj are overwritten in each callback.
	 */
	private Message mMessage;
	/**
	 * Request body for the next execute(). Each request method assigns a fresh HashMap, so no keys
	 * carry over from an earlier call.
	 */
	private Map<String, Object> param;
	/**
	 * Server command code of the most recent request; both callbacks compare it against literal
	 * codes to pick the what value and parser.
	 */
	private String command;
	/**
	 * Used only to look up the PromptBox dialog when command 50515 succeeds.
	 */
	private Context mContext;
	/**
	 * The handler must be non-null, since a Message is obtained from it immediately; registering
	 * this as the listener routes completion back into this class.
	 */
	public LiveRequest(Context context, Handler handler) {
		mContext = context;
		mHandler = handler;
		mMessage = mHandler.obtainMessage();
		setRequestCompleteListener(this);
	}

	/**
	 * Values placed in Message.what by requestSuccessed; a receiving handler switches on them, and
	 * each request method below notes the value its result arrives under.
	 */
	public static final int GET_LIVE_COUNT_SUCCESS = 0;
	public static final int GET_LIVE_LIST_SUCCESSED = 1;
	public static final int GET_LOOP_LIVE_SUCCESSED = 2;
	public static final int OPEN_LIVE_ROOM_SUCCESSED = 3;
	public static final int GET_LISTENER_NUM_SUCCESSED = 4;
	public static final int GET_ROOM_MESSAGES_SUCCESSED = 5;
	public static final int GET_ROOM_MESSAGES_LOOPER_SUCCESSED = 6;
	public static final int SEND_MY_MESSAGE_SUCCESSED = 7;
	public static final int SET_ALERT_SUCCESSED = 8;
	public static final int GET_SEARCH_LIVE_INFO_SUCCESS = 9;
	public static final int SAVE_LIVE_ROOM_SUCCESSED = 9;
	public static final int CANCEL_SAVED_LIVE_ROOM_SUCCESSED = 10;
	public static final int GET_SAVED_LIVE_ROOMS_SUCCESSED = 11;
	public static final int GET_RANK_LIVE_INFO_COUNT_SUCCESS = 12;
	public static final int GET_RANK_LIVE_INFO_SUCCESS = 13;
	public static final int GET_COLLECT_LIVE_INFO_SUCCESS = 14;
	public static final int GET_INTEREST_LIVE_INFO_SUCCESS = 15;
	public static final int GET_LIVE_INFO_NO_AS_CODE_SUCCESS = 16;
	public static final int GET_LIVE_INFO_LIST_AS_CODE_SUCCESS = 17;
	public static final int GET_LIVE_INFO_NO_RECENTLY_SUCCESS = 18;
	public static final int GET_LIVE_INFO_LIST_RECENTLY_SUCCESS = 19;
	public static final int GET_CHILDKIND_WITH_PARENTCODE_SUCCESS = 20;
	public static final int GET_ANNOUNCEMENT_SUCCESSED = 21;
	public static final int GET_COLLECT_LIVE_COUNT_SUCCESS = 21;
	public static final int GET_INTEREST_LIVE_COUNT_SUCCESS = 22;
	public static final int GET_LIVE_INFO_COUNT_SUCCESS = 22;
	public static final int GET_LIVE_INFO_LIST_SUCCESS = 23;
	public static final int GET_WXPAY_RESULT_SUCCESS = 24;
	public static final int GET_ALIPAY_RESULT_SUCCESS = 25;
	public static final int GET_LIVE_INFO_REDPACKAGE_RECORDS = 26;
	public static final int GET_LIVE_INFO_GRABED_REDPACKAGE = 27;
	public static final int GET_LIVE_INFO_RANK_REDPACKAGE = 28;
	public static final int GET_LIVE_INFO_ANALYST_LIST = 29;
	public static final int GET_LIVE_SEND_REDPACKET_SUCCESS = 30;
	public static final int GET_LIVE_SEND_PROP_SUCCESS = 31;
	/**
	 * Failure-side what values: requestFailed uses these for commands 32241 and 32255, and a bare
	 * -101 for every other command except 32240.
	 */
	public static final int GET_LIVE_SEND_REDPACKET_FAIL = -30;
	public static final int GET_LIVE_SEND_PROP_MONEYLESS = 2001;

	/**
	 * Posted by requestFailed when command 32240 fails, with the server result code as obj.
	 */
	public static final int GRAB_REDPACKAGE_FAILED = -102;

	/**
	 * Fetches a fixed first page of ten, with Category "1" sent as a string. On success the list
	 * parsed by LiveParser.parseLiveInfoList arrives under GET_LIVE_INFO_LIST_SUCCESS.
	 */
	public void getLiveList(int analystId) {
		param = new HashMap<String, Object>();
		param.put("PageSize", 10);
		param.put("PageIndex", 1);
		param.put("Category", "1");
		param.put("AnalystsId", analystId);
		command = "31190";
		execute();
	}
	/**
	 * Same parameters as getLiveList but with page size 1 and command 31191; the response is read
	 * as a plain integer and posted under GET_LIVE_INFO_COUNT_SUCCESS.
	 */
	public void getLivingCount(int analystId) {
		param = new HashMap<String, Object>();
		param.put("PageSize", 1);
		param.put("PageIndex", 1);
		param.put("Category", "1");
		param.put("AnalystsId", analystId);
		command = "31191";
		execute();
	}

	/**
	 * Count companion of getRankList: identical keys, command 50525, result parsed as an integer
	 * and posted under GET_RANK_LIVE_INFO_COUNT_SUCCESS.
	 */
	public void getRankListNo(int investorId, int pageIndex, int pageSize,
			int flag) {
		param = new HashMap<String, Object>();
		param.put("OwnerId", investorId);
		param.put("PageIndex", pageIndex);
		param.put("PageSize", pageSize);
		param.put("flag", flag);
		command = "50525";
		execute();
	}

	/**
	 * Posts a LiveInfo list under GET_RANK_LIVE_INFO_SUCCESS; flag is passed through unchanged
	 * under the lowercase key "flag".
	 */
	public void getRankList(int investorId, int pageIndex, int pageSize,
			int flag) {
		param = new HashMap<String, Object>();
		param.put("OwnerId", investorId);
		param.put("PageIndex", pageIndex);
		param.put("PageSize", pageSize);
		param.put("flag", flag);
		command = "50523";
		execute();
	}

	/**
	 * Integer count delivered under GET_COLLECT_LIVE_COUNT_SUCCESS; pairs with getCollectList,
	 * which takes the same arguments.
	 */
	public void getCollectCount(int OwnerId, int pageIndex, int pageSize,
			String KeyQuery) {
		param = new HashMap<String, Object>();
		param.put("OwnerId", OwnerId);
		param.put("PageIndex", pageIndex);
		param.put("PageSize", pageSize);
		param.put("KeyQuery", KeyQuery);
		command = "50518";
		execute();
	}

	/**
	 * LiveInfo list delivered under GET_COLLECT_LIVE_INFO_SUCCESS.
	 */
	public void getCollectList(int OwnerId, int pageIndex, int pageSize,
			String KeyQuery) {
		param = new HashMap<String, Object>();
		param.put("OwnerId", OwnerId);
		param.put("PageIndex", pageIndex);
		param.put("PageSize", pageSize);
		param.put("KeyQuery", KeyQuery);
		command = "50517";
		execute();
	}

	/**
	 * Integer count under GET_INTEREST_LIVE_COUNT_SUCCESS; the list counterpart is getInterestList
	 * with command 50519.
	 */
	public void getInterestCount(int OwnerId, int pageIndex, int pageSize,
			String KeyQuery) {
		param = new HashMap<String, Object>();
		param.put("OwnerId", OwnerId);
		param.put("PageIndex", pageIndex);
		param.put("PageSize", pageSize);
		param.put("KeyQuery", KeyQuery);
		command = "50520";
		execute();
	}

	/**
	 * LiveInfo list under GET_INTEREST_LIVE_INFO_SUCCESS.
	 */
	public void getInterestList(int OwnerId, int pageIndex, int pageSize,
			String KeyQuery) {
		param = new HashMap<String, Object>();
		param.put("OwnerId", OwnerId);
		param.put("PageIndex", pageIndex);
		param.put("PageSize", pageSize);
		param.put("KeyQuery", KeyQuery);
		command = "50519";
		execute();
	}

	/**
	 * Unlike its neighbours, this sends CategoryId plus flag and status, and logs the whole map
	 * under the tag "info" before sending. The parsed list arrives under
	 * GET_LIVE_INFO_LIST_AS_CODE_SUCCESS, the same what value used for getLiveListAsCode.
	 */
	public void getLiveAsCode(int CategoryId, int pageIndex, int pageSize,
			String KeyQuery,int flag,int status) {
		param = new HashMap<String, Object>();
		param.put("CategoryId", CategoryId);
		param.put("PageIndex", pageIndex);
		param.put("PageSize", pageSize);
		param.put("KeyQuery", KeyQuery);
		param.put("flag", flag);
		param.put("status", status);
		Log.i("info", "param======" + param);
		command = "51521";
		execute();
	}

	/**
	 * LiveInfo list under GET_LIVE_INFO_LIST_AS_CODE_SUCCESS; getLiveNOAsCode with the same
	 * arguments returns the matching integer count.
	 */
	public void getLiveListAsCode(int MarketId, int pageIndex, int pageSize,
			String KeyQuery) {
		param = new HashMap<String, Object>();
		param.put("MarketId", MarketId);
		param.put("PageIndex", pageIndex);
		param.put("PageSize", pageSize);
		param.put("KeyQuery", KeyQuery);
		command = "50521";
		execute();
	}

	/**
	 * Integer under GET_LIVE_INFO_NO_AS_CODE_SUCCESS.
	 */
	public void getLiveNOAsCode(int MarketId, int pageIndex, int pageSize,
			String KeyQuery) {
		param = new HashMap<String, Object>();
		param.put("MarketId", MarketId);
		param.put("PageIndex", pageIndex);
		param.put("PageSize", pageSize);
		param.put("KeyQuery", KeyQuery);
		command = "50522";
		execute();
	}

	/**
	 * Integer count under GET_LIVE_INFO_NO_RECENTLY_SUCCESS, pairing with getLiveListRecently.
	 */
	public void getLiveNORecently(int OwnerId, int pageIndex, int pageSize) {
		param = new HashMap<String, Object>();
		param.put("OwnerId", OwnerId);
		param.put("PageIndex", pageIndex);
		param.put("PageSize", pageSize);
		command = "50527";
		execute();
	}

	/**
	 * LiveInfo list under GET_LIVE_INFO_LIST_RECENTLY_SUCCESS.
	 */
	public void getLiveListRecently(int OwnerId, int pageIndex, int pageSize) {
		param = new HashMap<String, Object>();
		param.put("OwnerId", OwnerId);
		param.put("PageIndex", pageIndex);
		param.put("PageSize", pageSize);
		command = "50526";
		execute();
	}

	/**
	 * MarketId is a String here, while the list requests send it as an int. The result goes
	 * through LiveParser.parseChildKindInfo and arrives under
	 * GET_CHILDKIND_WITH_PARENTCODE_SUCCESS.
	 */
	public void getChildKindWithParentCode(String MarketId, long EditTime) {
		param = new HashMap<String, Object>();
		param.put("MarketId", MarketId);
		param.put("EditTime", EditTime);
		command = "50511";
		execute();
	}

	/**
	 * Note the argument order, size before index. On success any showing PromptBox dialog is
	 * dismissed before the list is posted under GET_LIVE_LIST_SUCCESSED.
	 */
	public void getLiveInfoList(int pageSize, int pageIndex, String keyQuery) {
		param = new HashMap<String, Object>();
		param.put("PageSize", pageSize);
		param.put("PageIndex", pageIndex);
		param.put("KeyQuery", keyQuery);
		command = "50515";
		execute();
	}

	/**
	 * The result goes through LiveParser.parseTotalLiveInfos, not the integer parser, and is
	 * posted under GET_LIVE_COUNT_SUCCESS.
	 */
	public void getTotalCount(int pageSize, int pageIndex) {
		param = new HashMap<String, Object>();
		param.put("PageSize", pageSize);
		param.put("PageIndex", pageIndex);
		command = "50516";
		execute();
	}

	/**
	 * The response is reduced to an int by LiveParser.parseOpenLiveRoom and posted under
	 * OPEN_LIVE_ROOM_SUCCESSED.
	 */
	public void openLiveRoom(int id) {
		param = new HashMap<String, Object>();
		param.put("LiveId", id);
		command = "31110";
		execute();
	}

	/**
	 * Shares parseOpenLiveRoom with openLiveRoom; the int arrives under
	 * GET_LISTENER_NUM_SUCCESSED.
	 */
	public void getLiveRoomListenerNum(int liveId) {
		param = new HashMap<String, Object>();
		param.put("LiveId", liveId);
		command = "31050";
		execute();
	}

	/**
	 * A page of LiveMessageInfo under GET_ROOM_MESSAGES_SUCCESSED; getLooperMessage uses the same
	 * parser with no paging.
	 */
	public void getLiveRoomMessages(int liveId, int pageSize, int pageIndex) {
		param = new HashMap<String, Object>();
		param.put("LiveId", liveId);
		param.put("PageSize", pageSize);
		param.put("PageIndex", pageIndex);
		command = "31020";
		execute();
	}

	/**
	 * Sends only the live id. The parsed messages arrive under GET_ROOM_MESSAGES_LOOPER_SUCCESSED,
	 * so a handler can tell polling results from paged loads.
	 */
	public void getLooperMessage(int liveId) {
		param = new HashMap<String, Object>();
		param.put("LiveId", liveId);
		command = "31040";
		execute();
	}

	/**
	 * The room id travels under the key OwnerId with a one-item first page; the parsed NoticeInfo
	 * arrives under GET_ANNOUNCEMENT_SUCCESSED.
	 */
	public void getAnnouncement(int roomId) {
		param = new HashMap<String, Object>();
		param.put("OwnerId",roomId);
		param.put("PageSize", 1);
		param.put("PageIndex", 1);
		command = "32222";
		execute();
	}

	/**
	 * Text only: the sound and image fields are sent as empty strings. The response is parsed as a
	 * message list and posted under SEND_MY_MESSAGE_SUCCESSED.
	 */
	public void sendMyMessage(int liveId, String content) {
		param = new HashMap<String, Object>();
		param.put("LiveId", liveId);
		param.put("Contents", content);
		param.put("SoundBase64", "");
		param.put("ImgBase64", "");
		command = "31030";
		execute();
	}

	/**
	 * The keys are spelled Liveid and Audienceid here, and the audience id comes from
	 * CXContext.UID rather than an argument. The int from parseOpenLiveRoom arrives under
	 * SET_ALERT_SUCCESSED.
	 */
	public void addAlert(int liveId) {
		param = new HashMap<String, Object>();
		param.put("Liveid", liveId);
		param.put("Audienceid", CXContext.UID);
		command = "31100";
		execute();
	}

	/**
	 * Success posts CANCEL_SAVED_LIVE_ROOM_SUCCESSED without setting obj; the response body is not
	 * parsed.
	 */
	public void cancelLiveRoom(int roomId, int investorId) {
		param = new HashMap<String, Object>();
		param.put("roomId", roomId);
		param.put("investorId", investorId);
		command = "32233";
		execute();
	}

	/**
	 * Success posts SAVE_LIVE_ROOM_SUCCESSED without setting obj.
	 */
	public void saveLiveRoom(int roomId, int investorId) {
		param = new HashMap<String, Object>();
		param.put("roomId", roomId);
		param.put("investorId", investorId);
		command = "32232";
		execute();
	}

	/**
	 * LiveInfo list under GET_SAVED_LIVE_ROOMS_SUCCESSED.
	 */
	public void getSavedLiveRoom(int pageSize, int pageIndex, int OwnerId) {
		param = new HashMap<String, Object>();
		param.put("PageSize", pageSize);
		param.put("PageIndex", pageIndex);
		param.put("OwnerId", OwnerId);
		command = "32234";
		execute();
	}

	/**
	 * The command code is whatever the caller passes as req, and the fee stays a string.
	 * requestSuccessed recognises only 32243 and 32242, posting a PayInfo under
	 * GET_WXPAY_RESULT_SUCCESS or GET_ALIPAY_RESULT_SUCCESS. Any other req completes without a
	 * success message, while a failure still reaches the -101 branch.
	 */
	public void LiveRecharge(int usrId, String channel, String req, String fee) {
		param = new HashMap<String, Object>();
		param.put("user_id", usrId);
		param.put("total_fee", fee);
		param.put("channel", channel);
		param.put("order_type", "LOAD");
		command = req;
		execute();
	}

	/**
	 * Posts GET_LIVE_INFO_REDPACKAGE_RECORDS only when LiveParser.parseRedPacketInfo returns
	 * non-null; otherwise the handler receives nothing.
	 */
	public void getRedPacketReco(int RoomId) {
		param = new HashMap<String, Object>();
		param.put("roomId", RoomId);
		command = "32239";
		execute();
	}

	/**
	 * The user id and nickname are read from CXContext.loginUser, so it must be non-null or this
	 * throws NullPointerException. Success posts the parsed count string only when it is
	 * non-empty; failure posts GRAB_REDPACKAGE_FAILED with the server result code.
	 */
	public void grabRedPacket(int roomId, String roomName, int sendId,
			String password) {
		param = new HashMap<String, Object>();
		param.put("roomId", roomId);
		param.put("roomName", roomName);
		param.put("userId", CXContext.loginUser.getId());
		param.put("userName", CXContext.loginUser.getNickName());
		param.put("sendId", sendId);
		param.put("password", password);
		command = "32240";
		execute();
	}

	/**
	 * List of RedPacketRankInfo under GET_LIVE_INFO_RANK_REDPACKAGE.
	 */
	public void getRankRedPacket(int sendId) {
		param = new HashMap<String, Object>();
		param.put("sendId", sendId);
		command = "32246";
		execute();
	}

	/**
	 * Always requests the first page of nine analysts; the parsed list arrives under
	 * GET_LIVE_INFO_ANALYST_LIST.
	 */
	public void getAnalystList(int OwnerId,int RoomId) {
		param = new HashMap<String, Object>();
		param.put("OwnerId", OwnerId);
		param.put("RoomId",RoomId);
		param.put("PageSize", 9);
		param.put("PageIndex", 1);
		command = "32218";
		execute();
	}

	/**
	 * The sender id again comes from CXContext.loginUser. Success posts
	 * GET_LIVE_SEND_REDPACKET_SUCCESS without setting obj; failure posts
	 * GET_LIVE_SEND_REDPACKET_FAIL (-30) carrying the result code.
	 */
	public void sendRedPacket(int roomId,int analystId ,int orgId,double money) {
		param = new HashMap<String, Object>();
		param.put("roomId", roomId);
		param.put("analystId", analystId);
		param.put("orgId", orgId);
		param.put("money", money);
		param.put("userId",CXContext.loginUser.getId());
		command = "32241";
		execute();
	}
	
	/**
	 * InvestorId is taken from CXContext.UID. Success posts GET_LIVE_SEND_PROP_SUCCESS without
	 * setting obj. Any failure of this command posts GET_LIVE_SEND_PROP_MONEYLESS with the whole
	 * HttpResult as obj, whatever the cause.
	 */
	public void sendProp(int PropId, int OrgId, int RoomId, int ReceiveId) {
		param = new HashMap<String, Object>();
		param.put("PropId", PropId);
		param.put("OrgId", OrgId);
		param.put("RoomId", RoomId);
		param.put("ReceiveId", ReceiveId);
		param.put("InvestorId",CXContext.UID);
		command = "32255";
		execute();
	}
	

	/**
	 * Hands the map and command built by the last request method to the base class fields. super
	 * runs first, so these two assignments override anything it put in mParam or mCommand.
	 */
	@Override
	protected void initParams() {
		super.initParams();
		mParam = param;
		mCommand = command;
	}

	/**
	 * Tests each known command code in turn. The codes are distinct, so at most one branch runs,
	 * and a code with no branch posts nothing. Each branch sets what, parses data into obj where
	 * needed, and sends the shared message.
	 */
	@Override
	public void requestSuccessed(String data) {
		// 获取直播计数
		if (command.equals("50516")) {
			// Example: after getTotalCount the command is 50516, so this branch posts
			// parseTotalLiveInfos(data) with what 0.
			mMessage.what = GET_LIVE_COUNT_SUCCESS;
			mMessage.obj = LiveParser.parseTotalLiveInfos(data);
			mHandler.sendMessage(mMessage);
		}
		
		if (command.equals("31191")) {
			mMessage.what = GET_LIVE_INFO_COUNT_SUCCESS;
			mMessage.obj = CommonParser.parseInteger(data);
			mHandler.sendMessage(mMessage);
		}
		
		if (command.equals("31190")) {
			mMessage.what = GET_LIVE_INFO_LIST_SUCCESS;
			List<LiveInfo> liveInfos = LiveParser.parseLiveInfoList(data);
			mMessage.obj = liveInfos;
			mHandler.sendMessage(mMessage);
		}

		// 获取监控，非监控的计数
		if (command.equals("50525")) {
			mMessage.what = GET_RANK_LIVE_INFO_COUNT_SUCCESS;
			mMessage.obj = CommonParser.parseInteger(data);
			mHandler.sendMessage(mMessage);
		}

		if (command.equals("50522")) {
			mMessage.what = GET_LIVE_INFO_NO_AS_CODE_SUCCESS;
			mMessage.obj = CommonParser.parseInteger(data);
			mHandler.sendMessage(mMessage);
		}

		if (command.equals("50527")) {
			mMessage.what = GET_LIVE_INFO_NO_RECENTLY_SUCCESS;
			mMessage.obj = CommonParser.parseInteger(data);
			mHandler.sendMessage(mMessage);
		}
		if (command.equals("50526")) {
			mMessage.what = GET_LIVE_INFO_LIST_RECENTLY_SUCCESS;
			List<LiveInfo> liveInfoNO = LiveParser.parseLiveInfoList(data);
			mMessage.obj = liveInfoNO;
			mHandler.sendMessage(mMessage);
		}

		if (command.equals("50511")) {
			mMessage.what = GET_CHILDKIND_WITH_PARENTCODE_SUCCESS;
			mMessage.obj = LiveParser.parseChildKindInfo(data);
			mHandler.sendMessage(mMessage);
		}

		// 获取监控
		if (command.equals("50523")) {
			mMessage.what = GET_RANK_LIVE_INFO_SUCCESS;
			List<LiveInfo> rankInfos = LiveParser.parseLiveInfoList(data);
			mMessage.obj = rankInfos;
			mHandler.sendMessage(mMessage);
		}

		// 获取非监控
		if (command.equals("50521")) {
			mMessage.what = GET_LIVE_INFO_LIST_AS_CODE_SUCCESS;
			List<LiveInfo> rankInfos = LiveParser.parseLiveInfoList(data);
			mMessage.obj = rankInfos;
			mHandler.sendMessage(mMessage);
		}
		// 获取搜索直播列表
		if (command.equals("51521")) {
			// Search results reuse the what value of command 50521, so the receiving handler
			// treats both as the same kind of list.
			mMessage.what = GET_LIVE_INFO_LIST_AS_CODE_SUCCESS;
			List<LiveInfo> rankInfos = LiveParser.parseLiveInfoList(data);
			mMessage.obj = rankInfos;
			mHandler.sendMessage(mMessage);
		}
		// 获取我关注的直播计数
		if (command.equals("50518")) {
			mMessage.what = GET_COLLECT_LIVE_COUNT_SUCCESS;
			mMessage.obj = CommonParser.parseInteger(data);
			mHandler.sendMessage(mMessage);
		}
		// 获取我关注的直播列表
		if (command.equals("50517")) {
			mMessage.what = GET_COLLECT_LIVE_INFO_SUCCESS;
			List<LiveInfo> rankInfos = LiveParser.parseLiveInfoList(data);
			mMessage.obj = rankInfos;
			mHandler.sendMessage(mMessage);
		}

		// 获取我的爱好直播计数
		if (command.equals("50520")) {
			mMessage.what = GET_INTEREST_LIVE_COUNT_SUCCESS;
			mMessage.obj = CommonParser.parseInteger(data);
			mHandler.sendMessage(mMessage);
		}
		// 获取我的爱好直播列表
		if (command.equals("50519")) {
			mMessage.what = GET_INTEREST_LIVE_INFO_SUCCESS;
			List<LiveInfo> rankInfos = LiveParser.parseLiveInfoList(data);
			mMessage.obj = rankInfos;
			mHandler.sendMessage(mMessage);
		}

		// 获取全部直播列表
		if (command.equals("50515")) {
			// The dialog is looked up again for the null check, the showing check and the
			// dismissal, and it is closed before the list is posted.
			if (PromptBox.get(mContext) != null && PromptBox.get(mContext).isShowing()) {
				PromptBox.get(mContext).cancelDialog();
			}
			mMessage.what = GET_LIVE_LIST_SUCCESSED;
			List<LiveInfo> rankInfos = LiveParser.parseLiveInfoList(data);
			mMessage.obj = rankInfos;
			mHandler.sendMessage(mMessage);
		}

		// 点击直播计数
		if (command.equals("31110")) {
			mMessage.what = OPEN_LIVE_ROOM_SUCCESSED;
			int countNum = LiveParser.parseOpenLiveRoom(data);
			mMessage.obj = countNum;
			mHandler.sendMessage(mMessage);
		}
		// 获取直播间收听人数
		if (command.equals("31050")) {
			mMessage.what = GET_LISTENER_NUM_SUCCESSED;
			int listerNum = LiveParser.parseOpenLiveRoom(data);
			mMessage.obj = listerNum;
			mHandler.sendMessage(mMessage);
		}
		// 点击获取文字直播间
		if (command.equals("31020")) {
			mMessage.what = GET_ROOM_MESSAGES_SUCCESSED;
			List<LiveMessageInfo> messageInfos = LiveParser
					.parseRoomMessagesList(data);
			mMessage.obj = messageInfos;
			mHandler.sendMessage(mMessage);
		}
		// 获取直播间新消息
		if (command.equals("31040")) {
			mMessage.what = GET_ROOM_MESSAGES_LOOPER_SUCCESSED;
			List<LiveMessageInfo> messageInfos = LiveParser
					.parseRoomMessagesList(data);
			mMessage.obj = messageInfos;
			mHandler.sendMessage(mMessage);
		}
		// 获取直播间公告
		if (command.equals("32222")) {
			mMessage.what = GET_ANNOUNCEMENT_SUCCESSED;
			NoticeInfo infos = LiveParser.parseNoticeInfo(data);
			mMessage.obj = infos;
			mHandler.sendMessage(mMessage);
		}
		// 发送文字消息
		if (command.equals("31030")) {
			mMessage.what = SEND_MY_MESSAGE_SUCCESSED;
			List<LiveMessageInfo> messageInfos = LiveParser
					.parseRoomMessagesList(data);
			mMessage.obj = messageInfos;
			mHandler.sendMessage(mMessage);
		}
		// 开启直播自动提示
		if (command.equals("31100")) {
			mMessage.what = SET_ALERT_SUCCESSED;
			mMessage.obj = LiveParser.parseOpenLiveRoom(data);
			mHandler.sendMessage(mMessage);
		}

		// 保存、取消直播间返回success
		if (command.equals("32232")) {
			// Save and cancel only signal completion; this branch sets no obj.
			mMessage.what = SAVE_LIVE_ROOM_SUCCESSED;
			mHandler.sendMessage(mMessage);
		}

		if (command.equals("32233")) {
			mMessage.what = CANCEL_SAVED_LIVE_ROOM_SUCCESSED;
			mHandler.sendMessage(mMessage);
		}

		if (command.equals("32234")) {
			mMessage.what = GET_SAVED_LIVE_ROOMS_SUCCESSED;
			List<LiveInfo> infoList = LiveParser.parseLiveInfoList(data);
			mMessage.obj = infoList;
			mHandler.sendMessage(mMessage);
		}

		if (command.equals("32243")) {
			mMessage.what = GET_WXPAY_RESULT_SUCCESS;
			PayInfo payInfo = LiveParser.parseLivePayResult(data);
			mMessage.obj = payInfo;
			mHandler.sendMessage(mMessage);
		}

		if (command.equals("32242")) {
			mMessage.what = GET_ALIPAY_RESULT_SUCCESS;
			PayInfo payInfo = LiveParser.parseLivePayResult(data);
			mMessage.obj = payInfo;
			mHandler.sendMessage(mMessage);
		}

		// 获取红包信息
		if (command.equals("32239")) {
			mMessage.what = GET_LIVE_INFO_REDPACKAGE_RECORDS;
			RedPacketInfo redInfo = LiveParser.parseRedPacketInfo(data);
			mMessage.obj = redInfo;
			// When the parse yields null nothing is sent, although what and obj have already been
			// set on the shared message.
			if (redInfo != null) {
				mHandler.sendMessage(mMessage);
			}
		}

		// 抢红包
		if (command.equals("32240")) {
			mMessage.what = GET_LIVE_INFO_GRABED_REDPACKAGE;
			String redPanckageCount = LiveParser.parseRedPacketCount(data);
			// An empty count string suppresses the message entirely.
			if (!redPanckageCount.isEmpty()) {
				mMessage.obj = redPanckageCount;
				mHandler.sendMessage(mMessage);
			}

		}

		// 红包排行榜
		if (command.equals("32246")) {
			mMessage.what = GET_LIVE_INFO_RANK_REDPACKAGE;
			List<RedPacketRankInfo> rankData = LiveParser.parseRedPacketRankList(data);
			mMessage.obj = rankData;
			mHandler.sendMessage(mMessage);
		}

		// 获取分析师列表
		if (command.equals("32218")) {
			mMessage.what = GET_LIVE_INFO_ANALYST_LIST;
			List<AnalystListInfo> analystList = LiveParser.parseAnalystList(data);
			mMessage.obj = analystList;
			mHandler.sendMessage(mMessage);
		}

		// 发送红包
		if (command.equals("32241")) {
			// A completion-only signal; the response body is not parsed.
			mMessage.what = GET_LIVE_SEND_REDPACKET_SUCCESS;
			mHandler.sendMessage(mMessage);
		}

		if (command.equals("32255")) {
			
			mMessage.what = GET_LIVE_SEND_PROP_SUCCESS;
			mHandler.sendMessage(mMessage);
		}
		
	}

	/**
	 * Only three commands get dedicated failure codes. Every other command posts -101 with the
	 * HttpResult itself as obj, so a handler gets the same what for all of them.
	 */
	@Override
	public void requestFailed(HttpResult result) {
		if (command.equals("32240")) {
			mMessage.what = GRAB_REDPACKAGE_FAILED;
			// The payload here is the server's result code rather than the HttpResult, matching
			// the 32241 branch.
			mMessage.obj = result.getResultCode();
			mHandler.sendMessage(mMessage);
		} else if (command.equals("32241")) {
			mMessage.what = GET_LIVE_SEND_REDPACKET_FAIL;
			mMessage.obj = result.getResultCode();
			mHandler.sendMessage(mMessage);
		}else if (command.equals("32255")) {//金币不足
			mMessage.what = GET_LIVE_SEND_PROP_MONEYLESS;
			// Unlike the two branches above, obj is the whole HttpResult.
			mMessage.obj = result;
			mHandler.sendMessage(mMessage);
		} else {
			// 其他请求的通用失败
			mMessage.what = -101;
			mMessage.obj = result;
			mHandler.sendMessage(mMessage);
		}

	}
}

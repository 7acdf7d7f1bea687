/*
 * Wraps the app's user, account, prop and money-tree server calls behind one method each: every
 * request method fills the shared param map and a numeric command string, then calls execute()
 * from CXHttpRequest. initParams hands those two values to the inherited mParam and mCommand.
 * Because this object registers itself as its own completion listener, the reply comes back to
 * requestSuccessed or requestFailed. requestSuccessed picks a branch by the same command field,
 * parses the body with UserParser or CommonParser, and posts the Message obtained in the
 * constructor to the caller's Handler with one of the what codes below. param, command and
 * CATEGORY are per-instance fields read again when the reply arrives, so a reply is routed by
 * whatever the most recent request method on this instance set.
 */
package com.zenmenix.investor.common.http;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.zenmenix.investor.R;
import com.zenmenix.investor.common.http.parser.CommonParser;
import com.zenmenix.investor.common.http.parser.UserParser;
import com.zenmenix.investor.frame.constant.CXContext;
import com.zenmenix.investor.frame.http.CXHttpRequest;
import com.zenmenix.investor.frame.http.HttpResult;
import com.zenmenix.investor.frame.util.CXUtils;
import com.zenmenix.investor.model.AccountDetailsInfo;
import com.zenmenix.investor.model.MyAccount;
import com.zenmenix.investor.model.MyProp;
import com.zenmenix.investor.model.MyRedPacketInfo;
import com.zenmenix.investor.model.ProMoneyTreeInfo;
import com.zenmenix.investor.model.PropStoreInfo;
import com.zenmenix.investor.model.User;
import com.zenmenix.investor.model.UserInfo;
import com.zenmenix.investor.util.CXToast;
import com.zenmenix.investor.util.PromptBox;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户请求类
 *
 * @Describe 用户请求类,给业务层提供请求方法,封装了业务层,无需再去绑定参数和命令
 */
public class UserRequest extends CXHttpRequest implements CXHttpRequest.RequestCompleteListener {

	/**
	 * Used for toasts, string resources, the progress dialog and the device identifiers read
	 * through CXUtils.
	 */
	private Context mContext;
	/**
	 * Receives every result, success or failure; mMessage is obtained from it once.
	 */
	private Handler mHandler;

	/**
	 * Request body rebuilt from scratch by each request method and handed over in initParams.
	 */
	private Map<String, Object> param;
	/**
	 * Server command code; set together with param and compared again in requestSuccessed to route
	 * the reply.
	 */
	private String command;
	/**
	 * Single Message obtained in the constructor; every reply path sets its what, and most set
	 * obj, before sending it.
	 */
	private Message mMessage;
	/**
	 * Set only by the profile methods that share command 10046; requestSuccessed reads it to tell
	 * their replies apart.
	 */
	private String CATEGORY;

	/**********************************************************************
	 * 命令 what 表示什么请求数据
	 **********************************************************************/
	public static final int COMMAND_LOGIN = 0;
	/**
	 * what codes posted to mHandler on success; COMMAND_LOGIN and LOGIN_SUCCESSED are both 0.
	 */
	public static final int COMMAND_REGISTER_SUCCESSED = 0x1;
	public static final int COMMAND_REGISTER_ONEKEY_SUCCESSED = 0x2;
	public static final int COMMAND_LOGOUT_SUCCESSED = 0x3;
	public static final int COMMAND_GET_USER_INFO_SUCCESSED = 0x4;
	public static final int COMMAND_CHANGE_ACCOUNT_SUCCESSED = 0x5;
	public static final int COMMAND_CHANGE_PASSWORD_SUCCESSED = 0x6;
	public static final int COMMAND_BIND_MOBILE_SUCCESSED = 0x7;
	public static final int COMMAND_MODIFY_NAME_SUCCESSED = 0x8;
	public static final int COMMAND_MODIFY_HEAD_SUCCESSED = 0x9;
	public static final int COMMAND_MODIFY_SEX_SUCCESSED = 0xA;
	public static final int COMMAND_MODIFY_BIRTHDAY_SUCCESSED = 0xB;
	public static final int COMMAND_MODIFY_MODE_SUCCESSED = 0xC;
	public static final int COMMAND_MODIFY_STYLE_SUCCESSED = 0xD;
	public static final int COMMAND_MODIFY_AREA_SUCCESSED = 0xE;
	public static final int COMMAND_GET_VISITOR_SUCCESSED = 0xF;
	public static final int COMMAND_GET_SPLASH_IMAGE = 0x10;
	public static final int COMMAND_MODIFY_COVER_SUCCESSED = 0x11;
	public static final int COMMAND_GET_MYACCOUNT_SUCCESSED = 0x12;
	/**
	 * COMMAND_GET_MYACCOUNT_SUCCESSED and COMMAND_FIND_PASSWORD_SUCCESSED share 0x12, so a Handler
	 * switching on what receives both the MyAccount reply to 32244 and the raw string reply to
	 * 10020 under the same code.
	 */
	public static final int COMMAND_FIND_PASSWORD_SUCCESSED = 0x12;
	public static final int COMMAND_GET_MYREDPACKET_SUCCESSED = 0x13;
	public static final int COMMAND_GET_USERCRASHOUTAPPLY_SUCCESSED = 0x14;
	public static final int COMMAND_GET_USERPROPLIST_SUCCESSED = 0x15;
	public static final int COMMAND_GET_PROPSTORELIST_SUCCESSED = 0x16;
	public static final int COMMAND_BUY_PROP_SUCCESSED = 0x17;
	public static final int COMMAND_GET_ACCOUNT_DETAILS_SUCCESSED = 0x18;

	public static final int GET_MY_MONEY_TREE_PRO_LIST_SUCCESSED = 0x19;
	public static final int SHAKE_MONEY_SUCCESSED = 0x1A;
	public static final int GET_MONEY_TREE_SORT_SUCCESSED = 0x1B;
	public static final int CRASH_OUT_SUCCESSED = 0x1C;
	
	/**
	 * LOGIN_FAILED equals the -110 result code that requestFailed toasts for; REQUEST_FAILED is
	 * the what of every failure message, including JSON errors in the image replies.
	 */
	public static final int LOGIN_FAILED = -110;
	public static final int LOGIN_SUCCESSED = 0;
	public static final int REQUEST_FAILED = -120;

	/**
	 * mHandler must be non-null because the Message is obtained from it here. Registering this
	 * object as the completion listener is what makes replies reach requestSuccessed and
	 * requestFailed.
	 */
	public UserRequest(Context mContext, Handler mHandler) {
		super();
		this.mContext = mContext;
		this.mHandler = mHandler;
		this.mMessage = mHandler.obtainMessage();
		setRequestCompleteListener(this);
	}

	/**
	 * 游客登陆
	 */
	public void getVisitor() {
		param = new HashMap<String, Object>();
		// DeviceId here is the current time in milliseconds rather than a device identifier, so
		// each visitor request sends a different value.
		param.put("DeviceId", System.currentTimeMillis());
		param.put("ClientType", CXContext.CLIENT_TYPE);
		command = "10014";
		execute();

	}

	public void login(String userName, String password) {
		// login, oneKeyRegister and logout are the only methods that check connectivity first;
		// when offline they show a toast and send no Message, so the Handler hears nothing.
		if (!CXContext.IsNetWorkConnected) {
			CXToast.showToast(mContext,
					mContext.getString(R.string.app_network_error));
		} else {
			// The dialog stays up until requestSuccessed or requestFailed cancels it.
			PromptBox.get(mContext).showDialog("登录请求中...");
			/**************************************************************************************
			 * 填写并绑定登录参数
			 **************************************************************************************/
			param = new HashMap<String, Object>();
			param.put("DeviceId", CXUtils.getDeviceId(mContext));
			param.put("ClientType", CXContext.CLIENT_TYPE);
			// The API level is sent as text, e.g. SDK_INT 28 becomes "28".
			param.put("SysVersion", Build.VERSION.SDK_INT + "");
			param.put("IMSI", CXUtils.getSimSerial(mContext));
			param.put("UserName", userName);
			param.put("Password", password);
			param.put("AccoundType", "1");
			command = "10008";
			execute();
		}
	}

	/**
	 * Same fields as login but command 10007, and there is no connectivity check, so the dialog is
	 * shown even when offline.
	 */
	public void register(String userName, String password) {
		PromptBox.get(mContext).showDialog("用户注册请求中...");
		/**************************************************************************************
		 * 填写并绑定注册参数
		 **************************************************************************************/
		param = new HashMap<String, Object>();
		param.put("DeviceId", CXUtils.getDeviceId(mContext));
		param.put("ClientType", CXContext.CLIENT_TYPE);
		param.put("SysVersion", Build.VERSION.SDK_INT + "");
		param.put("IMSI", CXUtils.getSimSerial(mContext));
		param.put("UserName", userName);
		param.put("Password", password);
		param.put("AccoundType", "1");
		command = "10007";
		execute();
	}

	public void oneKeyRegister() {
		if (!CXContext.IsNetWorkConnected) {
			CXToast.showToast(mContext,
					mContext.getString(R.string.app_network_error));
		} else {
			PromptBox.get(mContext).showDialog("进入中...");
			/**************************************************************************************
			 * 填写并绑定一键登录参数
			 **************************************************************************************/
			param = new HashMap<String, Object>();
			param.put("DeviceId", CXUtils.getDeviceId(mContext));
			param.put("ClientType", CXContext.CLIENT_TYPE);
			param.put("SysVersion", Build.VERSION.SDK_INT + "");
			// IMSI is read with getSubscriberId here, where login and register use getSimSerial.
			param.put("IMSI", CXUtils.getSubscriberId(mContext));
			param.put("BD_ChannelID", CXContext.channelId);
			param.put("BD_UserID", "");
			command = "10006";
			execute();
		}
	}

	/**
	 * Sends the token and user id stored in CXContext and shows no dialog; the reply is parsed as
	 * an integer and posted as COMMAND_LOGOUT_SUCCESSED.
	 */
	public void logout() {
		if (!CXContext.IsNetWorkConnected) {
			CXToast.showToast(mContext,
					mContext.getString(R.string.app_network_error));
		} else {
			param = new HashMap<String, Object>();
			param.put("LoginToken", CXContext.TOKEN);
			param.put("UserId", CXContext.UID);
			param.put("ClientType", CXContext.CLIENT_TYPE);
			param.put("DeviceId", CXUtils.getDeviceId(mContext));
			command = "10009";
			execute();
		}
	}

	/**
	 * 获取用户信息
	 * 
	 * @param UId
	 */
	public void getUserInfoById(int UId) {
		// The id comes from the caller rather than CXContext.UID, so any user can be looked up;
		// the reply is parsed into a User.
		param = new HashMap<String, Object>();
		param.put("UId", UId);
		command = "10061";
		execute();
	}

	/**
	 * 修改账号
	 * 
	 * @param name
	 */
	public void modifyAccount(String name) {
		// The reply to 10048 toasts success and posts COMMAND_CHANGE_ACCOUNT_SUCCESSED with no
		// obj.
		PromptBox.get(mContext).showDialog("修改中...");
		param = new HashMap<String, Object>();
		param.put("UId", CXContext.UID);
		param.put("UserName", name);
		command = "10048";
		execute();
	}

	/**
	 * 修改昵称
	 * 
	 * @param name
	 */
	public void modifyName(String name) {
		// CATEGORY must be set before execute() because the 10046 reply is routed only by it;
		// KeyEnum travels with the one profile field being changed.
		CATEGORY = "CXCommands.MODIFY_NICK_NAME";
		param = new HashMap<String, Object>();
		param.put("Id", CXContext.UID);
		param.put("KeyEnum", "3");
		param.put("NickName", name);
		command = "10046";
		execute();
	}

	/**
	 * 修改密码
	 * 
	 * @param oldPw
	 * @param newPw
	 */
	public void modifyPassword(String oldPw, String newPw) {
		// The reply to 10026 toasts success and posts COMMAND_CHANGE_PASSWORD_SUCCESSED with no
		// obj.
		PromptBox.get(mContext).showDialog("修改中...");
		param = new HashMap<String, Object>();
		param.put("UserId", CXContext.UID);
		param.put("OldPassword", oldPw);
		param.put("NewPassword", newPw);
		command = "10026";
		execute();
	}

	/**
	 * 获取验证码
	 * 
	 * @param tel
	 */
	public void getAuthCode(String tel) {
		// Shares command 10024, VerifyType 1 and Pattern 2 with bindMobile and differs only in
		// sending an empty Code. Both replies are posted as COMMAND_BIND_MOBILE_SUCCESSED, so the
		// caller has to track which of the two it sent.
		param = new HashMap<String, Object>();
		param.put("OwnerId", CXContext.UID);
		param.put("VerifyType", "1");
		param.put("Pattern", "2");
		param.put("Tool", tel);
		param.put("Code", "");
		command = "10024";
		execute();
	}

	/**
	 * Unlike the other methods, device id and IMSI come from the caller. SysVersion uses
	 * Build.VERSION.SDK, the string form of the API level, and the reply is posted unparsed as
	 * obj.
	 */
	public void findPassword(String phoneNumber, String authCode,
			String newPw, String deviceId, String mImsi) {

		param = new HashMap<String, Object>();
		param.put("VerifyType", "2");
		param.put("Pattern", "2");
		param.put("Code", authCode);
		param.put("Tool", phoneNumber);
		param.put("NewPassword", newPw);
		param.put("DeviceId", deviceId);
		param.put("ClientType", CXContext.CLIENT_TYPE);
		param.put("SysVersion", Build.VERSION.SDK);
		param.put("IMSI", mImsi);
		command = "10020";
		execute();

	}

	/**
	 * 绑定手机
	 * 
	 * @param tel
	 * @param code
	 */
	public void bindMobile(String tel, String code) {
		param = new HashMap<String, Object>();
		param.put("OwnerId", CXContext.UID);
		param.put("VerifyType", "1");
		param.put("Pattern", "2");
		param.put("Tool", tel);
		param.put("Code", code);
		command = "10024";
		execute();
	}

	/**
	 * The image travels as a Base64 string under HeadImg; on success the HeadImg URL from the
	 * reply becomes obj of COMMAND_MODIFY_HEAD_SUCCESSED.
	 */
	public void modifyHeadImage(String base64) {
		PromptBox.get(mContext).showDialog("图片上传中,请稍后...");
		param = new HashMap<String, Object>();
		param.put("UId", CXContext.UID);
		param.put("HeadImg", base64);
		command = "10047";
		execute();
	}

	/**
	 * Same flow as modifyHeadImage, but with key BgHeadImg and command 10015.
	 */
	public void modifyCoverImage(String base64) {
		PromptBox.get(mContext).showDialog("图片上传中,请稍后...");
		param = new HashMap<String, Object>();
		param.put("UId", CXContext.UID);
		param.put("BgHeadImg", base64);
		command = "10015";
		execute();
	}

	public void modifySex(int sex) {
		CATEGORY = "CXCommands.MODIFY_SEX";
		param = new HashMap<String, Object>();
		param.put("Id", CXContext.UID);
		param.put("KeyEnum", "6");
		// sex is sent as text, e.g. 1 becomes "1".
		param.put("UserSex", sex + "");
		command = "10046";
		execute();
	}

	public void modifyBirthday(String birthday) {
		CATEGORY = "CXCommands.MODIFY_BIRTHDAY";
		param = new HashMap<String, Object>();
		param.put("Id", CXContext.UID);
		param.put("KeyEnum", "9");
		param.put("BrithDay", birthday);
		command = "10046";
		execute();
	}

	public void modifyInvestArea(String area) {
		CATEGORY = "CXCommands.MODIFY_INVEST_AREA";
		param = new HashMap<String, Object>();
		param.put("Id", CXContext.UID);
		param.put("KeyEnum", "14");
		param.put("Investment", area);
		command = "10046";
		execute();
	}

	public void modifyInvestMode(String mode) {
		CATEGORY = "CXCommands.MODIFY_INVEST_MODE";
		param = new HashMap<String, Object>();
		param.put("Id", CXContext.UID);
		param.put("KeyEnum", "15");
		param.put("InvestType", mode);
		command = "10046";
		execute();
	}

	public void modifyInvestStyle(String style) {
		CATEGORY = "CXCommands.MODIFY_INVEST_STYLE";
		param = new HashMap<String, Object>();
		param.put("Id", CXContext.UID);
		param.put("KeyEnum", "16");
		param.put("InvestRule", style);
		command = "10046";
		execute();
	}

	/**
	 * The command comes from the caller. requestSuccessed parses 32244 as MyAccount, 32245 as
	 * MyRedPacketInfo and 32256 as a crash-out count; a code with no branch there only dismisses
	 * the dialog and posts nothing.
	 */
	public void getMyAccountData(String Reqcommand) {
		param = new HashMap<String, Object>();
		param.put("userId", CXContext.UID);
		command = Reqcommand;
		execute();
	}

	/**
	 * CXContext.loginUser must already be set, since its nickname fills the name field. amount and
	 * type are boxed as numbers, not text.
	 */
	public void getCrashOutApply(double amount, int type,
			String alipayaccount, String bankcard, String banktype,
			String wxaccount, String description, String telnum) {
		param = new HashMap<String, Object>();
		param.put("account", CXContext.UID);
		param.put("name", CXContext.loginUser.getNickName());
		param.put("amount", amount);
		param.put("type", type);
		param.put("alipayaccount", alipayaccount);
		param.put("bankcard", bankcard);
		param.put("banktype", banktype);
		param.put("wxaccount", wxaccount);
		param.put("description", description);
		param.put("mobile", telnum);
		command = "32247";
		execute();
	}

	/**
	 * orgId is fixed at 0; the reply is parsed into a list of MyProp.
	 */
	public void getMyPropList() {
		param = new HashMap<String, Object>();
		param.put("InvestorId", CXContext.UID);
		param.put("orgId", 0);
		command = "32249";
		execute();
	}

	/**
	 * category is passed as propType to pick the store listing; the reply is parsed into a list of
	 * PropStoreInfo.
	 */
	public void getPropStoreList(String category) {
		param = new HashMap<String, Object>();
		param.put("InvestorId", CXContext.UID);
		param.put("orgId", 0);
		param.put("propType", category);
		command = "32251";
		execute();
	}

	/**
	 * Asks for count units of prop id; the reply posts COMMAND_BUY_PROP_SUCCESSED with no obj.
	 */
	public void getProp(int id, int count) {
		param = new HashMap<String, Object>();
		param.put("InvestorId", CXContext.UID);
		param.put("OrgId", 0);
		param.put("PropId", id);
		param.put("Count", count);
		command = "32252";
		execute();
	}

	/**
	 * Command 32253 is routed to parseAccountList and posted as
	 * COMMAND_GET_ACCOUNT_DETAILS_SUCCESSED, not COMMAND_GET_MYACCOUNT_SUCCESSED.
	 */
	public void getMyAccount() {
		param = new HashMap<String, Object>();
		param.put("userId", CXContext.UID);
		command = "32253";
		execute();
	}

	public void getMoneyTreeSort() {
		// Sends an empty body; the reply is parsed by parseProMoneyTreeSort.
		param = new HashMap<String, Object>();
		command = "10602";
		execute();
	}

	public void getMyMoneyTreeProList() {
		param = new HashMap<String, Object>();
		param.put("userId", CXContext.UID);
		command = "10604";
		execute();
	}

	public void shakeMoney(int id) {

		param = new HashMap<String, Object>();
		param.put("userId", CXContext.UID);
		// Reads the nickname from CXContext.loginUser, so a user must be logged in; the reply is
		// parsed with CommonParser.parseDouble.
		param.put("userName", CXContext.loginUser.getNickName());
		param.put("propId", id);
		command = "10603";
		execute();
	}

	/**
	 * Same body and routing as getMyAccountData, with a caller-chosen command.
	 */
	public void requestUserId(String req) {
		param = new HashMap<String, Object>();
		param.put("userId", CXContext.UID);
		command = req;
		execute();
	}

	/**
	 * Runs the inherited setup first, then overwrites mParam and mCommand with what the latest
	 * request method built, so anything super.initParams put in those two fields is replaced.
	 */
	@Override
	protected void initParams() {
		super.initParams();
		mParam = param;
		mCommand = command;
	}

	/**
	 * Cancels any progress dialog first, then compares command against each code. All the codes
	 * below differ, so at most one branch sends the Message, and a command with no branch sends
	 * nothing.
	 */
	@Override
	public void requestSuccessed(String result) {
		PromptBox.get(mContext).cancelDialog();
		if (command.equals("10008")) {
			mMessage.what = COMMAND_LOGIN;
			mMessage.obj = UserParser.parseLogin(result);
			mHandler.sendMessage(mMessage);
		}
		if (command.equals("10007")) {
			mMessage.what = COMMAND_REGISTER_SUCCESSED;
			UserInfo userInfo = UserParser.parseRegister(result);
			mMessage.obj = userInfo;
			mHandler.sendMessage(mMessage);
		}
		if (command.equals("10009")) {
			mMessage.what = COMMAND_LOGOUT_SUCCESSED;
			mMessage.obj = CommonParser.parseInteger(result);
			mHandler.sendMessage(mMessage);
		}
		if (command.equals("10006")) {
			mMessage.what = COMMAND_REGISTER_ONEKEY_SUCCESSED;
			mMessage.obj = UserParser.parseOneKeyRegister(result);
			mHandler.sendMessage(mMessage);
		}
		if (command.equals("10061")) {
			mMessage.what = COMMAND_GET_USER_INFO_SUCCESSED;
			User user_info = UserParser.parseUserInfo(result);
			mMessage.obj = user_info;
			mHandler.sendMessage(mMessage);
		}

		if (command.equals("10048")) {
			CXToast.showToast(mContext, "修改成功");
			mMessage.what = COMMAND_CHANGE_ACCOUNT_SUCCESSED;
			mHandler.sendMessage(mMessage);
		}
		if (command.equals("10026")) {
			CXToast.showToast(mContext, "修改成功");
			mMessage.what = COMMAND_CHANGE_PASSWORD_SUCCESSED;
			mHandler.sendMessage(mMessage);
		}
		if (command.equals("10020")) {
			// The body is passed through as a raw string, unparsed.
			mMessage.obj = result;
			mMessage.what = COMMAND_FIND_PASSWORD_SUCCESSED;
			mHandler.sendMessage(mMessage);
		}

		// Covers both getAuthCode and bindMobile, since they send the same command.
		if (command.equals("10024")) {
			mMessage.what = COMMAND_BIND_MOBILE_SUCCESSED;
			mHandler.sendMessage(mMessage);
		}

		// Profile edits all share command 10046, so the reply is told apart only by CATEGORY,
		// which the matching modify method set just before execute(). CATEGORY belongs to this
		// instance, so the last modify method called on it decides the branch. If none matches,
		// the message is sent with what 0.
		if (command.equals("10046")) {
			CXToast.showToast(mContext, "修改成功");
			if (CATEGORY.equals("CXCommands.MODIFY_NICK_NAME")) {
				mMessage.what = COMMAND_MODIFY_NAME_SUCCESSED;
			} else if (CATEGORY.equals("CXCommands.MODIFY_SEX")) {
				mMessage.what = COMMAND_MODIFY_SEX_SUCCESSED;
			} else if (CATEGORY.equals("CXCommands.MODIFY_BIRTHDAY")) {
				mMessage.what = COMMAND_MODIFY_BIRTHDAY_SUCCESSED;
			} else if (CATEGORY.equals("CXCommands.MODIFY_INVEST_MODE")) {
				mMessage.what = COMMAND_MODIFY_MODE_SUCCESSED;
			} else if (CATEGORY.equals("CXCommands.MODIFY_INVEST_STYLE")) {
				mMessage.what = COMMAND_MODIFY_STYLE_SUCCESSED;
			} else if (CATEGORY.equals("CXCommands.MODIFY_INVEST_AREA")) {
				mMessage.what = COMMAND_MODIFY_AREA_SUCCESSED;
			}
			mHandler.sendMessage(mMessage);
		}
		// The reply is a JSON array whose first object holds the new HeadImg URL. On a
		// JSONException REQUEST_FAILED is sent with no obj.
		if (command.equals("10047")) {
			PromptBox.get(mContext).cancelDialog();
			JSONArray jsonArray;
			try {
				jsonArray = new JSONArray(result);

				JSONObject jsonObject = jsonArray.getJSONObject(0);
				String newHeadImageUrl = jsonObject.getString("HeadImg");

				CXToast.showToast(mContext, "图片上传成功");
				mMessage.what = COMMAND_MODIFY_HEAD_SUCCESSED;
				mMessage.obj = newHeadImageUrl;
				mHandler.sendMessage(mMessage);

			} catch (JSONException e) {
				e.printStackTrace();
				mMessage.what = REQUEST_FAILED;
				mHandler.sendMessage(mMessage);
			}
		}
		// Mirrors the 10047 branch but reads BgHeadImg. A malformed body, a missing key or an
		// empty array such as [] (failing at getJSONObject(0)) sends REQUEST_FAILED instead.
		if (command.equals("10015")) {

			PromptBox.get(mContext).cancelDialog();
			JSONArray jsonArray;
			try {
				jsonArray = new JSONArray(result);

				JSONObject jsonObject = jsonArray.getJSONObject(0);
				String newHeadImageUrl = jsonObject.getString("BgHeadImg");

				CXToast.showToast(mContext, "图片上传成功");
				mMessage.what = COMMAND_MODIFY_COVER_SUCCESSED;
				mMessage.obj = newHeadImageUrl;
				mHandler.sendMessage(mMessage);

			} catch (JSONException e) {
				e.printStackTrace();
				mMessage.what = REQUEST_FAILED;
				mHandler.sendMessage(mMessage);
			}

		}

		if (command.equals("10014")) {
			mMessage.what = COMMAND_GET_VISITOR_SUCCESSED;
			UserInfo userInfo = UserParser.parseVisitor(result);
			mMessage.obj = userInfo;
			mHandler.sendMessage(mMessage);
		}

		// Reached only through getMyAccountData or requestUserId, since no fixed method sends
		// 32244.
		if (command.equals("32244")) {
			mMessage.what = COMMAND_GET_MYACCOUNT_SUCCESSED;
			MyAccount myAccount = UserParser.parseUserAccount(result);
			mMessage.obj = myAccount;
			mHandler.sendMessage(mMessage);
		}

		if (command.equals("32245")) {
			mMessage.what = COMMAND_GET_MYREDPACKET_SUCCESSED;
			Log.i("info", "我的红包返回数据" + result);
			MyRedPacketInfo infos = UserParser.parseUserRedPacket(result);
			mMessage.obj = infos;
			mHandler.sendMessage(mMessage);
		}

		// The body is ignored; obj is always the Integer 0.
		if (command.equals("32247")) {
			mMessage.what = COMMAND_GET_USERCRASHOUTAPPLY_SUCCESSED;
			mMessage.obj = 0;
			mHandler.sendMessage(mMessage);
		}
		if (command.equals("32249")) {
			mMessage.what = COMMAND_GET_USERPROPLIST_SUCCESSED;
			List<MyProp> list = UserParser.parseUserProp(result);
			mMessage.obj = list;
			mHandler.sendMessage(mMessage);
		}

		if (command.equals("32251")) {
			mMessage.what = COMMAND_GET_PROPSTORELIST_SUCCESSED;
			List<PropStoreInfo> list = UserParser.parsePropStoreList(result);
			mMessage.obj = list;
			mHandler.sendMessage(mMessage);
		}

		if (command.equals("32252")) {
			mMessage.what = COMMAND_BUY_PROP_SUCCESSED;
			mHandler.sendMessage(mMessage);
		}

		// Reached from getMyAccount; the body is parsed into AccountDetailsInfo entries.
		if (command.equals("32253")) {
			mMessage.what = COMMAND_GET_ACCOUNT_DETAILS_SUCCESSED;
			List<AccountDetailsInfo> list = UserParser.parseAccountList(result);
			mMessage.obj = list;
			mHandler.sendMessage(mMessage);
		}

		if (command.equals("10604")) {
			mMessage.what = GET_MY_MONEY_TREE_PRO_LIST_SUCCESSED;
			List<ProMoneyTreeInfo> list = UserParser
					.parseProMoneyTreeList(result);
			mMessage.obj = list;
			mHandler.sendMessage(mMessage);
		}

		if (command.equals("10603")) {
			mMessage.what = SHAKE_MONEY_SUCCESSED;
			mMessage.obj = CommonParser.parseDouble(result);
			mHandler.sendMessage(mMessage);
		}

		if (command.equals("10602")) {
			mMessage.what = GET_MONEY_TREE_SORT_SUCCESSED;
			mMessage.obj = UserParser.parseProMoneyTreeSort(result);
			mHandler.sendMessage(mMessage);
		}
		
		// Reached only through a caller-chosen command; the body is parsed with
		// parseCrashOutCount.
		if(command.equals("32256")){
			mMessage.what = CRASH_OUT_SUCCESSED;
			mMessage.obj = UserParser.parseCrashOutCount(result);
			mHandler.sendMessage(mMessage);
		}

	}

	/**
	 * Shows a toast only for the listed server codes, then always posts REQUEST_FAILED with the
	 * HttpResult as obj, so the Handler can read the code itself.
	 */
	@Override
	public void requestFailed(HttpResult result) {
		PromptBox.get(mContext).cancelDialog();
		switch (result.getResultCode()) {

		case -110:
			CXToast.showToast(mContext,
					mContext.getString(R.string.toast_login_failed));
			break;

		case -343:
			CXToast.showToast(mContext, "该手机号已绑定");
			break;

		case -241:
			CXToast.showToast(mContext, "该账号已经存在");
			break;

		case -372:
			CXToast.showToast(mContext, "账号已存在");
			break;

		case -371:
			CXToast.showToast(mContext, "账号只能修改一次");
			break;

		case -332:
			CXToast.showToast(mContext, "手机未绑定");
			break;

		case -381:
			CXToast.showToast(mContext, "原密码错误");
			break;

		// Unlisted codes show no toast but still reach the failure message below.
		default:
			break;
		}
		mMessage.what = REQUEST_FAILED;
		mMessage.obj = result;
		mHandler.sendMessage(mMessage);
	}

}

/*
 * Turns JSON response strings into model objects and lists through static methods that keep no
 * state. Most methods hand the text to JSONConvertor.convert and keep either the whole list or its
 * first element, while parseVisitor, parseUserRedPacket and parseCrashOutCount read named keys
 * with org.json. Errors are printed and turned into a sentinel rather than thrown: null for
 * objects and lists, an empty UserInfo from parseRegister, and -1 from parseCrashOutCount.
 */
package com.zenmenix.investor.common.http.parser;

import com.zenmenix.investor.frame.json.JSONConvertor;
import com.zenmenix.investor.model.AccountDetailsInfo;
import com.zenmenix.investor.model.MyAccount;
import com.zenmenix.investor.model.MyGetRedPacketList;
import com.zenmenix.investor.model.MyProp;
import com.zenmenix.investor.model.MyRedPacketInfo;
import com.zenmenix.investor.model.ProMoneyTreeInfo;
import com.zenmenix.investor.model.PropStoreInfo;
import com.zenmenix.investor.model.User;
import com.zenmenix.investor.model.UserInfo;
import com.zenmenix.investor.model.WinnerListInfo;
import com.zenmenix.investor.util.JsonUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserParser {

	public static UserInfo parseLogin(String data){
		List<UserInfo> li = JSONConvertor.convert(UserInfo.class,data);
		// Keeps only the first converted element; a null or empty list gives null.
		return li != null && li.size() > 0 ? li.get(0) : null;
	}
	
	public static UserInfo parseVisitor(String data){
		try {
			// The body must be a JSON array: an object or malformed text throws JSONException and
			// ends in null, and an empty array also falls through to null.
			JSONArray ary = new JSONArray(data);
			if(ary.length() > 0){
				UserInfo u = new UserInfo();
				JSONObject object = ary.getJSONObject(0);
				// Each getter throws if its key is missing or cannot be read as that type, so one
				// bad field discards the whole result.
				u.setId(object.getInt("UserId"));
				u.setToken(object.getString("Token"));
				u.setNickName(object.getString("UserName"));
				u.setPassword(object.getString("Password"));
				u.setIdentity(object.getInt("Identity"));
				return u;
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public static UserInfo parseRegister(String data){
		List<UserInfo> li = JSONConvertor.convert(UserInfo.class,data);
		UserInfo u = new UserInfo();
		// Unlike parseLogin, this never returns null: with no element it returns a newly
		// constructed UserInfo, so callers cannot test for null to detect failure here.
		return li != null && li.size() > 0 ? li.get(0) : u;
	}
	
	public static UserInfo parseOneKeyRegister(String data){
		List<UserInfo> li = JSONConvertor.convert(UserInfo.class,data);
		return li != null && li.size() > 0 ? li.get(0) : null;
	}
	
	public static User parseUserInfo(String data){
		List<User> li = JSONConvertor.convert(User.class,data);
		return li != null && li.size() > 0 ? li.get(0) : null;
	}

	public static MyAccount parseUserAccount(String data) {
		MyAccount ma;
		try {
			// Parsing as a JSONObject first turns non-object text into null; the object is then
			// serialized again and passed to JsonUtil for the field mapping.
			JSONObject object = new JSONObject(data);
			if(object!=null){
				ma = JsonUtil.fromJson(object.toString(), MyAccount.class);
			}else{
				ma=null;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			ma=null;
		}
		return ma;
	}

	public static MyRedPacketInfo parseUserRedPacket(String data) {
		MyRedPacketInfo info;
		try {
			JSONObject object = new JSONObject(data);
			// Expects an object holding the array under redPagList plus TotalAmount and
			// TotalNumber; if any of the three is missing, the result is null instead of a partly
			// filled MyRedPacketInfo.
			JSONArray ary = object.getJSONArray("redPagList");
			List<MyGetRedPacketList> list=JSONConvertor.convert(MyGetRedPacketList.class, ary.toString());
			info = new  MyRedPacketInfo();
			info.setTotalAmount(object.getString("TotalAmount"));
			info.setTotalNumber(object.getInt("TotalNumber"));
			info.setList(list);
		} catch (JSONException e) {
			e.printStackTrace();
			info = null;
		}
		return info;
	}

	public static List<MyProp> parseUserProp(String data) {
		List<MyProp> list;
		try {
			// The array parse only checks that the body is a JSON array; its serialized text is
			// what reaches the converter, and non-array text gives null.
			JSONArray ary = new JSONArray(data);
			list=JSONConvertor.convert(MyProp.class, ary.toString());
		} catch (JSONException e) {
			e.printStackTrace();
			list = null;
		}
		return list;
	}

	public static List<PropStoreInfo> parsePropStoreList(String data) {
		List<PropStoreInfo> list;
		try {
			// Same array check as parseUserProp.
			JSONArray ary = new JSONArray(data);
			list=JSONConvertor.convert(PropStoreInfo.class, ary.toString());
		} catch (JSONException e) {
			e.printStackTrace();
			list = null;
		}
		return list;
	}

	public static List<AccountDetailsInfo> parseAccountList(String data) {
		List<AccountDetailsInfo> list;
		try {
			// Same array check as parseUserProp.
			JSONArray ary = new JSONArray(data);
			list = JSONConvertor.convert(AccountDetailsInfo.class,ary.toString());
		} catch (JSONException e) {
			e.printStackTrace();
			list = null;
		}
		return list;
	}

	public static List<ProMoneyTreeInfo> parseProMoneyTreeList(String data) {
		List<ProMoneyTreeInfo> list;
		try {
			// There is no array pre-check here: the raw text goes straight to the converter, and
			// any exception it throws becomes null.
			list = JSONConvertor.convert(ProMoneyTreeInfo.class,data);
		} catch (Exception e) {
			e.printStackTrace();
			list = null;
		}
		return list;
	}

	public static List<WinnerListInfo> parseProMoneyTreeSort(String data) {
		List<WinnerListInfo> list;
		try {
			list = JSONConvertor.convert(WinnerListInfo.class,data);
		} catch (Exception e) {
			e.printStackTrace();
			list = null;
		}
		return list;
	}

	public static int parseCrashOutCount(String data){
		int count;
		try {
			JSONObject obj=new JSONObject(data);
			// Malformed text or a missing or unreadable count key returns -1 instead of a count.
			count = obj.getInt("count");
		} catch (JSONException e) {
			e.printStackTrace();
			count = -1;
		}
		return count;
	}

}

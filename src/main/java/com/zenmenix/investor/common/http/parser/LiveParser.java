/*
 * Turns live-room responses into models. The count, room id and list methods delegate to
 * JSONConvertor. The red packet, notice and child kind methods parse a JSON array with org.json
 * and map its elements through JsonUtil. The payment result is first decoded with CryptoTools and
 * then read field by field. Single-object methods take element 0 and return null when the array is
 * empty or cannot be parsed, while parseChildKindInfo returns a list that is never null.
 */
package com.zenmenix.investor.common.http.parser;

import android.util.Log;

import com.zenmenix.investor.frame.json.JSONConvertor;
import com.zenmenix.investor.model.AnalystListInfo;
import com.zenmenix.investor.model.ChildKindInfo;
import com.zenmenix.investor.model.LiveInfo;
import com.zenmenix.investor.model.LiveMessageInfo;
import com.zenmenix.investor.model.NoticeInfo;
import com.zenmenix.investor.model.PayInfo;
import com.zenmenix.investor.model.RedPacketInfo;
import com.zenmenix.investor.model.RedPacketRankInfo;
import com.zenmenix.investor.util.CryptoTools;
import com.zenmenix.investor.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析直播数据
 * 
 */
public class LiveParser
{

  /**
   * 解析正在直播直播间的总数
   * 
   * @param jsonStr
   * @return
   */
  public static int parseTotalLiveInfos(String jsonStr)
  {
    int liveCount = JSONConvertor.convert(jsonStr);
    return liveCount;
  }

  /**
   * 解析直播间列表信息
   * 
   * @param jsonStr
   * @return
   */
  public static List<LiveInfo> parseLiveInfoList(String jsonStr)
  {
    List list = JSONConvertor.convert(LiveInfo.class, jsonStr);
    return list;
  }
  public static RedPacketInfo parseRedPacketInfo(String redPacketJson){
	  RedPacketInfo redPacketInfo = null;
	  try {
		JSONArray redPacketArray = new JSONArray(redPacketJson);
		// Only element 0 is mapped; an empty array or a JSONException leaves the result null.
		if(redPacketArray.length() >= 1){
			redPacketInfo = JsonUtil.fromJson(redPacketArray.getJSONObject(0).toString(), RedPacketInfo.class);
		}    
	} catch (JSONException e) {
		e.printStackTrace();
	}	  
	return redPacketInfo;
  }
  /**
   * 解析领取可用抢包数
   * @param count
   * @return
   */
  public static String parseRedPacketCount(String count){
	  // The count is returned as a string through JSONConvertor.convertTostr, not as a number.
	  return JSONConvertor.convertTostr(count);
  }
  /**
   *  解析直播间的用户红包排行榜的数据
   * @param jsonStr
   * @return
   */
	public static List<RedPacketRankInfo> parseRedPacketRankList(
			String jsonStr) {
		List<RedPacketRankInfo> listinfo = JSONConvertor.convert(RedPacketRankInfo.class,jsonStr);
		return listinfo;
	}  
	/**
	 * 开启直播时的 分析师
	 * @param jsonStr
	 * @return
	 */
	public static List<AnalystListInfo> parseAnalystList(String jsonStr) {
		List<AnalystListInfo> listinfo = JSONConvertor.convert(AnalystListInfo.class,jsonStr);
		return listinfo;
	}
	/**
	 * 解析直播时预览的支付结果
	 * @param payResultJson
	 * @return
	 */
	public static PayInfo parseLivePayResult(String payResultJson){
		// Null is returned only when decoding, or building the JSONObject, or reading rspcode
		// fails. Once rspcode is read, a PayInfo is always returned, possibly only partly filled.
		PayInfo payInfo = null;
		try {
			CryptoTools cryptoTools = new CryptoTools();
			String msg = cryptoTools.decode(payResultJson);
			Log.i("info", "Des解密完成");			
			try {
					JSONObject payObj = new JSONObject(msg);
					String rspcode = payObj.getString("rspcode");
					payInfo = new PayInfo();
					// A rspcode of "1" marks success. needPayAmount and key are required; if
					// either is missing, the JSONException skips the remaining fields, but the
					// PayInfo with code 1 is still returned.
					if(rspcode.equals("1")){
						payInfo.setRespCode(1);
						payInfo.setPayAmount(payObj.getString("needPayAmount"));
						payInfo.setApi_Key(payObj.getString("key"));
						// Each optional id is read in its own try, so one missing key does not
						// stop the others from being set.
						try{
							payInfo.setWx_payid(payObj.getString("weixin_payid"));
						}catch(Exception e){
							e.printStackTrace();
						}
						try{
							payInfo.setPayRequestId(payObj.getString("payRequestId"));
						}catch(Exception e){
							e.printStackTrace();
						}
						try{
							payInfo.setTrxOrderReqId(payObj.getString("trxOrderReqId"));
						}catch(Exception e){
							e.printStackTrace();
						}
					}else{
						// A non-numeric rspcode throws NumberFormatException, which the outer
						// catch handles, so the PayInfo comes back with no response code set.
						payInfo.setRespCode(Integer.valueOf(rspcode));
					}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return payInfo;
	}

	/**
	 * 解析直播室的公告风险提示信息
	 * @param noticeJson
	 * @return
	 */
	public static NoticeInfo parseNoticeInfo(String noticeJson) {
		NoticeInfo noticeInfo = null;
		try {
			JSONArray jsonArray = new JSONArray(noticeJson);
			// Only the first notice is mapped; otherwise the result stays null.
			if(jsonArray.length() > 0){
				noticeInfo = JsonUtil.fromJson(jsonArray.getJSONObject(0).toString(), NoticeInfo.class);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return noticeInfo;
	}
	
	public static List<ChildKindInfo> parseChildKindInfo(String childKindJson){
		
		List<ChildKindInfo> list = new ArrayList<ChildKindInfo>();
		
		try {
			JSONArray jsonArray = new JSONArray(childKindJson);
			if(jsonArray != null && jsonArray.length() > 0){
				// Each element is turned back into text and mapped by JsonUtil; a malformed input
				// array yields an empty list.
				for(int x =0 ;x<jsonArray.length(); x++ ){
					ChildKindInfo childKindInfo = new ChildKindInfo();
					childKindInfo = JsonUtil.fromJson(jsonArray.get(x).toString(), ChildKindInfo.class);
					list.add(childKindInfo);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	public static int parseOpenLiveRoom(String roomJson) {
		int roomId = JSONConvertor.convert(roomJson);
		return roomId;
	}
	  public static List<LiveMessageInfo> parseRoomMessagesList(String response){
		  List<LiveMessageInfo> list = JSONConvertor.convert(LiveMessageInfo.class, response);
		  return list;
	  }
	
}

/*
 * Decodes network payloads into strings, model objects and lists. The binary list parsers walk a
 * byte array with a running cursor, reading 4-byte ints and floats, 8-byte longs and
 * 2-byte-length-prefixed strings through MyNetManager helpers, and call hasBytes before each block
 * so a short buffer ends the loop instead of throwing. The other parsers decode a prefixed UTF-8
 * string, then split it on delimiters or read it with org.json. Failures are printed and reported
 * as an empty string, a partial list, null or -1, depending on the method. The class keeps no
 * state.
 */
package com.zenmenix.investor.service;

import android.annotation.SuppressLint;

import com.zenmenix.investor.model.InfoEntity;
import com.zenmenix.investor.model.KindInfo;
import com.zenmenix.investor.model.RedPacket;
import com.zenmenix.investor.model.RobotCalc;
import com.zenmenix.investor.model.TimeDataEntity;
import com.zenmenix.investor.netPart.MyNetManager;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServiceUtil
{
	
	// 解析消息
	public static String parseMessage(byte[] dataBuff, int offest)
	{
		// Reads three consecutive fields: two short-prefixed strings, then a long-prefixed JSON
		// string, and returns only the JSON. Each offset adds a 2-byte prefix plus the previous
		// field's bytes: with offest 10 and a 2-byte first field, the second prefix starts at 14.
		String json = "";
		try
		{
			byte[] fromBuff = MyNetManager.byteToShortString(dataBuff, offest);
			String mFrom = new String(fromBuff, "utf-8");

			byte[] toBuff = MyNetManager.byteToShortString(dataBuff, offest + 2 + fromBuff.length);
			String mTo = new String(toBuff, "utf-8");

			byte[] jsonBuff = MyNetManager.byteToLongString(dataBuff, offest + 2 + fromBuff.length + 2 + toBuff.length);
			json = new String(jsonBuff, "utf-8");
		} catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
		return json;
	}
	
	public static String parseGroupInfo(byte[] dataBuff, int offest)
	{
		String json = "";
		try
		{
			// Decodes every byte from offest to the end as UTF-8; any exception, such as offest
			// past the end, leaves the result "".
			json = new String(dataBuff, offest, dataBuff.length - offest, "utf-8");
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return json;
	}

	/**
	 * The record count is read from bytes 0 to 3 of the buffer. Each record is market type (4),
	 * kind length (2), kind bytes, five floats (last, max, low, open, close: 20), time (8), name
	 * length (2) and name bytes.
	 */
	public static List<KindInfo> parseKinds(byte[] dataBuff, int offest)
	{
		List<KindInfo> infos;
		if (dataBuff == null || dataBuff.length < 4)
			return new ArrayList<KindInfo>();
		byte[] num = new byte[4];
		System.arraycopy(dataBuff, 0, num, 0, 4);
		int kindnum = MyNetManager.byteToInt(num);
		if (kindnum == 0)
			infos = new ArrayList<KindInfo>();
		else
		{
			int count = 4;
			infos = new ArrayList<KindInfo>();
			for (int i = 0; i < kindnum; i++)
			{
				// 6 bytes cover the market type and the kind length prefix; breaking here returns
				// the records already parsed.
				if (!hasBytes(dataBuff, count, 6))
					break;
				KindInfo info = new KindInfo();
				// The id is the record's position in this message, not a value from the buffer.
				info.setId(i);

				System.arraycopy(dataBuff, count, num, 0, 4);
				int markettype = MyNetManager.byteToInt(num);
				info.setMarketType(markettype);
				count += 4;

				byte[] shortbuff = new byte[2];
				System.arraycopy(dataBuff, count, shortbuff, 0, 2);
				int ulen = MyNetManager.byteToShort(shortbuff);
				count += 2;
				// The 30 extra bytes are the five floats (20), the time (8) and the name length
				// prefix (2), so every fixed-size read up to the name is covered by this one
				// check.
				if (ulen < 0 || !hasBytes(dataBuff, count, ulen + 30))
					break;
				byte[] useidbuff = new byte[ulen];
				System.arraycopy(dataBuff, count, useidbuff, 0, ulen);
				// The kind and name bytes are decoded with the platform default charset, not
				// UTF-8.
				String kind = new String(useidbuff);
				info.setKind(kind);
				count += ulen;

				System.arraycopy(dataBuff, count, num, 0, 4);
				float f1 = MyNetManager.byte2float(num, 0);
				info.setLast(f1);
				count += 4;
				System.arraycopy(dataBuff, count, num, 0, 4);
				f1 = MyNetManager.byte2float(num, 0);
				info.setMax(f1);
				count += 4;
				System.arraycopy(dataBuff, count, num, 0, 4);
				f1 = MyNetManager.byte2float(num, 0);
				info.setLow(f1);
				count += 4;
				System.arraycopy(dataBuff, count, num, 0, 4);
				f1 = MyNetManager.byte2float(num, 0);
				info.setOpen(f1);
				count += 4;
				System.arraycopy(dataBuff, count, num, 0, 4);
				f1 = MyNetManager.byte2float(num, 0);
				info.setClose(f1);
				count += 4;
				
				byte[] timebuff = new byte[8];
				System.arraycopy(dataBuff, count, timebuff, 0, 8);
				count += 8;
				long time = MyNetManager.bytes2Long(timebuff);
				info.setTime(time);
				
				byte[] shortbuff1 = new byte[2];
				System.arraycopy(dataBuff, count, shortbuff1, 0, 2);
				int ulen1 = MyNetManager.byteToShort(shortbuff1);
				count += 2;
				// A negative length or a name running past the buffer ends parsing with the
				// records collected so far.
				if (ulen1 < 0 || !hasBytes(dataBuff, count, ulen1))
					break;
				byte[] useidbuff1 = new byte[ulen1];
				System.arraycopy(dataBuff, count, useidbuff1, 0, ulen1);
				String kindName = new String(useidbuff1);
				info.setKindName(kindName);
				count += ulen1;

				infos.add(info);
			}
		}

		return infos;
	}

	/**
	 * Uses the same count header as parseKinds, but each record is market type (4), kind length
	 * (2), kind bytes, name length (2), name bytes, time (8), then eleven floats (44). For
	 * example, a 2-byte kind and a 4-byte name give 4 + 2 + 2 + 2 + 4 + 8 + 44 = 66 bytes.
	 */
	public static List<KindInfo> parseRealData(byte[] dataBuff, int offest)
	{
		List<KindInfo> infos;
		if (dataBuff == null || dataBuff.length < 4)
			return new ArrayList<KindInfo>();
		byte[] num = new byte[4];
		System.arraycopy(dataBuff, 0, num, 0, 4);
		int kindnum = MyNetManager.byteToInt(num);
		if (kindnum == 0)
			infos = new ArrayList<KindInfo>();
		else
		{
			int count = 4;
			infos = new ArrayList<KindInfo>();
			for (int i = 0; i < kindnum; i++)
			{
				if (!hasBytes(dataBuff, count, 6))
					break;
				KindInfo info = new KindInfo();
				info.setId(i);

				System.arraycopy(dataBuff, count, num, 0, 4);
				int markettype = MyNetManager.byteToInt(num);
				info.setMarketType(markettype);
				count += 4;

				byte[] shortbuff = new byte[2];
				System.arraycopy(dataBuff, count, shortbuff, 0, 2);
				int ulen = MyNetManager.byteToShort(shortbuff);
				count += 2;
				// The extra 2 bytes are the name length prefix read next.
				if (ulen < 0 || !hasBytes(dataBuff, count, ulen + 2))
					break;
				byte[] useidbuff = new byte[ulen];
				System.arraycopy(dataBuff, count, useidbuff, 0, ulen);
				String kind = new String(useidbuff);
				info.setKind(kind);
				count += ulen;
				
				byte[] shortbuff1 = new byte[2];
				System.arraycopy(dataBuff, count, shortbuff1, 0, 2);
				int ulen1 = MyNetManager.byteToShort(shortbuff1);
				count += 2;
				// The extra 52 bytes are the 8-byte time and the eleven 4-byte floats that follow
				// the name.
				if (ulen1 < 0 || !hasBytes(dataBuff, count, ulen1 + 52))
					break;
				byte[] useidbuff1 = new byte[ulen1];
				System.arraycopy(dataBuff, count, useidbuff1, 0, ulen1);
				String kindName = new String(useidbuff1);
				info.setKindName(kindName);
				count += ulen1;
				
				byte[] timebuff = new byte[8];
				System.arraycopy(dataBuff, count, timebuff, 0, 8);
				count += 8;
				long time = MyNetManager.bytes2Long(timebuff);
				info.setTime(time);

				System.arraycopy(dataBuff, count, num, 0, 4);
				float f1 = MyNetManager.byte2float(num, 0);
				info.setLast(f1);
				count += 4;
				System.arraycopy(dataBuff, count, num, 0, 4);
				f1 = MyNetManager.byte2float(num, 0);
				info.setMax(f1);
				count += 4;
				System.arraycopy(dataBuff, count, num, 0, 4);
				f1 = MyNetManager.byte2float(num, 0);
				info.setLow(f1);
				count += 4;
				System.arraycopy(dataBuff, count, num, 0, 4);
				f1 = MyNetManager.byte2float(num, 0);
				info.setOpen(f1);
				count += 4;
				System.arraycopy(dataBuff, count, num, 0, 4);
				f1 = MyNetManager.byte2float(num, 0);
				info.setClose(f1);
				count += 4;

				System.arraycopy(dataBuff, count, num, 0, 4);
				f1 = MyNetManager.byte2float(num, 0);
				info.setBuy(f1);
				count += 4;
				System.arraycopy(dataBuff, count, num, 0, 4);
				f1 = MyNetManager.byte2float(num, 0);
				info.setSell(f1);
				count += 4;
				System.arraycopy(dataBuff, count, num, 0, 4);
				f1 = MyNetManager.byte2float(num, 0);
				info.setAverage(f1);
				count += 4;
				System.arraycopy(dataBuff, count, num, 0, 4);
				f1 = MyNetManager.byte2float(num, 0);
				info.setVolume(f1);
				count += 4;
				System.arraycopy(dataBuff, count, num, 0, 4);
				f1 = MyNetManager.byte2float(num, 0);
				info.setTurnover(f1);
				count += 4;
				System.arraycopy(dataBuff, count, num, 0, 4);
				f1 = MyNetManager.byte2float(num, 0);
				info.setTotal(f1);
				count += 4;

				infos.add(info);
			}
		}

		return infos;
	}

	/**
	 * The text holds records separated by ";", each with 16 comma-separated fields in the fixed
	 * order set below. One short or non-numeric record throws, and then the whole result is null
	 * rather than a partial list; an empty payload also gives null, because "".split(";") yields
	 * one empty record and Integer.valueOf("") throws.
	 */
	public static List<KindInfo> parseQuoteData(byte[] dataBuff, int offest)
	{
		try
		{
			byte[] quoteData = MyNetManager.byteToLongString(dataBuff, offest);
			String strQuote = new String(quoteData,"utf-8");
			String[] arrayKind = strQuote.split(";");
			List<KindInfo> list = new ArrayList<KindInfo>();
			for(int i = 0; i < arrayKind.length; i++)
			{
				String[] item = arrayKind[i].split(",");
				KindInfo info = new KindInfo();
				info.setKindNum(Integer.valueOf(item[0]));
				info.setMarketType(Integer.valueOf(item[1]));
				info.setKind(item[2]);
				info.setKindName(item[3]);
				info.setTime(Long.valueOf(item[4]));
				info.setLast(Float.valueOf(item[5]));
				info.setMax(Float.valueOf(item[6]));
				info.setLow(Float.valueOf(item[7]));
				info.setOpen(Float.valueOf(item[8]));
				info.setClose(Float.valueOf(item[9]));
				info.setBuy(Float.valueOf(item[10]));
				info.setSell(Float.valueOf(item[11]));
				info.setAverage(Float.valueOf(item[12]));
				info.setVolume(Float.valueOf(item[13]));
				info.setTurnover(Float.valueOf(item[14]));
				info.setTotal(Float.valueOf(item[15]));
				list.add(info);
			}
			return list;
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		return null;
	}
	/**
	 * Copies the top-level closeTime onto every entry. An empty data array gives an empty list,
	 * while a missing key or a non-object element gives null.
	 */
	public static List<TimeDataEntity> parseTimeData(JSONObject json)
	{
		List<TimeDataEntity> list;
		try
		{
			list = new ArrayList<TimeDataEntity>();
			long closeTime = json.getLong("closeTime");
			JSONArray data = json.getJSONArray("data");
			
			for(int i = 0; i < data.length(); i++)
			{
				TimeDataEntity timeData = new TimeDataEntity();
				timeData.setQuoteTime(((JSONObject)data.get(i)).getLong("quoteTime"));
				timeData.setAverage(((JSONObject)data.get(i)).getDouble("average"));
				timeData.setClose(((JSONObject)data.get(i)).getDouble("close"));
				timeData.setHigh(((JSONObject)data.get(i)).getDouble("high"));
				timeData.setLow(((JSONObject)data.get(i)).getDouble("low"));
				timeData.setOpen(((JSONObject)data.get(i)).getDouble("open"));
				timeData.setTotal(((JSONObject)data.get(i)).getDouble("total"));
				timeData.setVolume(((JSONObject)data.get(i)).getDouble("volume"));
				timeData.setColseTime(closeTime);
				list.add(timeData);
			}
			return list;
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * The short-prefixed field before the JSON is read only so the JSON offset can be computed;
	 * dataType is not consulted.
	 */
	@SuppressLint("SimpleDateFormat")
	public static InfoEntity parseNewsInfo(byte[] dataBuff, int offest, short dataType)
	{
		InfoEntity info = new InfoEntity();
		try
		{
			byte[] type = MyNetManager.byteToShortString(dataBuff, offest);

			byte[] jsonBuff = MyNetManager.byteToLongString(dataBuff, offest + 2 + type.length);
			String json = new String(jsonBuff, "utf-8");

			JSONObject jsonObject = new JSONObject(json);

			info.setId(String.valueOf(jsonObject.getInt("id")));
			info.setTitle(jsonObject.getString("title"));
			info.setContent(jsonObject.getString("content"));
			info.setTimestamp(jsonObject.getLong("issuetime"));//时间戳
			// issuetime is multiplied by 1000 before formatting, so it is read as seconds: 1
			// becomes 1000 ms. The text is formatted in the device's default time zone.
			info.setTime(new SimpleDateFormat("MM-dd HH:mm").format(
					jsonObject.getLong("issuetime")*1000));

		} catch (Exception e)
		{
			// Any missing key or bad JSON discards the partly filled object and returns null.
			e.printStackTrace();
			info = null;
		}
		return info;
	}

	/**
	 * The payload is a long-prefixed decimal string, for example "42" gives 42. Decoding or number
	 * errors leave the result at -1.
	 */
	public static int parseUserId(byte[] dataBuff, int offest, short dataType)
	{
		int userId = -1;
		try
		{
			byte[] byteUserId = MyNetManager.byteToLongString(dataBuff, offest);
			String u = new String(byteUserId);
			userId = Integer.valueOf(u);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return userId;
	}
	
	
	/**
	 * All nine keys are required; if any is missing or has the wrong type, the caller gets null
	 * rather than a partly filled object.
	 */
	public static RobotCalc parseRobotCalc(String data )
	{
		RobotCalc calc = null;
		try
		{
			JSONObject json = new JSONObject(data);
			calc = new RobotCalc();
			calc.setRoomId(json.getLong("roomId"));
			calc.setRobotId(json.getLong("robotId"));
			calc.setQuoteTime(json.getLong("quoteTime"));
			calc.setStatus(json.getInt("status"));
			calc.setCode(json.getString("code"));
			calc.setName(json.getString("name"));
			calc.setAverage(json.getDouble("average"));
			calc.setLevel(json.getInt("level"));
			calc.setPercent(json.getDouble("percent"));
		}catch(Exception e)
		{
			e.printStackTrace();
			calc = null;
		}
		return calc;
	}
	
	
	/**
	 * All five keys are required; a missing one or a type mismatch yields null.
	 */
	public static RedPacket parseRedPacket(String data)
	{
		RedPacket redPacket = null;
		try
		{
			JSONObject json = new JSONObject(data);
			redPacket = new RedPacket();
			redPacket.setRoom_id(json.getLong("room_id"));
			redPacket.setId(json.getLong("id"));
			redPacket.setDiffSeconds(json.getLong("diffSeconds"));
			redPacket.setPassword(json.getString("password"));
			redPacket.setBegin_date(json.getString("begin_date"));
			
		}catch(Exception e)
		{
			e.printStackTrace();
			redPacket = null;
		}
		return redPacket;
	}

	/**
	 * True when len bytes starting at pos lie inside buff. Comparing pos with buff.length - len
	 * avoids the overflow that pos + len could cause. For a 10-byte buffer with pos 4, len 6
	 * passes (4 <= 4) and len 7 fails, and a negative len or pos is rejected.
	 */
	private static boolean hasBytes(byte[] buff, int pos, int len)
	{
		return len >= 0 && pos >= 0 && pos <= buff.length - len;
	}
}

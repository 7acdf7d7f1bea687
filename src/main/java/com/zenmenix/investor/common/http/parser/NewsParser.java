/*
 * Turns news responses into models. Counts and plain lists go through JSONConvertor. The flash,
 * calendar and accroding lists expect a JSON object whose "list" member holds an array, and read
 * it field by field with org.json. The details parser maps element 0 through JsonUtil. The three
 * object-based parsers never return null: null input, an empty array or any exception gives an
 * empty list, except that the calendar parser returns one placeholder entry for an empty array.
 */
package com.zenmenix.investor.common.http.parser;

import com.zenmenix.investor.frame.json.JSONConvertor;
import com.zenmenix.investor.model.AccrodingDetailsInfo;
import com.zenmenix.investor.model.AccrodingInfo;
import com.zenmenix.investor.model.FinancialCalendarInfo;
import com.zenmenix.investor.model.InfoEntity;
import com.zenmenix.investor.model.NewsInfo;
import com.zenmenix.investor.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析新闻的相关数据
 * 
 */
public class NewsParser
{
  /**
   * 解析新闻列表一共有多少篇
   * 
   * @param jsonStr
   * @return
   */
  public static int parseTotalNews(String jsonStr)
  {
    // The int total comes straight from JSONConvertor.convert(String); no handling is added around
    // it.
    int TotalNews = JSONConvertor.convert(jsonStr);
    return TotalNews;
  }

  /**
   * 解析新闻列表中的具体新闻
   * 
   * @param jsonStr
   * @return
   */
  public static List<NewsInfo> parseNewsList(String jsonStr)
  {
    List list = JSONConvertor.convert(NewsInfo.class, jsonStr);

    return list;
  }

  public static List<InfoEntity> parseNewsFlashList(String data)
  {
    try
    {
      if (data != null)
      {
        // Only a null check is done up front; a string that is not a JSON object throws
        // JSONException and ends in an empty list.
        JSONObject json = new JSONObject(data);

        // The "list" member is read as text and then parsed a second time into an array.
        String list = json.getString("list");

        JSONArray jsonArray = new JSONArray(list);

        List datas = new ArrayList();
        if ((jsonArray != null) && (jsonArray.length() > 0))
        {
          for (int i = 0; i < jsonArray.length(); i++)
          {
            InfoEntity info = new InfoEntity();
            // Any element missing Time, Content or Title throws, and the catch discards every
            // entry already collected, returning an empty list.
            info.setTimestamp(((JSONObject)jsonArray.get(i)).getLong("Time"));
            info.setContent(((JSONObject)jsonArray.get(i)).getString("Content"));
            info.setTitle(((JSONObject)jsonArray.get(i)).getString("Title"));
            datas.add(info);
          }
          return datas;
        }
        return new ArrayList();
      }
      return new ArrayList();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return new ArrayList();
  }

  public static List<FinancialCalendarInfo> parseFinancialCalendarList(String data)
  {
    try
    {
      if (data != null)
      {
        JSONObject json = new JSONObject(data);

        String list = json.getString("list");

        // The three day values sit beside "list" at the top level and are copied into every
        // returned entry; if any one is missing, the whole call yields an empty list.
        long PreviousDay = json.getLong("PreviousDay");
        long ChooseDay = json.getLong("ChooseDay");
        long NextDay = json.getLong("NextDay");

        JSONArray jsonArray = new JSONArray(list);

        List datas = new ArrayList();
        if ((jsonArray != null) && (jsonArray.length() > 0))
        {
          for (int i = 0; i < jsonArray.length(); i++)
          {
            FinancialCalendarInfo info = new FinancialCalendarInfo();
            // setNull(false) marks a real event, which tells it apart from the placeholder built
            // below.
            info.setNull(false);
            info.setPreviousDay(PreviousDay);
            info.setChooseDay(ChooseDay);
            info.setNextDay(NextDay);

            info.setFullTime(((JSONObject)jsonArray.get(i)).getLong("FullTime"));
            info.setContryName(((JSONObject)jsonArray.get(i)).getString("ContryName"));
            info.setActual(((JSONObject)jsonArray.get(i)).getString("Actual"));
            info.setForecast(((JSONObject)jsonArray.get(i)).getString("Forecast"));
            info.setPrevious(((JSONObject)jsonArray.get(i)).getString("Previous"));
            info.setFlag(((JSONObject)jsonArray.get(i)).getString("Flag"));
            info.setEvent(((JSONObject)jsonArray.get(i)).getString("Event"));
            // Star is read as an int; a value that is not numeric throws and empties the result.
            info.setStar(((JSONObject)jsonArray.get(i)).getInt("Star"));

            datas.add(info);
          }
          return datas;
        }

        // With no events, a single entry flagged null still carries the day values. The caller
        // gets a one-element list holding PreviousDay, ChooseDay and NextDay with no event fields
        // set.
        FinancialCalendarInfo info1 = new FinancialCalendarInfo();
        info1.setNull(true);
        info1.setPreviousDay(PreviousDay);
        info1.setChooseDay(ChooseDay);
        info1.setNextDay(NextDay);
        datas.add(info1);

        return datas;
      }
      return new ArrayList();
    }
    catch (Exception e)
    {
      e.printStackTrace();
      return new ArrayList();
    }
  }

  public static List<AccrodingInfo> parseAccrodingList(String data)
  {
    try
    {
      if (data != null)
      {
        JSONObject json = new JSONObject(data);

        String list = json.getString("list");

        JSONArray jsonArray = new JSONArray(list);

        List datas = new ArrayList();
        if ((jsonArray != null) && (jsonArray.length() > 0))
        {
          for (int i = 0; i < jsonArray.length(); i++)
          {
            AccrodingInfo accrodingInfo = new AccrodingInfo();
            // All five keys are required for each element; one missing key makes the whole result
            // empty.
            accrodingInfo.setTime(((JSONObject)jsonArray.get(i)).getLong("Time"));
            accrodingInfo.setTitle(((JSONObject)jsonArray.get(i)).getString("Title"));
            accrodingInfo.setImg(((JSONObject)jsonArray.get(i)).getString("Img"));
            accrodingInfo.setDescription(((JSONObject)jsonArray.get(i)).getString("Description"));
            accrodingInfo.setMengLiao_id(((JSONObject)jsonArray.get(i)).getString("MengLiao_id"));
            datas.add(accrodingInfo);
          }
          return datas;
        }

        return new ArrayList();
      }

      return new ArrayList();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return new ArrayList();
  }

  /**
   * Returns the first array element mapped by JsonUtil, or null for an empty or malformed array.
   */
  public static AccrodingDetailsInfo praseAccrodingDetails(String data) {
    AccrodingDetailsInfo accrodingDetailsInfo = null;
    try {
      JSONArray jsonArray = new JSONArray(data);
      if (jsonArray.length() > 0) {
        accrodingDetailsInfo = JsonUtil.fromJson(jsonArray.getJSONObject(0).toString(), AccrodingDetailsInfo.class);
      }
    }
    catch (JSONException e)
    {
      e.printStackTrace();
    }
    return accrodingDetailsInfo;
  }
}

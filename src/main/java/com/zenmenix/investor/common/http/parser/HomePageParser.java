/*
 * Converts responses for the message, analyst and square screens. Two methods read an int total
 * through JSONConvertor.convert(String), and three map a response into a typed list through
 * JSONConvertor.convert(Class, String). None of them catch exceptions, so conversion failures and
 * null results pass straight to the caller.
 */
package com.zenmenix.investor.common.http.parser;

import com.zenmenix.investor.frame.json.JSONConvertor;
import com.zenmenix.investor.model.MyAnalyst;
import com.zenmenix.investor.model.MyMessage;
import com.zenmenix.investor.model.SquareAnalystInfo;

import java.util.List;

/**
 * 解析我的，消息中心，接口数据
 * 
 */
public class HomePageParser
{
  public static int parseTotalMessage(String jsonStr)
  {
    int TotalMessage = JSONConvertor.convert(jsonStr);
    return TotalMessage;
  }

  public static List<MyMessage> parseMessageList(String jsonStr)
  {
    List list = JSONConvertor.convert(MyMessage.class, jsonStr);
    return list;
  }

  public static List<MyAnalyst> parseAnalystList(String jsonStr)
  {
    List list = JSONConvertor.convert(MyAnalyst.class, jsonStr);

    return list;
  }

  public static int parseSquareCount(String jsonStr)
  {
    int SquareCount = JSONConvertor.convert(jsonStr);

    return SquareCount;
  }

  public static List<SquareAnalystInfo> parseSquareList(String jsonStr)
  {
    List list = JSONConvertor.convert(SquareAnalystInfo.class, jsonStr);
    return list;
  }
}

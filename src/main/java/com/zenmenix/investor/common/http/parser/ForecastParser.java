/*
 * Wraps JSONConvertor to turn forecast response strings into a total count and typed lists of
 * forecasts and robot calculation history. Each method is a single conversion with no error
 * handling of its own, so whatever JSONConvertor returns or throws reaches the caller.
 */
package com.zenmenix.investor.common.http.parser;

import com.zenmenix.investor.frame.json.JSONConvertor;
import com.zenmenix.investor.model.ForecastInfo;
import com.zenmenix.investor.model.RobotCalcHistory;

import java.util.List;

/**
 * 解析分析师预测的数据
 * 
 */
public class ForecastParser
{
  public static int parseTotalForecasts(String jsonStr)
  {
    int TotalForecasts = JSONConvertor.convert(jsonStr);
    return TotalForecasts;
  }

  public static List<ForecastInfo> parseForecastList(String jsonStr)
  {
    List list = JSONConvertor.convert(ForecastInfo.class, jsonStr);

    return list;
  }

  public static List<RobotCalcHistory> parseRobotCalcList(String jsonStr) {
    List list = JSONConvertor.convert(RobotCalcHistory.class, jsonStr);
    return list;
  }
}

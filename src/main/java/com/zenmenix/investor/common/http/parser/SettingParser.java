/*
 * Returns the first SettingInfo that JSONConvertor produces from the response, or null when the
 * converted list is null or empty.
 */
package com.zenmenix.investor.common.http.parser;

import com.zenmenix.investor.frame.json.JSONConvertor;
import com.zenmenix.investor.model.SettingInfo;

import java.util.List;

/**
 * 设置相关信息
 * 
 */
public class SettingParser
{
  public static SettingInfo parseSettingInfo(String jsonStr)
  {
    List data = JSONConvertor.convert(SettingInfo.class, jsonStr);
    if ((data != null) && (data.size() > 0))
      return (SettingInfo)data.get(0);
    return null;
  }
}

/*
 * Converts chat-related response strings into values through JSONConvertor: the last message
 * thread id as an int, a typed list of chat entries, and a single image entity.
 */
package com.zenmenix.investor.common.http.parser;

import com.zenmenix.investor.frame.json.JSONConvertor;
import com.zenmenix.investor.model.ChatInfo;
import com.zenmenix.investor.model.ImageEntity;

import java.util.List;

/**
 * 解析观点弹幕数据
 * 
 */
public class ChatParser
{
  public static int parseEnterRoom(String jsonStr)
  {
    int LastMessageThreadId = JSONConvertor.convert(jsonStr);
    return LastMessageThreadId;
  }

  public static List<ChatInfo> parseChatList(String jsonStr)
  {
    List<ChatInfo> list = JSONConvertor.convert(ChatInfo.class, jsonStr);
    return list;
  }

  public static ImageEntity parseImage(String data)
  {
    try
    {
      List<ImageEntity> ImageData = JSONConvertor.convert(ImageEntity.class, data);

      // Only the first converted element is returned; a null or empty list, or any exception
      // during conversion, yields null.
      if ((ImageData != null) && (ImageData.size() > 0))
        return ImageData.get(0);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return null;
  }
}

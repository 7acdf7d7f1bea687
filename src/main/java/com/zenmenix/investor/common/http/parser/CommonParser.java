/*
 * Converts general app responses into models in three ways: JSONConvertor for typed lists and
 * plain numbers, org.json for field-by-field reads, and JsonUtil for mapping single array
 * elements. Single-object methods take the first converted element and return null when there is
 * none. Failure results differ by method. parseApiInfo returns an ApiInfo even for empty data.
 * parseAdsInfo, parseKinds, parseCycles and parseIndexs fall back to an empty list.
 * parseMarketKinds returns null, and parseKindTime returns a list that holds at most one entry.
 */
package com.zenmenix.investor.common.http.parser;

import com.zenmenix.investor.frame.json.JSONConvertor;
import com.zenmenix.investor.model.AdvertisementInfo;
import com.zenmenix.investor.model.AnalystInfo;
import com.zenmenix.investor.model.ApiInfo;
import com.zenmenix.investor.model.Attribute;
import com.zenmenix.investor.model.CommonUserInfo;
import com.zenmenix.investor.model.FansInfo;
import com.zenmenix.investor.model.GeneralEntity;
import com.zenmenix.investor.model.GroupInfo;
import com.zenmenix.investor.model.KindTimeInfo;
import com.zenmenix.investor.model.MarketKind;
import com.zenmenix.investor.model.SettingInfo;
import com.zenmenix.investor.model.VersionInfo;
import com.zenmenix.investor.util.CXLogger;
import com.zenmenix.investor.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommonParser
{
  public static ApiInfo parseApiInfo(String jsonStr)
  {
    CXLogger.d("api返回数据" + jsonStr);
    // Each GeneralEntity is a key/value pair; a known key fills the matching ApiInfo field and an
    // unknown key is ignored.
    List<GeneralEntity> data = JSONConvertor.convert(GeneralEntity.class, jsonStr);
    ApiInfo apiInfo = new ApiInfo();
    // When data is null or empty, the ApiInfo is returned with no setter called.
    if ((data != null) && (data.size() > 0))
    {
      for (int i = 0; i < data.size(); i++)
      {
        // If a key appears twice, the later value wins, since each match simply calls the setter
        // again.
        if ("SYS_API".equals(data.get(i).getKey()))
          apiInfo.setSYS_API(data.get(i).getValue());
        else if ("LIVE_SESSION_SERVICE".equals(data.get(i).getKey()))
          apiInfo.setLIVE_SESSION_SERVICE(data.get(i).getValue());
        else if ("LIVE_AUDIO_SERVICE".equals(data.get(i).getKey()))
          apiInfo.setLIVE_AUDIO_SERVICE(data.get(i).getValue());
        else if ("LIVE_SHARE_SERVICE".equals(data.get(i).getKey()))
          apiInfo.setLIVE_SHARE_SERVICE(data.get(i).getValue());
        else if ("FEEDBACK_URL".equals(data.get(i).getKey()))
          apiInfo.setFEEDBACK_URL(data.get(i).getValue());
        else if ("HELP_URL".equals(data.get(i).getKey()))
          apiInfo.setHELP_URL(data.get(i).getValue());
        else if ("ABOUT_URL".equals(data.get(i).getKey()))
          apiInfo.setABOUT_URL(data.get(i).getValue());
        else if ("CALC_URL".equals(data.get(i).getKey()))
          apiInfo.setCALC_URL(data.get(i).getValue());
      }
    }
    return apiInfo;
  }

  public static List<AdvertisementInfo> parseAdsInfo(String jsonStr)
  {
    try
    {
      List<AdvertisementInfo> ad = new ArrayList<AdvertisementInfo>();
      JSONArray jsonAdvertisement = new JSONArray(jsonStr);
      // An empty array skips the loop and falls through to the empty-list return; any parse or
      // mapping exception is swallowed with the same result.
      if (jsonAdvertisement.length() > 0)
      {
        for (int j = 0; j < jsonAdvertisement.length(); j++)
        {
          AdvertisementInfo info = JsonUtil.fromJson(jsonAdvertisement.getJSONObject(j).toString(), AdvertisementInfo.class);
          ad.add(info);
        }
        return ad;
      }
    }
    catch (Exception e)
    {
    }
    return new ArrayList();
  }

  public static VersionInfo parseCheckVersion(String jsonStr)
  {
    List versionInfo = JSONConvertor.convert(VersionInfo.class, jsonStr);

    // Only the first VersionInfo is used; a null or empty conversion gives null.
    if ((versionInfo != null) && (versionInfo.size() > 0))
      return (VersionInfo)versionInfo.get(0);
    return null;
  }

  public static List<FansInfo> parseFans(String jsonStr)
  {
    List list = JSONConvertor.convert(FansInfo.class, jsonStr);
    return list;
  }

  public static List<GroupInfo> parseGroup(String data) {
    List list = JSONConvertor.convert(GroupInfo.class, data);

    return list;
  }

  public static SettingInfo parseSettingInfo(String jsonStr) {
    List settingInfo = JSONConvertor.convert(SettingInfo.class, jsonStr);

    if ((settingInfo != null) && (settingInfo.size() > 0))
      return (SettingInfo)settingInfo.get(0);
    return null;
  }

  public static AnalystInfo parseAnalystInfo(String jsonStr) {
    List data = JSONConvertor.convert(AnalystInfo.class, jsonStr);
    if ((data != null) && (data.size() > 0))
      return (AnalystInfo)data.get(0);
    return null;
  }

  public static List<CommonUserInfo> parseUserList(String data) {
    List datas = JSONConvertor.convert(CommonUserInfo.class, data);
    // parseUserList never returns null, because a null or empty conversion is replaced with a new
    // empty list.
    if ((datas == null) || (datas.size() <= 0))
    {
      datas = new ArrayList();
    }
    return datas;
  }

  /**
   * The int and double helpers pass the raw string to JSONConvertor and add no handling of their
   * own.
   */
  public static int parseInteger(String data) {
    return JSONConvertor.convert(data);
  }

  public static double parseDouble(String data) {
    return JSONConvertor.convertToDouble(data);
  }

  public static List<Attribute> parseKinds(String data)
  {
    CXLogger.d("data===" + data);
    // parseKinds catches any Exception, whereas parseCycles and parseIndexs catch only
    // JSONException, so other runtime errors there reach the caller.
    try
    {
      JSONObject json;
      List list = new ArrayList();
      JSONArray jsonArray = new JSONArray(data);
      for (int i = 0; i < jsonArray.length(); i++) {
        json = jsonArray.getJSONObject(i);
        Attribute attribute = new Attribute();
        // Every field is required; a missing code, name, parentCode, updateTime or Coding throws,
        // and the whole list is dropped in favour of an empty one.
        attribute.setCode(json.getInt("code"));
        attribute.setName(json.getString("name"));
        attribute.setParentCode(json.getInt("parentCode"));
        attribute.setUpdateTime(json.getLong("updateTime"));
        // The "Coding" key is stored as the attribute's value, and the type tag marks which parser
        // built the attribute: "kind" here, "cycle" and "index" in the two parsers below.
        attribute.setValue(json.getString("Coding"));
        attribute.setType("kind");
        list.add(attribute);
      }
      return list;
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return new ArrayList();
  }

  public static List<MarketKind> parseMarketKinds(String data) {
    try {
      List list = new ArrayList();
      JSONArray jsonArray = new JSONArray(data);
      for (int i = 0; i < jsonArray.length(); i++) {
        JSONObject json = jsonArray.getJSONObject(i);
        MarketKind marketKind = new MarketKind();
        marketKind.setCategoryId(json.getInt("CategoryId"));
        marketKind.setCategoryName(json.getString("CategoryName"));
        // The "list" member is kept on the MarketKind as raw text and is not parsed into children
        // here.
        marketKind.setChilrenList(json.getString("list"));
        list.add(marketKind);
      }
      return list;
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    // Unlike the attribute parsers, a failure here returns null, so callers must check for it.
    return null;
  }

  public static List<Attribute> parseCycles(String data) {
    try {
      List list = new ArrayList();
      JSONArray jsonArray = new JSONArray(data);
      for (int i = 0; i < jsonArray.length(); i++) {
        JSONObject json = jsonArray.getJSONObject(i);
        Attribute attribute = new Attribute();
        attribute.setCode(json.getInt("code"));
        attribute.setName(json.getString("name"));
        attribute.setParentCode(json.getInt("parentCode"));
        attribute.setUpdateTime(json.getLong("updateTime"));
        attribute.setValue(json.getString("Coding"));
        attribute.setType("cycle");
        list.add(attribute);
      }
      return list;
    }
    catch (JSONException e) {
      e.printStackTrace();
    }
    return new ArrayList();
  }

  public static List<Attribute> parseIndexs(String data)
  {
    try {
      List list = new ArrayList();
      JSONArray jsonArray = new JSONArray(data);
      for (int i = 0; i < jsonArray.length(); i++) {
        JSONObject json = jsonArray.getJSONObject(i);
        Attribute attribute = new Attribute();
        attribute.setCode(json.getInt("code"));
        attribute.setName(json.getString("name"));
        attribute.setParentCode(json.getInt("parentCode"));
        attribute.setUpdateTime(json.getLong("updateTime"));
        attribute.setValue(json.getString("Coding"));
        attribute.setType("index");
        list.add(attribute);
      }
      return list;
    }
    catch (JSONException e) {
      e.printStackTrace();
    }
    return new ArrayList();
  }

  public static List<KindTimeInfo> parseKindTime(String data)
  {
    List list = null;
    try {
      // The list is created before parsing so that a failure still returns an empty list rather
      // than null.
      list = new ArrayList();
      JSONArray jsonArray = new JSONArray(data);
      // Only element 0 is read. An empty array makes getJSONObject(0) throw; the exception is
      // caught and logged, so the list is returned empty.
      JSONObject json = jsonArray.getJSONObject(0);
      KindTimeInfo kindTimeInfo = new KindTimeInfo();
      kindTimeInfo.setCloseingTime(json.getString("CloseingTime"));
      kindTimeInfo.setCoding(json.getString("Coding"));
      kindTimeInfo.setOpeningTime(json.getString("OpeningTime"));
      // Roots is read as an int, while the opening and closing times stay as strings.
      kindTimeInfo.setRoots(json.getInt("Roots"));
      list.add(kindTimeInfo);
    } catch (Exception e) {
      CXLogger.d("xwl", "e:" + e.toString());
    }
    return list;
  }
}

package com.zenmenix.investor.model;

/**
 * 直播室公告. Filled by Gson from cmd 32222; no field is read yet.
 */
public class NoticeInfo {

}

package com.zenmenix.investor.model;

/**
 * 直播室图文消息. Filled by JSONConvertor from cmds 31020/31030/31040; no field is read yet.
 */
public class LiveMessageInfo {

}

package com.zenmenix.investor.model;

/**
 * 红包排行 Item 对象. Filled by JSONConvertor from cmd 32246; no field is read yet.
 */
public class RedPacketRankInfo {

}

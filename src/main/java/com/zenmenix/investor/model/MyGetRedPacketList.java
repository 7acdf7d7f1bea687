package com.zenmenix.investor.model;

/**
 * 我领取的红包 Item 对象 (MyRedPacketInfo.list). Filled by JSONConvertor; no field is read yet.
 */
public class MyGetRedPacketList {

}

package com.zenmenix.investor.model;

/**
 * 用户设置. Filled by JSONConvertor from cmd 10058; no field is read yet.
 */
public class SettingInfo {

}

package com.zenmenix.investor.model;

/**
 * 新闻. Filled by JSONConvertor from cmd 20050; no field is read yet.
 */
public class NewsInfo {

}

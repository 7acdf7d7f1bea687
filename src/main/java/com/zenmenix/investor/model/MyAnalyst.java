package com.zenmenix.investor.model;

/**
 * 我关注的分析师. Filled by JSONConvertor; no field is read yet.
 */
public class MyAnalyst {

}

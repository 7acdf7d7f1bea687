// Stand-in for the com.longau helper library, which no registry serves: the share texts.
package com.longau.constant;

/**
 * Texts put into shares. shareNews_a holds "[content]", which the caller replaces.
 */
public class LConstants {
	/** Shared from a live room. */
	public static final String shareLiving_i = "我正在看财经直播，一起来看吧！";
	/** Shared from a forecast article. */
	public static final String shareApp_i = "这篇行情分析很不错，推荐给你！";
	/** Shared from the news flashes; "[content]" is the news item. */
	public static final String shareNews_a = "【财经快讯】[content]";
}

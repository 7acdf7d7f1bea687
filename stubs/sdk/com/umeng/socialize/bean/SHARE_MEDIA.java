// Stand-in for the Umeng social share SDK, which no registry serves: the share platforms.
package com.umeng.socialize.bean;

/**
 * Platforms a share can go to.
 */
public enum SHARE_MEDIA {
	TENCENT, SINA, WEIXIN, WEIXIN_CIRCLE
}

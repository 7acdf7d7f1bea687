// Stand-in for the Umeng social share SDK, which no registry serves: the shared item in callbacks.
package com.umeng.socialize.bean;

/**
 * What a share callback reports on.
 */
public class SocializeEntity {
}

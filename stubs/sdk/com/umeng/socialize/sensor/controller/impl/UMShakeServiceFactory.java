// Stand-in for the Umeng social share SDK, which no registry serves: hands out shake services.
package com.umeng.socialize.sensor.controller.impl;

import com.umeng.socialize.sensor.controller.UMShakeService;

/**
 * Shake services.
 */
public class UMShakeServiceFactory {

	public static UMShakeService getShakeService(String descriptor) {
		return new UMShakeService();
	}
}

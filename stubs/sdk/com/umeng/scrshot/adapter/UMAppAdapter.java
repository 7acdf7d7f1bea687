// Stand-in for the Umeng social share SDK, which no registry serves: the screenshot source of a shake share.
package com.umeng.scrshot.adapter;

import android.app.Activity;

/**
 * Takes the screenshot shared on a shake; no shake happens here, so none is taken.
 */
public class UMAppAdapter {

	public UMAppAdapter(Activity activity) {
	}
}

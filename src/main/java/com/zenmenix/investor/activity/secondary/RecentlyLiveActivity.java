/*
 * Shows RecentlyFragment full screen with no title bar, adding it only on a fresh start (null
 * bundle), since after recreation the fragment manager restores the existing fragment.
 */
package com.zenmenix.investor.activity.secondary;

import android.os.Bundle;
import android.view.Window;

import com.zenmenix.investor.base.BaseActivity;
import com.zenmenix.investor.fragment.RecentlyFragment;

/**
 * Description: 最近收听页面
 * */
public class RecentlyLiveActivity extends BaseActivity {

	protected void onCreate(Bundle bundle) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(bundle);
		if (bundle == null) {
			getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new RecentlyFragment()).commit();
		}
	}
}

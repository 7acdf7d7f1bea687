/*
 * Shows SavedLiveFragment full screen through the platform fragment manager, adding it only when
 * there is no saved state, since a restored manager already holds the fragment.
 */
package com.zenmenix.investor.activity.secondary;

import android.os.Bundle;
import android.view.Window;

import com.zenmenix.investor.base.BaseActivity;
import com.zenmenix.investor.fragment.SavedLiveFragment;

/**
 * Description: 收藏的直播间页面
 * */
public class SavedLiveActivity extends BaseActivity {

	protected void onCreate(Bundle bundle) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(bundle);
		if (bundle == null) {
			getFragmentManager().beginTransaction().replace(android.R.id.content, new SavedLiveFragment()).commit();
		}
	}
}

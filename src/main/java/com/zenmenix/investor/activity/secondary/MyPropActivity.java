/*
 * Prop store screen that lists items loaded once in onCreate with getPropStoreList("GIFT"). When
 * the adapter reports a buy tap, it opens PropDetailsActivity for that item. The activity adds
 * itself to CXCache.activityList on creation and removes itself when going back, and
 * MyPacketActivity empties that list on resume. The reply arrives on mHandler as what 22 and
 * refills the adapter's list in place.
 */
package com.zenmenix.investor.activity.secondary;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.zenmenix.investor.R;
import com.zenmenix.investor.adapter.PropStoreAdapter;
import com.zenmenix.investor.base.BaseActivity;
import com.zenmenix.investor.common.http.UserRequest;
import com.zenmenix.investor.frame.constant.CXCache;
import com.zenmenix.investor.model.PropStoreInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 道具商店
 */

public class MyPropActivity extends BaseActivity implements View.OnClickListener,
		PropStoreAdapter.OnProductBuyClickListener {
 
	private ListView propStoreList;
	private Button mBtnLeft, mBtnRight;
	private TextView mTitle;
	/**
	 * Read from the "activity" extra with a default of 1. Only 0 makes onResume force landscape,
	 * and MyPacketActivity passes 1.
	 */
	private int type = 1;

	private PropStoreAdapter adapter;
	private List<PropStoreInfo> list;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_myprop);
		type = getIntent().getIntExtra("activity", 1);
		// Registers this screen in the shared list; onBackPressed removes it again.
		CXCache.activityList.add(this);
		initView();
		// Requested only in onCreate, so returning to this screen does not reload the store.
		new UserRequest(this, mHandler).getPropStoreList("GIFT");
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Checked on every resume, so the landscape request is applied again after each return.
		if (type == 0) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
	}

	private void initView() {
		initTitleView();
		propStoreList = (ListView) findViewById(R.id.listview_propStroeList);
		list = new ArrayList<PropStoreInfo>();
		adapter = new PropStoreAdapter(this, list);
		// The adapter reports buy taps back to this activity through onProductBuy.
		adapter.setBuyClickListener(this);
		// 设置适配器
		propStoreList.setAdapter(adapter);

	}

	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

			case 22:
				try {
					List<PropStoreInfo> list = (List<PropStoreInfo>) msg.obj;
					// Clears the list first, so a null or empty reply leaves the store empty.
					MyPropActivity.this.list.clear();
					if (list != null && list.size() > 0) {
						MyPropActivity.this.list.addAll(list);
					}
					adapter.notifyDataSetChanged();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		}
	};

	/** 初始化主标题 */
	private void initTitleView() {
		mBtnLeft = (Button) findViewById(R.id.btn_title_left);
		mBtnRight = (Button) findViewById(R.id.btn_title_right);
		mTitle = (TextView) findViewById(R.id.tv_title);
		mTitle.setText("道具商店");
		mBtnLeft.setBackgroundResource(R.drawable.btn_back_selector);
		mBtnLeft.setOnClickListener(this);
		mBtnRight.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_title_left:
			onBackPressed();
			break;

		default:
			break;
		}
	}
	@Override
	public void onBackPressed() {
		// Removes the entry added in onCreate before the activity closes.
		CXCache.activityList.remove(this);
		super.onBackPressed();
	}
	@Override
	public void onProductBuy(PropStoreInfo info) {
		// Any exception while starting the details screen is only printed, and the user stays on
		// the store.
		try {
			startActivity(new Intent(this,PropDetailsActivity.class).putExtra("info", info));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}

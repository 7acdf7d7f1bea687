/*
 * Shows the two withdrawal choices as an icon list and, on a tap, asks the server whether a
 * withdrawal may start before it opens CrashOutApplyActivity. onItemClick fills the shared intent
 * with the tapped row's field labels and a type code, then sends a UserRequest whose reply comes
 * back to mHandler as message 28. The handler launches that intent, shows the blocking dialog, or
 * shows an error toast, depending on the count in the reply. The activity keeps itself in
 * CXCache.activityList so the apply screen can finish it later.
 */
package com.zenmenix.investor.activity.secondary;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.zenmenix.investor.R;
import com.zenmenix.investor.adapter.CrashOutAdapter;
import com.zenmenix.investor.common.http.UserRequest;
import com.zenmenix.investor.frame.constant.CXCache;
import com.zenmenix.investor.util.CXToast;
import com.zenmenix.investor.util.ListViewUtils;
import com.zenmenix.investor.view.dialog.DialogBlackList;

public class CrashOutActivity extends Activity implements OnClickListener, OnItemClickListener {

	private ListView listview;
	private CrashOutAdapter adapter;
	private String[] strings;
	private DialogBlackList dialoglist;
	/**
	 * Reused for every tap and launched only later from mHandler, so the extras of the most
	 * recently tapped row are the ones sent.
	 */
	private Intent intent = new Intent();

	/** 用户请求结果的handler */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Only message code 28 is acted on; any other code is ignored.
			switch (msg.what) {
			case 28:
				/** 在此跳转 **/
				int count = (Integer) msg.obj;
				// msg.obj must be an Integer, or the cast fails: 0 opens the apply screen, any
				// positive count (for example 2) shows the dialog, and a negative count shows the
				// toast.
				if (count == 0) {
					startActivity(intent);
				} else if (count >= 1) {
					if (dialoglist != null) {
						dialoglist.show();
					}
				} else if (count < 0) {
					CXToast.showToast(CrashOutActivity.this, "解析失败");
				}
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_crashout);
		InitView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Added to CXCache.activityList once on resume and removed in onBackPressed or onDestroy.
		// CrashOutApplyActivity finishes everything in this list.
		if (!CXCache.activityList.contains(this)) {
			CXCache.activityList.add(this);
		}
	}

	private void InitView() {
		initTitleView();
		findViewById(R.id.view_crashout).setBackgroundResource(R.drawable.bg_content);
		// This label array is local; the strings field is set only in onItemClick.
		String[] strings = getResources().getStringArray(R.array.list_crashout);
		listview = (ListView) findViewById(R.id.listview_crashout);
		// Icons pair with labels by index, so row 0 gets the first icon and row 1 the second.
		adapter = new CrashOutAdapter(this, strings, new int[] { R.drawable.icon_alipay, R.drawable.icon_bankcard });
		listview.setAdapter(adapter);
		ListViewUtils.setListViewHeightBasedOnChildren(listview);
		listview.setOnItemClickListener(this);
		// Built once and shown again on each positive count; setCancelable(false) keeps it open
		// until the listener below dismisses it.
		dialoglist = new DialogBlackList(this, "\n您本月已完成一次提现，暂不可提现，下个月再来吧！", 1);
		dialoglist.setCancelable(false);
		dialoglist.setWindowManager(getWindowManager());
		dialoglist.setListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dialoglist != null) {
					dialoglist.dismiss();
				}
			}
		});

	}

	private void initTitleView() {
		Button mBtnLeft = (Button) findViewById(R.id.btn_title_left);
		Button mBtnRight = (Button) findViewById(R.id.btn_title_right);
		mBtnRight.setVisibility(View.GONE);
		TextView mTitle = (TextView) findViewById(R.id.tv_title);
		mTitle.setText("提现");
		mBtnLeft.setBackgroundResource(R.drawable.btn_back_selector);
		mBtnLeft.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_title_left:
			// Going through onBackPressed removes this activity from CXCache.activityList before
			// it closes.
			onBackPressed();
			break;

		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Row 0 sends the list_crashout_style labels with type 1; row 1 sends the bank card labels
		// with type 2.
		switch (position) {
		case 0:
			strings = getResources().getStringArray(R.array.list_crashout_style);
			intent.setClass(this, CrashOutApplyActivity.class);
			intent.putExtra("list", strings);
			intent.putExtra("type", 1);
			break;
		case 1:
			strings = getResources().getStringArray(R.array.list_crashout_bankcard);
			intent.setClass(this, CrashOutApplyActivity.class);
			intent.putExtra("list", strings);
			intent.putExtra("type", 2);
			break;
		}
		// Sent on every tap, even for a row the switch does not handle; the reply reaches mHandler
		// as message 28.
		new UserRequest(this, mHandler).requestUserId("32256");
	}

	@Override
	public void onBackPressed() {
		// Removal comes before super, so the shared list stops holding this activity once it is
		// closing.
		CXCache.activityList.remove(this);
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		CXCache.activityList.remove(this);
		super.onDestroy();
	}
}

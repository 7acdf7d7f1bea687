/*
 * Collects and submits a withdrawal request for the type passed in by CrashOutActivity. The
 * intent's "list" labels become editable rows, and each onResume asks for account data while an
 * 8-second progress dialog waits for the reply. Message 18 stores the MyAccount. The Next button
 * copies filled rows into map, keyed by row position, and calls SwitchType only when every row has
 * text. SwitchType checks the amount against the total balance before it sends the apply request.
 * Success (20) or a timeout finishes every activity in CXCache.activityList, and -120 shows the
 * server's message.
 */
package com.zenmenix.investor.activity.secondary;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zenmenix.investor.R;
import com.zenmenix.investor.adapter.CrashOutApplyAdapter;
import com.zenmenix.investor.common.http.UserRequest;
import com.zenmenix.investor.frame.constant.CXCache;
import com.zenmenix.investor.frame.http.HttpResult;
import com.zenmenix.investor.model.MyAccount;
import com.zenmenix.investor.util.CXToast;
import com.zenmenix.investor.util.ListViewUtils;
import com.zenmenix.investor.util.TextWatchUtils;
import com.zenmenix.investor.view.TimeOutProgressDialog;

import java.util.HashMap;
import java.util.Map;

public class CrashOutApplyActivity extends Activity implements OnClickListener {

	private ListView listview;
	private CrashOutApplyAdapter adapter;
	/**
	 * Holds 1 or 2 from CrashOutActivity, or 0 when the extra is absent; it decides which map
	 * positions SwitchType reads.
	 */
	private int type;
	private Button btnNext;
	private Context mContext;
	/**
	 * Stays null until message 18 arrives, and onClick refuses to submit while it is null.
	 */
	private MyAccount account;
	private TimeOutProgressDialog progressDialog;
	@SuppressLint("UseSparseArrays")
	private Map<Integer, String> map = new HashMap<Integer, String>();

	private String[] strings;
	/**
	 * Local message code that the progress dialog's timeout listener posts to mHandler.
	 */
	private final int REQUESTTIMEOUT = 0x00000011;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature has to come before setContentView for the no-title window to take
		// effect.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_crashout);
		mContext = this;
		// These labels set both the rows shown and how many filled fields onClick requires.
		strings = getIntent().getStringArrayExtra("list");
		type = getIntent().getIntExtra("type", 0);
		InitView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (!CXCache.activityList.contains(this)) {
			CXCache.activityList.add(this);
		}
		// Runs on every resume, so coming back to this screen fetches the account again; the reply
		// arrives as message 18.
		new UserRequest(mContext, mHandler).getMyAccountData("32244");
	}

	private void InitView() {
		initTitleView();
		findViewById(R.id.tv_crashout_explain).setVisibility(View.GONE);
		progressDialog = new TimeOutProgressDialog(mContext);
		progressDialog.setMessage("正在获取账户信息...");
		progressDialog.setIndeterminate(false);
		progressDialog.setCancelable(false);
		// After 8000 ms the timeout is posted only if the dialog is still showing, which means
		// message 18 has not cancelled it yet.
		progressDialog.setTimeOut(8000, new TimeOutProgressDialog.OnTimeOutListener() {
			@Override
			public void onTimeOut(ProgressDialog dialog) {
				if (progressDialog != null && progressDialog.isShowing()) {
					mHandler.sendEmptyMessage(REQUESTTIMEOUT);
				}
			}
		});
		progressDialog.show();
		findViewById(R.id.view_crashout).setBackgroundResource(R.color.white);
		listview = (ListView) findViewById(R.id.listview_crashout);
		adapter = new CrashOutApplyAdapter(this, strings);
		listview.setAdapter(adapter);
		ListViewUtils.setListViewHeightBasedOnChildren(listview);
		findViewById(R.id.view_crashout_next).setVisibility(View.VISIBLE);
		btnNext = (Button) findViewById(R.id.btn_crashout_next);
		btnNext.setOnClickListener(this);
	}

	private void initTitleView() {
		Button mBtnLeft = (Button) findViewById(R.id.btn_title_left);
		Button mBtnRight = (Button) findViewById(R.id.btn_title_right);
		mBtnRight.setVisibility(View.GONE);
		TextView mTitle = (TextView) findViewById(R.id.tv_title);
		mTitle.setText("提现申请");
		mBtnLeft.setBackgroundResource(R.drawable.btn_back_selector);
		mBtnLeft.setOnClickListener(this);
	}

	/**
	 * 根据类型提交不同的申请请求
	 */
	private void SwitchType(int type, Map<Integer, String> map) {
		String balance = account.getTotalBalance();
		double bSum = Double.parseDouble(balance);
		// A zero total balance is rejected before the type is looked at, so no amount is parsed.
		if (bSum == 0) {
			CXToast.showToast(mContext, "余额不足");
		} else {

			// Types 0 and 1 read the amount from position 3 and pass positions 1 and 2; type 2
			// reads the amount from position 4 and passes positions 1, 2 and 3, in a different
			// argument order.
			switch (type) {
			case 0:
				if (TextWatchUtils.MatchAmount(map.get(3))) {
					double sum = Double.parseDouble(map.get(3));
					if (sum == 0) {
						CXToast.showToast(this, "提现金额需大于0");
					} else if (sum > bSum) {
						CXToast.showToast(mContext, "余额不足");
					} else {
						new UserRequest(this, mHandler).getCrashOutApply(sum, type, "", "", "", map.get(1), "微信提现",
								map.get(2));
					}
				} else {
					CXToast.showToast(this, "请检查输入信息");
				}
				break;
			case 1:
				if (TextWatchUtils.MatchAmount(map.get(3))) {
					double sum = Double.parseDouble(map.get(3));
					if (sum == 0) {
						CXToast.showToast(this, "提现金额需大于0");
					} else if (sum > bSum) {
						CXToast.showToast(mContext, "余额不足");
					} else {
						new UserRequest(this, mHandler).getCrashOutApply(sum, type, map.get(1), "", "", "", "支付宝提现",
								map.get(2));
					}
				} else {
					CXToast.showToast(this, "请检查输入信息");
				}
				break;
			case 2:
				// Bank card input has one more row, so the amount is at position 4; an amount of
				// 100 against a balance of 250.5 passes both checks and is submitted.
				if (TextWatchUtils.MatchAmount(map.get(4))) {
					double sum = Double.parseDouble(map.get(4));
					if (sum == 0) {
						CXToast.showToast(this, "提现金额需大于0");
					} else if (sum > bSum) {
						CXToast.showToast(mContext, "余额不足");
					} else {
						new UserRequest(this, mHandler).getCrashOutApply(Double.parseDouble(map.get(4)), type, "",
								map.get(2), map.get(1), "", "银行卡提现", map.get(3));
					}
				} else {
					CXToast.showToast(this, "请检查输入信息");
				}
				break;
			default:
				break;
			}
		}

	}

	Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case REQUESTTIMEOUT:/** 请求超时 **/
				try {
					if (progressDialog != null) {
						progressDialog.cancel();
					}
					CXToast.showToast(mContext, "获取账户信息失败，请重新操作");
					// Finishes this screen and CrashOutActivity together, then clears the list so
					// it keeps no finished activities.
					for (int i = 0; i < CXCache.activityList.size(); i++) {
						CXCache.activityList.get(i).finish();
					}
					CXCache.activityList.clear();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 18:
				try {
					if (progressDialog != null) {
						progressDialog.cancel();
					}
					// Once this is set, the Next button can submit.
					account = (MyAccount) msg.obj;
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 20:
				for (int i = 0; i < CXCache.activityList.size(); i++) {
					CXCache.activityList.get(i).finish();
				}
				CXCache.activityList.clear();
				CXToast.showToast(CrashOutApplyActivity.this, "申请成功,审核中...");
				break;
			case -120:
				try {
					HttpResult result = (HttpResult) msg.obj;
					CXToast.showToast(CrashOutApplyActivity.this, result.getResultMessage());
					// Of the result codes, only -2 does more than the toast: it opens
					// AuthenticationWebActivity.
					switch (result.getResultCode()) {
					case -2:
						startActivity(new Intent(CrashOutApplyActivity.this, AuthenticationWebActivity.class));
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		};
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_title_left:
			onBackPressed();
			break;
		case R.id.btn_crashout_next:
			if (account == null) {
				CXToast.showToast(mContext, "没有可用余额");
			} else {
				// Child position i is the map key, so it matches the order of the labels in
				// strings.
				for (int i = 0; i < listview.getChildCount(); i++) {
					LinearLayout layout = (LinearLayout) listview.getChildAt(i);
					EditText text = (EditText) layout.findViewById(R.id.tv_crashoutapply_value);
					// All spaces are stripped, so a row containing only spaces counts as empty.
					String str = text.getText().toString().replace(" ", "");
					if (str.isEmpty() || str == null) {
						map.remove(i);
					} else {
						map.put(i, str);
					}
				}
				// Every row must be filled; for example, five labels need five map entries.
				if (map.size() == strings.length) {
					SwitchType(type, map);
				} else {
					CXToast.showToast(mContext, "您还有未填写的信息");
				}
			}
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// Removed before super so that a later finish-all pass does not touch this activity.
		CXCache.activityList.remove(this);
		super.onBackPressed();
	}
}

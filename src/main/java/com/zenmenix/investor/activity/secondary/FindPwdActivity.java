/*
 * Runs the password-recovery screen, where the user enters a phone number, a verification code and
 * a new password. Tapping the get-code button checks the number, starts a 180-second countdown on
 * handler and posts a JSON code request on a thread pool. Tapping confirm validates all three
 * fields and calls UserRequest.findPassword. Replies from both requests arrive on mHandler. A
 * string reply with what 18 clears the fields and shows a success dialog, and a Timer dismisses it
 * after 1.5 s, which finishes the activity through the dismiss listener. While the screen is
 * alive, the code field is shared through the static CXContext.editText.
 */
package com.zenmenix.investor.activity.secondary;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zenmenix.investor.KLinePart.ThreadPoolUtilsTxt;
import com.zenmenix.investor.R;
import com.zenmenix.investor.base.BaseActivity;
import com.zenmenix.investor.common.http.UserRequest;
import com.zenmenix.investor.frame.constant.CXContext;
import com.zenmenix.investor.frame.http.HttpRequestPost;
import com.zenmenix.investor.frame.util.StringUtil;
import com.zenmenix.investor.util.CXLogger;
import com.zenmenix.investor.util.CXToast;
import com.zenmenix.investor.util.Tools;

import java.util.Timer;
import java.util.TimerTask;

/**
 * @描述：找回密码界面
 * 
 */

public class FindPwdActivity extends BaseActivity implements View.OnClickListener {
	private Button mBtnLeft, mBtnRight;
	private TextView mTitle;
	private EditText etAccount;
	private EditText et_identify_code;
	private EditText etPassword;
	private Button btnRegister;
	private Button get_identify_code;
	private TextView tv_identify_time;
	/**
	 * Seconds left in the code countdown. The handler shows values from 180 down to 0, one per
	 * second, and then resets the field to 180.
	 */
	private int renLen = 180;
	/**
	 * Success popup built once in onCreate. Dismissing it by any route ends the activity.
	 */
	private Dialog dialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.find_pwd);

		initTitleView();
		dialog = getBlueDialog(getWindowManager(), "修改成功");
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialogInterface) {
				finish();
			}
		});

		etAccount = (EditText) findViewById(R.id.et_account);
		et_identify_code = (EditText) findViewById(R.id.et_identify_code);
		// Publishes the code field through the static CXContext.editText so that code outside this
		// class can reach it. onDestroy clears it again.
		CXContext.editText = et_identify_code;
		etPassword = (EditText) findViewById(R.id.et_password);
		get_identify_code = (Button) findViewById(R.id.get_identify_code);
		tv_identify_time = (TextView) findViewById(R.id.tv_identify_time);
		get_identify_code.setOnClickListener(this);

		btnRegister = (Button) findViewById(R.id.btn_register);
		btnRegister.setText("确认");
		btnRegister.setOnClickListener(this);

	}

	@Override
	protected void onDestroy() {
		// Drops pending countdown ticks so handler no longer touches this activity's views after
		// it is destroyed.
		handler.removeCallbacksAndMessages(null);
		// Clears the static only if it still points at this instance's field, so a field stored
		// later by another instance is left in place.
		if (CXContext.editText == et_identify_code) {
			CXContext.editText = null;
		}
		super.onDestroy();
	}

	private void initTitleView() {
		mBtnLeft = (Button) findViewById(R.id.btn_title_left);
		mTitle = (TextView) findViewById(R.id.tv_title);
		mTitle.setText("找回密码");
		mBtnRight = (Button) findViewById(R.id.btn_title_right);
		mBtnRight.setBackgroundDrawable(null);
		mBtnRight.setVisibility(View.GONE);
		mBtnLeft.setBackgroundResource(R.drawable.btn_back_selector);
		mBtnLeft.setOnClickListener(this);

	}

	/**
	 * Returns true when the input is valid, despite the name. Checks run in order, and the first
	 * failing check shows its toast: empty account, empty code, empty password, a number that is
	 * not a mobile number, then a password length outside 6 to 20 inclusive (5 characters fails,
	 * 20 passes).
	 */
	private boolean isIllegal() {
		boolean legal = false;
		if (StringUtil.isNull(etAccount.getText().toString())) {
			CXToast.showToast(this, getString(R.string.toast_user_name_isNull));
		} else if (StringUtil.isNull(et_identify_code.getText().toString())) {
			CXToast.showToast(this, "验证码不能为空");
		} else if (StringUtil.isNull(etPassword.getText().toString())) {
			CXToast.showToast(this,
					getString(R.string.toast_user_password_isNull));
		} else if (!StringUtil.isMobileNO(etAccount.getText().toString())) {
			CXToast.showToast(this, "请输入正确的手机号");
		} else if (etPassword.getText().toString().length() < 6
				|| etPassword.getText().toString().length() > 20) {
			CXToast.showToast(this,
					getString(R.string.toast_user_password_illegal));
		} else {
			legal = true;
		}
		return legal;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回
		case R.id.btn_title_left:
			onBackPressed();
			break;
		case R.id.btn_register:
			if (isIllegal()) {
				TelephonyManager telMgr = (TelephonyManager) this
						.getSystemService(Context.TELEPHONY_SERVICE);
				// The SIM serial goes with the device id from Tools.getImIe in the reset request.
				String mImsi = telMgr.getSimSerialNumber();
				new UserRequest(this, mHandler).findPassword(
						etAccount.getText().toString(), et_identify_code
								.getText().toString(), etPassword.getText()
								.toString(), Tools.getImIe(this), mImsi);
			}
			break;
		case R.id.get_identify_code:
			if (CXContext.IsNetWorkConnected) {
				if (!StringUtil.isNull(etAccount.getText().toString())) {
					if (StringUtil.isMobileNO(etAccount.getText().toString())) {
						tv_identify_time.setVisibility(View.VISIBLE);
						// Blocks repeat taps while the countdown runs. The handler makes the
						// button clickable again when the count passes 0.
						get_identify_code.setClickable(false);
						Message me = handler.obtainMessage(1);
						// A delay of 0 shows "180" at once instead of a second later.
						handler.sendMessageDelayed(me, 0);
						doGetVerification();
					} else {
						CXToast.showToast(this, "请输入手机号");
					}
				} else {
					CXToast.showToast(this,
							getString(R.string.toast_user_name_isNull));
				}
			} else {
				CXToast.showToast(this, getString(R.string.net_error_tip));
			}
			break;
		}
	}

	// 验证码倒计时，每秒刷新一次
	Handler handler = new Handler() {
		// Each what-1 message shows renLen, decrements it and schedules the next tick 1000 ms
		// later while the value is still 0 or more. For example, the tick that shows "00" leaves
		// -1, so no further tick is sent, and the view is hidden and reset.
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 1:
				tv_identify_time.setText(getSecond(renLen));
				renLen--;
				if (renLen >= 0) {
					Message me = handler.obtainMessage(1);
					handler.sendMessageDelayed(me, 1000);
				} else {
					renLen = 180;
					tv_identify_time.setVisibility(View.INVISIBLE);
					get_identify_code.setClickable(true);
				}
				break;
			}
			super.handleMessage(msg);
		}

	};

	/**
	 * Pads single digits to two characters: 9 becomes "09", 0 becomes "00", and 10 stays "10".
	 */
	private String getSecond(int renLean) {
		String se = renLean + "";
		try {
			if (renLean < 10) {
				se = "0" + renLean;
			}
		} catch (Exception e) {

		}
		return se;
	}

	// 获取验证码
	private void doGetVerification() {
		TelephonyManager telMgr = (TelephonyManager) this
				.getSystemService(Context.TELEPHONY_SERVICE);
		String mImsi = telMgr.getSimSerialNumber();
		// The Code field is left empty, Tool carries the typed phone number and SysVersion carries
		// the SDK level.
		String myJson = "{\"VerifyType\":\"2\",\"Pattern\":\"2\",\"Code\":\"\","
				+ "\"Tool\":\""
				+ etAccount.getText().toString()
				+ "\","
				+ "\"DeviceId\":\""
				+ Tools.getImIe(this)
				+ "\","
				+ "\"ClientType\":\"2000\",\"SysVersion\":\""
				+ Build.VERSION.SDK
				+ "\",\"IMSI\":\"" + mImsi + "\"}";
		CXLogger.d("xwl", "json = " + myJson);
		// The POST runs off the UI thread, and its result comes back to mHandler with what 2.
		ThreadPoolUtilsTxt.execute(new HttpRequestPost(FindPwdActivity.this,
				"10020", mHandler, 2, myJson));
	}

	/**
	 * Handles request results on the UI thread: what 2 after the code request and what 18 with a
	 * string reply.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 2:
				try {
					// Quotes whatever the countdown view shows at that moment, for example
					// "验证码已发送，175秒后未获取，请重新获取".
					CXToast.showToast(FindPwdActivity.this, "验证码已发送，"
							+ tv_identify_time.getText() + "秒后未获取，请重新获取");
				} catch (Exception e) {

				}

				break;
			case 18:
				if (msg.obj != null) {
					// Only a reply string longer than 3 characters leads to the success path. A
					// null or shorter reply is ignored without feedback.
					if (((String) msg.obj).length() > 3) {
						etAccount.getText().clear();
						et_identify_code.getText().clear();
						etPassword.getText().clear();
						if(dialog != null){
							dialog.show();
							// Closes the popup 1500 ms after it appears, and through the dismiss
							// listener this also finishes the activity.
							new Timer().schedule(new TimerTask() {
								@Override
								public void run() {
									if (dialog != null && dialog.isShowing()) {
										dialog.dismiss();
									}
								}
							}, 1500);
						}
					}
				}

				break;
			}
		}

	};
	
	/**
	 * Builds a borderless popup at 70% opacity, sized to 60% of the display width and 20% of its
	 * height. For example, a 1080×1920 display gives 648×384. On an exception it prints the trace
	 * and returns whatever was built up to that point, which may be null.
	 */
	private Dialog getBlueDialog(WindowManager windowManager, String text){
		Dialog dialog = null;
		try {
			dialog = new Dialog(this, R.style.floatdialog);
			LayoutInflater inflater = LayoutInflater.from(this);
			View view = inflater.inflate(R.layout.blue_dialog, null);
			TextView textView = (TextView) view.findViewById(R.id.blueTextView);
			textView.setText(text);
			dialog.setContentView(view);
			// Taps outside the popup do not close it, so the timer normally ends it.
			dialog.setCanceledOnTouchOutside(false);
			Display display = windowManager.getDefaultDisplay();
			Window window = dialog.getWindow();
			WindowManager.LayoutParams params = window.getAttributes();
			params.alpha = 0.7f;
			params.width = (int) (display.getWidth() * 0.6);
			params.height = (int) (display.getHeight() * 0.2);
			window.setAttributes(params);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dialog;
	}

}

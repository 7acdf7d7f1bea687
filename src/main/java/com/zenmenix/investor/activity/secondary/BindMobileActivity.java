/*
 * Binds a mobile number with an SMS code. Asking for a code starts a 30-second countdown in
 * tvIndyTime and disables the code button. The confirm button sends the number and the code.
 * mHandler takes the server replies and the local start signal, and handlerTimer runs the
 * one-second ticks. Reply 7 is shared by "code sent" and "bind succeeded", and the confirm
 * button's clickable state tells them apart. The code field is published through
 * CXContext.editText while this screen lives.
 */
package com.zenmenix.investor.activity.secondary;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zenmenix.investor.R;
import com.zenmenix.investor.base.BaseActivity;
import com.zenmenix.investor.common.http.UserRequest;
import com.zenmenix.investor.frame.constant.CXContext;
import com.zenmenix.investor.frame.util.StringUtil;
import com.zenmenix.investor.util.CXToast;
import com.zenmenix.investor.util.Util;

public class BindMobileActivity extends BaseActivity implements View.OnClickListener{
	private TextView mTitle;
	private Button mBtnLeft, mBtnRight;
	private Button btnGetAuthCode;
	private EditText etMobile;
	private EditText etAuthCode;
	private TextView tvIndyTime;
	/**
	 * Local message codes 17 and 18: BEGINTIME goes to mHandler and CHANGETIME goes to
	 * handlerTimer.
	 */
	private static final int BEGINTIME = 2 * 8 + 1;
	private static final int CHANGETIME = 2 * 8 + 2;
	/**
	 * Seconds left in the countdown; it is set back to 30 when a countdown finishes.
	 */
	private int renLen = 30;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_bind_mobile);
		
		initView();
	}

	private void initView(){
		initTitleView();
		btnGetAuthCode = (Button)findViewById(R.id.btn_get_auth_code);
		etMobile	   = (EditText)findViewById(R.id.et_mobile);
		etAuthCode	   = (EditText)findViewById(R.id.et_auth_code);
		// The code field is stored in shared CXContext.editText, where code outside this class can
		// reach it; onDestroy clears it.
		CXContext.editText = etAuthCode;
		tvIndyTime 	   = (TextView)findViewById(R.id.tv_yanzhengma_time);
		CXContext.editText = this.etAuthCode;
		btnGetAuthCode.setOnClickListener(this);
	}
	@Override
	protected void onDestroy() {
		// Drops pending ticks so the timer does not touch this screen's views after it is
		// destroyed.
		handlerTimer.removeCallbacksAndMessages(null);
		// Clears the field only if it still points to this screen's field, so a field set later by
		// another screen is kept.
		if (CXContext.editText == etAuthCode) {
			CXContext.editText = null;
		}
		super.onDestroy();
	}
	
	private void initTitleView(){
		mBtnLeft  = (Button)findViewById(R.id.btn_title_left);
		mBtnRight = (Button)findViewById(R.id.btn_title_right);
		mTitle	  = (TextView)findViewById(R.id.tv_title);
		
		mTitle.setText("绑定手机");
		mBtnLeft.setBackgroundResource(R.drawable.btn_back_selector);
		mBtnRight.setBackgroundDrawable(null);
		mBtnRight.setText("确认");
		mBtnLeft.setOnClickListener(this);
		mBtnRight.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_get_auth_code:
			String mobile = etMobile.getText().toString();
			// A true result lets the code request go ahead; false shows the invalid-number toast.
			if (Util.isIllegal(mobile)) {
				// The countdown starts as soon as the request is sent, whatever the reply turns
				// out to be.
				mHandler.sendEmptyMessage(BEGINTIME);
				new UserRequest(this,mHandler).getAuthCode(mobile);
			}else {
				CXToast.showToast(this, "手机号码不合法");
			}
			break;
		case R.id.btn_title_left:
			onBackPressed();
			break;
		case R.id.btn_title_right:
			String tel  = etMobile.getText().toString();
			String code = etAuthCode.getText().toString();
			if(StringUtil.isNull(tel)){
				CXToast.showToast(this, "请填写手机号!");
			}else if(StringUtil.isNull(code)){
				CXToast.showToast(this, "请输入验证码!");
			}else{
				// Stays unclickable until a reply: -120 re-enables it, 7 closes the screen.
				mBtnRight.setClickable(false);
				new UserRequest(this,mHandler).bindMobile(tel, code);
			}
			break;
		}
	}
	

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case BEGINTIME:
				tvIndyTime.setVisibility(View.VISIBLE);
				btnGetAuthCode.setClickable(false);
				Message message = handlerTimer.obtainMessage(CHANGETIME);
				// Zero delay, so the first tick shows "30" right away.
				handlerTimer.sendMessageDelayed(message, 0);
				break;
			// A clickable confirm button means no bind is pending, so this reply followed a code
			// request; otherwise it is taken as a successful bind.
			case 7:
				if (mBtnRight.isClickable()) {
					// The toast quotes the countdown's current text as the wait before asking
					// again.
					CXToast.showToast(BindMobileActivity.this, "验证码已发送，"+ tvIndyTime.getText() + "秒后未获取，请重新获取");
				} else {
					CXToast.showToast(BindMobileActivity.this, "手机绑定成功");
					finish();
				}
				break;
			case -120:
				mBtnRight.setClickable(true);
				break;
			}
		};
	};
	
	@SuppressLint("HandlerLeak")
	Handler handlerTimer = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case CHANGETIME:
				// 更新控件
				tvIndyTime.setText(getSecond(renLen));
				// 减1
				renLen--;
				// Trace: ticks show 30, 29, …, 00 while renLen falls from 30 to -1. So there are
				// 31 ticks a second apart, and then the button is freed and renLen goes back to
				// 30.
				if (renLen >= 0) {

					Message message = handlerTimer.obtainMessage(CHANGETIME);
					handlerTimer.sendMessageDelayed(message, 1000);
				} else {
					renLen = 30;
					tvIndyTime.setVisibility(View.INVISIBLE);
					btnGetAuthCode.setClickable(true);
				}
				break;
			}

		};
	};

	/**
	 * Pads one-digit values with a zero: 5 becomes "05", and 12 stays "12".
	 */
	private String getSecond(int sec) {
		String second = "";
		second = sec + "";
		if (sec < 10) {
			try {
				second = "0" + sec;
			} catch (Exception e) {
			}
		}
		return second;
	}
}

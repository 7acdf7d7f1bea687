/*
 * Signs a user in by account and password, or by one-key registration, and stores the resulting
 * identity. Both requests reply through mHandler. Message 0 marks the session as a login (isLogin
 * true) and message 2 marks it as not a login, and both hand the UserInfo to initLoginData.
 * initLoginData saves the user to UserDao, CXContext and preferences, then broadcasts
 * RE_LONG_CONNECT. While the screen is between onResume and onStop it is registered as a
 * ReLoginHandler. onReLogin then triggers the push-account upload (message 33) and either finishes
 * with result 101 or shows a success dialog that finishes with 102. Results from the find-password
 * and register screens come back through onActivityResult.
 */
package com.zenmenix.investor.activity.secondary;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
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
import com.zenmenix.investor.base.BaseApplication;
import com.zenmenix.investor.common.http.CommonRequest;
import com.zenmenix.investor.common.http.UserRequest;
import com.zenmenix.investor.dao.UserDao;
import com.zenmenix.investor.frame.constant.CXCache;
import com.zenmenix.investor.frame.constant.CXContext;
import com.zenmenix.investor.frame.util.StringUtil;
import com.zenmenix.investor.model.UserInfo;
import com.zenmenix.investor.receiver.CXBroadcastReceiver;
import com.zenmenix.investor.util.CXToast;
import com.zenmenix.investor.util.PreferenceUtils;
import com.zenmenix.investor.view.dialog.DialogConfirm;
import com.zenmenix.investor.view.dialog.DialogLoginSuccess;

/**
 * 登录
 */
public class SecondLoginActivity extends BaseActivity implements View.OnClickListener,
		CXBroadcastReceiver.ReLoginHandler 
{
	/**
	 * The same request code is used for both the find-password and register screens, so
	 * onActivityResult tells them apart only by result code.
	 */
	private final static int REQUEST_CODE = 100;
	
	private Button mBtnLeft;
	private Button mBtnRight;
	private TextView mTitle;
	private EditText etAccount;
	private EditText etPassword;
	private Button btnOneKeyRegist;
	private Button btnLogin;
	private Button btnFind;
	private UserDao mUserDao;
	/**
	 * Set by the handler before initLoginData runs. It is read there to choose the toast, and read
	 * in onReLogin to choose between finishing at once and showing the success dialog.
	 */
	private boolean isLogin;
	private Dialog dialogSuccess;
	/**
	 * Set by the success dialog's button so the cancel listener does not repeat setResult and
	 * finish when the button itself calls cancel().
	 */
	private boolean isConfirm = false;
	private DialogConfirm confirmDialog;
	
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			switch (msg.what)
			{
				case 0:
					try
					{
						// isLogin is set before the null check, so even a failed reply updates the
						// flag.
						isLogin = true;
						UserInfo user = (UserInfo) msg.obj;
						if (user == null)
						{
							CXToast.showToast(SecondLoginActivity.this, "登录失败");
							return;
						}
						// The per-user caches are emptied before the new identity is installed.
						CXCache.cachedMyAnalystId.clear();
						CXCache.cachedFansInfos.clear();
						initLoginData(user);
					} catch (Exception e)
					{
						e.printStackTrace();
					}
					break;
				case 2:
					try
					{
						isLogin = false;
						UserInfo cUser = (UserInfo) msg.obj;
						if (cUser == null)
						{
							CXToast.showToast(SecondLoginActivity.this, "进入失败，请重试");
							return;
						}
						CXCache.cachedMyAnalystId.clear();
						CXCache.cachedFansInfos.clear();
						initLoginData(cUser);
					} catch (Exception e)
					{
						e.printStackTrace();
					}
					break;
				case 33:
					// Runs only once a user id has been assigned (UID not -1). It joins four
					// values with underscores and sends them together with the uid.
					if(CXContext.UID != -1)
						new CommonRequest(SecondLoginActivity.this, mHandler).sendBaiduAccount(BaseApplication.BAIDUUSERRID+"_"+BaseApplication.BAIDUCHANNELID+"_"+
							CXContext.LOGIN_TYPE_API_KEY+"_"+CXContext.LOGIN_TYPE_SECRET_KEY, CXContext.UID);
					break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// 设置无标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_secondary_login);

		initView();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// The contains check stops a repeated onResume from registering this screen twice. onStop
		// removes it again, so callbacks reach it only while it is visible.
		if (!CXBroadcastReceiver.mReLoginListeners.contains(this)) {
			CXBroadcastReceiver.mReLoginListeners.add(this);
		}
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		CXBroadcastReceiver.mReLoginListeners.remove(this);
	}

	private void initView()
	{
		initTitleView();
		etAccount = (EditText) findViewById(R.id.et_account);
		etPassword = (EditText) findViewById(R.id.et_password);
		btnOneKeyRegist = (Button) findViewById(R.id.btn_one_key_regist);
		btnLogin = (Button) findViewById(R.id.btn_login);
		btnFind = (Button) findViewById(R.id.btn_find_password);

		btnOneKeyRegist.setOnClickListener(this);
		btnLogin.setOnClickListener(this);
		btnFind.setOnClickListener(this);
	}

	private void initTitleView()
	{
		mBtnLeft = (Button)findViewById(R.id.btn_title_left);
		mBtnRight = (Button)findViewById(R.id.btn_title_right);
		mTitle = (TextView)findViewById(R.id.tv_title);
		mTitle.setText("用户登录");
		mBtnLeft.setBackgroundResource(R.drawable.btn_back_selector);
		mBtnRight.setBackgroundDrawable(null);
		mBtnRight.setText("注册");
		mBtnLeft.setOnClickListener(this);
		mBtnRight.setOnClickListener(this);
		
		mUserDao = new UserDao();
	}

	/**
	 * 判断用户名,密码是否为空
	 * @return
	 */
	private boolean isIllegal()
	{
		// Despite the method's name, it returns true only when both fields are non-empty. The
		// account is checked first, so only one toast appears.
		boolean isLegal = false;
		if (StringUtil.isNull(etAccount.getText().toString()))
		{
			CXToast.showToast(this, getString(R.string.toast_user_name_isNull));
		} else if (StringUtil.isNull(etPassword.getText().toString()))
		{
			CXToast.showToast(this, getString(R.string.toast_user_password_isNull));
		} else
		{
			isLegal = true;
		}
		return isLegal;
	}

	/**
	 * [保存用户信息]
	 */
	private void initLoginData(UserInfo user)
	{
		// Besides the database, the user is stored in the CXContext statics and in preferences
		// (id, token, account, password).
		mUserDao.createUser(user);
		CXContext.UID = user.getId();
		CXContext.TOKEN = user.getToken();
		CXContext.loginUser = user;

		// save user Info
		PreferenceUtils.setPrefInt(this, "id", user.getId());
		PreferenceUtils.setPrefString(this, "token", user.getToken());
		PreferenceUtils.setPrefString(this, "account", user.getAccount());
		PreferenceUtils.setPrefString(this, "password", user.getPassword());

		if (isLogin)
		{
			CXToast.showToast(this, "登录成功!");
		}
		this.sendBroadcast(new Intent("com.zenmenix.investor.action.RE_LONG_CONNECT"));
	}

	@Override
	public void onBackPressed()
	{
		// Set before super so the result is already in place when the back press finishes the
		// screen.
		setResult(19);
		super.onBackPressed();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Only the result code is examined. requestCode is ignored.
		switch (resultCode)
		{
			case 18:
				setResult(19);
				finish();
				break;
			case 102:
				setResult(101);
				// This relies on CXContext.loginUser already being set when a child screen returns
				// 102.
				etAccount.setText(CXContext.loginUser.getAccount());
				etPassword.setText(CXContext.loginUser.getPassword());
				confirmDialog = new DialogConfirm(this, new View.OnClickListener() {

					@Override
					public void onClick(View v)
					{
						confirmDialog.dismiss();
						finish();
					}
				}, new View.OnClickListener() {

					@Override
					public void onClick(View v)
					{
						startActivity(new Intent(SecondLoginActivity.this,BindMobileActivity.class));
						confirmDialog.dismiss();
						finish();
					}
				});
				confirmDialog.show();
				// The labels are set after show(). Both buttons dismiss the dialog and finish this
				// screen, and the confirm button also opens BindMobileActivity.
				confirmDialog.setContent("建议您绑定手机号,方便找回密码");
				confirmDialog.setConfirmText("立即绑定");
				confirmDialog.setCancelText("暂不绑定");
				break;
			default:
				break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.btn_title_left:
				onBackPressed();
			break;
			case R.id.btn_one_key_regist:// 一键注册
				new UserRequest(this, mHandler).oneKeyRegister();
				break;
			case R.id.btn_login:// 登录
				if (isIllegal())
				{
					String userName = etAccount.getText().toString();
					String userPwd = etPassword.getText().toString();
					new UserRequest(this, mHandler).login(userName, userPwd);
				}
				break;
			case R.id.btn_find_password:// 找回密码
				startActivityForResult(new Intent(this, FindPwdActivity.class), REQUEST_CODE);
				break;
			case R.id.btn_title_right:
				startActivityForResult(new Intent(this, SecondRegisterActivity.class),REQUEST_CODE);
				break;
		} 
	}

	/**
	 * 显示登录成功消息并提示绑定手机号
	 */
	private void showLoginSuccessDialog()
	{
		dialogSuccess = new DialogLoginSuccess(this, getWindowManager(), new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				isConfirm = true;
				setResult(102);
				dialogSuccess.cancel();
				finish();
			}
		});
		// Touching outside cannot dismiss the dialog. A back press still cancels it, which reaches
		// the listener below and finishes with 102.
		dialogSuccess.setCanceledOnTouchOutside(false);
		dialogSuccess.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				if(!isConfirm){
					setResult(102);
					dialogSuccess.cancel();
					finish();
				}
				}
		});
		dialogSuccess.show();
	}

	@Override
	public void onReLogin()
	{
		mHandler.sendEmptyMessage(33);
		// The push-account upload is queued on the handler, then the long connection is started,
		// before this screen decides how to close.
		this.sendBroadcast(new Intent("com.zenmenix.investor.action.START_LONG_CONNECT"));
		if (isLogin)
		{
			setResult(101);
			finish();
		} else
		{
			showLoginSuccessDialog();
		}
	}
}

/*
 * Runs account registration. The register button checks the typed account and password locally
 * and, only if they pass, sends them through UserRequest, whose reply reaches mHandler as message
 * 1 carrying a UserInfo. That message clears cached analyst and fan data, then stores the user in
 * the database, the global CXContext fields and preferences, and broadcasts a long-connection
 * reconnect. While started, the activity sits in the static re-login listener list. Through it,
 * onReLogin can post message 33, which sends the push channel identity for CXContext.UID, then
 * starts the long connection, sets result 102 and closes the screen.
 */
package com.zenmenix.investor.activity.secondary;

import android.annotation.SuppressLint;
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

/**
 * 类名：SecondRegisterActivity
 * 用途：注册界面
 */
public class SecondRegisterActivity extends BaseActivity implements View.OnClickListener, CXBroadcastReceiver.ReLoginHandler{

    /** 账号编辑框 */
    private EditText etAccount;
    /** 密码编辑框 */
    private EditText etPassword;
    /** 注册按钮 */
    private Button btnRegister;
    /**返回键*/
    private Button mBtnLeft;
    /**确认键*/
    private Button mBtnRight;
    /**标题*/
    private TextView mTitle;
    /**数据库操作对象*/
    private UserDao mUserDao;
    /**
     * Runs on the main thread. Message 1 is the registration reply with a UserInfo in obj, and
     * message 33 is posted by onReLogin; other codes are ignored.
     */
    @SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1://注册成功
                    // Cached analyst and fan data from the previous login are emptied before the
                    // new user is saved. Any exception, such as obj not being a UserInfo, is
                    // printed and the message is otherwise dropped.
                    try {
                        //注册信息
                        UserInfo user = (UserInfo)msg.obj;
                        // 清理上次登录痕迹
                        CXCache.cachedMyAnalystId.clear();
                        CXCache.cachedFansInfos.clear();
                        // 登录信息设置
                        initLoginData(user);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 33:// 重连百度长连接，之前已经获取到百度用户信息
                    // 发送百度用户信息至服务器
                    if (CXContext.UID != -1) {
                        // Reached only while UID is not -1. The request string joins the two push
                        // ids and both login-type keys with underscores, and its reply comes back
                        // to this same handler.
                        CommonRequest commonRequest = new CommonRequest(
                                SecondRegisterActivity.this, mHandler);
                        commonRequest.sendBaiduAccount(
                                BaseApplication.BAIDUUSERRID + "_"
                                        + BaseApplication.BAIDUCHANNELID + "_"
                                        + CXContext.LOGIN_TYPE_API_KEY + "_"
                                        + CXContext.LOGIN_TYPE_SECRET_KEY,
                                CXContext.UID);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 去除标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The window feature above must be requested before this call, or the title bar could not
        // be removed.
        setContentView(R.layout.activity_secondary_register);

        // 初始化头部
        initTitleView();
        // 账号编辑框与密码编辑框
        etAccount = (EditText)findViewById(R.id.et_account);
        etPassword = (EditText)findViewById(R.id.et_password);
        // 注册按钮
        btnRegister = (Button)findViewById(R.id.btn_register);
        // Register clicks go to onClick, which validates the input before any request is sent.
        btnRegister.setOnClickListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The listener list is static, so the activity receives onReLogin only while started;
        // onStop removes it again so the list does not hold a stopped screen.
        CXBroadcastReceiver.mReLoginListeners.add(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        CXBroadcastReceiver.mReLoginListeners.remove(this);
    }

    /**
     * 初始化头部
     * */
    private void initTitleView() {
        // 返回键
        mBtnLeft = (Button)findViewById(R.id.btn_title_left);
        // 确认键
        mBtnRight = (Button)findViewById(R.id.btn_title_right);
        // 标题
        mTitle = (TextView)findViewById(R.id.tv_title);
        // 标题为注册
        mTitle.setText("用户注册");
        // 左边为返回按钮
        mBtnLeft.setBackgroundResource(R.drawable.btn_back_selector);
        // The right button gets no background so only its text would show, and it is hidden below.
        mBtnRight.setBackgroundDrawable(null);
        // 右边为确定按钮
        mBtnRight.setText("确认");
        // 初始化监听器
        mBtnLeft.setOnClickListener(this);
        mBtnRight.setOnClickListener(this);
        // 右边隐藏
        mBtnRight.setVisibility(View.GONE);
    }

    /**
     * 判断用户输入信息是否合法
     * */
    private boolean isIllegal(){
        // Checks run in order, and only the first failure shows a toast. True is returned only
        // when every check passes, which is what lets onClick send the request.
        boolean result = false;
        if(StringUtil.isNull(etAccount.getText().toString())){//账号不能为空
            CXToast.showToast(SecondRegisterActivity.this, getString(R.string.toast_user_name_isNull));
        }else if(StringUtil.isNull(etPassword.getText().toString())){//密码不为空
            CXToast.showToast(SecondRegisterActivity.this, getString(R.string.toast_user_password_isNull));
        }else if(!(StringUtil.accountIsLegal(etAccount.getText().toString()) || StringUtil.isNumeric(etAccount.getText().toString()))){//账号不合法
            CXToast.showToast(SecondRegisterActivity.this, getString(R.string.toast_user_name_illegal));
        }else if(!StringUtil.accountIsLegal(etPassword.getText().toString())){//密码不合法
            CXToast.showToast(SecondRegisterActivity.this, getString(R.string.toast_user_password_illegal));
        }else if(etAccount.getText().toString().length()<6 || etAccount.getText().toString().length()>20) {//账号不合法
            CXToast.showToast(SecondRegisterActivity.this, getString(R.string.toast_user_name_illegal));
        }else if(etPassword.getText().toString().length()<6 || etPassword.getText().toString().length()>15) {//密码不合法
            CXToast.showToast(SecondRegisterActivity.this, getString(R.string.toast_user_password_illegal));
        }else{//若无以上情况，则为合法
            result = true;
        }
        return result;
    }

    /**
     * 初始化个人用户数据
     * */
    private void initLoginData(UserInfo userInfo) {
        // 建立数据库访问对象
        mUserDao = new UserDao( );
        // 设置用户账号及密码
        userInfo.setAccount(etAccount.getText().toString());
        // Account and password are taken from the edit fields, not from the server reply, so the
        // saved record holds exactly what was typed.
        userInfo.setPassword(etPassword.getText().toString());
        // 将数据存到数据库中
        mUserDao.createUser(userInfo);
        // 设置系统全局量用户标示
        CXContext.UID = userInfo.getId();
        // 设置系统全局量登录标识
        CXContext.TOKEN = userInfo.getToken();
        // UID, TOKEN and loginUser are global state. The message 33 branch, for one, sends only
        // when UID is not -1.
        CXContext.loginUser = userInfo;
        // 设置本地信息为当前登录用户信息
        PreferenceUtils.setPrefInt(SecondRegisterActivity.this, "id", userInfo.getId());
        // Preferences keep id, token, account and password under these four keys, separately from
        // the database copy.
        PreferenceUtils.setPrefString(SecondRegisterActivity.this, "token", userInfo.getToken());
        PreferenceUtils.setPrefString(SecondRegisterActivity.this, "account", userInfo.getAccount());
        PreferenceUtils.setPrefString(SecondRegisterActivity.this, "password", userInfo.getPassword());
        // 显示注册成功
        CXToast.showToast(SecondRegisterActivity.this, "注册成功!");
        // 广播长连接重连
        sendBroadcast(new Intent("com.zenmenix.investor.action.RE_LONG_CONNECT"));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_title_left://返回键，关闭当前界面
                // The title back button follows the same path as the system back key.
                onBackPressed();
                break;
            case R.id.btn_register://注册，确认用户信息是否合法
                if(isIllegal()) {
                    UserRequest userRequest = new UserRequest(SecondRegisterActivity.this, mHandler);
                    // The reply comes back on mHandler, where a successful registration is message
                    // 1.
                    userRequest.register(etAccount.getText().toString(), etPassword.getText().toString());
                }
                break;
        }
    }

    /**
     * 实现重新登录
     * */
    public void onReLogin() {
        // Message 33 is only queued here and runs on a later turn of the main looper, after
        // finish() has been requested; the caller receives result code 102.
        mHandler.sendEmptyMessage(33);
        // 开启长连接
        sendBroadcast(new Intent("com.zenmenix.investor.action.START_LONG_CONNECT"));
        // 设置注册成功
        setResult(102);
        // 销毁本页面
        finish();
    }
}

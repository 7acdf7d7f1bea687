/*
 * Changes the logged-in user's password. The title bar's right button reads the old and new
 * password fields, checks all three inputs with isIllegal, and only then calls
 * UserRequest.modifyPassword. The reply arrives on mHandler. Message 6 dismisses the PromptBox
 * dialog, writes the new password into CXContext.loginUser, passes that user to UserDao.updateUser
 * and closes the screen.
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
import com.zenmenix.investor.dao.UserDao;
import com.zenmenix.investor.frame.constant.CXContext;
import com.zenmenix.investor.frame.util.StringUtil;
import com.zenmenix.investor.util.CXToast;
import com.zenmenix.investor.util.PromptBox;

/**
 * <p>
 * 说明：修改密码界面的逻辑控制类
 *
 */
public class ModifyPasswordActivity extends BaseActivity implements View.OnClickListener {
    private Button mBtnLeft;

    private TextView mTitle;
    private Button mBtnRight;

    /**
     * Old, new and confirmation fields; the confirmation is only compared in isIllegal and is
     * never sent.
     */
    private EditText etPw;
    private EditText etPwNew;
    private EditText etPwNewConfirm;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);
            switch (msg.what) {
                // Only message 6 is handled; the stored password is read from etPwNew when the
                // reply arrives, not taken from the value that was sent.
                case 6:
                    PromptBox.get(ModifyPasswordActivity.this).cancelDialog();
                    // 如果修改密码跟新用户信息保存本地
                    CXContext.loginUser.setPassword(etPwNew.getText().toString());
                    CXContext.loginUser.setPassword(etPwNew.getText().toString());
                    UserDao userDao = new UserDao();
                    // updateUser receives the same loginUser object that was just changed, so the
                    // new password goes with it.
                    userDao.updateUser(CXContext.loginUser);
                    finish();
                    break;
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);// 不显示窗口标题
        setContentView(R.layout.activity_modify_password);
        initView();
    }

    private void initView() {
        initTitleView();
        etPw = (EditText) findViewById(R.id.et_password_old);
        etPwNew = (EditText) findViewById(R.id.et_password_new);
        etPwNewConfirm = (EditText) findViewById(R.id.et_password_new_confirm);
    }

    private void initTitleView() {
        mBtnLeft = (Button) findViewById(R.id.btn_title_left);
        mBtnRight = (Button) findViewById(R.id.btn_title_right);
        mTitle = (TextView) findViewById(R.id.tv_title);
        mTitle.setText("修改密码");
        mBtnLeft.setBackgroundResource(R.drawable.btn_back_selector);
        mBtnRight.setBackgroundDrawable(null);
        mBtnRight.setText("修改");
        mBtnLeft.setOnClickListener(this);
        mBtnRight.setOnClickListener(this);
    }

    /**
     * <p>
     * 说明：验证输入密码
     *
     * @return: 合法时返回true
     */
    private boolean isIllegal() {
        // Checks stop at the first failure and show one toast, in this order: old empty, new
        // empty, confirmation empty, new and confirmation different, new password rejected by the
        // rule check.
        boolean bsRight = true;
        // 原密码
        if (StringUtil.isNull(etPw.getText().toString())) {// 原密码
            CXToast.showToast(ModifyPasswordActivity.this, "请输入原密码");
            bsRight = false;
            // 新密码
        } else if (StringUtil.isNull(etPwNew.getText().toString())) {
            CXToast.showToast(ModifyPasswordActivity.this, "请输入新密码");
            bsRight = false;
            // 确认密码不能为空
        } else if (StringUtil.isNull(etPwNewConfirm.getText().toString())) {
            CXToast.showToast(ModifyPasswordActivity.this, "请输入确认密码");
            bsRight = false;
            // 两次密码不一致
        } else if (!StringUtil.isEqual(etPwNew.getText().toString(), etPwNewConfirm.getText()
                .toString())) {
            CXToast.showToast(ModifyPasswordActivity.this,
                    getString(R.string.toast_user_password_different));
            bsRight = false;
            // 密码不合法
        } else if (!StringUtil.accountIsLegal(etPwNew.getText().toString())) {
            CXToast.showToast(ModifyPasswordActivity.this,
                    getString(R.string.toast_user_password_illegal));
            bsRight = false;
        }
        return bsRight;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_title_left:
                this.onBackPressed();
                break;
            case R.id.btn_title_right:
                // 修改密码
                String oldPw = etPw.getText().toString();
                String newPw = etPwNew.getText().toString();
                if (isIllegal()) {
                    // The request reports back to mHandler, which closes the screen only on
                    // message 6.
                    new UserRequest(this, mHandler).modifyPassword(oldPw, newPw);
                }
            default:
                break;
        }

    }
}

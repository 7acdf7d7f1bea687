/*
 * Lets the user replace their account name. The current account arrives as an intent extra and is
 * shown read-only. The title bar's right button checks the new entry with isIllegal and only then
 * sends it through UserRequest.modifyAccount. The request reports back on handler, where message 5
 * dismisses the PromptBox dialog and closes the screen.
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
import com.zenmenix.investor.frame.util.StringUtil;
import com.zenmenix.investor.util.CXToast;
import com.zenmenix.investor.util.PromptBox;

/**
 * <p>
 * 说明：修改帐号的activity
 *
 */
public class ModifyAccountActivity extends BaseActivity implements View.OnClickListener {
    /**
     * 旧帐号的参数名
     */
    private static final String OLDACCOUNT = "oldAccount";
    // 控件定义
    private TextView tvAccountNow;
    private EditText etInputNewAccount;
    /**
     * 旧帐号
     */
    private String accountOld = "";
    private Button mBtnLeft;

    private TextView mTitle;
    private Button mBtnRight;
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Only message 5 is handled; any other reply leaves the dialog and the screen as
                // they are.
                case 5:
                    PromptBox.get(ModifyAccountActivity.this).cancelDialog();
                    finish();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);// 不显示窗口标题
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_account);
        accountOld = getIntent().getStringExtra(OLDACCOUNT);
        initView();
    }

    private void initView() {
        initTitleView();
        tvAccountNow = (TextView) findViewById(R.id.tv_account_now);
        tvAccountNow.setText(accountOld);
        etInputNewAccount = (EditText) findViewById(R.id.et_input_new_account);
    }

    private void initTitleView() {
        mBtnLeft = (Button) findViewById(R.id.btn_title_left);
        mBtnRight = (Button) findViewById(R.id.btn_title_right);
        mTitle = (TextView) findViewById(R.id.tv_title);
        mTitle.setText("修改帐号");
        mBtnLeft.setBackgroundResource(R.drawable.btn_back_selector);
        mBtnRight.setBackgroundDrawable(null);
        mBtnRight.setText("保存");
        mBtnLeft.setOnClickListener(this);
        mBtnRight.setOnClickListener(this);
    }

    /**
     * <p>
     * 说明：检查用户输入的帐号是否合法
     *
     * @return: 合法时返回true
     */
    private boolean isIllegal() {
        // Checks run in order and stop at the first failure, so one toast at most is shown: first
        // emptiness, then character rules, then length.
        boolean bsFlag = true;
        if (StringUtil.isNull(etInputNewAccount.getText().toString())) {
            CXToast.showToast(this, getString(R.string.toast_user_name_isNull));
            bsFlag = false;
        } else if (!StringUtil.accountIsLegal(etInputNewAccount.getText().toString())
                && !StringUtil.isNumeric(etInputNewAccount.getText().toString())) {
            // The text is rejected only when it fails both accountIsLegal and isNumeric; passing
            // either one is enough to reach the length check.
            CXToast.showToast(this, getString(R.string.toast_user_name_illegal));
            bsFlag = false;
        } else if (etInputNewAccount.getText().toString().length() < 6
                || etInputNewAccount.getText().toString().length() > 20) {
            // Length must be 6 to 20 inclusive, so 5 characters fail, 20 pass and 21 fail; the
            // count uses the untrimmed text.
            CXToast.showToast(this, getString(R.string.toast_user_name_illegal));
            bsFlag = false;
        }
        return bsFlag;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_title_left:
                this.onBackPressed();
                break;
            case R.id.btn_title_right:
                if (isIllegal()) {
                    // 提交修改用户信息
                    UserRequest request = new UserRequest(this, handler);
                    // Validation saw the untrimmed text, but the trimmed value is sent, so leading
                    // or trailing spaces count toward the length check and are then dropped from
                    // the request.
                    request.modifyAccount(etInputNewAccount.getText().toString().trim());
                }
            default:
                break;
        }
    }
}

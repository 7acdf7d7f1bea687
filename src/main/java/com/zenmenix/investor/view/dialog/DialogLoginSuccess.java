/*
 * A login-success dialog that only inflates its layout and hands its single button to the listener
 * given at construction. It sets no custom size, so the window keeps the size from the dialog
 * style.
 */
package com.zenmenix.investor.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.zenmenix.investor.R;

/**
 * 登錄彈窗
 * 
 * 
 */
public class DialogLoginSuccess extends Dialog {
	private WindowManager mWindowManager;
	private Context mContext;
	private Button btnConfirm;
	private View.OnClickListener onClickListener;

	/**
	 * The listener is required; it is the only thing that reacts to the button, including any
	 * dismissal.
	 */
	public DialogLoginSuccess(Context context, WindowManager mWindowManager, View.OnClickListener onClickListener) {
		super(context, R.style.dialog);
		this.mContext = context;
		this.mWindowManager = mWindowManager;
		this.onClickListener = onClickListener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_login_success);
		btnConfirm = (Button) findViewById(R.id.btn_login_confirm);
		// Without a listener the button would do nothing and the dialog could only be closed by
		// other means.
		btnConfirm.setOnClickListener(onClickListener);

		getWindow().setWindowAnimations(R.style.dialogWindowAnim);
	}

}

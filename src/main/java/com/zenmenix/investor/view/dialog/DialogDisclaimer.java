/*
 * A one-button disclaimer dialog that fills 90% by 60% of the display. Like the other floating
 * dialogs here, setWindowManager and setListener must be called before show(), since onCreate uses
 * both. setBtn works only after onCreate has run.
 */
package com.zenmenix.investor.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.zenmenix.investor.R;

/**
 * 錦囊免責聲明dialog
 * */
public class DialogDisclaimer extends Dialog {
	private TextView tvContent;
	private Button btnCancel;
	private String content;
	private WindowManager windowManager;
	private View.OnClickListener listener;
	private int config;

	public DialogDisclaimer(Context context, String conten) {
		super(context, R.style.floatdialog);
		this.content = conten;
		this.config = config;
	}

	public void setListener(View.OnClickListener listener) {
		this.listener = listener;
	}

	/**
	 * Required before show(): onCreate reads the display size through it.
	 */
	public void setWindowManager(WindowManager windowManager) {
		this.windowManager = windowManager;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_disclaimer);
		tvContent = (TextView) findViewById(R.id.tv_disclaimer_list);
		tvContent.setText(content);
		btnCancel = (Button) findViewById(R.id.btn_disclaimer_confirm);
		// The caller's listener owns the button's behaviour, dismissing included.
		btnCancel.setOnClickListener(listener);
		Display display = windowManager.getDefaultDisplay(); // 得到当前屏幕的显示器
		Window dialogWindow = getWindow();
		WindowManager.LayoutParams params = dialogWindow.getAttributes(); // 获取对话框参数
		// The size is computed from the display once, at creation, and is not updated later.
		params.width = (int) (display.getWidth() * 0.9);
		params.height = (int) (display.getHeight() * 0.6);

		dialogWindow.setAttributes(params);
		dialogWindow.setWindowAnimations(R.style.dialogWindowAnim);
	}

	/**
	 * btnCancel is assigned in onCreate, so call this only after the dialog has been shown.
	 */
	public void setBtn(String str) {
		btnCancel.setText(str);
	}
}

/*
 * A dialog showing a count text with a close button and a try-again button. It closes itself on
 * the close button and hands try-again to the listener from the constructor, which may keep it
 * open. The window is sized to 75% by 55% of the display when created, and setContent works only
 * once onCreate has bound the text view.
 */
package com.zenmenix.investor.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.zenmenix.investor.R;

/**
 * 財神對話框
 * */
public class DialogMoneyTree extends Dialog implements View.OnClickListener {

	private WindowManager windowManager;
	private TextView tvCount;
	private View.OnClickListener listenerTryAgain;

	public DialogMoneyTree(Context context, WindowManager windowManager,
			View.OnClickListener listenerTryAgain) {
		super(context, R.style.dialog);
		this.windowManager = windowManager;
		this.listenerTryAgain = listenerTryAgain;

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_money_tree);
		tvCount = (TextView) findViewById(R.id.tv_shake_count);
		// Close is handled in onClick; try-again goes straight to the caller's listener and never
		// reaches onClick.
		findViewById(R.id.btn_tree_close).setOnClickListener(this);
		findViewById(R.id.btn_try_again).setOnClickListener(listenerTryAgain);
		Display display = windowManager.getDefaultDisplay(); // 得到当前屏幕的显示器
		Window dialogWindow = getWindow();
		WindowManager.LayoutParams params = dialogWindow.getAttributes(); // 获取对话框参数
		// Fractions of the display at creation time, read through the WindowManager from the
		// constructor.
		params.width = (int) (display.getWidth() * 0.75);
		params.height = (int) (display.getHeight() * 0.55);
		dialogWindow.setAttributes(params);
		dialogWindow.setWindowAnimations(R.style.dialogWindowAnim);
	}

	/**
	 * tvCount is bound in onCreate, so call this after show().
	 */
	public void setContent(String content) {
		tvCount.setText(content);
	}

	@Override
	public void onClick(View v) {
		// Only the close button is registered here, so it is the only id handled.
		switch (v.getId()) {
		case R.id.btn_tree_close:
			dismiss();
			break;
		}

	}
}

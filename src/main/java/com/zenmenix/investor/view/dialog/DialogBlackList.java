/*
 * A one-button notice dialog whose text, click listener and size are fixed when it is first
 * created. The caller must pass a WindowManager and listener through the setters before show(),
 * because onCreate reads them to size the window and wire the button. setBtn works only after
 * that, since the button is looked up in onCreate.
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
 * 黑名單提示dialog
 * */
public class DialogBlackList extends Dialog {
	private TextView tvContent;
	private Button btnCancel;
	private String content;
	private View.OnClickListener listener;
	private WindowManager windowManager;
	/**
	 * Selects the size: 1 means 70% by 28% of the display, and any other value means 38% by 42%.
	 */
	private int config;

	public DialogBlackList(Context context, String content, int config) {
		super(context, R.style.floatdialog);
		this.content = content;
		this.config = config;
	}

	public void setListener(View.OnClickListener listener) {
		this.listener = listener;
	}

	public void setWindowManager(WindowManager windowManager) {
		this.windowManager = windowManager;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_black_list);
		tvContent = (TextView) findViewById(R.id.tv_black_list);
		tvContent.setText(content);
		btnCancel = (Button) findViewById(R.id.btn_black_list_confirm);
		// The caller's listener decides what the button does; if none was set, tapping does
		// nothing.
		btnCancel.setOnClickListener(listener);
		Display display = windowManager.getDefaultDisplay(); // 得到当前屏幕的显示器
		Window dialogWindow = getWindow();
		WindowManager.LayoutParams params = dialogWindow.getAttributes(); // 获取对话框参数
		// Both sizes are fractions of the current display, worked out once when the dialog is
		// created.
		if (config == 1) {
			params.width = (int) (display.getWidth() * 0.7);
			params.height = (int) (display.getHeight() * 0.28);
		} else {
			params.width = (int) (display.getWidth() * 0.38);
			params.height = (int) (display.getHeight() * 0.42);
		}
		dialogWindow.setAttributes(params);
		dialogWindow.setWindowAnimations(R.style.dialogWindowAnim);
	}

	/**
	 * Needs onCreate to have run, because btnCancel is null until then.
	 */
	public void setBtn(String str) {
		btnCancel.setText(str);
	}
}

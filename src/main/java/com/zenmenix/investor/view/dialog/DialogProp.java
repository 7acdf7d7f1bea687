/*
 * A dialog that shows the message given to its constructor with a close button. During onCreate it
 * sizes its window to 70% x 28% of the given WindowManager's display and sets its animations.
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
 * 道具购买提示对话框(如余额不足)，右上角按钮关闭。
 */
public class DialogProp extends Dialog {
	private WindowManager manager;
	private String content;

	public DialogProp(Context context, WindowManager manager, String content) {
		super(context, R.style.dialog);
		this.manager = manager;
		// Kept until onCreate, when the text view exists.
		this.content = content;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_prop);
		((TextView) findViewById(R.id.tv_dialog_content)).setText(content);
		findViewById(R.id.imageBtn_dialogProp_close).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		});
		Display display = manager.getDefaultDisplay();
		Window dialogWindow = getWindow();
		WindowManager.LayoutParams params = dialogWindow.getAttributes();
		// A 720 x 1280 display gives a 504 x 358 window.
		params.width = (int) (display.getWidth() * 0.7);
		params.height = (int) (display.getHeight() * 0.28);
		dialogWindow.setAttributes(params);
		dialogWindow.setWindowAnimations(R.style.dialogWindowAnim);
	}
}

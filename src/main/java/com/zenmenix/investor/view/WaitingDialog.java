/*
 * A dialog with the dialog style that inflates a waiting layout in onCreate and adds a show
 * overload that sets its message text.
 */
package com.zenmenix.investor.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.zenmenix.investor.R;

/**
 * 等待对话框：转圈加一行提示文字。
 */
public class WaitingDialog extends Dialog {
	private TextView tvMessage;

	public WaitingDialog(Context context) {
		super(context, R.style.dialog);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_waiting);
		// tvMessage stays null until onCreate, which the first show() triggers.
		tvMessage = (TextView) findViewById(R.id.tv_waiting_message);
	}

	/** Shows the dialog with message; the views exist once show() has run. */
	public void show(String message) {
		show();
		tvMessage.setText(message);
	}
}

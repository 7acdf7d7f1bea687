/*
 * A confirm dialog with confirm and cancel buttons whose listeners come from the constructor. It
 * shows either a message or, after setShowView, an input box with an amount watcher attached. Its
 * views are bound in onCreate, which Dialog runs on the first show(). So setContent, setHintEdit,
 * setInputType, getInputText and the button-text setters need the dialog shown first.
 */
package com.zenmenix.investor.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zenmenix.investor.R;
import com.zenmenix.investor.util.TextWatchUtils;

/**
 * 確認對話框
 * */
public class DialogConfirm extends Dialog implements View.OnClickListener {
	private Button btnConfirm, btnCancel;
	private TextView tvContent;
	private EditText inputContent;
	private View.OnClickListener confirmListener, cancelListener;

	public DialogConfirm(
			Context context,
			View.OnClickListener cancelListener,
			View.OnClickListener confirmListener) {
		super(context, R.style.dialog);
		this.confirmListener = confirmListener;
		this.cancelListener = cancelListener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_confirm);
		tvContent = (TextView) findViewById(R.id.content);
		inputContent = (EditText) findViewById(R.id.content_input);
		// The shared amount watcher is attached to the input box even while the input is hidden.
		TextWatchUtils.EditAmountListener(inputContent);
		btnConfirm = (Button) findViewById(R.id.btn_confirm);
		btnCancel = (Button) findViewById(R.id.btn_cancel);
		// Neither button dismisses the dialog on its own; the passed listeners must do it if
		// needed.
		btnConfirm.setOnClickListener(confirmListener);
		btnCancel.setOnClickListener(cancelListener);
		getWindow().setWindowAnimations(R.style.dialogWindowAnim);
	}

	public void setContent(String content) {
		tvContent.setText(content);
	}

	/**
	 * Swaps the message for the input box; nothing switches it back.
	 */
	public void setShowView() {
		inputContent.setVisibility(View.VISIBLE);
		tvContent.setVisibility(View.GONE);
	}

	public void setHintEdit(String hint) {
		inputContent.setHint(hint);
	}

	public void setInputType(int mode) {
		inputContent.setInputType(mode);
	}

	/**
	 * Returns whatever the box holds, including an empty string if nothing was typed.
	 */
	public String getInputText() {
		return inputContent.getText().toString();
	}

	public void setConfirmText(String str) {
		btnConfirm.setText(str);
	}

	public void setCancelText(String str) {
		btnCancel.setText(str);
	}

	@Override
	public void onClick(View v) {
	}

}

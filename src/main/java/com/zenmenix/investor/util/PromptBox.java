/*
 * Gives each Context one cached helper for short Toast messages and a single wait dialog, stored
 * in a static map. Callers get an instance through get, show a message or the dialog, close the
 * dialog with cancelDialog, and call remove to drop the cached helper.
 */
package com.zenmenix.investor.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.zenmenix.investor.R;
import com.zenmenix.investor.view.WaitingDialog;

import java.util.HashMap;
import java.util.Map;

public class PromptBox {

	private static final Map<Context, PromptBox> boxes = new HashMap<Context, PromptBox>();
	private Context context;
	private WaitingDialog dialog;
	// dialog_toast.xml
	private Toast toast;
	private TextView toastContent;

	private PromptBox(Context context) {
		this.context = context;
	}

	public static PromptBox get(Context context) {
		return PromptBox.get(context, true);
	}

	/**
	 * With isCache false, a cached helper is still returned if one exists; otherwise a new one is
	 * built but not stored.
	 */
	public static PromptBox get(Context context, boolean isCache) {
		if (context == null)
			return null;
		PromptBox box = boxes.get(context);
		if (box == null) {
			if (isCache) {
				box = new PromptBox(context);
				boxes.put(context, box);
			} else {
				box = new PromptBox(context);
			}
		}
		return box;
	}

	// Toast begin
	public void showToast(String message) {
		if (toast == null) {
			initToast();
		}
		toastContent.setText(message);
		toast.show();
	}

	private void initToast() {
		View layout = LayoutInflater.from(context).inflate(R.layout.dialog_toast, null);
		toastContent = (TextView) layout.findViewById(R.id.content);
		toast = new Toast(context);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setView(layout);
	}

	// Toast end

	// Dialog begin
	public Dialog showDialog(String message, DialogInterface.OnCancelListener listener, boolean cancelable) {
		// The dialog is created once per helper, so cancelable only takes effect on the first
		// call; later calls keep that first setting.
		if (dialog == null) {
			dialog = new WaitingDialog(context);
			dialog.setCanceledOnTouchOutside(false);
			dialog.setCancelable(cancelable);
		}
		// While the dialog is already up, the new message and listener are ignored and the showing
		// dialog is returned.
		if (!dialog.isShowing()) {
			dialog.setOnCancelListener(listener);
			dialog.show(message);
		}
		return dialog;
	}

	public Dialog showDialog(String message, DialogInterface.OnCancelListener listener) {
		return showDialog(message, listener, true);
	}

	public Dialog showDialog(String message) {
		return showDialog(message, null);
	}

	public Dialog showDialog() {
		return showDialog("请稍候...");
	}

	public void cancelDialog() {
		if (dialog != null && dialog.isShowing()) {
			// cancel, unlike dismiss, runs the OnCancelListener passed to showDialog.
			dialog.cancel();
		}
	}

	public boolean isShowing() {
		if (dialog != null && dialog.isShowing()) {
			return dialog.isShowing();
		}
		return false;
	}

	// Dialog end

	public static void remove(Context context) {
		boxes.remove(context);
	}
}

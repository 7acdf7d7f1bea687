/*
 * A floating dialog that shows an announcement with a close button. ShowDialog shows it, sizes its
 * window from the given activity's display, then fills in the text, in that order because the text
 * view exists only after show.
 */
package com.zenmenix.investor.view.dialog;

import android.app.Activity;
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
 * 直播间公告对话框
 */
public class DialogAnnouncement extends Dialog {
	private TextView tvContent;

	public DialogAnnouncement(Context context) {
		super(context, R.style.floatdialog);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_announcement);
		tvContent = (TextView) findViewById(R.id.tv_announcement_content);
		findViewById(R.id.btn_announcement_close).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The close button only dismisses the dialog.
				dismiss();
			}
		});
		getWindow().setWindowAnimations(R.style.dialogWindowAnim);
	}

	/**
	 * An empty notice shows "暂无公告". tvContent exists only after onCreate, so call this after show.
	 */
	public void setContent(String content) {
		// Null and "" get the fallback text; whitespace-only text is shown as it is.
		tvContent.setText(content == null || "".equals(content) ? "暂无公告" : content);
	}

	/**
	 * Shows the notice in a window of 70% x 28% of the activity's display.
	 */
	public void ShowDialog(Activity activity, String notice) {
		show();
		Display display = activity.getWindowManager().getDefaultDisplay();
		Window dialogWindow = getWindow();
		WindowManager.LayoutParams params = dialogWindow.getAttributes();
		// For example, a 1080 x 1920 display gives a 756 x 537 window.
		params.width = (int) (display.getWidth() * 0.7);
		params.height = (int) (display.getHeight() * 0.28);
		dialogWindow.setAttributes(params);
		setContent(notice);
	}
}

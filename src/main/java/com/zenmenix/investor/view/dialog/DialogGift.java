/*
 * A prompt dialog with a message, a cancel button, a close icon and a confirm button. It handles
 * all three clicks itself: cancel and close dismiss, and confirm goes to an onSureClick callback
 * without dismissing. The WindowManager and config come in the constructor, so only the callback
 * needs setting before use. Its size depends on config.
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

public class DialogGift extends Dialog implements View.OnClickListener {
	private Context mContext;
	private TextView content, tvSure;
	private String Strcontent;
	private int config;
	private WindowManager manager;
	private onSureClick clicklistener;

	public DialogGift(Context context, WindowManager manager, String Strcontent, int config) {
		super(context, R.style.dialog);
		this.mContext = context;
		this.Strcontent = Strcontent;
		this.config = config;
		this.manager = manager;
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_gift);
		content = (TextView) findViewById(R.id.tv_dialog_content);
		content.setText(Strcontent);
		// Cancel, close and confirm all route through onClick below.
		findViewById(R.id.btn_dialogGift_cancel).setOnClickListener(this);
		findViewById(R.id.imageBtn_dialogProp_close).setOnClickListener(this);
		tvSure = (TextView) findViewById(R.id.btn_dialogGift_recharge);
		tvSure.setOnClickListener(this);
		getWindow().setWindowAnimations(R.style.dialogWindowAnim);
		Display display = manager.getDefaultDisplay(); // 得到当前屏幕的显示器
		Window dialogWindow = getWindow();
		WindowManager.LayoutParams params = dialogWindow.getAttributes(); // 获取对话框参数
		// config 1 gives 70% by 28% of the display; any other value gives 40% by 50%.
		if (config == 1) {
			params.width = (int) (display.getWidth() * 0.7);
			params.height = (int) (display.getHeight() * 0.28);
			dialogWindow.setAttributes(params);
		} else {
			params.width = (int) (display.getWidth() * 0.4);
			params.height = (int) (display.getHeight() * 0.5);
			dialogWindow.setAttributes(params);
		}
	}

	/**
	 * The confirm label and content can be changed after show, since these views are bound in
	 * onCreate.
	 */
	public void setTextSure(String str) {
		tvSure.setText(str);
	}

	public String getTextSure() {
		return tvSure.getText().toString();
	}

	public void setContent(String strcontent) {
		content.setText(strcontent);
	}

	/**
	 * Must be set before the confirm button is tapped, because onClick calls it without a null
	 * check.
	 */
	public void setonClick(onSureClick ClickListener) {
		this.clicklistener = ClickListener;
	}

	/**
	 * 确定事件接口
	 */
	public interface onSureClick {
		void onSure(View v);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_dialogGift_cancel:
			dismiss();
			break;
		case R.id.btn_dialogGift_recharge:
			// The dialog stays open; the callback decides whether to dismiss.
			clicklistener.onSure(v);
			break;

		case R.id.imageBtn_dialogProp_close:
			dismiss();
			break;
		}

	}
}

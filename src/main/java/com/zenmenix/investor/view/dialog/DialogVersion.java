package com.zenmenix.investor.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zenmenix.investor.R;
import com.zenmenix.investor.frame.constant.CXConstants;
import com.zenmenix.investor.model.VersionInfo;
import com.longau.dialog.DateUtil;
import com.longau.service.UpdateAppService;

/**
 * 新版本提示(可选更新)：显示版本号、发布时间和说明；"更新"在后台下载新版本，另一个按钮关闭。
 */
public class DialogVersion extends Dialog implements View.OnClickListener {
	private Context mContext;
	private VersionInfo versionInfo;

	public DialogVersion(Context context, VersionInfo versionInfo) {
		super(context, R.style.dialog);
		mContext = context;
		this.versionInfo = versionInfo;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.force_update_dialog);
		((TextView) findViewById(R.id.force_dialog_tv_version_code)).setText(versionInfo.getVersionNo());
		((TextView) findViewById(R.id.force_dialog_tv_version_time)).setText(DateUtil.format(versionInfo.getPublishTime()));
		// 说明以";"分行
		String description = versionInfo.getDescription();
		((TextView) findViewById(R.id.force_dialog_tv_message))
				.setText(description == null ? "" : description.replace(";", "\n"));
		Button btnLater = (Button) findViewById(R.id.force_dialog_btn_exit);
		btnLater.setText("以后再说");
		btnLater.setOnClickListener(this);
		findViewById(R.id.force_dialog_btn_yes).setOnClickListener(this);
		getWindow().setWindowAnimations(R.style.dialogWindowAnim);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.force_dialog_btn_yes) {
			Intent intent = new Intent(mContext, UpdateAppService.class);
			intent.putExtra("type", 2500);
			intent.putExtra("url", versionInfo.getDownUrl());
			intent.putExtra("path", CXConstants.DOWNLOAD_APP_PATH);
			mContext.startService(intent);
		}
		dismiss();
	}
}

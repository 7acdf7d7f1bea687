/*
 * Runs an About screen with three tappable rows and a back button. The download row asks for
 * confirmation and then requests a download URL; the what-203 reply starts UpdateAppService. The
 * feedback row opens FeedBackActivity, and the phone row asks for confirmation before calling the
 * number shown on screen.
 */
package com.zenmenix.investor.activity.secondary;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenmenix.investor.R;
import com.zenmenix.investor.base.BaseActivity;
import com.zenmenix.investor.common.http.CommonRequest;
import com.zenmenix.investor.frame.constant.CXConstants;
import com.zenmenix.investor.model.VersionInfo;
import com.zenmenix.investor.view.dialog.DialogConfirm;
import com.longau.service.UpdateAppService;

public class AboutActivity extends BaseActivity implements OnClickListener {
	private Button mBtnLeft;
	private Button mBtnRight;
	private TextView mTitle;

	private TextView tvMobile;
	
	private DialogConfirm confirmDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_about);
		initView();
	}

	private void initView() {
		initTitleView();
		LinearLayout layoutDownLoad = (LinearLayout) findViewById(R.id.layout_download);
		LinearLayout layoutFeedBack = (LinearLayout) findViewById(R.id.layout_feedback);
		LinearLayout layoutMobile = (LinearLayout) findViewById(R.id.layout_mobile);
		// tvMobile is looked up inside the phone row; its text is the number that is dialed later.
		tvMobile = (TextView) layoutMobile.findViewById(R.id.tv_mobile);
		layoutDownLoad.setOnClickListener(this);
		layoutFeedBack.setOnClickListener(this);
		layoutMobile.setOnClickListener(this);
	}

	private void initTitleView() {
		mBtnLeft = (Button) findViewById(R.id.btn_title_left);
		mBtnRight = (Button) findViewById(R.id.btn_title_right);
		mTitle = (TextView) findViewById(R.id.tv_title);

		mTitle.setText("关于财信");
		mBtnLeft.setBackgroundResource(R.drawable.btn_back_selector);
		mBtnRight.setBackgroundDrawable(null);
		mBtnRight.setVisibility(View.GONE);
		mBtnLeft.setOnClickListener(this);
		// The right button is hidden, and onClick has no case for its id, so a click on it would
		// fall through to default.
		mBtnRight.setOnClickListener(this);
	}
	
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 203:
				// The reply object is cast to VersionInfo, and only its download URL is passed on.
				VersionInfo versionInfo = (VersionInfo) msg.obj;
				startUpdateService(versionInfo.getDownUrl());
				break;
			default:
				break;
			}
		}
	};
	
	private void startUpdateService(String url){
		Intent intent = new Intent (this,UpdateAppService.class);
		// The service receives a type code, the URL and the target directory from CXConstants as
		// extras.
		intent.putExtra("type", 2500);
		intent.putExtra("url", url);
		intent.putExtra("path", CXConstants.DOWNLOAD_APP_PATH);
		startService(intent);
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_download:
			// Of the two listeners, the first only dismisses the dialog, and the second also sends
			// the download URL request.
			this.confirmDialog = new DialogConfirm(this, new OnClickListener() {

				@Override
				public void onClick(View v) {
					confirmDialog.dismiss();
				}
			}, new OnClickListener() {

				@Override
				public void onClick(View v) {
					new CommonRequest(AboutActivity.this, mHandler).getNewDownLoadUrl();
					confirmDialog.dismiss();
				}
			});
			this.confirmDialog.show();
			// The message is set after show(), on the dialog that is already visible.
			this.confirmDialog.setContent("确认下载分析师版吗?");
			break;
		case R.id.layout_feedback:
			Intent feedBackIntent = new Intent(this,FeedBackActivity.class);
			startActivity(feedBackIntent);
			break;
		case R.id.layout_mobile:
			this.confirmDialog = new DialogConfirm(this, new OnClickListener() {

				@Override
				public void onClick(View v) {
					confirmDialog.dismiss();
				}
			}, new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent callIntent = new Intent();
					callIntent.setAction("android.intent.action.CALL");
					// The number is read from tvMobile when the user confirms, and ACTION_CALL
					// places the call directly rather than opening the dialer.
					callIntent.setData(Uri.parse("tel:"+tvMobile.getText().toString()));
					startActivity(callIntent);
					confirmDialog.dismiss();
				}
			});
			this.confirmDialog.show();
			this.confirmDialog.setContent("确定要咨询客服吗?");
			break;
		case R.id.btn_title_left:
			// The title back button goes through onBackPressed, which only defers to the default
			// behavior.
			onBackPressed();
			break;
		default:
			break;
		}
	}

}

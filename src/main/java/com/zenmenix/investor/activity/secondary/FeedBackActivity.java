/*
 * Opens the feedback web page in a ProgressWebView, but only if CXContext.IsNetWorkConnected was
 * true when the activity was created; otherwise it shows a toast and the view stays empty. The
 * page address is FEEDBACK_URL plus an id segment and a slash. The segment is the visitor id when
 * UID is -1, the UID otherwise, and a fixed segment if reading either one throws.
 */
package com.zenmenix.investor.activity.secondary;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebSettings;
import android.widget.Button;
import android.widget.TextView;

import com.zenmenix.investor.R;
import com.zenmenix.investor.base.BaseActivity;
import com.zenmenix.investor.frame.constant.CXConstants;
import com.zenmenix.investor.frame.constant.CXContext;
import com.zenmenix.investor.util.CXToast;
import com.zenmenix.investor.view.ProgressWebView;

/** 意见反馈 **/
public class FeedBackActivity extends BaseActivity implements OnClickListener {

	private Button mBtnLeft;
	private Button mBtnRight;
	private TextView mTitle;
	private ProgressWebView mWebView;
	/** web服务地址 **/
	private String url = CXConstants.FEEDBACK_URL;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_feedback);
		initTitleView();
		mWebView = (ProgressWebView) findViewById(R.id.wb_news);
		// Checked once at creation; the page is not retried on resume if the network comes back.
		if (CXContext.IsNetWorkConnected) {
			initWebView();
		} else {
			CXToast.showToast(this, "请检查网络");
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initWebView() {
		mWebView.getSettings().setDefaultFontSize(14);
		WebSettings webSettings = mWebView.getSettings();
		// JavaScript and zoom are set before loadUrl, so the first page load already uses them.
		webSettings.setJavaScriptEnabled(true);
		webSettings.setBuiltInZoomControls(true); // 设置显示缩放按钮
		webSettings.setSupportZoom(true); // 支持缩放
		try {
			// For example, UID 42 gives FEEDBACK_URL + "42/", and UID -1 with visitor id 7 gives
			// FEEDBACK_URL + "7/".
			if (-1 == CXContext.UID) {
				url += CXContext.visitor.getId() + "/";
			} else {
				url += CXContext.UID + "/";
			}
		} catch (Exception e) {
			// Any exception while reading the ids falls back to this fixed segment, so a URL is
			// still loaded.
			url += "11111/";
		}
		mWebView.loadUrl(url);
	}

	private void initTitleView() {
		mBtnLeft = (Button) findViewById(R.id.btn_title_left);
		mBtnRight = (Button) findViewById(R.id.btn_title_right);
		mTitle = (TextView) findViewById(R.id.tv_title);
		mTitle.setText("意见反馈");
		mBtnLeft.setBackgroundResource(R.drawable.btn_back_selector);
		mBtnLeft.setOnClickListener(this);
		mBtnRight.setOnClickListener(this);
		mBtnRight.setVisibility(View.GONE);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_title_left:
			// Unlike DisclaimerActivity, back here goes through onBackPressed.
			onBackPressed();
			break;
		default:
			break;
		}
	}
}

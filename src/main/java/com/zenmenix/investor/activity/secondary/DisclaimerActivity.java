/*
 * Shows the platform disclaimer. Four string resources are joined into one TextView, with a
 * newline at the start and a blank line between each part. The title bar shows only the back
 * button, which finishes the activity.
 */
package com.zenmenix.investor.activity.secondary;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.zenmenix.investor.R;
import com.zenmenix.investor.base.BaseActivity;

/** 平台免责声明 **/
public class DisclaimerActivity extends BaseActivity implements OnClickListener {

	private Button mBtnLeft;
	private Button mBtnRight;
	private TextView mTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_disclaimer);
		initTitleView();
		TextView tv = (TextView) findViewById(R.id.tv_disclaimer);
		String value1 = getString(R.string.shenming_one);
		String value2 = getString(R.string.shenming_two);
		String value3 = getString(R.string.shenming_three);
		String value4 = getString(R.string.shenming_four);
		// For example, with parts A, B, C and D the text reads newline, A, blank line, B, blank
		// line, C, blank line, D.
		tv.setText("\n" + value1 + "\n\n" + value2 + "\n\n" + value3 + "\n\n" + value4);
	}

	private void initTitleView() {
		mBtnLeft = (Button) findViewById(R.id.btn_title_left);
		mBtnRight = (Button) findViewById(R.id.btn_title_right);
		mTitle = (TextView) findViewById(R.id.tv_title);
		mTitle.setText("平台免责申明");
		mBtnLeft.setBackgroundResource(R.drawable.btn_back_selector);
		mBtnLeft.setOnClickListener(this);
		mBtnRight.setOnClickListener(this);
		// The right button gets the listener but is hidden, and onClick ignores its id anyway.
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
			// Calls finish directly rather than onBackPressed.
			finish();
			break;
		default:
			break;
		}
	}
}

/*
 * Shows the money tree rules on the disclaimer layout: it sets the title and body text, turns the
 * left title button into a back button and hides the right one.
 */
package com.zenmenix.investor.activity.secondary;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.zenmenix.investor.R;
import com.zenmenix.investor.base.BaseActivity;

/** 摇钱树规则介绍 **/
public class MoneyTreeIntroduce extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_disclaimer);
		((TextView) findViewById(R.id.tv_title)).setText("规则介绍");
		((TextView) findViewById(R.id.tv_disclaimer)).setText(R.string.money_tree_rules);
		Button btnLeft = (Button) findViewById(R.id.btn_title_left);
		btnLeft.setBackgroundResource(R.drawable.btn_back_selector);
		btnLeft.setOnClickListener(this);
		findViewById(R.id.btn_title_right).setVisibility(View.GONE);
	}

	/**
	 * Only the back button is given this listener, so any click here closes the screen.
	 */
	@Override
	public void onClick(View v) {
		finish();
	}
}

/*
 * Lets the user pick investment areas from six fixed names and saves the choice. Tapping a row
 * flips its 0/1 state in the adapter's state array. Confirm joins the names of the selected rows
 * and sends them with modifyInvestArea. When message 14 comes back, the joined text is stored on
 * CXContext.loginUser and the screen closes.
 */
package com.zenmenix.investor.activity.secondary;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.zenmenix.investor.R;
import com.zenmenix.investor.adapter.InvestAreaAdapter;
import com.zenmenix.investor.base.BaseActivity;
import com.zenmenix.investor.common.http.UserRequest;
import com.zenmenix.investor.frame.constant.CXContext;
import com.zenmenix.investor.model.InvestAreaInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:填写、修改投资领域
 */
public class InvestAreaActivity extends BaseActivity implements
		android.view.View.OnClickListener {
	private Button mBtnLeft, mBtnRight;
	private TextView mTitle;

	private ListView mListView;
	private InvestAreaAdapter mAdapter;
	private List<InvestAreaInfo> mList;
	/**
	 * Rebuilt on every confirm and read again when reply 14 arrives, so the value stored is
	 * whatever the latest confirm built.
	 */
	private StringBuilder selected = new StringBuilder();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_invest_area_info);

		initView();
	}

	private void initView() {
		initTitleView();
		mList = new ArrayList<InvestAreaInfo>();
		InvestAreaInfo info = new InvestAreaInfo();
		info.setName("黄金");
		mList.add(info);
		InvestAreaInfo info1 = new InvestAreaInfo();
		info1.setName("白银");
		mList.add(info1);
		InvestAreaInfo info2 = new InvestAreaInfo();
		info2.setName("外汇");
		mList.add(info2);
		InvestAreaInfo info3 = new InvestAreaInfo();
		info3.setName("股票");
		mList.add(info3);
		InvestAreaInfo info4 = new InvestAreaInfo();
		info4.setName("基金");
		mList.add(info4);
		InvestAreaInfo info5 = new InvestAreaInfo();
		info5.setName("期货");
		mList.add(info5);
		mListView = (ListView) findViewById(R.id.lv_invest_area);
		mAdapter = new InvestAreaAdapter(this, mList);
		mListView.setAdapter(mAdapter);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Index positions in the state array line up with mList order. A state of 1
				// becomes 0, and any other value becomes 1.
				int value = mAdapter.getItemState()[position] == 1 ? 0 : 1;
				mAdapter.getItemState()[position] = value;
				mAdapter.notifyDataSetChanged();
			}
		});
	}

	/** 标题栏 */
	private void initTitleView() {
		mBtnLeft = (Button) findViewById(R.id.btn_title_left);
		mBtnRight = (Button) findViewById(R.id.btn_title_right);
		mTitle = (TextView) findViewById(R.id.tv_title);
		mTitle.setText("投资领域");
		mBtnLeft.setBackgroundResource(R.drawable.btn_back_selector);
		mBtnRight.setBackgroundDrawable(null);
		mBtnRight.setText("确认");
		mBtnLeft.setOnClickListener(this);
		mBtnRight.setOnClickListener(this);
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 14:
				// Stores locally the same text that was sent. Any other message leaves the screen
				// open.
				CXContext.loginUser.setInvestArea(selected.toString());
				finish();
				break;
			}

		}
	};

	public void onBackPressed() {
		super.onBackPressed();
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_title_left:
			onBackPressed();
			break;
		case R.id.btn_title_right:
			// Cleared before joining, so pressing confirm again does not append to the last
			// result. With 黄金 and 外汇 selected the text is "黄金,外汇", and with nothing selected an
			// empty string is sent.
			selected.setLength(0);
			for (int i = 0; i < mAdapter.getListSize(); i++) {
				if (mAdapter.getItemState()[i] == 1) {
					if (selected.length() == 0) {
						selected.append(mList.get(i).getName());
					} else {
						selected.append("," + mList.get(i).getName());
					}
				}
			}
			new UserRequest(this, mHandler).modifyInvestArea(selected.toString());
			break;

		default:
			break;
		}
	}
}

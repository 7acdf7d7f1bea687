/*
 * Shows a list of account detail entries fetched over HTTP. onCreate builds the title bar and
 * binds a list view to an adapter over the infos list. Each onResume sends a fresh request whose
 * reply arrives on mHandler, which refills that same list in place and tells the adapter to
 * redraw. A message with what -120 instead shows the message of its HttpResult as a toast.
 */
package com.zenmenix.investor.activity.secondary;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.zenmenix.investor.R;
import com.zenmenix.investor.adapter.MyAccountDetailsAdapter;
import com.zenmenix.investor.base.BaseActivity;
import com.zenmenix.investor.common.http.UserRequest;
import com.zenmenix.investor.frame.http.HttpResult;
import com.zenmenix.investor.model.AccountDetailsInfo;
import com.zenmenix.investor.util.CXToast;

import java.util.ArrayList;
import java.util.List;

/**
 * 详细账单
 * 
 */
public class MyCountActivity extends BaseActivity implements
		View.OnClickListener {

	private Button mBtnLeft, mBtnRight;
	private TextView mTitle;

	private ListView accountList;
	private MyAccountDetailsAdapter adapter;
	/**
	 * Handed to the adapter when it is created, and afterwards only cleared and refilled, never
	 * reassigned.
	 */
	private List<AccountDetailsInfo> infos;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_myprop);
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to the screen, so the entries are reloaded each time rather than
		// once in onCreate.
		new UserRequest(this, mHandler).getMyAccount();

	}

	private void initView() {
		initTitleView();
		accountList = (ListView) findViewById(R.id.listview_propStroeList);
		infos = new ArrayList<AccountDetailsInfo>();
		adapter = new MyAccountDetailsAdapter(this, infos);
		// 设置适配器
		accountList.setAdapter(adapter);

	}

	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

			case 24:
				try {
					List<AccountDetailsInfo> list = (List<AccountDetailsInfo>) msg.obj;
					// Clearing before the null/empty check means a null or empty reply leaves the
					// list empty instead of keeping the previous entries.
					MyCountActivity.this.infos.clear();
					if (list != null && list.size() > 0) {
						MyCountActivity.this.infos.addAll(list);
					}
					// Called in every case, including an empty reply, so the view always matches
					// the cleared or refilled list.
					MyCountActivity.this.adapter.notifyDataSetChanged();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case -120:
				try {
					HttpResult result = (HttpResult) msg.obj;
					CXToast.showToast(MyCountActivity.this, result.getResultMessage());
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		}
	};

	/** 初始化主标题 */
	private void initTitleView() {
		mBtnLeft = (Button) findViewById(R.id.btn_title_left);
		mBtnRight = (Button) findViewById(R.id.btn_title_right);
		mTitle = (TextView) findViewById(R.id.tv_title);
		mTitle.setText("详细账单");
		mBtnLeft.setBackgroundResource(R.drawable.btn_back_selector);
		// The left button closes the screen through onClick. The right button is hidden but still
		// keeps its space, because INVISIBLE is used rather than GONE.
		mBtnLeft.setOnClickListener(this);
		mBtnRight.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_title_left:
			finish();
			break;

		default:
			break;
		}
	}
}

/*
 * Shows the draw winner ranking: each resume requests the ranking, and the handler's code 27
 * replaces the adapter's list with the records of the first returned entry and refreshes the view.
 */
package com.zenmenix.investor.activity.secondary;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.zenmenix.investor.R;
import com.zenmenix.investor.adapter.MoneyTreeRankAdapter;
import com.zenmenix.investor.base.BaseActivity;
import com.zenmenix.investor.common.http.UserRequest;
import com.zenmenix.investor.frame.json.JSONConvertor;
import com.zenmenix.investor.model.AwardWinnerInfo;
import com.zenmenix.investor.model.WinnerListInfo;

import java.util.ArrayList;
import java.util.List;

public class MoneyTreeSortActivity extends BaseActivity implements
		OnClickListener {

	private Context context;
	private Button mBtnLeft, mBtnRight;
	private TextView mTitle;
	private ListView listView;
	private MoneyTreeRankAdapter adapter;
	private List<AwardWinnerInfo> list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_money_tree_rank);
		context = this;
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Requested on every resume so the ranking is current whenever the screen returns to the
		// front.
		new UserRequest(context, handler).getMoneyTreeSort();
	}

	/** 初始化标题栏 **/
	private void initTitleView() {
		// 初始化标题按钮
		mBtnLeft = (Button) findViewById(R.id.btn_title_left);
		mBtnRight = (Button) findViewById(R.id.btn_title_right);
		mTitle = (TextView) findViewById(R.id.tv_title);
		mTitle.setText("排行榜");
		mBtnLeft.setBackgroundResource(R.drawable.btn_k_back);
		mBtnRight.setVisibility(View.GONE);
		mBtnLeft.setOnClickListener(this);
	}

	private void initView() {
		initTitleView();
		listView = (ListView) findViewById(R.id.lv_money_rank);
		list = new ArrayList<AwardWinnerInfo>();
		adapter = new MoneyTreeRankAdapter(context, list);
		listView.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_title_left:
			onBackPressed();
			break;
		}
	}

	Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 27:
				try {
					List<WinnerListInfo> winnerListInfos = (List<WinnerListInfo>) msg.obj;
					// An empty or null reply leaves the current rows in place.
					if (winnerListInfos != null && winnerListInfos.size() > 0) {
						List<AwardWinnerInfo> tempList = JSONConvertor.convert(
								AwardWinnerInfo.class, winnerListInfos.get(0)
										.getRockedRecords());
						// The list is cleared and refilled in place because the adapter holds this
						// same instance; replacing the field would leave the adapter showing old
						// rows.
						list.clear();
						list.addAll(tempList);
						adapter.notifyDataSetChanged();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
			return false;
		}
	});
}

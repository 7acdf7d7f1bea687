/*
 * Wallet screen that shows the available, frozen and total balances, a collapsible red-packet
 * panel and a grid of owned props. Each onResume opens a progress dialog and sends two requests
 * through UserRequest: account data with the code "32244", and the prop list. The replies come
 * back on mHandler, which fills the balances (what 18), the prop grid (21) or the red-packet panel
 * (19), and handles an HttpResult failure (-120). Tapping the red-packet header sends a second
 * account-data request with "32245" when the panel is hidden, and collapses the panel otherwise.
 * The title's right button opens MyCountActivity.
 */
package com.zenmenix.investor.activity.secondary;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenmenix.investor.R;
import com.zenmenix.investor.adapter.MyPropAdapter;
import com.zenmenix.investor.adapter.MyRedPacketAdapter;
import com.zenmenix.investor.base.BaseActivity;
import com.zenmenix.investor.common.http.UserRequest;
import com.zenmenix.investor.frame.constant.CXCache;
import com.zenmenix.investor.frame.http.HttpResult;
import com.zenmenix.investor.model.MyAccount;
import com.zenmenix.investor.model.MyProp;
import com.zenmenix.investor.model.MyRedPacketInfo;
import com.zenmenix.investor.util.CXToast;
import com.zenmenix.investor.view.TimeOutProgressDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的钱包
 */

public class MyPacketActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Holds the last account reply and stays null until a what-18 message arrives. It is passed as
	 * the extra to PayActivity, so a recharge tap before then passes null.
	 */
	private MyAccount account;

	private ImageView imagePullDown;

	private TextView PropNo;

	private View myRedPacket, showRedPacketView, propStore;

	private TextView availBalance, frozenBalance, totalBalance, myBalance,
			redPacketNum;

	private GridView Propgridview;
	private ListView listview;

	/**
	 * Backs the grid adapter and is also read by position in the grid click listener, so its order
	 * must match what the grid shows.
	 */
	private List<MyProp> propList;

	private MyPropAdapter adapter;

	/**
	 * Recreated on every onResume.
	 */
	private TimeOutProgressDialog mProgressDialog;
	private Button mBtnLeft, mBtnRight;
	private TextView mTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_mypacket);
		initView();
	}

	@Override
	protected void onResume() {
		// Cancels the previous dialog first so that repeated resumes do not leave older dialogs
		// open.
		if (mProgressDialog != null) {
			mProgressDialog.cancel();
		}
		mProgressDialog = new TimeOutProgressDialog(this);
		mProgressDialog.setMessage("正在刷新，请稍候…");
		mProgressDialog.setIndeterminate(false);
		// If no reply has closed the dialog within the 8000 timeout given here, the listener
		// cancels the dialog and shows a timeout toast. It does nothing to the requests
		// themselves.
		mProgressDialog.setTimeOut(8000, new TimeOutProgressDialog.OnTimeOutListener() {
			@Override
			public void onTimeOut(ProgressDialog dialog) {
				dialog.cancel();
				CXToast.showToast(MyPacketActivity.this, "请求超时");
			}
		});
		mProgressDialog.show();
		new UserRequest(this, mHandler).getMyAccountData("32244");
		new UserRequest(this, mHandler).getMyPropList();
		// Empties the shared activityList whenever this screen resumes; MyPropActivity adds itself
		// to this list in its onCreate. The trailing clear leaves the list empty regardless of
		// what the loop removed.
		if (CXCache.activityList.size() > 0) {
			for (int i = 0; i < CXCache.activityList.size(); i++) {
				CXCache.activityList.remove(i);
			}
			CXCache.activityList.clear();
		}

		super.onResume();
	}

	private void initView() {
		initTitleView();
		// 充值
		Button recharge = (Button) findViewById(R.id.btn_mypacketview_recharge);
		recharge.setOnClickListener(this);
		// 我要打赏
		Button CrashOut = (Button) findViewById(R.id.btn_mypacketview_crashout);
		CrashOut.setOnClickListener(this);
		// 可用金额
		availBalance = (TextView) findViewById(R.id.textview_myAccount_availBalance);
		// 冻结金额
		frozenBalance = (TextView) findViewById(R.id.textview_myAccount_frozenBalance);
		// 总资产
		totalBalance = (TextView) findViewById(R.id.textview_myAccount_totalBalance);

		// 我的红包
		myRedPacket = (View) findViewById(R.id.view_myredpacket);
		myRedPacket.setOnClickListener(this);

		// 红包数据
		showRedPacketView = (View) findViewById(R.id.view_mypacket_showRedPacket);
		// 上拉下拉箭头
		imagePullDown = (ImageView) findViewById(R.id.image_myredpacket_pulldown);

		// Starts with the collapsed arrow. Case 19 switches it to the up arrow when the panel
		// opens, and the header click switches it back.
		imagePullDown.setBackgroundResource(R.drawable.icon_mypacket_pulldown);
		// 金额
		myBalance = (TextView) findViewById(R.id.textview_MyBalance);
		// 共多少个红包
		redPacketNum = (TextView) findViewById(R.id.textview_showRedPacketNum);
		// 列表
		listview = (ListView) findViewById(R.id.listView_redpacket_num);
		// 道具商店
		propStore = (View) findViewById(R.id.view_propStore);
		propStore.setOnClickListener(this);
		// 道具
		Propgridview = (GridView) findViewById(R.id.gridView_mypacket_prop);
		// 道具无数据
		PropNo = (TextView) findViewById(R.id.tv_mypacket_PropNo);

		propList = new ArrayList<MyProp>();
		adapter = new MyPropAdapter(this, propList);
		Propgridview.setAdapter(adapter);
		Propgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				MyProp prop = propList.get(arg2);
				// Only props whose type equals ROCKMONEYTREE open a screen, and tapping any other
				// prop does nothing. Calling equals on the literal keeps a null type from
				// throwing.
				if ("ROCKMONEYTREE".equals(prop.getType())) {
					startActivity(new Intent(MyPacketActivity.this,
							MoneyTreeActivity.class).putExtra("prop", prop));
				}
			}
		});
	}

	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

			case 21:
				try {
					// The dialog is cancelled here, in -120 and in 18, so whichever reply arrives
					// first closes it.
					mProgressDialog.cancel();
					List<MyProp> list = (List<MyProp>) msg.obj;
					MyPacketActivity.this.Propgridview.setVisibility(View.VISIBLE);
					// A null or empty list shows the no-props text instead of the grid. propList
					// is cleared only when new items arrive, so old items stay in it while the
					// grid is hidden.
					if (list != null && list.size() > 0) {
						MyPacketActivity.this.propList.clear();
						MyPacketActivity.this.propList.addAll(list);
						adapter.notifyDataSetChanged();
						MyPacketActivity.this.PropNo.setVisibility(View.GONE);
						MyPacketActivity.this.Propgridview.setVisibility(View.VISIBLE);
					} else {
						MyPacketActivity.this.PropNo.setVisibility(View.VISIBLE);
						MyPacketActivity.this.Propgridview.setVisibility(View.GONE);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case -120:
				try {
					mProgressDialog.cancel();
					HttpResult result = (HttpResult) msg.obj;
					// Result code -2 is shown as the empty no-props state rather than as an error.
					// Any other code gets a generic failure toast.
					if (result.getResultCode()==-2) {
						MyPacketActivity.this.PropNo.setVisibility(View.VISIBLE);
						MyPacketActivity.this.Propgridview.setVisibility(View.GONE);
					}else {
						CXToast.showToast(MyPacketActivity.this, "请求失败");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 18:
				// A null account leaves the dialog open, so only the timeout closes it in that
				// case.
				account = (MyAccount) msg.obj;
				if (account != null) {
					SetValue(account);
					mProgressDialog.cancel();
				}
				break;

			case 19:
				MyRedPacketInfo redPacketInfo = (MyRedPacketInfo) msg.obj;

				// Any non-null reply opens the panel and flips the arrow, even when it holds no
				// packets.
				if (redPacketInfo != null) {
					imagePullDown
							.setBackgroundResource(R.drawable.icon_mypacket_pullup);
					showRedPacketView.setVisibility(View.VISIBLE);
					// A total amount that is empty or the text "null" shows a no-packets message
					// and hides the count. No adapter is set in that branch, so listview keeps
					// whatever adapter it had before.
					if (redPacketInfo.getTotalAmount().isEmpty()
							|| redPacketInfo.getTotalAmount().equals("null")) {
						myBalance.setText("暂无红包");
						redPacketNum.setVisibility(View.GONE);
					} else {
						myBalance
								.setText("金额 " + redPacketInfo.getTotalAmount()
										+ "元");
						redPacketNum.setText("共收到红包"
								+ redPacketInfo.getTotalNumber() + "个");
						redPacketNum.setVisibility(View.VISIBLE);
						// 列表数据
						listview.setAdapter(new MyRedPacketAdapter(
								MyPacketActivity.this, redPacketInfo.getList()));
					}
				}

				break;
			default:
				break;
			}
		}
	};

	
	private void initTitleView() {
		mBtnLeft = (Button) findViewById(R.id.btn_title_left);
		mBtnRight = (Button) findViewById(R.id.btn_title_right);
		mTitle = (TextView) findViewById(R.id.tv_title);
		mTitle.setText("我的钱包");
		
		mBtnLeft.setBackgroundResource(R.drawable.btn_back_selector);

		mBtnRight.setVisibility(View.VISIBLE);
		// Removing the background and setting white 15-size text turns the right title button into
		// a plain text link.
		mBtnRight.setBackgroundDrawable(null);
		mBtnRight.setTextColor(getResources().getColor(R.color.white));
		mBtnRight.setTextSize(15);
		mBtnRight.setText("详细账单");
		mBtnLeft.setOnClickListener(this);
		mBtnRight.setOnClickListener(this);
	}
	// 数据赋值
	private void SetValue(MyAccount account) {
		// 可用金额
		availBalance.setText(account.getAvailBalance());
		// 冻结金额
		frozenBalance.setText(account.getFrozenBalance());
		// 总资产
		totalBalance.setText(account.getTotalBalance());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		// 充值按钮
		case R.id.btn_mypacketview_recharge:
			startActivity(new Intent(MyPacketActivity.this,
					PayActivity.class).putExtra("account", account));
			break;
		// 我要打赏
		case R.id.btn_mypacketview_crashout:
			startActivity(new Intent(MyPacketActivity.this,
					CrashOutActivity.class).putExtra("activity", 1));
			break;
		// 我的红包
		case R.id.view_myredpacket:

			// The panel's visibility serves as the toggle state. When hidden, the tap requests
			// data and case 19 opens the panel; when shown, the tap collapses it at once without
			// any request.
			if (showRedPacketView.getVisibility() == View.GONE) {
				// 红包列表接口
				new UserRequest(this, mHandler).getMyAccountData("32245");
			} else {
				imagePullDown
						.setBackgroundResource(R.drawable.icon_mypacket_pulldown);
				showRedPacketView.setVisibility(View.GONE);
			}
			break;
		// 道具商店
		case R.id.view_propStore:
			// The prop store opens only while the red-packet panel is collapsed; with the panel
			// open, the tap is ignored.
			if (showRedPacketView.getVisibility() == View.GONE) {
				// MyPropActivity reads this extra into its type field, where only 0 forces
				// landscape, so 1 keeps the default orientation.
				startActivity(new Intent(MyPacketActivity.this,
						MyPropActivity.class).putExtra("activity", 1));
			}
			break;
		case R.id.btn_title_left:
			// Routed through onBackPressed so the title back button also sets result code 20.
			onBackPressed();
			break;

		case R.id.btn_title_right:
			startActivity(new Intent(MyPacketActivity.this, MyCountActivity.class));
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// Sets the result before super.onBackPressed finishes the activity, so the caller receives
		// code 20.
		setResult(20);
		super.onBackPressed();
	}

}

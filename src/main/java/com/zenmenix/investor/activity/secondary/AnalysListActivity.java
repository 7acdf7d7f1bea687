/*
 * Lets the user choose which analyst of a live room receives a prop. The room and the prop come in
 * as intent extras, the room's analysts are requested at once, and the replies reach mHandler.
 * Reply 29 fills the list, and tapping a row sends the prop to that analyst. Reply 31 (success)
 * hands the analyst's name and the prop back to the caller under result code SEND_PROP_SUCCESS and
 * closes the screen. Reply -101 shows the server's message.
 */
package com.zenmenix.investor.activity.secondary;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.zenmenix.investor.R;
import com.zenmenix.investor.adapter.AnalysListAdapter;
import com.zenmenix.investor.base.BaseActivity;
import com.zenmenix.investor.common.http.LiveRequest;
import com.zenmenix.investor.frame.http.HttpResult;
import com.zenmenix.investor.model.AnalystListInfo;
import com.zenmenix.investor.model.LiveInfo;
import com.zenmenix.investor.model.MyProp;
import com.zenmenix.investor.util.CXToast;
import com.zenmenix.investor.util.ItemClickHelp;

import java.util.ArrayList;
import java.util.List;

/**
 * 赠送道具-选择分析师界面
 * 
 */
public class AnalysListActivity extends BaseActivity implements
		View.OnClickListener, ItemClickHelp {

	AnalysListActivity mContext;
	private TextView mTitle;
	private Button mBtnLeft, mBtnRight;
	/** 直播间数据 **/
	private LiveInfo info;
	/** 直播间礼物标识 **/
	private MyProp prop;
	/** 礼物ID **/
	private int PropId;
	/** 分析师昵称 **/
	private String analystNickName;
	/** 数据源 **/
	private List<AnalystListInfo> AnalystList;
	private ListView listview;
	private AnalysListAdapter adapter;
	/**
	 * Result code 13, given to setResult so the caller can tell that a prop was sent.
	 */
	private final int SEND_PROP_SUCCESS=13;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_myprop);
		try {
			mContext = this;
			info = (LiveInfo) getIntent().getSerializableExtra("info");
			prop = (MyProp) getIntent().getSerializableExtra("prop");
			PropId = prop.getId();
			initView();
		} catch (Exception e) {
			e.printStackTrace();
		}
		new LiveRequest(this, mHandler).getAnalystList(info.getAnalystId(),
				info.getId());
	}

	private void initView() {
		initTitleView();
		listview = (ListView) findViewById(R.id.listview_propStroeList);
		AnalystList = new ArrayList<AnalystListInfo>();
		// The activity is passed twice: once as the context and once as the ItemClickHelp whose
		// itemOnclick handles taps on rows.
		adapter = new AnalysListAdapter(mContext,AnalystList,mContext);
		listview.setAdapter(adapter);
		
	}

	private void initTitleView() {
		mBtnLeft = (Button) findViewById(R.id.btn_title_left);
		mBtnRight = (Button) findViewById(R.id.btn_title_right);
		mTitle = (TextView) findViewById(R.id.tv_title);

		mTitle.setText("分析师");
		mBtnLeft.setBackgroundResource(R.drawable.btn_back_selector);
		mBtnLeft.setOnClickListener(this);
		// INVISIBLE rather than GONE, so the button still keeps its space in the title bar.
		mBtnRight.setVisibility(View.INVISIBLE);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_title_left:
			finish();
			break;
		}

	}

	@Override
	public void itemOnclick(View item, View group, int position) {
		analystNickName=AnalystList.get(position).getNikeName();
		// The prop id, organ id and room id are fixed for this screen; only the invited id changes
		// with the tapped position.
		new LiveRequest(mContext, mHandler).sendProp(PropId,
				info.getOrganId(),info.getId(),AnalystList.get(position).getInvitedId());
	}

	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			HttpResult result;
			switch (msg.what) {
			// Analyst list reply. A null or empty list leaves the rows already shown in place.
			case 29:
				try {
					List<AnalystListInfo> list=(List<AnalystListInfo>) msg.obj;
					if(list!=null&&list.size()>0){
						// Clears and refills the same list object that was handed to the adapter
						// at creation, so notifyDataSetChanged redraws from the new contents.
						AnalystList.clear();
						AnalystList.addAll(list);
						adapter.notifyDataSetChanged();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case -101:
				try {
					result = (HttpResult) msg.obj;
					CXToast.showToast(mContext, result.getResultMessage());
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
				//赠送道具成功
			case 31:
				try {
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putString("name", analystNickName);
					bundle.putSerializable("prop",prop);
					intent.putExtras(bundle);
					// The bundle carries "name" (the nickname saved at tap time) and "prop" (the
					// prop received at start).
					setResult(SEND_PROP_SUCCESS, intent);
					CXToast.showToast(mContext, "赠送成功");
					finish();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		}
	};
}

/*
 * Runs the settings screen: five switches keep flags in CXContext and preferences in step, and
 * tappable rows open a reminder-time picker, a do-not-disturb editor, and confirm dialogs that
 * clear the cache folder or the chat rooms. onCreate builds the views, loads the reminder tables
 * and the stored values, then asks SettingRequest for the user's settings, with mHandler as the
 * reply target. mHandler is where results come back: message 0 saves and shows the reminder chosen
 * at remindPosition, and 102 shows the success toast. The picker callback sets remindPosition and
 * the handler reads it later.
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
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenmenix.investor.R;
import com.zenmenix.investor.base.BaseActivity;
import com.zenmenix.investor.common.http.SettingRequest;
import com.zenmenix.investor.dao.MessageRoomDao;
import com.zenmenix.investor.frame.constant.CXConstants;
import com.zenmenix.investor.frame.constant.CXContext;
import com.zenmenix.investor.frame.util.CXUtils;
import com.zenmenix.investor.model.SettingInfo;
import com.zenmenix.investor.util.CXToast;
import com.zenmenix.investor.util.PreferenceUtils;
import com.zenmenix.investor.view.Switch;
import com.zenmenix.investor.view.dialog.DialogConfirm;
import com.zenmenix.investor.view.dialog.DialogString;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @Description: 设置页面
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener{
	
	private TextView mTitle;
	private Button mBtnLeft, mBtnRight;
	private RelativeLayout mRemind, mNoDisturb, mClearCache, mClearMessage;
	private Switch switchPush, switchSound, switchShake, switchRemind, switchDisturb;
	private TextView tvRemind, tvDisturb;
	/**
	 * Holds the do-not-disturb text shown in tvDisturb: the stored start and end times joined by
	 * "~".
	 */
	private String disturb;
	/**
	 * mNotifyList and mLongList are parallel: the label at index i describes the millisecond
	 * offset at the same index in mLongList, so both must keep the same order and length.
	 */
	private List<String> mNotifyList;
	private List<Long> mLongList;
	/**
	 * Index into both reminder lists; 0, five minutes, is also the default value read when no
	 * reminder time is stored.
	 */
	private int remindPosition = 0;
	private DialogConfirm confirmDialog;
	private DialogString stringDialog;
	private MessageRoomDao roomDao;
	
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {

			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				// Stores the offset at remindPosition and shows its label; for example, position 3
				// stores 3,600,000 ms with the one-hour label.
				PreferenceUtils.setSettingLong(SettingActivity.this, "remindTime", mLongList.get(remindPosition));
				tvRemind.setText(mNotifyList.get(remindPosition));
				break;
			case 301:/*查询设置信息接口调用成功*/
				
				SettingInfo settingInfo = (SettingInfo) msg.obj;
				
				break;
			case 102:
				CXToast.showToast(SettingActivity.this, "清除成功");
				break;
			default:
				break;
			}
		}
		
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.activity_setting);
		
		initView();
		
		// Runs after initView so that the views the handler touches already exist when a reply
		// arrives.
		new SettingRequest(SettingActivity.this, mHandler).getSettingInfo(CXContext.UID);
		
	}
	
	private void initView() {
		
		initTitleView();
		
		mRemind = (RelativeLayout) findViewById(R.id.layout_remind);
		tvRemind = (TextView) findViewById(R.id.tv_remind_time);
		mNoDisturb = (RelativeLayout) findViewById(R.id.layout_no_disturb);
		tvDisturb = (TextView) findViewById(R.id.tv_no_disturb);
		
		mRemind.setOnClickListener(this);
		mNoDisturb.setOnClickListener(this);
		
		mClearCache = (RelativeLayout) findViewById(R.id.layout_clear_cache);
		mClearMessage = (RelativeLayout) findViewById(R.id.layout_clear_message);
		
		mClearCache.setOnClickListener(this);
		mClearMessage.setOnClickListener(this);
		
		switchPush = (Switch) findViewById(R.id.switch_push);
		switchSound = (Switch) findViewById(R.id.switch_sound);
		switchShake = (Switch) findViewById(R.id.switch_shake);
		switchRemind = (Switch) findViewById(R.id.switch_remind_live);
		switchDisturb = (Switch) findViewById(R.id.switch_no_disturb);
		
		switchPush.setOnCheckedChangeListener(this);
		switchSound.setOnCheckedChangeListener(this);
		switchShake.setOnCheckedChangeListener(this);
		switchRemind.setOnCheckedChangeListener(this);
		switchDisturb.setOnCheckedChangeListener(this);
		
		switchPush.setChecked(CXContext.push);
		switchSound.setChecked(CXContext.sound);
		switchShake.setChecked(CXContext.shake);
		switchRemind.setChecked(CXContext.remind);
		switchDisturb.setChecked(CXContext.disturb);
		
		// Used only by the clear-messages confirm action.
		roomDao = new MessageRoomDao();
		
		initData();
	}
	
	private void initData() {
		mNotifyList = new ArrayList<String>();
		mNotifyList.add(0, "5分钟前");
		mNotifyList.add(1, "15分钟前");
		mNotifyList.add(2, "30分钟前");
		mNotifyList.add(3, "1小时前");
		mNotifyList.add(4, "2小时前");
		mNotifyList.add(5, "1天前");
		mNotifyList.add(6, "2天前");
		
		mLongList = new ArrayList<Long>();
		// Offsets are in milliseconds; the L suffix makes the products long, so 2*24*60*60*1000
		// gives 172,800,000.
		mLongList.add(0, 5*60*1000L);/*5*60*1000*/
		mLongList.add(1, 15*60*1000L);/*15*60*1000*/
		mLongList.add(2, 30*60*1000L);/*30*60*1000*/
		mLongList.add(3, 60*60*1000L);/*60*60*1000*/
		mLongList.add(4, 2*60*60*1000L);/*2*60*60*1000*/
		mLongList.add(5, 24*60*60*1000L);/*24*60*60*1000*/
		mLongList.add(6, 2*24*60*60*1000L);/*2*24*60*60*1000*/
		
		/*判断是否有存储到设置本地*/
		long remind = PreferenceUtils.getPrefLong(this, "remindTime", mLongList.get(remindPosition));
		// Shows the label whose offset equals the stored value; for example, a missing key gives
		// the default 300,000 and matches index 0. A stored value that is not in the list leaves
		// tvRemind unchanged.
		for (int i = 0; i < mLongList.size(); i++) {
			if (remind == mLongList.get(i)) {
				tvRemind.setText(mNotifyList.get(i));
				break;
			}
		}
		
		initDisturb();
	}
	
	/**
	 * 
	 * @Title: initDisturb
	 * @Description: 设置勿扰时间
	 * @return void
	 */
	private void initDisturb() {
		// Reloaded from preferences both at start and after the editor screen returns, so the row
		// shows what was saved there.
		String start = PreferenceUtils.getPrefString(this, "disturbStart", "");
		String end = PreferenceUtils.getPrefString(this, "disturbEnd", "");
		disturb = start + "~" + end;
		tvDisturb.setText(disturb);
	}

	/**
	 * 
	 * @Title: initTitleView
	 * @Description: 初始化Title操作
	 * @return void
	 */
	private void initTitleView() {
		
		mBtnLeft = (Button) findViewById(R.id.btn_title_left);
		mBtnRight = (Button) findViewById(R.id.btn_title_right);
		mTitle = (TextView) findViewById(R.id.tv_title);
		
		mTitle.setText("功能设置");
		mBtnLeft.setBackgroundResource(R.drawable.btn_back_selector);
		// The right button is hidden, and onClick has no case for its id, so its listener does
		// nothing.
		mBtnRight.setBackgroundDrawable(null);
		mBtnRight.setVisibility(View.GONE);
		
		mBtnLeft.setOnClickListener(this);
		mBtnRight.setOnClickListener(this);
	}

	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Request code 100 matches the one used to start SetNoDisturbActivity; resultCode is not
		// checked, so the text reloads even when the user backs out.
		switch (requestCode) {
		case 100:
			/*从设置界面回退过来,勿扰时间*/
			initDisturb();
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_title_left:
			this.onBackPressed();
			break;
		case R.id.layout_clear_cache:/*清除缓存操作*/
			// Each tap builds a new dialog into the shared field, and both inner listeners dismiss
			// through that field, so they act on the dialog most recently built.
			confirmDialog = new DialogConfirm(this, new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					//cancle
					confirmDialog.dismiss();
				}
			}, new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					//clear
					File file = new File(CXConstants.APP_PATH);
					// The toast appears only when clearCache reports success; the dialog closes
					// either way.
					boolean clear = CXUtils.clearCache(file);
					if (clear) {
						mHandler.sendEmptyMessage(102);
					}
					confirmDialog.dismiss();
				}
			});
			confirmDialog.show();
			confirmDialog.setContent("确认要清除缓存吗?包括图片、音频、下载APK等");
			break;
		case R.id.layout_clear_message:
			confirmDialog = new DialogConfirm(this, new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					//cancle
					confirmDialog.dismiss();
				}
			}, new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					//clear
					roomDao.clearRoom();
					confirmDialog.dismiss();
					mHandler.sendEmptyMessage(102);
				}
			});
			confirmDialog.show();
			confirmDialog.setContent("确认清空所有聊天消息吗?");
			break;
		case R.id.layout_remind:
			
			// The picker is built once and reused, but its item listener is replaced on every tap.
			if (stringDialog == null) {
				stringDialog = new DialogString(this, mNotifyList, "选择提醒时间");
			}
			stringDialog.setItemClickListener(new DialogString.OnStringItemClickListener(){

				@Override
				public void onStringItemClick(int position) {
					/*设置提醒时间*/
					remindPosition = position;
					new SettingRequest(SettingActivity.this, mHandler).setRemindTime(mLongList.get(position));
				}});
			stringDialog.show();
			break;
		case R.id.layout_no_disturb:/*进入设置界面,勿扰时间*/
			startActivityForResult(new Intent(SettingActivity.this, SetNoDisturbActivity.class), 100);
			break;
		default:
			break;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Each switch writes its CXContext flag, which is the value read in memory, and a boolean
		// preference under its own key so the choice persists.
		switch (buttonView.getId()) {
		case R.id.switch_push:/*操作消息推送*/
			CXContext.push = isChecked;
			/*本地存储*/
			PreferenceUtils.setPrefBoolean(this, "switchPush", isChecked);
			break;
		case R.id.switch_sound:/*音效*/
			CXContext.sound = isChecked;
			/*本地存储*/
			PreferenceUtils.setPrefBoolean(this, "switchSound", isChecked);
			break;
		case R.id.switch_shake:/*震动*/
			CXContext.shake = isChecked;
			/*本地存储*/
			PreferenceUtils.setPrefBoolean(this, "switchShake", isChecked);
			break;
		case R.id.switch_remind_live:/*开播提醒*/
			CXContext.remind = isChecked;
			/*本地存储*/
			PreferenceUtils.setPrefBoolean(this, "switchRemind", isChecked);
			break;
		case R.id.switch_no_disturb:/*勿扰模式*/
			CXContext.disturb = isChecked;
			/*本地存储*/
			PreferenceUtils.setPrefBoolean(this, "switchDisturb", isChecked);
			break;
		default:
			break;
		}
	}

}

/*
 * Shows the contacts screen: a title bar and a tabbed ViewPager whose pages come from
 * ContactsViewPagerAdapter. From onResume to onStop it listens to the service for group room
 * events. When the user is removed from a group or the group is dissolved, it deletes that room
 * and its messages locally and shows a toast. The deletion goes through mHandler, so the database
 * work runs on the main thread.
 */
package com.zenmenix.investor.activity.secondary;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.zenmenix.investor.R;
import com.zenmenix.investor.adapter.ContactsViewPagerAdapter;
import com.zenmenix.investor.base.BaseActivity;
import com.zenmenix.investor.dao.MessageDao;
import com.zenmenix.investor.dao.MessageRoomDao;
import com.zenmenix.investor.model.MessageInfo;
import com.zenmenix.investor.service.InvestorService;
import com.zenmenix.investor.service.interf.ServiceInterfaces;
import com.zenmenix.investor.util.CXLogger;
import com.zenmenix.investor.util.CXToast;
import com.zenmenix.investor.util.Tools;
import com.viewpagerindicator.TabPageIndicator;

/**
 * 聊天首页(联系人)界面
 * 
 */
public class ContactsActivity extends BaseActivity implements View.OnClickListener,
		ServiceInterfaces.GroupRoomHandler {

	private Button mBtnLeft;
	private Button mBtnRight;
	private TextView mTitle;

	private ViewPager mViewPager;
	private TabPageIndicator indicator = null;
	private ContactsViewPagerAdapter viewPagerAdapter;

	private MessageDao messageDao;
	private MessageRoomDao roomDao;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature must be called before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_news);
		initViews();
		initData();
	}

	private void initData() {
		messageDao = new MessageDao();
		roomDao = new MessageRoomDao();
	}

	/**
	 * 初始化控件
	 * 
	 * @Title: initView
	 */
	private void initViews() {
		initTitleView();
		mViewPager = (ViewPager) findViewById(R.id.vp_news);
		viewPagerAdapter = new ContactsViewPagerAdapter(
				getSupportFragmentManager());
		mViewPager.setAdapter(viewPagerAdapter);
		indicator = (TabPageIndicator) findViewById(R.id.indicator);
		// Keeps up to four pages on each side of the current one alive instead of recreating them
		// on swipe.
		mViewPager.setOffscreenPageLimit(4);
		indicator.setViewPager(mViewPager);
	}

	/**
	 * 初始化TitleView
	 * 
	 * @Title: initTitleView
	 */
	private void initTitleView() {
		mBtnLeft = (Button) findViewById(R.id.btn_title_left);
		mBtnRight = (Button) findViewById(R.id.btn_title_right);
		mTitle = (TextView) findViewById(R.id.tv_title);
		mTitle.setText("联系人");
		mBtnLeft.setBackgroundResource(R.drawable.btn_back_selector);
		mBtnRight.setBackgroundResource(R.drawable.colonization_selector);
		mBtnLeft.setOnClickListener(this);
		mBtnRight.setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onResume can run many times; the contains check keeps the activity from being registered
		// twice, and onStop removes it.
		if (!InvestorService.mGroupRoomListeners.contains(this)) {
			InvestorService.mGroupRoomListeners.add(this);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		InvestorService.mGroupRoomListeners.remove(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_title_left:
			this.onBackPressed();
			break;
		case R.id.btn_title_right:
			startActivity(new Intent(this, GroupInviteUserActivity.class));
			break;

		default:
			break;
		}
	}

	/**
	 * Code 1193046 shows msg.obj as a toast; code 23 deletes the messages and the room whose id is
	 * in arg1.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1193046: // 提示消息
				try {
					CXToast.showToast(ContactsActivity.this, (String) msg.obj);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 23: // 清除群聊天记录及房间
				clearChatNotes(msg.arg1);
				clearRoom(msg.arg1);
			}
		}
	};

	private void clearChatNotes(int roomId) {
		messageDao.deleteMessage(roomId, 5);
	}

	private void clearRoom(int roomId) {
		roomDao.deleteRoom(roomId, 5);
	}

	@Override
	public void onGroupRoomOperated(int type, String info, MessageInfo msg) {
		String gn;
		Message message = new Message();
		message.what = 23;
		message.arg1 = msg.getRoomId();
		switch (type) {
		case 3: // 被移出群
			try {
				if ("2".equals(info)) {
					gn = msg.getUsersName();
					mHandler.sendMessage(message);
					Tools.sendToast(mHandler, "你已被移除群[" + gn + "]");
				}
			} catch (Exception e) {
				CXLogger.d("devlog", "Exception:Type:3 && ContactsActivity info:2");
			}
			break;
		case 4: // 群被解散
			try {
				if ("2".equals(info)) {
					gn = msg.getUsersName();
					mHandler.sendMessage(message);
					Tools.sendToast(mHandler, "群主已经解散群[" + gn + "]");
				}
			} catch (Exception e) {
				CXLogger.d("devlog", "Exception:Type:4 && ContactsActivity info:2");
			}
			break;
		default:
			break;
		}
	}
}

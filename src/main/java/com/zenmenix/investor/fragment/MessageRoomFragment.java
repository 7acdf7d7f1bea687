/*
 * Shows the logged-in user's chat rooms, newest first, in a swipeable list, and opens a chat
 * screen when a row is tapped. Room data comes from MessageRoomDao through getRoomsData or
 * getRoomsData1. Each of these replaces mRoomList, sorts it and posts message 100 or 101 to
 * mHandler, which then pushes the list into the adapter and toggles the empty image. A reload is
 * triggered by onResume, by the MSGBROADCAST broadcast, by service news of type 3, and by
 * deletions routed through the handler. The fragment adds itself to the static listener lists of
 * CXBroadcastReceiver and InvestorService and removes itself in onDestroyView.
 */
package com.zenmenix.investor.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenmenix.investor.R;
import com.zenmenix.investor.activity.secondary.ChatActivity;
import com.zenmenix.investor.activity.secondary.ContactsActivity;
import com.zenmenix.investor.activity.secondary.GroupChatActivity;
import com.zenmenix.investor.activity.secondary.SecondLoginActivity;
import com.zenmenix.investor.adapter.MyMessageAdapter;
import com.zenmenix.investor.base.BaseApplication;
import com.zenmenix.investor.dao.MessageRoomDao;
import com.zenmenix.investor.frame.constant.CXContext;
import com.zenmenix.investor.model.MessageRoom;
import com.zenmenix.investor.receiver.CXBroadcastReceiver;
import com.zenmenix.investor.service.InvestorService;
import com.zenmenix.investor.service.ServiceManager;
import com.zenmenix.investor.service.interf.ServiceInterfaces;
import com.zenmenix.investor.view.swipe.BaseSwipeListViewListener;
import com.zenmenix.investor.view.swipe.SwipeListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 聊天列表
 * @ClassName: MessageRoomFragment
 */
@SuppressLint("HandlerLeak")
public class MessageRoomFragment extends Fragment implements CXBroadcastReceiver.EventHandler,
		ServiceInterfaces.NewsHandler, View.OnClickListener,
		MyMessageAdapter.onDeleteClickListener ,MyMessageAdapter.OnDisplayListener{

	/**
	 * Key for the room in the Bundle passed to the chat screens; its value matches the
	 * "MessageRoom" extra name used when starting them.
	 */
	private static final String MESSAGEROOM = "MessageRoom";
	/**
	 * Action that ReceiveBroadCast listens for; senders put an int under the extra
	 * "ReceiveBroadCast", and only the value 25 triggers a reload.
	 */
	public static final String MSGBROADCAST = "com.zenmenix.investor.msgBroadcast";

	private View mView;
	private SwipeListView mListView;
	private MyMessageAdapter mMessageAdapter;
	private View mNetErrorView;
	private ReceiveBroadCast receiveBroadCast;
	private MessageRoomDao mRoomDao;
	/**
	 * Each reload replaces this list rather than changing it, and onClickFrontView looks up tapped
	 * row positions here.
	 */
	private List<MessageRoom> mRoomList;
	private ImageView ivNoChat;
	private Button mBtnLeft, mBtnRight;
	private TextView mTitle;
	private RelativeLayout mTitleLayout;
	private FragmentTabHost mTabHost;

	/**
	 * Applies the UI updates posted by the reload methods and the deletions posted by onDelete, so
	 * callers only send a message code.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 100: // 更新列表
				// The empty image appears only for a logged-in user (UID not -1); a logged-out
				// user with no rooms still sees the list view.
				if(mRoomList.size() == 0 && CXContext.UID != -1){
					ivNoChat.setVisibility(View.VISIBLE);
					mListView.setVisibility(View.GONE);
				}else{
					ivNoChat.setVisibility(View.GONE);
					mListView.setVisibility(View.VISIBLE);
				}
				mMessageAdapter.setList(mRoomList);
				mMessageAdapter.notifyDataSetChanged();
				break;
				
			// Same as 100, but it also closes any swiped-open row, and any exception is caught and
			// printed.
			case 101:
				try {
					if(mRoomList.size() == 0 && CXContext.UID != -1){
						ivNoChat.setVisibility(View.VISIBLE);
						mListView.setVisibility(View.GONE);
					}else{
						ivNoChat.setVisibility(View.GONE);
						mListView.setVisibility(View.VISIBLE);
					}
					mMessageAdapter.setList(mRoomList);
					mMessageAdapter.notifyDataSetChanged();
					mListView.closeOpenedItems();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
				
			case 35: // 删除房间，并更新数据库
				// Deletes by room id and category, then reloads through getRoomsData1, which ends
				// in message 101 and so closes the open delete row.
				MessageRoom room = (MessageRoom) msg.obj;
				mRoomDao.deleteRoom(room.getRoomId(), room.getCatogry());
				getRoomsData1();
				break;

			default:
				break;
			}
		}
	};
	
	/**
	 * initViews must run before init, because init sets the adapter on the list view that
	 * initViews looks up. Request code 18 opens login when no user is logged in, and a cancelled
	 * login comes back as result 19.
	 */
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initViews();
		init();
		CXBroadcastReceiver.mListeners.add(this);
		if (CXContext.UID == -1) { // 未登录
			Intent intent = new Intent(getActivity(), SecondLoginActivity.class);
			startActivityForResult(intent, 18);
		}
	};

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		BaseApplication application = (BaseApplication) getActivity()
				.getApplication();
		// Kept so that a cancelled login can switch back to the previously shown tab.
		mTabHost = application.getFragmentTabHost();
		mView = inflater.inflate(R.layout.fragment_my_message, null);
		return mView;
	}
	
	/**
	 * 初始化视图
	 */
	private void initViews() {
		initTitleView();
		// The receiver is registered once per fragment instance, and onDestroy unregisters it.
		if (receiveBroadCast == null) {
			receiveBroadCast = new ReceiveBroadCast();
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(MSGBROADCAST);
			getActivity().registerReceiver(receiveBroadCast, intentFilter);
		}

		ivNoChat = ((ImageView) mView.findViewById(R.id.iv_empty));

		mTitleLayout = (RelativeLayout) mView.findViewById(R.id.layout_title);
		if (CXContext.version == 1) { // 隐藏标题栏
			mTitleLayout.setVisibility(View.GONE);
		}

		mNetErrorView = mView.findViewById(R.id.net_status_bar_top);

		mListView = (SwipeListView) mView.findViewById(R.id.lv_message);
		mListView.setEmptyView(null);
		mListView.setSwipeListViewListener(mSwipeListViewListener);
		// The left offset is derived from the screen width: a width of 720 gives 720 - 180 = 540.
		mListView.setOffsetLeft(CXContext.width - 180.0F);
	}

	/**
	 * ActionBar
	 */
	private void initTitleView() {
		mBtnLeft = (Button) mView.findViewById(R.id.btn_title_left);
		mBtnRight = (Button) mView.findViewById(R.id.btn_title_right);
		mTitle = (TextView) mView.findViewById(R.id.tv_title);

		mTitle.setText("消息");
		mBtnLeft.setBackgroundResource(R.drawable.btn_back_selector);
		mBtnRight.setBackgroundResource(R.drawable.personnellist_selector);

		// Only the right button, which opens contacts, stays visible.
		mBtnLeft.setVisibility(View.GONE);

		mBtnLeft.setOnClickListener(this);
		mBtnRight.setOnClickListener(this);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Switches on the result code, not the request code; when result 19 arrives while a user
		// is logged in, case 19 falls through to default and reaches super.
		switch (resultCode) {
		case 19: // 取消登录
			if (-1 == CXContext.UID) { // 未登录时加载前页面
				if (mTabHost != null) {
					mTabHost.setCurrentTab(BaseApplication.lastPage);
				}
				break;
			}

		default:
			super.onActivityResult(requestCode, resultCode, data);
			break;
		}
	};

	private void init() {
		mRoomDao = new MessageRoomDao();
		// Starts as the empty list handed to the adapter; later reloads replace it.
		mRoomList = new ArrayList<MessageRoom>();
		mMessageAdapter = new MyMessageAdapter(getActivity(), mRoomList);
		mMessageAdapter.setDeleteClickListener(this);
		mMessageAdapter.setOnDisplayListener(this);
		mListView.setAdapter(mMessageAdapter);
	}

	/**
	 * Loads rooms for CXContext.UID and posts 100, which refreshes the list without closing swiped
	 * rows; onResume and the broadcast use this path.
	 */
	private void getRoomsData() {
		if (mRoomDao == null) {
			mRoomDao = new MessageRoomDao();
		}
		// The adapter keeps the old list until setList runs in the handler, so that list is left
		// untouched until then.
		// mRoomList now refers to the list the dao returned, and sort reorders that list in place.
		mRoomList = mRoomDao.getRoomsById(CXContext.UID);
		sort(mRoomList); // 排序
		mHandler.sendEmptyMessage(100);
	}

	/**
	 * Does the same load as getRoomsData but posts 101, which also closes opened rows; deletions
	 * and service news use this path.
	 */
	private void getRoomsData1() {
		if (mRoomDao == null) {
			mRoomDao = new MessageRoomDao();
		}
		mRoomList = mRoomDao.getRoomsById(CXContext.UID);
		sort(mRoomList); // 排序
		mHandler.sendEmptyMessage(101);
	}

	/**
	 * 对房间列表按时间排序
	 */
	private static void sort(List<MessageRoom> list) {
		// Lists of zero or one room need no ordering.
		if (list.size() >= 2) {
			Collections.sort(list, new Comparator<MessageRoom>() {
				public int compare(MessageRoom oldInfo, MessageRoom newInfo) {
					// Each latest time becomes its millisecond value as a decimal string, and the
					// two strings are compared with newInfo first so that the order is reversed.
					String o = oldInfo.getLatestTime().getTime() + "";
					String n = newInfo.getLatestTime().getTime() + "";
					return n.compareTo(o); // 按时间从晚到早排
				}
			});
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Any exception from unregistering, for example when the receiver was never registered, is
		// ignored.
		try {
			getActivity().unregisterReceiver(receiveBroadCast);
		} catch (Exception e) {
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The list reloads on every resume; the contains check stops repeated resumes from adding
		// this fragment to InvestorService's list twice.
		if (-1 != CXContext.UID) { // 登录时加载
			getRoomsData();
			if (!InvestorService.mListeners.contains(this)) {
				InvestorService.mListeners.add(this);
			}
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Both listener lists are static, so removing the fragment here stops callbacks reaching
		// it after its views are gone.
		InvestorService.mListeners.remove(this);
		CXBroadcastReceiver.mListeners.remove(this);
	}

	@Override
	public void onNetChange() {
		// The top bar shows whenever CXContext reports no connection.
		if (CXContext.IsNetWorkConnected) {
			mNetErrorView.setVisibility(View.GONE);
		} else {
			mNetErrorView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_title_right: // 通讯录
			startActivity(new Intent(getActivity(), ContactsActivity.class));
			break;

		default:
			break;
		}
	}

	@Override
	public void onNewsReceived(int type) {
		// Only type 3 triggers a reload; other news types are ignored.
		switch (type) {
		case 3: // 刷新聊天房间
			getRoomsData1();
			break;

		default:
			break;
		}
	}

	class ReceiveBroadCast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing extra reads as 0 and is ignored.
			int msg = intent.getIntExtra("ReceiveBroadCast", 0);
			switch (msg) {
			case 25: // 刷新聊天列表
				getRoomsData();
				break;

			default:
				break;
			}
		}
	}

	BaseSwipeListViewListener mSwipeListViewListener = new BaseSwipeListViewListener() {

		@Override
		public void onClickFrontView(int position) {
			// The row position indexes mRoomList directly, and the room's unread count is cleared
			// in the database before any chat opens.
			MessageRoom room = mRoomList.get(position);
			mRoomDao.clearNewsCount(room.getRoomId(), room.getCatogry());
			Bundle bundle = new Bundle();
			bundle.putSerializable(MESSAGEROOM, room);
			switch (room.getCatogry()) {
			case 0: // 点对点聊天
				Intent pIntent = new Intent(getActivity(), ChatActivity.class);
				pIntent.putExtra("MessageRoom", bundle);
				startActivity(pIntent);
				break;
			
			case 5: // 群聊
				// A group room opens only when isDispose returns true; otherwise the tap does
				// nothing.
				if(room.isDispose()){
					Intent gIntent = new Intent(getActivity(),
							GroupChatActivity.class);
					gIntent.putExtra("MessageRoom", bundle);
					startActivity(gIntent);
				}
				break;

			default:
				break;
			}
		}

		@Override
		public void onClickBackView(int position) {
			// Tapping the exposed back view only closes the row.
			mListView.closeOpenedItems();
		}
	};

	@Override
	public void onDelete(MessageRoom room) {
		// Deletion is handed to mHandler as message 35 instead of being done here.
		Message message = new Message();
		message.obj = room;
		message.what = 35;
		mHandler.sendMessage(message);
	}
	
	// 群聊操作
	@Override
	public void onDisplay(int groupId, int type) {
		// Passes the action type, group id, current user id and nickname to operateGroup, with an
		// empty last argument; CXContext.loginUser must be non-null here.
		new ServiceManager().operateGroup(type, groupId, CXContext.UID, CXContext.loginUser.getNickName(), "");
	}
}

/*
 * Shows the user's groups in a pull-to-refresh list and opens a group chat when a row is tapped.
 * onResume, a pull-down and a group-room event of type 4 each start CommonRequest.getGroupList,
 * which replies through the handler. A 212 reply carries the new list, -101 reports failure, and
 * 34 is posted by onGroupRoomOperated to re-request from the handler's thread. The fragment is
 * registered in InvestorService.mGroupRoomListeners from onResume until onStop. The loading
 * overlay and its frame animation are started when a load begins and stopped by the 212 and -101
 * replies.
 */
package com.zenmenix.investor.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.zenmenix.investor.R;
import com.zenmenix.investor.activity.secondary.GroupChatActivity;
import com.zenmenix.investor.adapter.GroupAdapter;
import com.zenmenix.investor.common.http.CommonRequest;
import com.zenmenix.investor.model.GroupInfo;
import com.zenmenix.investor.model.MessageInfo;
import com.zenmenix.investor.model.MessageRoom;
import com.zenmenix.investor.service.InvestorService;
import com.zenmenix.investor.service.interf.ServiceInterfaces;
import com.zenmenix.investor.util.CXLogger;
import com.zenmenix.investor.util.CXToast;
import com.zenmenix.investor.view.CXListView;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("HandlerLeak")
public class GroupFragment extends Fragment implements ServiceInterfaces.GroupRoomHandler {
	
	/**
	 * Root view from onCreateView; initViews looks up every child through it, so it must be set
	 * before onActivityCreated runs.
	 */
	private View view;
	private CXListView mListView;
	private List<GroupInfo> mGroupList;
	private GroupAdapter mAdapter;
	private RelativeLayout mLayoutLoad;
	private ImageView ivLoad;
	private AnimationDrawable animDrawable;
	/**
	 * Used both as the Intent extra name and as the key inside the nested Bundle that carries the
	 * MessageRoom.
	 */
	private static final String MESSAGEROOM = "MessageRoom";
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.group_layout, null);
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		initViews();
		// Shows the overlay for the first load; the request itself is sent by onResume, which runs
		// after onActivityCreated.
		mLayoutLoad.setVisibility(View.VISIBLE);
		animDrawable.start();
	}
	
	private void initViews() {
		mLayoutLoad = (RelativeLayout)view.findViewById(R.id.layout_load);
		ivLoad = (ImageView)view.findViewById(R.id.iv_load);
		animDrawable = (AnimationDrawable) ivLoad.getDrawable();
		
		mListView = (CXListView)view.findViewById(R.id.lv_group);
		// This list is passed to GroupAdapter, and later replies clear and refill it in place
		// before notifying the adapter.
		mGroupList = new ArrayList<GroupInfo>();
		mAdapter = new GroupAdapter(getActivity(), mGroupList);
		mListView.setAdapter(mAdapter);
		// The list only supports pull-down refresh: load-more and auto load-more are both off.
		mListView.setCanLoadMore(false);
		mListView.setCanRefresh(true);
		mListView.setAutoLoadMore(false);
		mListView.setMoveToFirstItemAfterRefresh(false);
		mListView.setDoRefreshOnUIChanged(false);
		mListView.setItemsCanFocus(false);
		mListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		
		mListView.setOnRefreshListener(new CXListView.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				mLayoutLoad.setVisibility(View.VISIBLE);
				animDrawable.start();
				
				CommonRequest request = new CommonRequest(getActivity(), handler);
				request.getGroupList();
			}
		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Subtracting one maps list position 1 to mGroupList index 0, so CXListView
				// positions run one ahead of the data list.
				GroupInfo groupInfo = mGroupList.get(position - 1);
				MessageRoom room = new MessageRoom();
				room.setRoomId(groupInfo.getGroupId());
				room.setTitle(groupInfo.getGroupName());
				room.setRoomImageUrl(groupInfo.getGroupImage());
				room.setRoomCreaterId(groupInfo.getFromId());
				// A null nick is stored as an empty string.
				room.setRoomCreaterName(groupInfo.getNick() == null ? "" : groupInfo.getNick());
				
				CXLogger.d("xwl", "GroupFragment room:" + room);
				
				Intent intent = new Intent(getActivity(), GroupChatActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable(MESSAGEROOM, room);
				intent.putExtra(MESSAGEROOM, bundle);
				startActivity(intent);
			}
			
		});
	}

	/**
	 * A Handler built with no Looper uses the Looper of the thread that constructs the fragment,
	 * so the view updates below run on that thread.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			// A success reply hides the overlay and ends the refresh even when the list is null; a
			// null list keeps the rows already shown.
			case 212:
				try {
					animDrawable.stop();
					mLayoutLoad.setVisibility(View.GONE);
					
					@SuppressWarnings("unchecked")
					List<GroupInfo> list = (List<GroupInfo>) msg.obj;
					
					if (list != null) {
						mGroupList.clear();
						mGroupList.addAll(list);
						mAdapter.notifyDataSetChanged();
					}
					mListView.onRefreshComplete();
				} catch (Exception e) {
				}
				break;
			// The failure reply ends the loading state the same way as 212 and leaves the current
			// rows unchanged.
			case -101:
				CXToast.showToast(getActivity(), "请求失败!");
				animDrawable.stop();
				mLayoutLoad.setVisibility(View.GONE);
				mListView.onRefreshComplete();
				break;
			// Posted by onGroupRoomOperated; this refetch does not show the loading overlay.
			case 34:
				try {
					CommonRequest req = new CommonRequest(getActivity(), handler);
					req.getGroupList();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		}

	};
	
	@Override
	public void onResume() {
		super.onResume();
		
		CommonRequest request = new CommonRequest(getActivity(), handler);
		request.getGroupList();
		// onPause and onResume can repeat without onStop, so the contains check keeps the fragment
		// from being registered twice.
		if (!InvestorService.mGroupRoomListeners.contains(this)) {
			InvestorService.mGroupRoomListeners.add(this);
		}
	}
	
	@Override
	public void onStop() {
		super.onStop();
		// Group-room events that arrive after onStop are missed, but the fetch in the next
		// onResume reloads the list.
		InvestorService.mGroupRoomListeners.remove(this);
	}

	@Override
	public void onGroupRoomOperated(int operId, String operName, MessageInfo msgInfo) {
		try {
			// Only type 4 messages cause a reload. The request goes through message 34 instead of
			// being made here, so it starts on the handler's thread.
			if (4 == msgInfo.getType()) {
				handler.sendEmptyMessage(34);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}

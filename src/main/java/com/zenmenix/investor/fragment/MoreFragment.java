/*
 * Lists the seven entries of the More menu and opens the matching screen on a tap. Guests are sent
 * to login first for the entries that need an account.
 */
package com.zenmenix.investor.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.zenmenix.investor.activity.secondary.AboutActivity;
import com.zenmenix.investor.activity.secondary.AnalystSquareActivity;
import com.zenmenix.investor.activity.secondary.DisclaimerActivity;
import com.zenmenix.investor.activity.secondary.EditProfileActivity;
import com.zenmenix.investor.activity.secondary.MyPacketActivity;
import com.zenmenix.investor.activity.secondary.SavedLiveActivity;
import com.zenmenix.investor.activity.secondary.SecondLoginActivity;
import com.zenmenix.investor.activity.secondary.SettingActivity;
import com.zenmenix.investor.frame.constant.CXContext;

/**
 * 更多：个人资料、分析师广场、我的钱包、设置、关于、免责声明、收藏的直播间
 */
public class MoreFragment extends Fragment implements AdapterView.OnItemClickListener {
	/**
	 * ENTRIES, TARGETS and NEED_LOGIN are read at the same position, so all three must keep the
	 * same length and order.
	 */
	private static final String[] ENTRIES = { "个人资料", "分析师广场", "我的钱包", "系统设置", "关于我们", "免责声明", "收藏的直播间" };
	private static final Class<?>[] TARGETS = { EditProfileActivity.class, AnalystSquareActivity.class,
			MyPacketActivity.class, SettingActivity.class, AboutActivity.class, DisclaimerActivity.class, SavedLiveActivity.class };
	/** 需要登录的入口 */
	private static final boolean[] NEED_LOGIN = { true, false, true, false, false, false, false };

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ListView listView = new ListView(getActivity());
		listView.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, ENTRIES));
		listView.setOnItemClickListener(this);
		return listView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// UID -1 means a guest. For example, a guest tapping position 2, 我的钱包, gets
		// SecondLoginActivity with request code 18 instead of MyPacketActivity.
		if (NEED_LOGIN[position] && CXContext.UID == -1) { // 未登录
			startActivityForResult(new Intent(getActivity(), SecondLoginActivity.class), 18);
			return;
		}
		// The request code is the position, 0 to 6, so it never equals the login code 18; a
		// signed-in tap on position 2 starts MyPacketActivity with code 2.
		startActivityForResult(new Intent(getActivity(), TARGETS[position]), position);
	}
}

/*
 * A TimerTask that scrolls a ListView of award winners one pixel per run. The constructor attaches
 * an adapter over the given list. run executes on the Timer's thread and only posts a message, and
 * the Handler does the scrolling on the thread that created the task.
 */
package com.zenmenix.investor.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.ListView;

import com.zenmenix.investor.adapter.AwardWinnerAdapter;
import com.zenmenix.investor.model.AwardWinnerInfo;

import java.util.List;
import java.util.TimerTask;

/**
 * 頭條得獎信息自動向上滾動
 * 
 * 
 */
public class TimeTaskScroll extends TimerTask {
	private ListView listView;
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			listView.smoothScrollBy(1, 0);
		};
	};

	public TimeTaskScroll(Context context, ListView listView, List<AwardWinnerInfo> list) {
		this.listView = listView;
		listView.setAdapter(new AwardWinnerAdapter(context, list));
	}

	@Override
	public void run() {
		// A recycled empty message is enough, since every message triggers the same scroll.
		Message msg = handler.obtainMessage();
		handler.sendMessage(msg);
	}

}

/*
 * Lets the user reorder the market-kind tabs by dragging them in a grid. It works on a copy of
 * CXContext.marketKinds that backs the adapter, and each drag moves one item. Leaving the screen
 * goes through a handler message that finishes the activity; if any drag happened, it first writes
 * the list to preferences as Base64 and replaces the shared list.
 */
package com.zenmenix.investor.activity.secondary;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;

import com.zenmenix.investor.R;
import com.zenmenix.investor.adapter.TagSortAdapter;
import com.zenmenix.investor.frame.constant.CXContext;
import com.zenmenix.investor.model.MarketKind;
import com.zenmenix.investor.util.CXLogger;
import com.zenmenix.investor.view.DragGridView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SortTagActivity extends Activity implements View.OnClickListener {
	private Context context;
	private DragGridView gridViewTop;
	private ImageButton imbHidePullDown;
	private TagSortAdapter sortAdapter;
	private List<MarketKind> infos;

	/**
	 * Set on the first drag and never cleared; it decides whether leaving the screen saves the
	 * order.
	 */
	private boolean isSort;

	
	private static final int HIDEPULL=2;

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HIDEPULL:
				if(isSort){
					savePrefence();
					finish();
				}else{
					finish();
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sort_tag);
		context = this;
		initView();
	}

	private void initView() {
		// A copy, so drags do not touch the shared list until savePrefence copies the result back.
		infos=new ArrayList<MarketKind>();
		infos.addAll(CXContext.marketKinds);
		imbHidePullDown = (ImageButton) findViewById(R.id.imb_hide_pull_sort);
		imbHidePullDown.setOnClickListener(this);
		gridViewTop = (DragGridView) findViewById(R.id.gridView_sort);
		sortAdapter = new TagSortAdapter(context, infos);
		gridViewTop.setAdapter(sortAdapter);
		gridViewTop.setOnChangeListener(new DragGridView.OnChanageListener() {

			@Override
			public void onChange(int from, int to) {
				isSort = true;
				// Moves the item by bubbling it step by step; for example, from 1 to 3 on
				// [A,B,C,D] swaps (1,2) then (2,3), giving [A,C,D,B]. set(to, temp) then writes B
				// where the loop already placed it.
				MarketKind temp = infos.get(from);
				// 直接交互item
				if (from < to) {
					for (int i = from; i < to; i++) {
						Collections.swap(infos, i, i + 1);
					}
				} else if (from > to) {
					for (int i = from; i > to; i--) {
						Collections.swap(infos, i, i - 1);
					}
				}
				infos.set(to, temp);
				sortAdapter.notifyDataSetChanged();
			}
		});

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// The message is handled on a later turn of the main loop, after super.onBackPressed has
		// run.
		handler.sendEmptyMessage(HIDEPULL);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imb_hide_pull_sort:
			this.onBackPressed();
			break;

		default:
			break;
		}
	}

	/**
	 * 保存排序后的list
	 */
	private void savePrefence() {
		// writeObject needs the list and each MarketKind to be serializable; otherwise the
		// IOException is only logged, and neither the preference nor the shared list changes.
		try {

			// 创建字节输出流
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// 创建对象输出流，并封装字节输出流
			ObjectOutputStream oos = new ObjectOutputStream(baos);
			// 将对象写入字节流
			oos.writeObject(infos);
			// 将字节流编码成base64的字符窜
			SharedPreferences preferences = getSharedPreferences("indexTag", 0);
			String listBase64 = Base64.encodeToString(baos.toByteArray(),
					Base64.DEFAULT);
			SharedPreferences.Editor editor = preferences.edit();
			editor.putString("tagList", listBase64);
			editor.commit();
			// The shared list is replaced only after the preference commit, so it matches what was
			// saved.
			CXContext.marketKinds.clear();
			CXContext.marketKinds.addAll(infos);
			
		} catch (IOException e) {
			CXLogger.d("xwl", "e:" + e.toString());
		}
	}

}

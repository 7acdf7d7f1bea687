/*
 * A dialog that lists the given strings under a title. Tapping an item reports its position to the
 * listener and then dismisses the dialog. The items and title are stored in the constructor and
 * used only in onCreate.
 */
package com.zenmenix.investor.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenmenix.investor.R;
import com.zenmenix.investor.adapter.AttributeAdapter;

import java.util.List;

/**
 * 带标题的文字列表对话框，点击一项后回调其位置并关闭。
 */
public class DialogString extends Dialog {
	private Context mContext;
	private List<String> items;
	private String title;
	private OnStringItemClickListener itemClickListener;

	public interface OnStringItemClickListener {
		void onStringItemClick(int position);
	}

	public DialogString(Context context, List<String> items, String title) {
		super(context, R.style.dialog);
		mContext = context;
		this.items = items;
		this.title = title;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_string);
		((TextView) findViewById(R.id.tv_dialog_string_title)).setText(title);
		ListView listView = (ListView) findViewById(R.id.lv_dialog_string);
		// The list is copied to an array once, when the dialog is created, so later changes to the
		// list do not reach the adapter.
		listView.setAdapter(new AttributeAdapter(mContext, items.toArray(new String[0])));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The listener is optional; the dialog is dismissed either way, after the
				// callback.
				if (itemClickListener != null) {
					itemClickListener.onStringItemClick(position);
				}
				dismiss();
			}
		});
		getWindow().setWindowAnimations(R.style.dialogWindowAnim);
	}

	/** May be replaced before each show; the newest listener gets the tap. */
	public void setItemClickListener(OnStringItemClickListener listener) {
		itemClickListener = listener;
	}
}

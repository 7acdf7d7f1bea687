/*
 * Shows a list of text options in a styled dialog with one entry marked as selected, and reports
 * the option the user taps to a listener before closing.
 */
package com.zenmenix.investor.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zenmenix.investor.R;
import com.zenmenix.investor.adapter.AttributeAdapter;
import com.zenmenix.investor.model.Attribute;

import java.util.List;

public class AttributeDialog extends Dialog {

	private Context mContext;
	private ListView mListView;
	private List<Attribute> mList;
	private OnAttributeClickListener attributeClickListener;
	private AttributeAdapter mAdapter;
	private String[] items;
	private int position;

	public interface OnAttributeClickListener {
		void onAttributeClick(int position);
	}

	/**
	 * position is the index marked as selected when the list is first built in onCreate.
	 */
	public AttributeDialog(Context context, String[] items, int position) {
		super(context, R.style.dialog);
		mContext = context;
		this.items = items;
		this.position = position;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_list);
		mListView = (ListView) findViewById(R.id.lv_common);
		mAdapter = new AttributeAdapter(mContext, items);
		mListView.setAdapter(mAdapter);
		mAdapter.setSelectedPosition(position);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
				// Marks the tapped row in the adapter before the listener runs and the dialog
				// closes.
				mAdapter.setSelectedPosition(position);
				// The listener must be set before the list is tapped; otherwise this call throws
				// NullPointerException.
				attributeClickListener.onAttributeClick(position);
				dismiss();
			}
		});
		// Sets the enter and exit animations for this dialog's window.
		getWindow().setWindowAnimations(R.style.dialogWindowAnim);
	}

	public void setAttributeClickListener(OnAttributeClickListener attributeClickListener) {
		this.attributeClickListener = attributeClickListener;
	}
}

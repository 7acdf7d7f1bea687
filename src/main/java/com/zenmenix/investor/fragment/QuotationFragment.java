/*
 * Shows the chart screen for one instrument. It reads the "kind" and "kindInfo" extras from the
 * hosting activity's intent, sets up KLineView with that kind, and fills the open, close, high,
 * low and change labels from InvestorService quotes whose kind matches. A selection button adds or
 * removes the instrument through KindDao, choosing by CXCache.isContained, and then broadcasts a
 * selection-change action. The cycle and index buttons open an AttributeDialog over lists loaded
 * from AttributeDao; the chosen value, parsed as an integer, switches the chart type and relabels
 * the button. Quote display, the broadcast and chart changes all run through mHandler.
 */
package com.zenmenix.investor.fragment;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.zenmenix.investor.KLineDraw.KLineView;
import com.zenmenix.investor.R;
import com.zenmenix.investor.dao.AttributeDao;
import com.zenmenix.investor.dao.KindDao;
import com.zenmenix.investor.frame.constant.CXCache;
import com.zenmenix.investor.frame.constant.CXContext;
import com.zenmenix.investor.model.Attribute;
import com.zenmenix.investor.model.KindInfo;
import com.zenmenix.investor.service.InvestorService;
import com.zenmenix.investor.service.interf.ServiceInterfaces;
import com.zenmenix.investor.util.Tools;
import com.zenmenix.investor.view.AttributeDialog;

import java.util.ArrayList;
import java.util.List;

public class QuotationFragment extends Fragment implements View.OnClickListener, ServiceInterfaces.RealDataHandler {

	private Button mBtnLeft, mBtnRight,mBtnSelected,mBtnCycle,mBtnIndex,mBtnLive;
	private TextView mTitle;
	
	private View mView;
	
	private KLineView mKLineView;
	private KindInfo mKindInfo;
	
	/**
	 * Holds the latest quote batch. It is replaced whole on each onDataReceived and scanned by
	 * CHANGE_KIND_DATA.
	 */
	private List<KindInfo> mKindInfos = new ArrayList<KindInfo>();
	private List<Attribute> mCycles = new ArrayList<Attribute>();
	private List<Attribute> mIndexs = new ArrayList<Attribute>();
	
	/**
	 * Message codes for mHandler. CHANGE_SELECTED is the broadcast step that follows a selection
	 * toggle.
	 */
	public static final int CHANGE_KIND_DATA = 100;
	public static final int CHANGE_SELECTED = 101;
	public static final int CHANGE_CYCLE = 102;
	public static final int CHANGE_INDEX = 103;
	
	private KindDao mKindDao = new KindDao();
	private AttributeDao mAttributeDao = new AttributeDao();
	
	private TextView tvOpen, tvClose, tvHigh, tvLow, tvNew, tvRise;
	private String mKind;
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Both extras are required here; MySelectedFragment's row click supplies them.
		mKindInfo = (KindInfo) getActivity().getIntent().getExtras().getSerializable("kindInfo");
		mKind = getActivity().getIntent().getExtras().getString("kind");
		// initViews needs mKindInfo for the title and the selection state, so it must run after
		// the reads above.
		initViews();
		
		// These lists are loaded after the views are set up; they are only used when a cycle or
		// index button is clicked.
		mCycles = mAttributeDao.getAttributesByType("cycle");
		mIndexs = mAttributeDao.getAttributesByType("index");
	}
	
	private void initViews() {
		initTitleView();
		
		tvOpen = (TextView) mView.findViewById(R.id.top_open);
		tvClose = (TextView) mView.findViewById(R.id.top_close);
		tvHigh = (TextView) mView.findViewById(R.id.top_high);
		tvLow = (TextView) mView.findViewById(R.id.top_low);
		tvNew = (TextView) mView.findViewById(R.id.top_tv);
		tvRise = (TextView) mView.findViewById(R.id.top_tv_new);
		
		mBtnSelected = (Button) mView.findViewById(R.id.btn_selected);
		mBtnSelected.setOnClickListener(this);
		mBtnCycle = (Button) mView.findViewById(R.id.btn_cycle);
		// The initial labels are set directly; later labels come from Tools.parseCycle and
		// Tools.parseIndex.
		mBtnCycle.setText("日线");
		mBtnIndex = (Button) mView.findViewById(R.id.btn_index);
		mBtnIndex.setText("MACD");
		mBtnLive = (Button) mView.findViewById(R.id.btn_start_live);
		
		mBtnCycle.setOnClickListener(this);
		mBtnIndex.setOnClickListener(this);
		mBtnLive.setOnClickListener(this);
		
		// The button background shows what a click will do: delete if the kind is already cached,
		// add otherwise.
		if(CXCache.isContained(mKindInfo)) {
			mBtnSelected.setBackgroundResource(R.drawable.btn_delete_selected_selector);
		} else {
			mBtnSelected.setBackgroundResource(R.drawable.btn_add_selected_selector);
		}
		
		mKLineView = (KLineView) mView.findViewById(R.id.mKLineView);
		// If initKline or lockWindow throws, the chart is re-initialised with empty arguments and
		// lockWindow is not called.
		try {
			mKLineView.initKline("1", mKind);
			mKLineView.lockWindow(false);
		} catch (Exception e) {
			mKLineView.initKline("", "");
		}
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		mView = inflater.inflate(R.layout.fragment_quotation, null);
		
		return mView;
	}

	private void initTitleView() {
		mBtnLeft = (Button) mView.findViewById(R.id.btn_title_left);
		mBtnRight = (Button) mView.findViewById(R.id.btn_title_right);
		
		mTitle = (TextView) mView.findViewById(R.id.tv_title);
		mTitle.setText(mKindInfo.getKindName());
		mBtnLeft.setBackgroundResource(R.drawable.btn_back_selector);
		// The right title button is hidden and has no case in onClick.
		mBtnRight.setBackgroundDrawable(null);
		mBtnRight.setVisibility(View.GONE);
		
		mBtnLeft.setOnClickListener(this);
		mBtnRight.setOnClickListener(this);
	}
	
	@Override
	public void onResume() {
		// Registration happens on every resume but removal only in onDestroyView, so quotes keep
		// arriving while the fragment is paused or stopped.
		if (!InvestorService.mDataListeners.contains(this)) {
			InvestorService.mDataListeners.add(this);
		}
		super.onResume();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onDestroyView() {
		InvestorService.mDataListeners.remove(this);
		// Stops the chart and empties the cached lists; mCycles and mIndexs are reloaded only in
		// onActivityCreated.
		mKLineView.stop();
		
		mKindInfos.clear();
		mCycles.clear();
		mIndexs.clear();
		
		super.onDestroyView();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_selected:
			// Toggle: a cached kind is deleted; otherwise it is given CXContext.UID as its private
			// id and created. The background then flips to match the next action.
			if(CXCache.isContained(mKindInfo)) {
				mKindDao.deleteKind(mKindInfo);
				mBtnSelected.setBackgroundResource(R.drawable.btn_add_selected_selector);
			} else {
				mKindInfo.setPrivateId(CXContext.UID);
				mKindDao.createKind(mKindInfo);
				mBtnSelected.setBackgroundResource(R.drawable.btn_delete_selected_selector);
			}
			mHandler.sendEmptyMessage(CHANGE_SELECTED);
			break;
		case R.id.btn_cycle:
			mAttributeDialog = new AttributeDialog(getActivity(), mCycles);
			WindowManager.LayoutParams params = mAttributeDialog.getWindow().getAttributes();
			// A width of 20 is written into the dialog window's layout params before show. The
			// cycle and index dialogs are built the same way, each with its own list.
			params.width = 20;
			mAttributeDialog.getWindow().setAttributes(params);
			mAttributeDialog.setAttributeClickListener(new AttributeDialog.OnAttributeClickListener() {
				@Override
				public void onAttributeClick(Attribute attribute) {
					// The chosen attribute travels as msg.obj and is applied in CHANGE_CYCLE.
					Message msg=new Message();
					msg.what=CHANGE_CYCLE;
					msg.obj=attribute;
					mHandler.sendMessage(msg);		
				}
			});
			mAttributeDialog.show();
			break;
		case R.id.btn_index:
			mAttributeDialog = new AttributeDialog(getActivity(), mIndexs);
			WindowManager.LayoutParams params1 = mAttributeDialog.getWindow().getAttributes();
			params1.width = 20;
			mAttributeDialog.getWindow().setAttributes(params1);
			mAttributeDialog.setAttributeClickListener(new AttributeDialog.OnAttributeClickListener() {
				@Override
				public void onAttributeClick(Attribute attribute) {
					Message msg=new Message();
					msg.what=CHANGE_INDEX;
					msg.obj=attribute;
					mHandler.sendMessage(msg);		
				}
			});
			mAttributeDialog.show();
			break;
		case R.id.btn_title_left:
			getActivity().onBackPressed();
			break;

		// Clicks on the live button and any other view land here and do nothing.
		default:
			break;
		}
	}
	
	@Override
	public void onDataReceived(List<KindInfo> infos) {
		// Copies infos into the member list before posting, so the handler reads mKindInfos rather
		// than the caller's list.
		mKindInfos.clear();
		mKindInfos.addAll(infos);
		mHandler.sendEmptyMessage(CHANGE_KIND_DATA);
	}
	
	private AttributeDialog mAttributeDialog;
		
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case CHANGE_KIND_DATA:
				// Every matching entry is applied in turn, so when there are duplicates the last
				// match wins; entries with another kind are skipped.
				for (int i = 0; i < mKindInfos.size(); i++) {
					// The try is per entry, so an entry that throws, such as one with a null kind,
					// is logged and the scan continues.
					try {
						if (mKindInfos.get(i).getKind().equals(mKind)) {
							tvOpen.setText("开:" + mKindInfos.get(i).getOpen());
							tvClose.setText("收:" + mKindInfos.get(i).getClose());
							tvHigh.setText("高:" + mKindInfos.get(i).getMax());
							tvLow.setText("低:" + mKindInfos.get(i).getLow());
							tvRise.setText(mKindInfos.get(i).getLast() + "");
							
							// Both values are formatted to two decimals. For example, highAndLow
							// -1.5 and rise -0.734 show as "-1.50(-0.73%)" in tvNew.
							String v = String.format("%.02f", mKindInfos.get(i).getRise());
							String v2 = String.format("%.02f", mKindInfos.get(i).getHighAndLow());
							
							tvOpen.setTextColor(Color.RED);
							tvHigh.setTextColor(Color.RED);
							tvClose.setTextColor(Color.GREEN);
							tvLow.setTextColor(Color.GREEN);
							
							// The sign sets the colour: a negative change is green, zero or
							// positive is red. Open and high are always red, close and low always
							// green.
							if (mKindInfos.get(i).getHighAndLow() < 0) {
								tvNew.setTextColor(Color.GREEN);
								tvRise.setTextColor(Color.GREEN);
							} else {
								tvNew.setTextColor(Color.RED);
								tvRise.setTextColor(Color.RED);
							}
							tvNew.setText(v2 + "(" + v + "%" + ")");
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
			case CHANGE_SELECTED:
				// This is the same action MySelectedFragment sends when it reloads, so other
				// receivers of it can pick up the change.
				getActivity().sendBroadcast(new Intent("com.zenmenix.investor.action.ADD_RD_SELECTED"));
				break;
			case CHANGE_CYCLE:
				Attribute attribute = (Attribute) msg.obj;
				// The attribute value must parse as an int; a non-numeric value throws
				// NumberFormatException here.
				mKLineView.setKlineType(Integer.parseInt(attribute.getValue()));
				mBtnCycle.setText(Tools.parseCycle(Integer.parseInt(attribute.getValue())));
				break;
			case CHANGE_INDEX:
				Attribute attribute1 = (Attribute) msg.obj;
				mKLineView.setIndexType(Integer.parseInt(attribute1.getValue()));
				mBtnIndex.setText(Tools.parseIndex(Integer.parseInt(attribute1.getValue())));
				break;
			}
		}
	};

}

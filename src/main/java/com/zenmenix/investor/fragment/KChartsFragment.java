/*
 * Hosts a K-line chart with a horizontal strip of time cycles and a drop-down list of index types.
 * initTopView fills both from string arrays and loads the "cycle" and "index" attributes from
 * AttributeDao. Tapping a cycle posts CHANGECYCLE with the mCycles entry at the same position, and
 * its value is parsed into the chart's kline type. Tapping an index type posts CHANGE_TYPE, which
 * updates the label and sets the chart's index type to the position plus one. View changes go
 * through the handler, including the strip's edge callbacks that swap the arrow images. The chart
 * is re-initialised with QuotationActivity.mKind in every onResume, and the fragment sits in
 * QuotationActivity.cycleChangeListeners from onResume until onStop.
 */
package com.zenmenix.investor.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.zenmenix.investor.KLineDraw.KLineView;
import com.zenmenix.investor.R;
import com.zenmenix.investor.activity.secondary.QuotationActivity;
import com.zenmenix.investor.adapter.KChartsViewAdapter;
import com.zenmenix.investor.adapter.QuotationTimeAdapter;
import com.zenmenix.investor.dao.AttributeDao;
import com.zenmenix.investor.model.Attribute;
import com.zenmenix.investor.view.AttributeDialog;
import com.zenmenix.investor.view.HorizontalListView;

import java.util.ArrayList;
import java.util.List;

public class KChartsFragment extends Fragment implements QuotationActivity.OnCycleChangeListener,AdapterView.OnItemClickListener,View.OnClickListener, HorizontalListView.OnScrollStopListner {
	private View mView;
	private ImageButton btnLeft,btnRight;
	private KLineView mKLineView;
	private AttributeDialog mAttributeDialog;
	private Button spinn1;
	private Button spinn2;
	private HorizontalListView listview;
	private QuotationTimeAdapter adapter;
	private String[] string;
	private String[] strType;
	private ListView kchartsList;
	private TextView tvType;
	private View typeViewUp,typeViewDown;
	/**
	 * Index type last sent to the chart, always the tapped position plus one, so the first entry
	 * in strType maps to 1; it stays 0 until a type is picked.
	 */
	private int ItemSelect = 0;
	/**
	 * Message codes for the handler; code 1 is the initial strip selection and scroll.
	 */
	private static final int CHANGECYCLE = 17;
	private static final int CHANGE_TYPE = 18;
	private static final int SCROLLTORIGHTEDGE =19;
	private static final int SCROLLTOLEFTEDGE =20;
	private static final int SCROLLTOMIDDLEEDGE = 21;
	
	/**
	 * Replaced with DAO results in initTopView and emptied in onDestroy.
	 */
	private List<Attribute> mCycles = new ArrayList<Attribute>();
	private List<Attribute> mIndexs = new ArrayList<Attribute>();
	private AttributeDao mAttributeDao = new AttributeDao();
	
	public static List<QuotationActivity.OnCycleChangeListener> cycleChangeListeners = new ArrayList<QuotationActivity.OnCycleChangeListener>();
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView =inflater.inflate(R.layout.fragment_kcharts, null);
		return mView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initTopView();
	}
	
	@Override
	public void onResume() {
		// Runs on every resume, so the chart is re-initialised and its kline type reset to 0 each
		// time the fragment comes back.
		initKLineViews();
		super.onResume();
		// Guards against adding the fragment twice when onResume repeats without an onStop in
		// between.
		if (!QuotationActivity.cycleChangeListeners.contains(this)) {
			QuotationActivity.cycleChangeListeners.add(this);
		}
	}
		
	@Override
	public void onStop() {
		super.onStop();
		QuotationActivity.cycleChangeListeners.remove(this);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		mCycles.clear();
		mIndexs.clear();
	}

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Selects the last time entry and scrolls by six widths of the first child, e.g. 6
				// × 80 px = 480 px. It runs from the handler after initTopView returns; if
				// getChildAt(0) does not exist yet, it runs again after the next layout pass.
				adapter.SetSelectorIndex(string.length-1);
				View firstChild = listview.getChildAt(0);
				if (firstChild == null) {
					listview.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
						@Override
						public void onGlobalLayout() {
							listview.getViewTreeObserver().removeGlobalOnLayoutListener(this);
							handler.sendEmptyMessage(1);
						}
					});
					break;
				}
				// The offset is computed from the first child's measured width, so the whole strip
				// is assumed to use equal-width items.
				listview.scrollTo(firstChild.getWidth() * 6);
				break;

			case CHANGECYCLE:
				try {
					// The attribute's value must be a decimal integer; a non-numeric value is
					// logged, and the chart keeps its current kline type.
					Attribute attribute = (Attribute) msg.obj;
					mKLineView.setKlineType(Integer.parseInt(attribute.getValue()));
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
				break;

			case CHANGE_TYPE:
				// The position arrives boxed as an Integer. For example, tapping position 2 shows
				// strType[2], hides the list and sets index type 3.
				int postion = (Integer) msg.obj;
				tvType.setText(strType[postion]);
				kchartsList.setVisibility(View.GONE);
				ItemSelect = postion + 1;
				mKLineView.setIndexType(ItemSelect);
				break;
			// At the right edge the left arrow uses its pressed image and the right arrow its
			// normal image; the left-edge case swaps these, and the middle case uses pressed
			// images for both.
			case SCROLLTORIGHTEDGE:
				btnLeft.setImageResource(R.drawable.btn_title_left_pressed);
				btnRight.setImageResource(R.drawable.btn_title_right_normal);
				  
				break;
			case SCROLLTOLEFTEDGE:
				btnLeft.setImageResource(R.drawable.btn_title_left_normal);
				btnRight.setImageResource(R.drawable.btn_title_right_pressed);
				break;
			case SCROLLTOMIDDLEEDGE:
				btnLeft.setImageResource(R.drawable.btn_title_left_pressed);
				btnRight.setImageResource(R.drawable.btn_title_right_pressed);
				break;
			default:
				break;
			}

		}
	};

	private void initKLineViews() {
		mKLineView = (KLineView)mView.findViewById(R.id.mKLineView);
		
		try {
			// Loads the chart with the literal "1" and the kind shared through QuotationActivity;
			// if any step throws, it falls back to empty arguments.
			mKLineView.initKline("1", QuotationActivity.mKind, false);
			mKLineView.setLive(true);
			mKLineView.setQuotation(true);
			mKLineView.setKlineType(0);
			// The chart window is left unlocked.
			mKLineView.lockWindow(false);
		} catch (Exception e) {
			mKLineView.initKline("", "", false);
		}
	}

	private void initTopView() {
		btnLeft = (ImageButton)mView.findViewById(R.id.imagebtn_quotation_left);
		btnLeft.setVisibility(View.VISIBLE);
		btnRight = (ImageButton)mView.findViewById(R.id.imagebtn_quotation_right);
		typeViewUp = mView.findViewById(R.id.btn_quotation_target);
		btnLeft.setVisibility(View.VISIBLE);
		btnRight.setVisibility(View.VISIBLE);
		typeViewUp.setVisibility(View.VISIBLE);
		
		//k线图表类型
		strType = getResources().getStringArray(R.array.quotation_kline_type);
		tvType = (TextView)mView.findViewById(R.id.tv_quotation_target);
		typeViewUp.setOnClickListener(this);
		
		kchartsList = (ListView) mView.findViewById(R.id.listview_kchartsView);
		KChartsViewAdapter aryadapter = new KChartsViewAdapter(getActivity(),
				strType);
		kchartsList.setAdapter(aryadapter);
		kchartsList.setOnItemClickListener(this);
		
		string = getResources().getStringArray(R.array.quotation_kline_time);
		listview = (HorizontalListView) mView.findViewById(R.id.listview_quotation);
		adapter = new QuotationTimeAdapter(getActivity(), string);
		listview.setAdapter(adapter);
		// Sent before the listeners are attached, but handled later on the Looper, after
		// initTopView has returned.
		handler.sendEmptyMessage(1);
		listview.setOnItemClickListener(this);
		listview.setOnScrollStopListner(this);

		// onItemClick reads mCycles by strip position, so this list must follow the order of the
		// quotation_kline_time entries and have at least as many items.
		mCycles = mAttributeDao.getAttributesByType("cycle");
		mIndexs = mAttributeDao.getAttributesByType("index");
	}
	
	@Override
	public void onCycleChange(Attribute attribute) {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The same listener serves both lists, so the parent view decides whether a tap changes
		// the cycle or the index type.
		if(parent == listview){
			adapter.SetSelectorIndex(position);
			adapter.notifyDataSetChanged();
			Message message = new Message();
			message.what = CHANGECYCLE;
			// Tapping the third time entry sends mCycles.get(2).
			message.obj = mCycles.get(position);
			handler.sendMessage(message);
		} else if(parent == kchartsList){
			Message msg = new Message();
			msg.what = CHANGE_TYPE;
			msg.obj = position;
			handler.sendMessage(msg);
			
		}
	
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_quotation_target:
			// The list opens only while it is hidden and the chart already holds klines; any other
			// tap hides it. When opened, its width is set to the width of the button that toggles
			// it.
			if(kchartsList.getVisibility()==View.GONE&&mKLineView._klines.size()>0){
				kchartsList.setVisibility(View.VISIBLE);
				ViewGroup.LayoutParams param = kchartsList.getLayoutParams();
				param.width = typeViewUp.getWidth();
				kchartsList.setLayoutParams(param);
			}else{
				kchartsList.setVisibility(View.GONE);
			}
			break;

		default:
			break;
		}
	
	}

	@Override
	public void onScrollStoped() {
	}

	@Override
	public void onScrollToLeftEdge() {
		// The edge callbacks only post messages, so the image changes run in the handler.
		handler.sendEmptyMessage(SCROLLTOLEFTEDGE);
	}

	@Override
	public void onScrollToRightEdge() {

		handler.sendEmptyMessage(SCROLLTORIGHTEDGE);
	}

	@Override
	public void onScrollToMiddle() {
		handler.sendEmptyMessage(SCROLLTOMIDDLEEDGE);
	}
	
}

/*
 * Draws an intraday time chart for QuotationActivity.mKindInfo. onResume shows a timeout dialog
 * and requests the kind's time info. Message 217 keeps the first KindTimeInfo and asks
 * ServiceManager for time data, using the number at the start of the selected label. The data
 * comes back through onTimeDataReceived, is posted as INITDATA, and is handed to TimeDataView with
 * the root count and timeStyle. Tapping a label in the horizontal list moves the highlight and
 * re-requests the data for that period.
 */
package com.zenmenix.investor.fragment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.zenmenix.investor.R;
import com.zenmenix.investor.activity.secondary.QuotationActivity;
import com.zenmenix.investor.adapter.QuotationTimeAdapter;
import com.zenmenix.investor.common.http.CommonRequest;
import com.zenmenix.investor.model.KindTimeInfo;
import com.zenmenix.investor.model.TimeDataEntity;
import com.zenmenix.investor.service.InvestorService;
import com.zenmenix.investor.service.ServiceManager;
import com.zenmenix.investor.service.interf.ServiceInterfaces;
import com.zenmenix.investor.util.CXLogger;
import com.zenmenix.investor.util.CXToast;
import com.zenmenix.investor.view.HorizontalListView;
import com.zenmenix.investor.view.TimeDataView;
import com.zenmenix.investor.view.TimeOutProgressDialog;

import java.util.List;

/**
 * 分时图 listView
 *
 */
public class TimesFragment extends Fragment implements ServiceInterfaces.TimeDataHandler,
		AdapterView.OnItemClickListener {

	private HorizontalListView listview;
	private QuotationTimeAdapter adapter;
	/**
	 * Labels from resources. The first two characters of each are parsed as the request number, so
	 * a label starting "05" gives 5.
	 */
	private String[] string;
	private ServiceManager serviceManager;
	private KindTimeInfo kindTimeInfo;
	private TimeDataView mTimesView;
	private Context mContext;
	/**
	 * Set to the clicked position plus 1. It starts at 1 to match the default selection of item 0.
	 */
	private int timeStyle = 1;
	/**
	 * Indexes the string labels and is reset to 0 by message 1.
	 */
	private int selectItem = 0;
	private TimeOutProgressDialog mProgressDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();
		serviceManager = new ServiceManager();
	}

	@Override
	public void onResume() {
		super.onResume();
		// The contains check stops repeated resumes from registering the fragment twice.
		if (!InvestorService.mTimeListeners.contains(this)) {
			InvestorService.mTimeListeners.add(this);
		}
		// Any earlier dialog is cancelled first so that repeated resumes don't stack dialogs.
		if (mProgressDialog != null) {
			mProgressDialog.cancel();
		}
		mProgressDialog = new TimeOutProgressDialog(mContext);
		// After 5000 ms, the dialog is dismissed and a timeout toast appears, but only if the
		// dialog is still showing.
		mProgressDialog.setTimeOut(5000, new TimeOutProgressDialog.OnTimeOutListener() {

			@Override
			public void onTimeOut(ProgressDialog pDialog) {
				if (pDialog.isShowing()) {
					pDialog.dismiss();
					CXToast.showToast(mContext, "请求超时");
				}
			}
		});
		mProgressDialog.setIndeterminate(false);
		mProgressDialog.show();
		// Reads the static kind from QuotationActivity, which must be set before this fragment
		// resumes.
		new CommonRequest(mContext, handler).getKindTimeInfo(QuotationActivity.mKindInfo.getKind());
	}

	@Override
	public void onStop() {
		super.onStop();
		// Undoes the registration made in onResume.
		InvestorService.mTimeListeners.remove(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_times, null);
		mTimesView = (TimeDataView) view.findViewById(R.id.my_fenshi_view);
		initView(view);
		return view;
	}

	private void initView(View view) {
		string = getResources().getStringArray(R.array.quotation_timedata_time);
		listview = (HorizontalListView) view
				.findViewById(R.id.listview_quotation);

		adapter = new QuotationTimeAdapter(mContext, string);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(this);

		// The selection reset is posted instead of run directly, so it happens later through the
		// handler.
		handler.sendEmptyMessage(1);

	}

	private static final int INITDATA = 17;

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case INITDATA:
				try {
					List<TimeDataEntity> mList = (List<TimeDataEntity>) msg.obj;
					// A null list shows a failure toast and an empty list shows a no-data toast.
					// Either way the dialog is dismissed and nothing is drawn.
					if (mList == null) {
						CXToast.showToast(mContext, "数据请求失败");
						if (mProgressDialog != null) {
							mProgressDialog.dismiss();
						}
						return;
					} else if (mList.size() == 0) {
						CXToast.showToast(mContext, "暂无数据");
						if (mProgressDialog != null) {
							mProgressDialog.dismiss();
						}
						return;
					} else {
						if (mProgressDialog != null) {
							mProgressDialog.dismiss();
						}
						CXLogger.d("timeStyle===" + timeStyle
								+ "总根数===" + kindTimeInfo.getRoots());
						// Depends on kindTimeInfo already being set by message 217. If it isn't,
						// the exception is caught and the dialog is dismissed.
						mTimesView.setTimesList(mList, kindTimeInfo, kindTimeInfo.getRoots(), timeStyle);	
					}
				} catch (Exception e) {
					e.printStackTrace();
					if (mProgressDialog != null) {
						mProgressDialog.dismiss();
					}
					return;
				}
				break;
			case 217:
				// kind time info loaded
				try {
					List<KindTimeInfo> mList = (List<KindTimeInfo>) msg.obj;
					if (mList == null || mList.size() <= 0) {
						if (mProgressDialog != null) {
							mProgressDialog.dismiss();
						}
						CXToast.showToast(mContext, "数据请求失败");
						return;
					}
					// Only the first entry is used.
					kindTimeInfo = mList.get(0);								
					CXLogger.d("请求值" + kindTimeInfo.getCoding());
					// Integer.valueOf throws if a label doesn't start with two digits. That
					// exception lands in the catch below, which reports a failed request.
					serviceManager
							.getTimeData(
									kindTimeInfo.getCoding(),
									Integer.valueOf(string[selectItem]
											.substring(0, 2)));

				} catch (Exception e) {
					e.printStackTrace();
					CXToast.showToast(mContext, "数据请求失败");
					if (mProgressDialog != null) {
						mProgressDialog.dismiss();
					}
					return;
				}
				break;
			case 1:
				selectItem = 0;
				adapter.SetSelectorIndex(0);
				adapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onTimeDataReceived(int errCode, List<TimeDataEntity> timeDatas) {
		// The data is forwarded through the handler so the chart is updated from the handler's
		// thread.
		Message msg = new Message();
		msg.what = INITDATA;
		msg.obj = timeDatas;
		handler.sendMessage(msg);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		selectItem = position;
		adapter.SetSelectorIndex(position);
		adapter.notifyDataSetChanged();
		// Until the kind info has arrived, a click only moves the highlight and sends no request.
		if (kindTimeInfo != null) {
			timeStyle = (position + 1);
			int time = Integer.valueOf(string[position].substring(0, 2));
			// The same dialog from onResume is shown again, and its timeout behaviour stays in
			// effect.
			mProgressDialog.show();
			serviceManager.getTimeData(kindTimeInfo.getCoding(), time);
		}

	}
}

/*
 * Shows one day's financial calendar as a paged list and lets the user step to the previous or
 * next day. The first request passes day 0, and the reply's first entry supplies the day actually
 * shown plus its neighbour days. The refresh, load-more and day-button actions each send a request
 * whose reply reaches mHandler on message 4 or -101. The handler reads pageIndex, isRefresh and
 * isLoadMore, which the caller set before sending, to choose between replacing and appending rows
 * and to move the page counter forward.
 */
package com.zenmenix.investor.fragment;

import android.annotation.SuppressLint;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenmenix.investor.R;
import com.zenmenix.investor.adapter.FinancialCalendarAdapter;
import com.zenmenix.investor.common.http.NewsRequest;
import com.zenmenix.investor.model.FinancialCalendarInfo;
import com.zenmenix.investor.util.CXToast;
import com.zenmenix.investor.util.Tools;
import com.zenmenix.investor.view.CXListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 财经日历
 *
 */
public class FinancialCalendarFragment extends Fragment implements View.OnClickListener{
	
	private View mView;
	private RelativeLayout mLayoutLoad;
	private TextView mTvNoCalendar,mTvDate;
	private CXListView mListView;
	private ImageView ivLoad;
	private AnimationDrawable animDrawable;
	private ImageButton mImbPrevious,mImbNext;
	
	private FinancialCalendarAdapter mAdapter;
	private List<FinancialCalendarInfo> mList=new ArrayList<FinancialCalendarInfo>();
	private static final int PAGE_SIZE = 20;
	private int pageIndex=1;
	private boolean isRefresh,isLoadMore;
	/**
	 * Day values copied from the first entry of the latest reply; PreviousDay and NextDay stay 0
	 * until a reply sets them, which keeps the day buttons inert.
	 */
	private long ChooseDay,PreviousDay,NextDay;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		mView=inflater.inflate(R.layout.fragment_financial_calendar,null);
		return mView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initView();
		
		mLayoutLoad.setVisibility(View.VISIBLE);
		animDrawable.start();
		isRefresh=true;
		pageIndex=1;
		// Day 0 is sent because no day is known yet, and the handler takes the real day from the
		// reply.
		new NewsRequest(getActivity(), mHandler).getFinancialCalendar(PAGE_SIZE, pageIndex, 0);
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	private void initView(){
		mLayoutLoad = (RelativeLayout) mView.findViewById(R.id.layout_load);
		ivLoad = (ImageView) mView.findViewById(R.id.iv_load);
		animDrawable = (AnimationDrawable) ivLoad.getDrawable();
		
		mImbPrevious=(ImageButton) mView.findViewById(R.id.imb_calendar_previous);
		mImbPrevious.setOnClickListener(this);
		mImbNext=(ImageButton) mView.findViewById(R.id.imb_calendar_next);
		mImbNext.setOnClickListener(this);
		
		mTvNoCalendar=(TextView) mView.findViewById(R.id.tv_no_calendar);
		mTvDate=(TextView) mView.findViewById(R.id.tv_calendar_date);
		mListView=(CXListView) mView.findViewById(R.id.lv_calendar);
		mAdapter=new FinancialCalendarAdapter(getActivity(), mList);
		
		mListView.setAdapter(mAdapter);
		mListView.setOnRefreshListener(new CXListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				isRefresh=true;
				pageIndex=1;
				// Re-reads page 1 of the day currently shown rather than jumping back to the
				// initial day.
				new NewsRequest(getActivity(), mHandler).getFinancialCalendar(PAGE_SIZE, pageIndex, ChooseDay);
			}
		});
		
		mListView.setOnLoadListener(new CXListView.OnLoadMoreListener() {
			
			@Override
			public void onLoadMore() {
				isRefresh=false;
				isLoadMore=true;
				// pageIndex is not changed here because each successful page already advanced it
				// to the next page number.
				new NewsRequest(getActivity(), mHandler).getFinancialCalendar(PAGE_SIZE, pageIndex, ChooseDay);
			}
		});
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				
			}
		});
	}
	
	@SuppressLint("HandlerLeak")
	Handler mHandler=new Handler(){
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 财经日历请求成功
			case 4:
				animDrawable.stop();
				mLayoutLoad.setVisibility(View.GONE);
				
				List<FinancialCalendarInfo> tmpList=(List<FinancialCalendarInfo>) msg.obj;
				// On a first page whose marker entry reports empty, the day and its neighbours are
				// still stored so the day buttons keep working, and the empty-day text replaces
				// the list.
				if (pageIndex==1&&tmpList.get(0).isNull()) {
					// The day value is multiplied by 1000 in long arithmetic before it is
					// formatted.
					mTvDate.setText(Tools.getDateAndWeek(tmpList.get(0).getChooseDay()*1000L));
					ChooseDay=tmpList.get(0).getChooseDay();
					PreviousDay=tmpList.get(0).getPreviousDay();
					NextDay=tmpList.get(0).getNextDay();
					mTvNoCalendar.setVisibility(View.VISIBLE);
					mListView.setVisibility(View.GONE);
				}else {
					// An empty marker on a load-more ends paging for this day, closes the footer
					// and tells the user nothing more is available.
					if (isLoadMore&&tmpList.get(0).isNull()) {
						isLoadMore=false;
						mListView.onLoadMoreComplete();
						CXToast.showToast(getActivity(), "没有更多财经消息");
					}
					if (!tmpList.get(0).isNull()) {
						mTvNoCalendar.setVisibility(View.GONE);
						mListView.setVisibility(View.VISIBLE);
						
						mTvDate.setText(Tools.getDateAndWeek(tmpList.get(0).getChooseDay()*1000L));
						ChooseDay=tmpList.get(0).getChooseDay();
						PreviousDay=tmpList.get(0).getPreviousDay();
						NextDay=tmpList.get(0).getNextDay();
						
						// A refresh or day change replaces the rows, while a load-more appends to
						// them.
						if (isRefresh) {
							mList.clear();
						}
						// Advances to the next page only after real rows arrive, so an empty reply
						// leaves the counter where it was.
						pageIndex++;
						mList.addAll(tmpList);
						mAdapter.notifyDataSetChanged();
						
						mListView.onLoadMoreComplete();
						mListView.onRefreshComplete();
					}
				}
				break;
			// 请求失败
			case -101:
				CXToast.showToast(getActivity(), "请求失败!");
				animDrawable.stop();
				mLayoutLoad.setVisibility(View.GONE);
				mListView.onLoadMoreComplete();
				mListView.onRefreshComplete();
				break;
			default:
				break;
			}
		};
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imb_calendar_previous:
			// Nothing happens until a reply has supplied a non-zero neighbour day.
			if (PreviousDay!=0) {
				isRefresh=true;
				pageIndex=1;
				// Clears the old day's rows right away so they are not shown while the new day
				// loads.
				mList.clear();
				mAdapter.notifyDataSetChanged();
				new NewsRequest(getActivity(), mHandler).getFinancialCalendar(PAGE_SIZE, pageIndex, PreviousDay);
			}
			break;
		case R.id.imb_calendar_next:
			if (NextDay!=0) {
				isRefresh=true;
				pageIndex=1;
				mList.clear();
				mAdapter.notifyDataSetChanged();
				new NewsRequest(getActivity(), mHandler).getFinancialCalendar(PAGE_SIZE, pageIndex, NextDay);
			}
			break;
		default:
			break;
		}
	}

}

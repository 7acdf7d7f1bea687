/*
 * Shows live quotation rows for one market, mCode, in two lists: a fixed left column and right
 * columns that scroll sideways in step with the title bar. Becoming visible asks ServiceManager
 * for the first 20 rows. Rows arrive in onDataReceived, because the fragment sits in
 * InvestorService.mDataListeners from onResume to onDestroyView. Known kinds are changed in place,
 * new kinds go to mHandler as message 100, and message 10 marks the batch as done. mHandler also
 * switches the title arrow images and runs the flicker animations the right adapter asks for.
 * mList is shared by both adapters, and every change to it synchronizes on the list.
 */
package com.zenmenix.investor.fragment;

import android.animation.Animator;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenmenix.investor.R;
import com.zenmenix.investor.activity.secondary.QuotationActivity;
import com.zenmenix.investor.adapter.QuotationLeftAdapter;
import com.zenmenix.investor.adapter.QuotationRightAdapter;
import com.zenmenix.investor.model.KindInfo;
import com.zenmenix.investor.service.InvestorService;
import com.zenmenix.investor.service.ServiceManager;
import com.zenmenix.investor.service.interf.ServiceInterfaces;
import com.zenmenix.investor.view.MyScrollView;
import com.zenmenix.investor.view.SyncHorizontalScrollView;
import com.longau.util.Tools;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

@SuppressLint("ValidFragment")
public class RealDataFragment extends Fragment implements ServiceInterfaces.RealDataHandler,
		SyncHorizontalScrollView.OnScrollStopListner, QuotationRightAdapter.OnFlickerListener,
		MyScrollView.onScrollBottomListener {

	private View mView;
	/**
	 * Market type: a batch is used only if its first entry has this type. It is saved under "code"
	 * and restored when it is still 0.
	 */
	private int mCode;
	private SyncHorizontalScrollView titleHorsv;

	/**
	 * 实时数据行情左侧listview
	 */
	private ListView leftListView;
	private QuotationLeftAdapter quotationLeftAdapter;

	private MyScrollView scrollView;
	private ImageView imgTitleLeft;
	private ImageView imgTitleRight;

	private QuotationRightAdapter quotationRightAdapter;
	/**
	 * 实时数据行情右侧listview
	 */
	private ListView rightListView;
	private SyncHorizontalScrollView contentHorsv;
	public List<KindInfo> mList = new ArrayList<KindInfo>();

	private ServiceManager mServiceManager;
	/**
	 * The last query string sent; it is also passed to QuotationActivity.
	 */
	private String arrayResult;
	/**
	 * Offset of the last page asked for, moving in steps of 20.
	 */
	private int start = 0;
	private static final int FLICKERHIGH = 20;
	private static final int FLICKERLOW = 21;
	/**
	 * Set by message 10 and cleared when the next page is asked for, so scrolling to the bottom
	 * sends at most one request until data comes back.
	 */
	private boolean loadFinish = false;

	/** 滚动条没有滚到最右边，也没有滚到最左边 */
	private static final int SCROLLTOMIDDLE = 19;
	/** 滚动条滚到最左边 */
	private static final int SCROLLTOLEFTEDGE = 18;
	/** 滚动条滚到最右边 */
	private static final int SCROLLTORIGHTEDGE = 17;

	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 10:
				loadFinish = true;
				quotationRightAdapter.changeDataComplete();
				break;

			// A kind not yet in mList, posted by updata. It is appended here, or replaces the row
			// of its kind when an earlier post already appended it; both adapters read mList, so
			// both are notified and resized.
			case 100:

				KindInfo info1 = (KindInfo) msg.obj;
				synchronized (mList) {
					int row = 0;
					// Searches again by kind here, because another post of the same kind may have
					// been added after this one was posted.
					while (row < mList.size() && !mList.get(row).getKind().equals(info1.getKind())) {
						row++;
					}
					if (row < mList.size()) {
						mList.set(row, info1);
					} else {
						mList.add(info1);
					}
				}
				scrollView.setVisibility(View.VISIBLE);
				if (quotationLeftAdapter != null) {
					quotationLeftAdapter.notifyDataSetChanged();
					Tools.setListViewHeightBasedOnChildren(leftListView);
				}
				if (quotationRightAdapter != null) {
					quotationRightAdapter.notifyDataSetChanged();
					Tools.setListViewHeightBasedOnChildren(rightListView);
				}
				break;
			// Each edge sets one title image to normal and the other to pressed; in the middle
			// both are pressed.
			case SCROLLTORIGHTEDGE:
				imgTitleLeft.setImageResource(R.drawable.btn_title_left_pressed);
				imgTitleRight
						.setImageResource(R.drawable.btn_title_right_normal);
				break;
			case SCROLLTOLEFTEDGE:
				imgTitleLeft.setImageResource(R.drawable.btn_title_left_normal);
				imgTitleRight
						.setImageResource(R.drawable.btn_title_right_pressed);
				break;
			case SCROLLTOMIDDLE:
				imgTitleLeft.setImageResource(R.drawable.btn_title_left_pressed);
				imgTitleRight
						.setImageResource(R.drawable.btn_title_right_pressed);
				break;
			case FLICKERHIGH:
				// Any exception from the cast or the animation is dropped here, so the handler
				// keeps running.
				try {
					TextView text = (TextView) msg.obj;
					setFlickerAnimation(text, 1);
				} catch (Exception e) {

				}
				break;
			case FLICKERLOW:
				try {
					TextView text = (TextView) msg.obj;
					setFlickerAnimation(text, 2);
				} catch (Exception e) {

				}
				break;
			}
		};
	};

	public RealDataFragment() {
	}

	public RealDataFragment(int code) {
		this.mCode = code;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Only a fragment built by the no-argument constructor still has mCode 0, so a code passed
		// in is kept.
		if (savedInstanceState != null && mCode == 0) {
			mCode = savedInstanceState.getInt("code", 0);
		}
		initView();

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("code", mCode);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.layout_tab_view, container, false);
		return mView;
	}

	private static final String ISMYSELECT = "isMyselect";
	private static final String ARRAYSTRING = "arrayString";

	private void initView() {
		imgTitleLeft = (ImageView) mView.findViewById(R.id.img_title_left);
		imgTitleRight = (ImageView) mView.findViewById(R.id.img_title_right);
		scrollView = (MyScrollView) mView.findViewById(R.id.scroll_view_index);
		scrollView.setOnScrollBottomListener(this);
		leftListView = (ListView) mView.findViewById(R.id.left_container_listview);
		rightListView = (ListView) mView.findViewById(R.id.right_container_listview);
		titleHorsv = (SyncHorizontalScrollView) mView.findViewById(R.id.title_horsv);
		contentHorsv = (SyncHorizontalScrollView) mView.findViewById(R.id.content_horsv);

		// 设置两个水平控件的联动
		titleHorsv.setScrollView(contentHorsv);
		contentHorsv.setScrollView(titleHorsv);
		titleHorsv.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					titleHorsv.startScrollerTask();
				}
				return false;
			}
		});
		contentHorsv.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					contentHorsv.startScrollerTask();
				}
				return false;
			}
		});
		titleHorsv.setOnScrollStopListner(this);
		contentHorsv.setOnScrollStopListner(this);

		quotationLeftAdapter = new QuotationLeftAdapter(getActivity(), mList);
		leftListView.setAdapter(quotationLeftAdapter);
		quotationRightAdapter = new QuotationRightAdapter(getActivity(), mList);
		quotationRightAdapter.setFlickerListener(this);
		rightListView.setAdapter(quotationRightAdapter);
		// Resized once at setup, while the list may still be empty.
		Tools.setListViewHeightBasedOnChildren(rightListView);

		leftListView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Passing each touch to the other list keeps both lists in step vertically.
				// requestDisallowInterceptTouchEvent(false) lets the outer scroll view still take
				// the gesture.
				scrollView.requestDisallowInterceptTouchEvent(false);
				rightListView.onTouchEvent(event);
				return false;
			}
		});
		rightListView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// x is set to 1 and y is kept, so the same vertical point is passed to the left
				// list.
				event.setLocation(1, event.getY());
				scrollView.requestDisallowInterceptTouchEvent(false);
				leftListView.onTouchEvent(event);
				return false;
			}
		});

		rightListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(getActivity(),
						QuotationActivity.class);
				Bundle bundle = new Bundle();
				// position indexes mList, which both adapters show in the same order.
				bundle.putString("kind", mList.get(position).getKind());
				bundle.putBoolean(ISMYSELECT, false);
				bundle.putString(ARRAYSTRING, arrayResult);
				bundle.putSerializable("kindInfo", mList.get(position));
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});

	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Becoming visible starts again at offset 0: mCode 3 gives "3,0,20". The ServiceManager is
		// made once, and the first page uses request type 2.
		if (isVisibleToUser) {
			start = 0;
			arrayResult = getResult(start);
			if (mServiceManager == null) {
				mServiceManager = new ServiceManager();
			}
			mServiceManager.getRealData(2, arrayResult);

		} else {
			// Hiding the fragment empties the rows, so the next time it is shown only fresh data
			// appears.
			synchronized (mList) {
				if (mList.size() > 0) {
					mList.clear();
					quotationLeftAdapter.notifyDataSetChanged();
					quotationRightAdapter.notifyDataSetChanged();
				}
			}
		}
	}

	/**
	 * 获取结果集,最大结果集20个
	 * 
	 * @param start
	 *            ：起始位置
	 */
	public String getResult(int start) {

		// Example: mCode 1 and start 40 give "1,40,20". The fixed 20 matches the step in
		// onScrollBottom.
		String result = new StringBuilder(String.valueOf(mCode)).append(",")
				.append(start).append(",20").toString();

		return result;

	}

	@Override
	public void onResume() {
		super.onResume();
		// onResume runs many times, so the contains check keeps the fragment from being added
		// twice. It is removed only in onDestroyView, so it keeps receiving data while paused.
		if (!InvestorService.mDataListeners.contains(this)) {
			InvestorService.mDataListeners.add(this);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		InvestorService.mDataListeners.remove(this);
	}

	@Override
	public void onDataReceived(List<KindInfo> list) {
		// Runs on every delivery, even an empty one or one for another market.
		quotationRightAdapter.setFloats();
		if (null != list && list.size() > 0) {
			// The batch is accepted on its first entry's market, and then every entry is checked
			// again.
			if (mCode == list.get(0).getMarketType()) {
				Iterator<KindInfo> it = list.iterator();
				while (it.hasNext()) {
					KindInfo info = it.next();
					int type = info.getMarketType();
					if (type == mCode) {
						updata(info);
					}
				}
				// Sent only for accepted batches, so loadFinish turns true only once data for this
				// market has arrived.
				mHandler.sendEmptyMessage(10);
			}
		}
	}

	/**
	 * A known kind is updated in place (last, low, open, close, max) without a message. An unknown
	 * kind is posted as message 100 and appended on the handler, unless an earlier post of the same
	 * kind was appended first: then it replaces that row.
	 */
	private void updata(KindInfo info) {
		synchronized (mList) {
			Iterator<KindInfo> it = mList.iterator();
			while (it.hasNext()) {
				KindInfo info1 = it.next();
				if (info.getKind().equals(info1.getKind())) {
					info1.setLast(info.getLast());
					info1.setLow(info.getLow());
					info1.setOpen(info.getOpen());
					info1.setClose(info.getClose());
					info1.setMax(info.getMax());
					return;
				}
			}
		}
		// Posted outside the lock, so the add happens later on mHandler.
		Message msg = mHandler.obtainMessage();
		msg.obj = info;
		msg.what = 100;
		mHandler.sendMessage(msg);
	}

	@Override
	public void onScrollStoped() {

	}

	@Override
	public void onScrollToLeftEdge() {
		// The edge callbacks go through mHandler, so the image changes run on the handler's
		// thread.
		mHandler.sendEmptyMessage(SCROLLTOLEFTEDGE);
	}

	@Override
	public void onScrollToRightEdge() {
		mHandler.sendEmptyMessage(SCROLLTORIGHTEDGE);

	}

	@Override
	public void onScrollToMiddle() {
		mHandler.sendEmptyMessage(SCROLLTOMIDDLE);

	}

	/**
	 * 闪烁监听
	 */
	@Override
	public void onFlicker(TextView view, int type) {
		// Type 1 becomes FLICKERHIGH and any other value becomes FLICKERLOW.
		Message msg = new Message();
		if (type == 1) {
			msg.what = FLICKERHIGH;
		} else {
			msg.what = FLICKERLOW;
		}
		msg.obj = view;
		mHandler.sendMessage(msg);
	}

	/**
	 * 背景闪动，一次0.5S
	 * 
	 * @param textView
	 *            闪动的View
	 * @param type
	 *            1:高于昨收，2：低于昨收
	 */
	private void setFlickerAnimation(final TextView textView, final int type) {
		// The text is white while the background fades from red or green to item_normal over 500
		// ms; when the fade ends, the text takes the color of the flash.
		textView.setTextColor(getResources().getColor(R.color.white));

		ObjectAnimator an3;
		if (type == 1) {
			an3 = ObjectAnimator.ofObject(textView, "backgroundColor",
					new ArgbEvaluator(), getResources().getColor(
							R.color.k_red), getResources().getColor(
							R.color.item_normal));
		} else {
			an3 = ObjectAnimator.ofObject(textView, "backgroundColor",
					new ArgbEvaluator(), getResources().getColor(
							R.color.k_green), getResources().getColor(
							R.color.item_normal));
		}
		an3.setDuration(500);
		an3.start();
		an3.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(Animator arg0) {

			}
			@Override
			public void onAnimationRepeat(Animator arg0) {

			}
			@Override
			public void onAnimationEnd(Animator arg0) {
				if (type == 1) {
					textView.setTextColor(getResources()
							.getColor(R.color.k_red));
				} else {
					textView.setTextColor(getResources().getColor(
							R.color.k_green));
				}
			}
			@Override
			public void onAnimationCancel(Animator arg0) {

			}
		});

	}

	@Override
	public void onScrollBottom() {
		// Example: after the first page, start goes from 0 to 20 and "code,20,20" is sent with
		// request type 4.
		if (loadFinish) {
			start = start + 20;
			arrayResult = getResult(start);
			mServiceManager.getRealData(4, arrayResult);
			loadFinish = false;
		}
	}

}

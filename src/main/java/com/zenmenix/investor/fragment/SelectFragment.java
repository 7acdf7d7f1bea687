/*
 * Shows a quote screen with a fixed grid of four default kinds, a grid of the user's selected
 * kinds that ends with an add-button entry, and a scrolling news line. initData builds a
 * comma-separated kind list from CXCache.cachedSelectedKinds and asks ServiceManager for real
 * data. The results come back through onDataReceived, which splits them between the two
 * adapter-backed lists and posts refresh messages to mHandler. The adapters report price moves
 * through onDataChange and onDefaultDataChange, which are also routed through mHandler to flash a
 * row red or green. The fragment joins InvestorService's static listener lists in onResume and
 * leaves them in onDestroyView.
 */
package com.zenmenix.investor.fragment;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenmenix.investor.R;
import com.zenmenix.investor.activity.secondary.MySelect;
import com.zenmenix.investor.activity.secondary.QuotationActivity;
import com.zenmenix.investor.adapter.DefaultAdapter;
import com.zenmenix.investor.adapter.SelectAdapter;
import com.zenmenix.investor.common.http.NewsRequest;
import com.zenmenix.investor.frame.constant.CXCache;
import com.zenmenix.investor.model.InfoEntity;
import com.zenmenix.investor.model.KindInfo;
import com.zenmenix.investor.service.InvestorService;
import com.zenmenix.investor.service.ServiceManager;
import com.zenmenix.investor.service.interf.ServiceInterfaces;
import com.longau.dialog.DateUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SelectFragment extends Fragment implements ServiceInterfaces.RealDataHandler,
		ServiceInterfaces.LatestNewsHandler, SelectAdapter.OnDataChangeListener,
		DefaultAdapter.OnDefaultDataChangeListener {

	private static final String ISMYSELECT = "isMyselect";

	private View view;
	private GridView gvDefault;
	private GridView gvSelect;
	private DefaultAdapter defaultAdapter;
	private SelectAdapter selectAdapter;
	private ServiceManager mServiceManager;
	private String lateNews;
	private Animation animMessageShow;
	private TextView tvShowNews;

	/**
	 * Holds the last kind list sent by initData when cached selections exist, with the trailing
	 * comma already removed.
	 */
	private String arrayResult;

	/**
	 * This list is handed to defaultAdapter in initView and is then refilled in place with clear
	 * and addAll rather than replaced.
	 */
	private List<KindInfo> mDefaultList = new ArrayList<KindInfo>();

	/**
	 * This list backs selectAdapter and, after initData or onDataReceived, always ends with an
	 * add-button entry. The grid click handler indexes it by position.
	 */
	private List<KindInfo> mSelectList = new ArrayList<KindInfo>();

	//------------------------Handler---------------------
		private static final int NOTIFYDEFAULTLIST = 100;
		private static final int NOTIFYSELECTLIST = 101;
		private static final int CHANGEDATARED = 102;
		private static final int CHANGEDATAGREEN = 103;

		@SuppressLint("HandlerLeak")
		Handler mHandler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				switch (msg.what) {
				case NOTIFYDEFAULTLIST:
					try {
						defaultAdapter.notifyDataSetChanged();
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case NOTIFYSELECTLIST:
					try {
						selectAdapter.notifyDataSetChanged();
					} catch (Exception e) {
						e.printStackTrace();
					}				
					break;
				case 3:
					// latest news flash list
					try {
						// Each news item is written as its chat-style time, then its content, with
						// wide spacing between items. The timestamp is multiplied by 1000L, so 60
						// becomes 60000 ms; the long literal keeps the product from overflowing
						// int.
						List<InfoEntity> newsEntities = (List<InfoEntity>) msg.obj;  
						if (newsEntities != null) {
							int size = newsEntities.size();
							if (size == 0) {
								// An empty or null list returns early, so the ticker keeps its
								// previous text.
								return;
							} else {
								StringBuilder sb = new StringBuilder();
								for (int i = 0; i < size; i++) {							
									sb.append(
											DateUtil.getChatTime(newsEntities.get(i).getTimestamp() * 1000L)).append("  ")
											.append(newsEntities.get(i).getContent()).append("      ");
								}
								lateNews = sb.toString();
								tvShowNews.setText("");
								tvShowNews.setText(lateNews);
								// The show animation restarts every time a new news list arrives.
								tvShowNews.startAnimation(animMessageShow);
							}
						} else {
							return;
						}
					} catch (Exception e) {
					}
					break;
			case CHANGEDATARED:
				try {
					LinearLayout layoutDataR = (LinearLayout) msg.obj;
					setFlickerAnimation(layoutDataR, 1);
				} catch (Exception e) {
				}
				break;
			case CHANGEDATAGREEN:
				try {
					LinearLayout layoutDataG = (LinearLayout) msg.obj;
					setFlickerAnimation(layoutDataG, 2);
				} catch (Exception e) {
				}
				break;

			default:
				break;

			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated root is kept because initView looks up its child views later. This means
		// initView can only run after onCreateView.
		view = inflater.inflate(R.layout.fragment_select, null);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initView();
		// The news request is given mHandler, and its list comes back as message 3.
		new NewsRequest(getActivity(), mHandler).getNewsFlash(5, 1);
		initData();

	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// When the fragment becomes visible, initData runs again, which rebuilds the selection
		// list from the cache and re-requests real data.
		if (isVisibleToUser){
			initData();
		}
	}

	@Override
	public void onResume() {
		// onResume can run many times, so the contains check stops the fragment from being
		// registered twice.
		if (!InvestorService.mDataListeners.contains(SelectFragment.this)) {
			InvestorService.mDataListeners.add(SelectFragment.this);
		}
		if (!InvestorService.mLatestNewsHandlers.contains(this)) {
			InvestorService.mLatestNewsHandlers.add(this);
		}
		super.onResume();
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
		// Unregistering happens here, not in onPause, so callbacks keep arriving while the
		// fragment is paused.
		InvestorService.mDataListeners.remove(this);
		InvestorService.mLatestNewsHandlers.remove(this);
	}

/**
 * 初始化view----------------------------------------
 */
	private void initView() {
		animMessageShow = AnimationUtils.loadAnimation(getActivity(),
				R.anim.anim_k_bottom_show);
		tvShowNews = (TextView) view.findViewById(R.id.tv_marquee_news);
		gvDefault = (GridView) view.findViewById(R.id.gridview_select_default);
		gvSelect = (GridView) view.findViewById(R.id.gridview_add_select);
		defaultAdapter = new DefaultAdapter(getActivity(), mDefaultList);
		defaultAdapter.setDataChangeListener(this);
		selectAdapter = new SelectAdapter(getActivity(), mSelectList);
		selectAdapter.setDataChangeListener(this);
		gvDefault.setAdapter(defaultAdapter);
		gvSelect.setAdapter(selectAdapter);
		gvSelect.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The add-button entry opens MySelect. Any other entry opens QuotationActivity
				// with that entry's kind, the my-select flag, and the KindInfo itself. Indexing
				// mSelectList by position only works because selectAdapter is built over this same
				// list.
				if (selectAdapter.getItem(position).isAddButton) {
					startActivity(new Intent(getActivity(),MySelect.class));
				} else {
					Intent intent = new Intent(getActivity(), QuotationActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("kind", mSelectList.get(position).getKind());
					bundle.putBoolean("isMyselect", true);
					bundle.putSerializable("kindInfo", (Serializable) mSelectList.get(position));
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}
		});
	}

/**
 * 初始化数据--------------------------------------------
 */
	private void initData() {
		// The manager is created once and then reused by later calls.
		if (mServiceManager == null) {
			mServiceManager = new ServiceManager();
		}

		// With no cached selections, only the four default kinds are requested, and the selection
		// grid shows just the add button.
		if (CXCache.cachedSelectedKinds == null || CXCache.cachedSelectedKinds.size() == 0) {
			mServiceManager.getRealData(1, "PMAU,PMAG,PMUDI,IXNECLA0");
			this.mSelectList.clear();
			KindInfo addButton = new KindInfo();
			addButton.isAddButton = true;
			mSelectList.add(addButton);
		} else {
			this.mSelectList.clear();
			this.mSelectList.addAll(CXCache.cachedSelectedKinds);
			StringBuilder sb = new StringBuilder();
			// the four default kinds always come first
			sb.append("PMAU,PMAG,PMUDI,IXNECLA0,");
			for (int i = 0; i < CXCache.cachedSelectedKinds.size(); i++) {
				sb.append(CXCache.cachedSelectedKinds.get(i).getKind()).append(",");
			}
			String kindArray = sb.toString();
			// Drops the trailing comma. For example, one cached kind X gives
			// "PMAU,PMAG,PMUDI,IXNECLA0,X," and the result ends at X. sb.length() equals
			// kindArray's length here.
			arrayResult = kindArray.substring(0, sb.length() - 1);
			mServiceManager.getRealData(1, arrayResult);
			KindInfo addButton = new KindInfo();
			addButton.isAddButton = true;
			mSelectList.add(addButton);
		}

	}

	@Override
	public void onDataReceived(List<KindInfo> kinds) {
		defaultAdapter.setFloats();
		selectAdapter.setFloats();
		if (kinds != null) {
			int size = kinds.size();
			if (size >= 4) {
				List<KindInfo> defaultKind = new ArrayList<KindInfo>();
				List<KindInfo> selectKind = new ArrayList<KindInfo>();
				for (int i = 0; i < 4; i++) {
					defaultKind.add(kinds.get(i));
				}
				this.mDefaultList.clear();
				mDefaultList.addAll(defaultKind);
				// Adapter refreshes go through mHandler, so notifyDataSetChanged runs on the
				// thread that owns mHandler.
				mHandler.sendEmptyMessage(NOTIFYDEFAULTLIST);
				// With exactly four entries, the selection list keeps its current contents.
				if (size == 4) {
				} else {
					for (int i = 4; i < size; i++) {
						selectKind.add(kinds.get(i));
					}
					this.mSelectList.clear();
					mSelectList.addAll(selectKind);
					KindInfo add = new KindInfo();
					add.isAddButton = true;
					mSelectList.add(add);
					mHandler.sendEmptyMessage(NOTIFYSELECTLIST);
				}
			} else {
				return;
			}
		}

	}

	@Override
	public void onLatestNewsReceived(InfoEntity info) {
		// The info argument is not used. The whole news list is fetched again with the same
		// arguments as onActivityCreated, and the ticker is rebuilt from that list.
		new NewsRequest(getActivity(), mHandler).getNewsFlash(5, 1);
	}

	private void setFlickerAnimation(LinearLayout linearLayout,
			int highOrLow) {
		ObjectAnimator backgroundColorAnimator;
		if (highOrLow == 1) {
			backgroundColorAnimator = ObjectAnimator.ofObject(linearLayout,
					"backgroundColor", new ArgbEvaluator(), getResources()
							.getColor(R.color.k_red), getResources().getColor(R.color.item_bg_normal));
		} else {
			backgroundColorAnimator = ObjectAnimator.ofObject(linearLayout,
					"backgroundColor", new ArgbEvaluator(), getResources()
							.getColor(R.color.k_green), getResources().getColor(R.color.item_bg_normal));
		}

		backgroundColorAnimator.setDuration(500);
		backgroundColorAnimator.start();

	}

	@Override
	public void onDataChange(LinearLayout layoutDataAll, int flag) {
		// flag 1 selects the red flash and any other value selects green. The row is passed on to
		// mHandler rather than animated here.
		Message message = new Message();
		if (flag == 1) {
			message.what = CHANGEDATARED; 
		} else {
			message.what =CHANGEDATAGREEN; 
		}
		message.obj = layoutDataAll;
		mHandler.sendMessage(message);
	}

	@Override
	public void onDefaultDataChange(LinearLayout linearLayout, int flag) {
		// Uses the same flag mapping as onDataChange, for rows in the default grid.
		Message message = new Message();
		if (flag == 1) {
			message.what = CHANGEDATARED; 
		} else {
			message.what =CHANGEDATAGREEN; 
		}
		message.obj = linearLayout;
		mHandler.sendMessage(message);
	}
}

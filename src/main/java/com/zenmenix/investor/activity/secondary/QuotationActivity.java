/*
 * Shows a live quote screen for one instrument: it reads "kindInfo" and "kind" from the launching
 * intent, builds three tabs (time-sharing, K-line, contract) in a FragmentTabHost, and asks
 * ServiceManager for real-time data. Incoming data reaches onDataReceived, which copies the list
 * and posts CHANGE_KIND_DATA to mHandler, so view updates run on the handler's thread. The
 * activity registers in InvestorService.mDataListeners in onResume and unregisters only in
 * onDestroy. The static mKind, mKindInfo and cycleChangeListeners are visible to other classes,
 * and mHandler passes a cycle Attribute to every registered OnCycleChangeListener.
 */
package com.zenmenix.investor.activity.secondary;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.zenmenix.investor.R;
import com.zenmenix.investor.base.BaseActivity;
import com.zenmenix.investor.dao.AttributeDao;
import com.zenmenix.investor.dao.KindDao;
import com.zenmenix.investor.fragment.ContractFragment;
import com.zenmenix.investor.fragment.KChartsFragment;
import com.zenmenix.investor.fragment.TimesFragment;
import com.zenmenix.investor.frame.constant.CXCache;
import com.zenmenix.investor.frame.constant.CXContext;
import com.zenmenix.investor.model.Attribute;
import com.zenmenix.investor.model.KindInfo;
import com.zenmenix.investor.service.InvestorService;
import com.zenmenix.investor.service.ServiceManager;
import com.zenmenix.investor.service.interf.ServiceInterfaces;
import com.zenmenix.investor.util.Tools;
import com.zenmenix.investor.view.AttributeDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 实时行情Activity
 */
public class QuotationActivity extends BaseActivity implements
		View.OnClickListener, ServiceInterfaces.RealDataHandler {

	/**
	 * Static, so listeners outlive this activity; mHandler walks it in order on CHANGE_CYCLE and
	 * calls each entry with the same Attribute.
	 */
	public static List<OnCycleChangeListener> cycleChangeListeners = new ArrayList<>();
	/**
	 * Message codes for mHandler; codes 0 and 1 are also handled there to switch between quote and
	 * contract views, so new codes must not reuse them.
	 */
	public static final int CHANGE_KIND_DATA = 100;
	public static final int CHANGE_SELECTED = 101;
	public static final int CHANGE_CYCLE = 102;
	public static final int CHANGE_INDEX = 103;

	private LinearLayout quotationLayout;
	private TextView tvOpen;
	private TextView tvClose;
	private TextView tvHigh;
	private TextView tvLow;
	private TextView tvNew;
	private TextView tvLast;

	private Button mBtnLeft;
	private TextView mTitle;
	private AttributeDao mAttributeDao;
	private ImageButton mImbSelected;
	private ImageButton mImbcycle;
	private KindDao mKindDao;

	private AttributeDialog mAttributeDialog;

	/**
	 * mKind selects which row of each data push is shown; mKindInfo supplies the title and is the
	 * entry added to or removed from the watchlist.
	 */
	public static String mKind;
	public static KindInfo mKindInfo;
	/**
	 * Replaced wholesale by each onDataReceived call before the handler reads it.
	 */
	private List<KindInfo> mKindInfos = new ArrayList<KindInfo>();
	private List<Attribute> mCycles = new ArrayList<Attribute>();
	private List<Attribute> mIndexs = new ArrayList<Attribute>();

	/**
	 * Set to the last index of mCycles; with no cycle attributes it becomes -1.
	 */
	private int selectedPosition;

	private int colorRed;
	private int colorGreen;
	private int colorWhite;
	/**
	 * Last displayed price; it starts at 0, so the first nonzero price always triggers a flash.
	 */
	private float priceNewTemp;

	// Tabs资源数组
	private static final Integer[] TABS = { R.layout.tab_times,
			R.layout.tab_kcharts, R.layout.tab_contract };
	/**
	 * Tab tags are the indicator layout ids turned into strings, which onTabChanged compares
	 * against.
	 */
	private FragmentTabHost tabHost;

	// 当前及上一个Tab索引
	private int tabIndex = 0;
	/**
	 * Holds the tab shown before the current one so leaving the contract tab can return there.
	 */
	private int lastTabIndex = 0;
	private static final int TABS_TIMES = 0;
	private static final int TABS_CHARTS = 1;
	private static final int TABS_CONTRACT = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 去title栏
		setContentView(R.layout.activity_quotation);
		mKindDao = new KindDao();
		mAttributeDao = new AttributeDao();
		colorRed = getResources().getColor(R.color.k_red);
		colorGreen = getResources().getColor(R.color.k_green);
		colorWhite = getResources().getColor(R.color.white);

		// Both extras must be present; mKindInfo has to be set before initViews, because the title
		// and the watchlist icon read it.
		mKindInfo = (KindInfo) getIntent().getExtras().getSerializable(
				"kindInfo");
		mKind = getIntent().getExtras().getString("kind");
		initViews();

		// Tabs项内容添加
		tabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		// setup must run before any addTab call, binding tab content to the frame_content
		// container.
		tabHost.setup(this, getSupportFragmentManager(), R.id.frame_content);
		// 分时
		tabHost.addTab(
				tabHost.newTabSpec(String.valueOf(TABS[TABS_TIMES])).setIndicator(
						getLayoutInflater().inflate(TABS[TABS_TIMES], null)),
				TimesFragment.class, null);
		// K线
		tabHost.addTab(
				tabHost.newTabSpec(String.valueOf(TABS[TABS_CHARTS])).setIndicator(
						getLayoutInflater().inflate(TABS[TABS_CHARTS], null)),
				KChartsFragment.class, null);
		// 合约
		tabHost.addTab(
				tabHost.newTabSpec(String.valueOf(TABS[TABS_CONTRACT])).setIndicator(
						getLayoutInflater().inflate(TABS[TABS_CONTRACT], null)),
				ContractFragment.class, null);

		// 行情数据布局
		quotationLayout = (LinearLayout) findViewById(R.id.layout_quotation);

		// Tab切换监听
		tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			@Override
			public void onTabChanged(String tabId) {
				if (String.valueOf(TABS[TABS_TIMES]).equals(tabId)) {
					// Remember the previous tab before switching, used when backing out of the
					// contract tab.
					lastTabIndex = tabIndex;
					tabIndex = TABS_TIMES;
					// 设置周期和指标具体显示与隐藏
					mImbcycle.setVisibility(View.INVISIBLE);
					mImbSelected.setVisibility(View.VISIBLE);
					// 显示行情标题及布局
					mHandler.sendEmptyMessage(0);
				} else if (String.valueOf(TABS[TABS_CHARTS]).equals(tabId)) {
					lastTabIndex = tabIndex;
					tabIndex = TABS_CHARTS;
					// 设置周期和指标具体显示与隐藏
					mImbcycle.setVisibility(View.INVISIBLE);
					mImbSelected.setVisibility(View.VISIBLE);
					// 显示行情标题及布局
					mHandler.sendEmptyMessage(0);
				} else if (String.valueOf(TABS[TABS_CONTRACT]).equals(tabId)) {
					// On the contract tab both buttons are hidden and message 1 hides the tab bar
					// and quote layout, so back navigation is the only way out.
					lastTabIndex = tabIndex;
					tabIndex = TABS_CONTRACT;
					// 设置周期和指标具体显示与隐藏
					mImbcycle.setVisibility(View.INVISIBLE);
					mImbSelected.setVisibility(View.INVISIBLE);
					// 显示合约介绍标题并隐藏行情布局
					mHandler.sendEmptyMessage(1);
				}
			}
		});

		mCycles = mAttributeDao.getAttributesByType("cycle");
		mIndexs = mAttributeDao.getAttributesByType("index");
		// For example, four cycle attributes give position 3.
		selectedPosition = mCycles.size() - 1;

		serviceManager = new ServiceManager();
		// Requests real-time data for this instrument with request code 1.
		serviceManager.getRealData(1, mKindInfo.getKind());
	}

	private ServiceManager serviceManager;

	@Override
	public void onResume() {
		// The contains check keeps repeated resumes from adding duplicates; the activity stays
		// registered while paused or stopped.
		if (!InvestorService.mDataListeners.contains(this)) {
			InvestorService.mDataListeners.add(this);
		}
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters so the service no longer calls into this destroyed activity, then empties
		// the local lists.
		InvestorService.mDataListeners.remove(this);
		mKindInfos.clear();
		mCycles.clear();
		mIndexs.clear();
	}

	private void initViews() {
		initTitleView();
		tvOpen = (TextView) findViewById(R.id.top_open);
		tvClose = (TextView) findViewById(R.id.top_close);
		tvHigh = (TextView) findViewById(R.id.top_high);
		tvLow = (TextView) findViewById(R.id.top_low);
		tvNew = (TextView) findViewById(R.id.top_tv);
		tvLast = (TextView) findViewById(R.id.top_tv_new);
		// 添加或删除自选
		mImbSelected = (ImageButton) findViewById(R.id.btn_selected);
		mImbSelected.setOnClickListener(this);
		mImbcycle = (ImageButton) findViewById(R.id.imb_cycle);
		mImbcycle.setOnClickListener(this);
		mImbcycle.setVisibility(View.INVISIBLE);

		// The icon shows the next action: delete if the kind is already in the cache, add
		// otherwise.
		if (CXCache.isContained(mKindInfo)) {
			mImbSelected
					.setImageResource(R.drawable.btn_delete_selected_selector);
		} else {
			mImbSelected.setImageResource(R.drawable.btn_add_selected_selector);
		}
	}

	private void initTitleView() {
		mBtnLeft = (Button) findViewById(R.id.btn_title_left);
		mTitle = (TextView) findViewById(R.id.tv_title);
		mTitle.setText(mKindInfo.getKindName());
		mBtnLeft.setBackgroundResource(R.drawable.btn_back_selector);
		mBtnLeft.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_title_left:
			// From the contract tab the title button restores the previous tab instead of leaving
			// the screen.
			if (tabIndex == TABS_CONTRACT) {
				tabHost.setCurrentTab(lastTabIndex);
			} else {
				onBackPressed();
			}
			break;
		case R.id.btn_selected:
			if (CXCache.isContained(mKindInfo)) {
				mKindDao.deleteKind(mKindInfo);
				mImbSelected
						.setImageResource(R.drawable.btn_add_selected_selector);
			} else {
				// A UID of -1 is stored as private id 0; any other UID is stored as is.
				if (-1 == CXContext.UID) {
					mKindInfo.setPrivateId(0);
				} else {
					mKindInfo.setPrivateId(CXContext.UID);
				}
				mKindDao.createKind(mKindInfo);
				mImbSelected
						.setImageResource(R.drawable.btn_delete_selected_selector);
			}
			// Either toggle direction ends with the same broadcast, sent via the handler.
			mHandler.sendEmptyMessage(QuotationActivity.CHANGE_SELECTED);
			break;

		}
	}

	@Override
	public void onBackPressed() {
		// Mirrors the title back button so hardware back also leaves the contract tab first.
		if (tabIndex == TABS_CONTRACT) {
			tabHost.setCurrentTab(lastTabIndex);
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * Created with the no-argument constructor, so it is bound to the looper of the thread that
	 * builds the activity.
	 */
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				mTitle.setText(mKindInfo.getKindName());
				tabHost.getTabWidget().setVisibility(View.VISIBLE);
				quotationLayout.setVisibility(View.VISIBLE);
				break;
			case 1:
				mTitle.setText("合约介绍");
				tabHost.getTabWidget().setVisibility(View.GONE);
				quotationLayout.setVisibility(View.GONE);
				break;

			case QuotationActivity.CHANGE_KIND_DATA:
				// Every row is scanned and each row matching mKind updates the views; the per-row
				// try/catch lets one bad row (for example a null kind) fail without stopping the
				// loop.
				for (int i = 0; i < mKindInfos.size(); i++) {
					try {
						if (mKindInfos.get(i).getKind().equals(mKind)) {
							float close = mKindInfos.get(i).getClose();
							tvClose.setText("收:" + Tools.save2Decimal(close));
							tvClose.setTextColor(colorWhite);

							float open = mKindInfos.get(i).getOpen();
							tvOpen.setText("开:" + Tools.save2Decimal(open));

							float max = mKindInfos.get(i).getMax();
							tvHigh.setText("高:" + Tools.save2Decimal(max));

							float low = mKindInfos.get(i).getLow();
							tvLow.setText("低:" + Tools.save2Decimal(low));

							// Open, high and low are coloured against the close: above is red,
							// below green, equal white; e.g. open 10.5 with close 10.0 turns red.
							if (open == close) {
								tvOpen.setTextColor(colorWhite);
							} else if (open > close) {
								tvOpen.setTextColor(colorRed);
							} else {
								tvOpen.setTextColor(colorGreen);
							}
							if (max == close) {
								tvHigh.setTextColor(colorWhite);
							} else if (max > close) {
								tvHigh.setTextColor(colorRed);
							} else {
								tvHigh.setTextColor(colorGreen);
							}
							if (low == close) {
								tvLow.setTextColor(colorWhite);
							} else if (low > close) {
								tvLow.setTextColor(colorRed);
							} else {
								tvLow.setTextColor(colorGreen);
							}
							tvLast.setText(Tools.save2Decimal(mKindInfos.get(i)
									.getLast()) + "");
							float highAndLow = mKindInfos.get(i)
									.getHighAndLow();
							float priceNew = mKindInfos.get(i).getLast();
							// Flash only when the last price changed: a negative change flashes
							// green (2), zero or positive flashes red (1).
							if (priceNew != priceNewTemp) {
								if (highAndLow < 0) {
									setFlickerAnimation(tvLast, 2);
								} else {
									setFlickerAnimation(tvLast, 1);
								}
							}
							priceNewTemp = priceNew;
							// Text colour uses three cases, unlike the flash: zero change shows
							// white.
							if (highAndLow < 0) {
								tvNew.setTextColor(colorGreen);
								tvLast.setTextColor(colorGreen);
							} else if (highAndLow > 0) {
								tvNew.setTextColor(colorRed);
								tvLast.setTextColor(colorRed);
							} else {
								tvNew.setTextColor(colorWhite);
								tvLast.setTextColor(colorWhite);
							}
							// Shows the change and the rise percent separated by a backslash, each
							// rounded through save2Decimal.
							tvNew.setText(Tools.save2Decimal(mKindInfos.get(i)
									.getHighAndLow())
									+ " \\ "
									+ Tools.save2Decimal(mKindInfos.get(i)
											.getRise()) + "%");
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
			case QuotationActivity.CHANGE_SELECTED:
				// Announces that the watchlist changed after an add or delete.
				sendBroadcast(new Intent("com.zenmenix.investor.action.ADD_RD_SELECTED"));
				break;
			case QuotationActivity.CHANGE_CYCLE:
				// msg.obj must hold an Attribute or the cast throws.
				Attribute cycle = (Attribute) msg.obj;

				for (OnCycleChangeListener cycleChangeListener : cycleChangeListeners) {
					cycleChangeListener.onCycleChange(cycle);
				}

				break;
			}
		}
	};

	/**
	 * Fades the view's backgroundColor over 300 ms with ArgbEvaluator, from red when highOrLow is
	 * 1 and from green for any other value, ending at item_normal.
	 */
	private void setFlickerAnimation(TextView textView, int highOrLow) {
		ObjectAnimator in;
		if (highOrLow == 1) {
			in = ObjectAnimator.ofObject(textView, "backgroundColor",
					new ArgbEvaluator(), colorRed,
					getResources().getColor(R.color.item_normal));
		} else {
			in = ObjectAnimator.ofObject(textView, "backgroundColor",
					new ArgbEvaluator(), colorGreen,
					getResources().getColor(R.color.item_normal));
		}
		in.setDuration(300);
		in.start();
	}

	@Override
	public void onDataReceived(List<KindInfo> kindInfos) {
		// Copies into the activity's own list, so the caller's list is not the one the handler
		// later reads.
		mKindInfos.clear();
		mKindInfos.addAll(kindInfos);
		mHandler.sendEmptyMessage(CHANGE_KIND_DATA);
	}

	/**
	 * Callback for views that react when the chart cycle changes.
	 */
	public interface OnCycleChangeListener {
		/**
		 * 周期
		 */
		void onCycleChange(Attribute attribute);
	}
}

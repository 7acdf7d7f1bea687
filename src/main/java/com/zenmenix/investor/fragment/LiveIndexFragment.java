/*
 * Builds the live-room home screen: a tab strip over a ViewPager whose first page is the
 * recommended list and whose other pages are one per market category, plus a search box and a
 * drop-down sort panel. initView reads the saved category list (a Base64 string of a serialized
 * List<MarketKind> in SharedPreferences), reconciles it with the global CXContext.marketKinds,
 * then builds the titles, child fragments, adapter and indicator. onResume rebuilds those same
 * lists from CXContext.marketKinds and schedules a delayed tab-strip refresh through the handler.
 * Sort choices and the "show living only" checkbox write to CXContext and call listeners held in
 * static lists. initView must run before onResume, since it creates the lists and the adapter that
 * onResume edits.
 */
package com.zenmenix.investor.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenmenix.investor.R;
import com.zenmenix.investor.activity.secondary.FollowWithInterestActivity;
import com.zenmenix.investor.activity.secondary.SearchLiveActivity;
import com.zenmenix.investor.activity.secondary.SortTagActivity;
import com.zenmenix.investor.adapter.LiveIndexViewPagerAdapter;
import com.zenmenix.investor.base.BaseFragment;
import com.zenmenix.investor.frame.constant.CXContext;
import com.zenmenix.investor.model.MarketKind;
import com.zenmenix.investor.util.CXToast;
import com.viewpagerindicator.TabPageIndicator;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OptionalDataException;
import java.io.StreamCorruptedException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 直播主页的主模块
 */
@SuppressLint("HandlerLeak")
public class LiveIndexFragment extends BaseFragment implements View.OnClickListener {

	//排行标题集合
	private List<HashMap<String, String>> strings;
	/**
	 * Child pages: index 0 is a LivingFragment, then one KindFragment per entry of kinds, in the
	 * same order as titles.
	 */
	private List<Fragment> mFragments;
	//tab栏标题集合
	private List<String> titles;
	/**
	 * Categories shown as tabs; initView replaces this list with the deserialized one when reading
	 * succeeds.
	 */
	private List<MarketKind> kinds;

	private LiveIndexViewPagerAdapter indexAdapter;
	private Button mBtnSearchLive;
	private EditText mEtSearchLive;
	private RelativeLayout mLayoutSearchLive;
	private ViewPager mViewPager;
	//弹出排行栏对象
	private LinearLayout mSortView;
	//智能显示对象
	private CheckBox checkBox;
	//标签编辑入口按钮
	private ImageButton imbLivePull;
	//排序视图是否展开
	private boolean isOpen;
	//本地存储数据的对象
	private SharedPreferences preShowLiving;
	/**
	 * Obtained anew from preShowLiving on each checkbox change.
	 */
	private SharedPreferences.Editor editorShowLiving;
	private SharedPreferences kindPreferences;
	//主界面视图
	private View mView;

	/**
	 * Message code handled by mHandler to redraw the tab indicator.
	 */
	private static final int REFRESH = 0x0000;

	/**
	 * Runs on the main thread. It uses indicator, so a REFRESH message must only arrive after
	 * initView has set it.
	 */
	Handler mHandler = new Handler() {
		@Override public void handleMessage(Message msg) {
			switch (msg.what) {
				case REFRESH:
					/** 通知指示器刷新ViewPager（刚刚添加各个频道的信息跟新数量完了之后，通知刷新） **/
					indicator.notifyDataSetChanged();
					break;
			}
		}
	};
	//直播排序接口列表
	public static List<OnLivingSortListener> livingSortListeners = new ArrayList<OnLivingSortListener>();
	//分类排序接口列表
	public static List<OnKindSortListener> kindSortListeners = new ArrayList<OnKindSortListener>();
	//智能显示接口列表
	public static List<OnSelectLivingListener> livingListeners = new ArrayList<OnSelectLivingListener>();
	//选项卡指示器
	private TabPageIndicator indicator = null;

	/**
	 * 直播排序接口
	 */
	public interface OnLivingSortListener {
		/**
		 * orderType is one of the sortId values 10, 1, 2 or 3, chosen by list position in the sort
		 * panel.
		 */
		public void onLivingSort(int orderType);
	}

	/**
	 * 分类排序接口
	 */
	public interface OnKindSortListener {
		public void onKindSort(int orderType);
	}

	/**
	 * 智能显示接口
	 */
	public interface OnSelectLivingListener {
		/**
		 * No argument is passed; listeners read the new state from CXContext.showLivingOnly.
		 */
		public void onSelectLiving();
	}

	@Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Kept in mView so initView can find the child views once the activity exists.
		mView = inflater.inflate(R.layout.activity_live_index, null);
		return mView;
	}

	@Override public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initView needs both mView and getActivity() for SharedPreferences, so it runs here
		// rather than in onCreateView.
		initView();
	}

	@Override public void onResume() {
		super.onResume();
		// Rebuilds the tabs from CXContext.marketKinds on every resume, so category edits made in
		// SortTagActivity show up on return. Fresh fragment instances are created each time.
		kinds.clear();
		kinds.addAll(CXContext.marketKinds);
		titles.clear();
		titles.add("推荐");
		for (int i = 0; i < kinds.size(); i++) {
			titles.add(kinds.get(i).getCategoryName());
		}
		mFragments.clear();
		mFragments.add(new LivingFragment());
		for (int i = 0; i < kinds.size(); i++) {
			mFragments.add(new KindFragment(kinds.get(i).getCategoryId()));
		}
		indexAdapter.notifyDataSetChanged();
		// A 500 ms delay lets the adapter change settle before the indicator rebuilds its tabs.
		mHandler.sendEmptyMessageDelayed(REFRESH, 500);
	}

	@Override public void onDestroyView() {
		super.onDestroyView();
	}

	private void initView() {

		imbLivePull = (ImageButton) mView.findViewById(R.id.imb_live_show_pull);
		imbLivePull.setOnClickListener(this);

		mLayoutSearchLive = (RelativeLayout) mView.findViewById(R.id.layout_search_live_index);
		mLayoutSearchLive.setBackgroundDrawable(null);

		mEtSearchLive = (EditText) mLayoutSearchLive.findViewById(R.id.et_search);
		mEtSearchLive.setHint("直播间名称、ID或分析师名字");
		mEtSearchLive.setTextSize(12f);

		mBtnSearchLive = (Button) mLayoutSearchLive.findViewById(R.id.btn_et_search);
		mBtnSearchLive.setBackgroundDrawable(getResources().getDrawable(
			R.drawable.btn_live_search_selector));
		mBtnSearchLive.setOnClickListener(this);

		mView.findViewById(R.id.layout_live_sort).setOnClickListener(this);
		mView.findViewById(R.id.layout_live_collect).setOnClickListener(this);
		//标签切换区域的排序视图
		mSortView = (LinearLayout) mView.findViewById(R.id.include_sort);
		//智能显示的选择框
		checkBox = (CheckBox) mSortView.findViewById(R.id.check_show_living);
		//智能显示默认第一项，所以设为不可选中
		checkBox.setButtonDrawable(R.drawable.checkbox_un_use);
		// Page 0 (recommended) is selected at start, so the checkbox starts disabled;
		// onPageSelected enables it on category pages.
		checkBox.setClickable(false);
		//智能显示状态
		preShowLiving = getActivity().getSharedPreferences("preShowLiving", Context.MODE_PRIVATE);
		// Restores the saved flag into the global state, defaulting to false when nothing was
		// stored.
		CXContext.showLivingOnly = preShowLiving.getBoolean("showLiving", false);
		checkBox.setChecked(CXContext.showLivingOnly);
		// The listener is attached after the restoring setChecked call, so restoring the saved
		// value does not trigger a save or notify listeners.
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				//智能显示状态的改变
				CXContext.showLivingOnly = isChecked;
				//状态存储
				editorShowLiving = preShowLiving.edit();
				editorShowLiving.putBoolean("showLiving", isChecked);
				// commit writes synchronously, so the flag is on disk before listeners refresh.
				editorShowLiving.commit();
				//刷新视图
				if (livingListeners.size() > 0) {
					for (OnSelectLivingListener listener : livingListeners) {
						listener.onSelectLiving();
					}
				}
				//隐藏排序视图
				mSortView.setVisibility(View.GONE);
				// isOpen must follow the panel's visibility, or the next tap on the sort header in
				// onClick would toggle the wrong way.
				isOpen = false;
			}
		});
		lvSort = (ListView) mView.findViewById(R.id.lv_live_sort);

		//排序视图中各项内容
		strings = new ArrayList<HashMap<String, String>>();
		HashMap<String, String> hashMap_1 = new HashMap<String, String>();
		hashMap_1.put("sort", "综合排行");
		HashMap<String, String> hashMap_2 = new HashMap<String, String>();
		hashMap_2.put("sort", "按收藏最多排序");
		HashMap<String, String> hashMap_3 = new HashMap<String, String>();
		hashMap_3.put("sort", "按收听人数排序");
		HashMap<String, String> hashMap_4 = new HashMap<String, String>();
		hashMap_4.put("sort", "按直播总时长排序");
		strings.add(hashMap_1);
		strings.add(hashMap_2);
		strings.add(hashMap_3);
		strings.add(hashMap_4);
		//自定义适配器
		final SortAdapter adapter = new SortAdapter();
		//设置选中高亮显示
		adapter.setRedPosition(0);
		lvSort.setAdapter(adapter);
		// Maps list position to the orderType passed to listeners, e.g. position 1 ("按收藏最多排序")
		// gives 1 and position 0 gives 10. CXContext.rankType is kept separately as position + 1.
		final int[] sortId = new int[] { 10, 1, 2, 3 };
		// Resets the global rank to match the highlighted first row each time the view is built.
		CXContext.rankType = 1;
		lvSort.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override public void onItemClick(AdapterView<?> parent, View view, int position,
											  long id) {
				//点击后隐藏排序视图
				mSortView.setVisibility(View.GONE);
				isOpen = false;
				// Stays 0 only for a position outside 0 to 3, which the four-item list never
				// produces.
				int type = 0;
				switch (position) {
					case 0:
						type = sortId[0];
						CXContext.rankType = 1;
						//设置选中高亮显示
						adapter.setRedPosition(0);
						break;
					case 1:
						type = sortId[1];
						CXContext.rankType = 2;
						adapter.setRedPosition(1);
						break;
					case 2:
						type = sortId[2];
						CXContext.rankType = 3;
						adapter.setRedPosition(2);
						break;
					case 3:
						type = sortId[3];
						CXContext.rankType = 4;
						adapter.setRedPosition(3);
						break;
				}
				//刷新视图
				if (livingSortListeners.size() > 0) {
					for (OnLivingSortListener listener : livingSortListeners) {
						listener.onLivingSort(type);
					}
				}
				if (kindSortListeners.size() > 0) {
					for (OnKindSortListener listener : kindSortListeners) {
						listener.onKindSort(type);
					}
				}
				//UI提示改变
				adapter.notifyDataSetChanged();
			}
		});
		//Tab栏切换指示器
		indicator = (TabPageIndicator) mView.findViewById(R.id.indicator_live_index);
		//滑动viewPager
		mViewPager = (ViewPager) mView.findViewById(R.id.vp_live_index);
		//子fragment集合
		mFragments = new ArrayList<Fragment>();
		// Start value; kept only when the saved list cannot be read.
		kinds = new ArrayList<MarketKind>();
		titles = new ArrayList<String>();
		// "推荐" comes first so title index matches the LivingFragment at index 0 of mFragments.
		titles.add("推荐");
		//读取本地保存的标签列表
		try {
			kindPreferences = getActivity().getSharedPreferences("indexTag", Context.MODE_PRIVATE);
			// With nothing saved the empty string decodes to no bytes; ObjectInputStream then
			// throws an IOException, which is caught, and kinds stays the empty list.
			String listBase64 = kindPreferences.getString("tagList", "");
			byte[] base64Bytes = Base64.decode(listBase64.getBytes(), Base64.DEFAULT);

			ByteArrayInputStream bais = new ByteArrayInputStream(base64Bytes);
			ObjectInputStream ois = new ObjectInputStream(bais);
			kinds = (List<MarketKind>) ois.readObject();
		} catch (StreamCorruptedException e) {
			e.printStackTrace();
		} catch (OptionalDataException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}

		//标签个数设置，通过个数判断编辑状态
		if (kinds != null && kinds.size() > 0) {
			//如果已经编辑过
			if (CXContext.marketKinds != null && CXContext.marketKinds.size() > 0) {
				// Collects saved categories whose id still appears in CXContext.marketKinds,
				// ordered by CXContext.marketKinds. Example: server ids [1,2,3,4] and saved [3,1]
				// give tempList [1,3].
				List<MarketKind> tempList = new ArrayList<MarketKind>();
				for (int i = 0; i < CXContext.marketKinds.size(); i++) {
					for (int j = 0; j < kinds.size(); j++) {
						if (CXContext.marketKinds.get(i).getCategoryId() == kinds.get(j).getCategoryId()) {
							tempList.add(kinds.get(j));
						}
					}
				}
				//如果获取本地和接口的标签相等，移除全部，添加
				if (tempList.size() == CXContext.marketKinds.size()) {
					kinds.clear();
					kinds.addAll(tempList);
					for (int i = 0; i < kinds.size(); i++) {
						titles.add(kinds.get(i).getCategoryName());
					}
				} else if (tempList.size() > CXContext.marketKinds.size()) {
					//如果获取的标签比接口的标签多
					kinds.clear();
					kinds.addAll(tempList);
					for (int i = 0; i < kinds.size(); i++) {
						titles.add(kinds.get(i).getCategoryName());
					}
				} else {
					//如果接口标签数多，需要添加标签
					for (int i = 0; i < CXContext.marketKinds.size(); i++) {
						for (int j = 0; j < tempList.size(); j++) {
							if (CXContext.marketKinds.get(i).getCategoryId() == tempList.get(j)
								.getCategoryId()) {
								CXContext.marketKinds.remove(i);
								//移除后下标回退，重新检查当前位置
								i--;
								break;
							}
						}
					}
					tempList.addAll(CXContext.marketKinds);
					kinds.clear();
					kinds.addAll(tempList);
					for (int i = 0; i < kinds.size(); i++) {
						titles.add(kinds.get(i).getCategoryName());
					}

					// Publishes the merged order as the global category list that onResume reads.
					CXContext.marketKinds.clear();
					CXContext.marketKinds.addAll(tempList);
				}
			} else {
				// No server list yet: the saved list is used as is and published to
				// CXContext.marketKinds.
				for (int i = 0; i < kinds.size(); i++) {
					titles.add(kinds.get(i).getCategoryName());
				}
				CXContext.marketKinds.clear();
				CXContext.marketKinds.addAll(kinds);
			}
		} else {
			//如果首次获取
			if (CXContext.marketKinds != null && CXContext.marketKinds.size() > 0) {
				kinds.clear();
				kinds.addAll(CXContext.marketKinds);
			}
			for (int i = 0; i < kinds.size(); i++) {
				titles.add(kinds.get(i).getCategoryName());
			}
			//首次编辑设置，保存标签性列表
			savePrefence();
		}
		//添加recommended直播间的fragment
		mFragments.add(new LivingFragment());
		//根据标签个数添加分类页面的fragment
		for (int i = 0; i < kinds.size(); i++) {
			// Each category page is built from its category id.
			mFragments.add(new KindFragment(kinds.get(i).getCategoryId()));
		}

		// onResume later edits these same titles and mFragments lists in place and calls
		// notifyDataSetChanged on this adapter.
		indexAdapter =
			new LiveIndexViewPagerAdapter(getChildFragmentManager(), titles, mFragments);

		mViewPager.setAdapter(indexAdapter);
		// Keeps one page on each side of the current page in memory.
		mViewPager.setOffscreenPageLimit(1);
		indicator.setViewPager(mViewPager);
		indicator.setVisibility(View.VISIBLE);
		// The listener is given to the indicator, which forwards the pager's page changes to it.
		indicator.setOnPageChangeListener(onPageChangeListener);
	}

	/**
	 * Serializes kinds with Java serialization, Base64-encodes it and stores it under
	 * "indexTag"/"tagList", the key initView reads. On IOException nothing is written and the
	 * earlier saved value stays.
	 */
	private void savePrefence() {
		ByteArrayOutputStream baos = null;
		ObjectOutputStream oos = null;
		try {
			baos = new ByteArrayOutputStream();
			oos = new ObjectOutputStream(baos);
			oos.writeObject(kinds);
			SharedPreferences preferences =
				getActivity().getSharedPreferences("indexTag", Context.MODE_PRIVATE);
			String listBase64 = new String(Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT));
			SharedPreferences.Editor editor = preferences.edit();
			editor.putString("tagList", listBase64);
			editor.commit();
		} catch (IOException e) {

		}
	}

	/**
	 * 选项卡变化监听，标签切换区域更改
	 */
	ViewPager.SimpleOnPageChangeListener onPageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
		// The "show living only" checkbox only works on category pages, not on the recommended
		// page at position 0.
		@Override public void onPageSelected(int position) {
			if (position == 0) {
				checkBox.setClickable(false);
				checkBox.setButtonDrawable(R.drawable.checkbox_un_use);
			} else {
				checkBox.setClickable(true);
				checkBox.setButtonDrawable(R.drawable.my_checkbox);
			}
		}
	};

	/**
	 * Returns the trimmed text, or "" when the field is missing or reading throws; whitespace-only
	 * input also becomes "".
	 */
	private String getInputContent() {
		try {
			if (mEtSearchLive != null) {
				return mEtSearchLive.getText().toString().trim();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * Sort option list inside mSortView; set up in initView.
	 */
	private ListView lvSort;

	@Override public void onClick(View v) {
		switch (v.getId()) {
			case R.id.layout_live_sort:
				//初始化设置隐藏排序视图
				if (!isOpen) {
					mSortView.setVisibility(View.VISIBLE);
					isOpen = true;
				} else {
					mSortView.setVisibility(View.GONE);
					isOpen = false;
				}
				break;
			case R.id.layout_live_collect:
				startActivity(new Intent(getActivity(), FollowWithInterestActivity.class));
				break;

			case R.id.imb_live_show_pull:
				startActivity(new Intent(getActivity(), SortTagActivity.class));
				break;

			case R.id.btn_et_search:
				InputMethodManager imm =
					(InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
				// A window token is needed to hide the keyboard, so hiding is skipped when no view
				// has focus.
				View focus = getActivity().getCurrentFocus();
				if (focus != null) {
					imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
				}

				String searchContent = getInputContent();

				// Blank input shows a toast and does not open the search screen.
				if ("".equals(searchContent)) {
					CXToast.showToast(getActivity(), "输入内容不能为空");
				} else {
					Intent intent = new Intent(getActivity(), SearchLiveActivity.class);
					// The search screen receives the query under the "searchContent" extra.
					intent.putExtra("searchContent", searchContent);
					startActivity(intent);
				}
				break;

			default:
				break;
		}
	}

	/**
	 * Shows the four sort labels from strings and highlights the row at redPosition via
	 * setSelected. setRedPosition does not refresh the list, so callers call notifyDataSetChanged
	 * afterwards, as onItemClick does; the first call in initView comes before setAdapter and
	 * needs none.
	 */
	class SortAdapter extends BaseAdapter {

		private int redPosition;

		public void setRedPosition(int redPosition) {
			this.redPosition = redPosition;
		}

		@Override public int getCount() {
			return strings.size();
		}

		@Override public Object getItem(int position) {
			return strings.get(position);
		}

		@Override public long getItemId(int id) {
			return id;
		}

		@Override public View getView(final int position, View convertView, ViewGroup parentView) {

			// A new row is inflated on every call; convertView is not reused.
			View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_live_sort, null);
			TextView tvTitle = (TextView) view.findViewById(R.id.tv_sort_title);

			if (redPosition == position) {
				tvTitle.setSelected(true);
			} else {
				tvTitle.setSelected(false);
			}
			// Each label is stored under the "sort" key of its map.
			tvTitle.setText(strings.get(position).get("sort"));

			return view;
		}
	}
}

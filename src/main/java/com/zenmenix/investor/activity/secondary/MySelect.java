/*
 * Screen for managing the user's selected kinds. A draggable grid shows a working copy of
 * CXCache.cachedSelectedKinds: tapping an item removes it, deleting it through KindDao and
 * notifying every OnSelectRemoveListener, and dragging reorders it. Below the grid, a view pager
 * holds one AddExchangeFragment per root kind from AttributeDao, with the tab titles kept in the
 * static tags array. While resumed, the activity is registered as an AddSelectedHandler; onAdded
 * reloads the cache from KindDao and posts ADDSELECT to refresh the grid copy. On back, any
 * changes are copied into the cache and passed to KindDao.syncData.
 */
package com.zenmenix.investor.activity.secondary;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;

import com.zenmenix.investor.R;
import com.zenmenix.investor.adapter.AddExchangeAdapter;
import com.zenmenix.investor.adapter.MySelAdapter;
import com.zenmenix.investor.dao.AttributeDao;
import com.zenmenix.investor.dao.KindDao;
import com.zenmenix.investor.fragment.AddExchangeFragment;
import com.zenmenix.investor.frame.constant.CXCache;
import com.zenmenix.investor.itf.OnSelectRemoveListener;
import com.zenmenix.investor.model.Attribute;
import com.zenmenix.investor.model.KindInfo;
import com.zenmenix.investor.receiver.CXBroadcastReceiver;
import com.zenmenix.investor.util.PromptBox;
import com.zenmenix.investor.view.DragGridView;
import com.zenmenix.investor.view.IndexViewPager;
import com.viewpagerindicator.TabPageIndicator_Investor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MySelect extends FragmentActivity implements View.OnClickListener,
		CXBroadcastReceiver.AddSelectedHandler {
	/**
	 * Static; rebuilt in initView with one entry per root kind, each name prefixed with a space.
	 */
	public static String[] tags;
	private Context mContext;
	private List<Attribute> mParents;
	/**
	 * Working copy shown by the grid. The cache is overwritten from it only on back, and only when
	 * change is set.
	 */
	private ArrayList<KindInfo> selectedkinds;
	/**
	 * Set by any removal or drag, and decides whether onBackPressed writes the list back.
	 */
	private boolean change;
	private DragGridView mDragGridViewDel;
	private MySelAdapter mSelAdapter;
	private static final int ADDSELECT = 100;
	private static final int REFRESH = 101;
	/**
	 * Static list; every listener in it is told about each removal made in the grid.
	 */
	public static List<OnSelectRemoveListener> listeners = new ArrayList<OnSelectRemoveListener>();
	// 隐藏查看更多栏目
	private IndexViewPager mHideViewPager;
	private AddExchangeAdapter addExchangeAdapter;
	private List<Fragment> mFragments;
	private TabPageIndicator_Investor hideIndicator;
	private AttributeDao mAttributeDao = new AttributeDao();
 
	private KindDao kindDao = new KindDao();

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		setContentView(R.layout.my_select);
		
		mContext = MySelect.this;
	
		selectedkinds = new ArrayList<KindInfo>();
		if (CXCache.cachedSelectedKinds.size() > 0) {
			selectedkinds.addAll(CXCache.cachedSelectedKinds);
		}
		mSelAdapter = new MySelAdapter(mContext, selectedkinds);
		mDragGridViewDel = (DragGridView) findViewById(R.id.dragGridViewDEL);
		mDragGridViewDel.setAdapter(mSelAdapter);
		mDragGridViewDel.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				try {
					change = true;
					KindInfo info = selectedkinds.get(position);
					// The kind is deleted through KindDao right away, not deferred to
					// onBackPressed.
					kindDao.deleteKind(info);
					if (listeners.size() > 0) {
						for (OnSelectRemoveListener listener : listeners) {
							listener.onSelectRemove(info);
						}
					}
					// Removed from the working list only after the listeners have been called with
					// the same info object.
					selectedkinds.remove(position);
					mSelAdapter.notifyDataSetChanged();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		mDragGridViewDel.setOnChangeListener(new DragGridView.OnChanageListener() {

			@Override
			public void onChange(int from, int to) {
				change = true;
				// Moves the item at from to position to by adjacent swaps, shifting the items in
				// between by one. For example, [A,B,C,D] with from 1 and to 3 swaps 1-2 and then
				// 2-3, giving [A,C,D,B], and set places B (temp) at 3. When from equals to,
				// nothing moves.
				KindInfo temp = selectedkinds.get(from);
				if (from < to) {
					for (int i = from; i < to; i++) {
						Collections.swap(selectedkinds, i, i + 1);
					}
				} else if (from > to) {
					for (int i = from; i > to; i--) {
						Collections.swap(selectedkinds, i, i - 1);
					}
				}
				selectedkinds.set(to, temp);
				mSelAdapter.notifyDataSetChanged();
			}
		});

		initView();
	}

	private void initView() {
		findViewById(R.id.sel_back).setOnClickListener(this);
		
		// ------------addexchange-------------
		mFragments = new ArrayList<Fragment>();
		mParents = mAttributeDao.getRootKinds("kind");
		tags = new String[mParents.size()];
		for (int i = 0; i < mParents.size(); i++) {
			tags[i] = " " + mParents.get(i).getName();
		}
 
		
		for (int i = 0; i < mParents.size(); i++) {
			// Each fragment gets the shared cache list and the code of its root kind.
			mFragments.add(new AddExchangeFragment(CXCache.cachedSelectedKinds,mParents.get(i).getCode()));
		}

	
		mHideViewPager = (IndexViewPager) findViewById(R.id.kind_jiepan);
		FragmentManager fm = getSupportFragmentManager();
		addExchangeAdapter = new AddExchangeAdapter(fm, mFragments);
		mHideViewPager.setAdapter(addExchangeAdapter);
		hideIndicator = (TabPageIndicator_Investor) findViewById(R.id.kind_indicator);
		// A limit of 30 keeps up to 30 pages on each side alive, so tab fragments are not rebuilt
		// while swiping.
		mHideViewPager.setOffscreenPageLimit(30);
		hideIndicator.setViewPager(mHideViewPager);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Without changes the activity just finishes. With changes, the cache takes the working
		// list's contents and order, and that list is handed to KindDao.syncData.
		if (change) {
			CXCache.cachedSelectedKinds.clear();
			CXCache.cachedSelectedKinds.addAll(selectedkinds);
			kindDao.syncData(CXCache.cachedSelectedKinds);
		} else {
			finish();
		}

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.sel_back:
			onBackPressed();
			break;

		default:
			break;
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// The guard keeps repeated resumes from adding the activity twice. onStop removes it, so
		// onAdded arrives only between onResume and onStop.
		if (!CXBroadcastReceiver.mSelectedListeners.contains(this)) {
			CXBroadcastReceiver.mSelectedListeners.add(this);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		CXBroadcastReceiver.mSelectedListeners.remove(this);
	}

	@Override
	public void onAdded() {
		// Reloads the cache from the database and leaves updating the grid's list to the handler
		// via ADDSELECT.
		CXCache.cachedSelectedKinds.clear();
		CXCache.cachedSelectedKinds.addAll(kindDao.getMySelectedKind());
		handler.sendEmptyMessage(ADDSELECT);
	}

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case ADDSELECT:
				selectedkinds.clear();
				selectedkinds.addAll(CXCache.cachedSelectedKinds);
				// Guards against the handler running before onCreate has created the adapter.
				if (mSelAdapter != null) {
					mSelAdapter.notifyDataSetChanged();
				}
				break;
			case REFRESH:
				// Dismisses the PromptBox dialog before closing the screen.
				PromptBox.get(MySelect.this).cancelDialog();
				finish();
				break;
			}
		}
	};
}

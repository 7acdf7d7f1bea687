/*
 * Shows the user's saved instruments as two side-by-side lists, a fixed left column and a
 * horizontally scrollable right part, both backed by one shared mList. The list is reloaded from
 * KindDao on resume, after a delete, and when onAdded is called. Live quotes from InvestorService
 * replace its entries on every other delivery. All view changes go through mHandler: codes 100 and
 * 101 refresh the lists and the empty-state image, while 17 to 19 swap the title images as the
 * horizontal scroll reaches an edge or the middle. Listeners are registered in onResume and
 * removed in onStop.
 */
package com.zenmenix.investor.fragment;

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
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.zenmenix.investor.R;
import com.zenmenix.investor.activity.secondary.QuotationActivity;
import com.zenmenix.investor.adapter.QuotationLeftAdapter;
import com.zenmenix.investor.adapter.QuotationRightAdapter;
import com.zenmenix.investor.dao.KindDao;
import com.zenmenix.investor.model.KindInfo;
import com.zenmenix.investor.receiver.CXBroadcastReceiver;
import com.zenmenix.investor.service.InvestorService;
import com.zenmenix.investor.service.interf.ServiceInterfaces;
import com.zenmenix.investor.view.dialog.DialogConfirm;
import com.zenmenix.investor.view.SyncHorizontalScrollView;
import com.longau.util.Tools;

import java.util.ArrayList;
import java.util.List;

public class MySelectedFragment extends Fragment implements ServiceInterfaces.RealDataHandler,
		CXBroadcastReceiver.AddSelectedHandler, SyncHorizontalScrollView.OnScrollStopListner{
 
	private DialogConfirm confirmDialog;
	
	private View mView;
    private ListView leftListView;
	private ListView rightListView;
	private SyncHorizontalScrollView  titleHorsv, contentHorsv;// 自定义的双向滚动view
	private ScrollView scrollView;
	private ImageView imgTitleLeft, imgTitleRight, imgNoMarkenew;
	private RelativeLayout layoutLeftTitle;
	
	private KindInfo mSelectedInfo;
	
	/**
	 * A single list instance is handed to both adapters and rewritten in place with clear then
	 * addAll, so both adapters keep working on the same object.
	 */
	private List<KindInfo> mList;
	private QuotationLeftAdapter quotationLeftAdapter;
	private QuotationRightAdapter quotationRightAdapter;
	
	private KindDao mKindDao = new KindDao();
	
	/**
	 * Message codes for mHandler; 17 to 19 must stay distinct from the data codes 100 and 101.
	 */
	private static final int SCROLLTORIGHTEDGE = 17;
	private static final int SCROLLTOLEFTEDGE = 18;
	private static final int SCROLLTOMIDDLE = 19;
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// This runs here rather than in onCreateView because it needs both mView, which
		// onCreateView sets, and getActivity() for the adapters and the dialog.
		initView();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.layout_tab_view,null);
		return mView;
	}
	
	private void initView() {
		
		imgNoMarkenew = (ImageView) mView.findViewById(R.id.img_no_markenew);
		
		layoutLeftTitle = (RelativeLayout) mView.findViewById(R.id.layout_left_title);
		
		imgTitleLeft = (ImageView) mView.findViewById(R.id.img_title_left);
		scrollView = (ScrollView) mView.findViewById(R.id.scroll_view_index);
		imgTitleRight = (ImageView) mView.findViewById(R.id.img_title_right);
		mList = new ArrayList<KindInfo>();
		
		leftListView = (ListView) mView.findViewById(R.id.left_container_listview);
		rightListView = (ListView) mView.findViewById(R.id.right_container_listview);
		
		titleHorsv = (SyncHorizontalScrollView) mView.findViewById(R.id.title_horsv);
		contentHorsv = (SyncHorizontalScrollView) mView.findViewById(R.id.content_horsv);
		// Each scroll view is given the other, so a horizontal scroll of the header row is
		// mirrored in the content and the reverse.
		titleHorsv.setScrollView(contentHorsv);
		contentHorsv.setScrollView(titleHorsv);
		titleHorsv.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// On finger lift the scroller task is started; the edge and middle callbacks below
				// arrive through setOnScrollStopListner. Returning false leaves normal scrolling
				// intact.
				if (event.getAction() == MotionEvent.ACTION_UP){
					titleHorsv.startScrollerTask();
				}
				return false;
			}
		});
		contentHorsv.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP){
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
		rightListView.setAdapter(quotationRightAdapter);
		
		leftListView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Every left-list touch is also fed to the right list, so vertical drags move both
				// columns together; returning false keeps the left list's own handling.
				rightListView.onTouchEvent(event);
				return false;
			}
		});

		rightListView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Sets the event's x to 1 and keeps y, so the left list receives the touch inside
				// its own column at the same row. The same event object then reaches the right
				// list with x already set to 1.
				event.setLocation(1, event.getY());
				leftListView.onTouchEvent(event);
				return false;
			}
		});
		
		// Only the right list opens the detail screen. The "kind" and "kindInfo" extras are the
		// ones QuotationFragment reads in onActivityCreated.
		rightListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(getActivity(), QuotationActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("kind", mList.get(position).getKind());
				bundle.putSerializable("kindInfo", mList.get(position));
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
	
		// The first listener only dismisses the dialog. The second deletes the entry and posts
		// 101, so the list reloads from the DAO before the dialog closes.
		confirmDialog = new DialogConfirm(getActivity(), new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				confirmDialog.dismiss();
			}
		}, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mKindDao.deleteKind(mSelectedInfo);
				mHandler.sendEmptyMessage(101);
				confirmDialog.dismiss();
			}
		});
	}
	
	@Override
	public void onResume() {
		// The listener lists are static, so the contains checks prevent a second registration if
		// the fragment resumes again without an intervening onStop.
		if (!InvestorService.mDataListeners.contains(this)) {
			InvestorService.mDataListeners.add(this);
		}
		if (!CXBroadcastReceiver.mSelectedListeners.contains(this)) {
			CXBroadcastReceiver.mSelectedListeners.add(this);
		}
		// Reloads from the DAO on every resume, because no quotes are received while the fragment
		// is unregistered.
		mHandler.sendEmptyMessage(101);
		super.onResume();
	}
	
	@Override
	public void onStop() {
		InvestorService.mDataListeners.remove(this);
		CXBroadcastReceiver.mSelectedListeners.remove(this);
		super.onStop();
	}
	
	/**
	 * Counts onDataReceived calls; only the odd-numbered calls (1st, 3rd, 5th and so on) are
	 * processed.
	 */
	private int cycle;
	@Override
	public void onDataReceived(List<KindInfo> infos) {
		cycle++;
		if(cycle % 2 != 0) {
			// Keeps mList's order and replaces each item with every entry in infos that has the
			// same market type and kind. For example, mList [A, B] and infos [B', C'] give [B'],
			// so A drops out until the next 101 reload. A kind listed twice in infos appears
			// twice.
			List<KindInfo> newInfos = new ArrayList<KindInfo>();
			for (KindInfo info1 : mList) {
				for (KindInfo info2 : infos) {
					if(info1.getMarketType() == info2.getMarketType() && info1.getKind().equals(info2.getKind())) {
						newInfos.add(info2);
					}
				}
			}
			mList.clear();
			mList.addAll(newInfos); 
			// The view refresh is posted through mHandler instead of touching the views here.
			mHandler.sendEmptyMessage(100);
		}
	}
	
	@Override
	public void onAdded() {
		// Reloads the list but refreshes neither the adapters nor the visibility; the next 100 or
		// 101 message does that.
		mList.clear();
		mList.addAll(mKindDao.getMySelectedKind());
	}
	
    @SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // At the right edge the left image is pressed and the right one normal. Code 18 is
                // the mirror case, and 19 (middle) sets both to pressed.
                case 17:
                	imgTitleLeft.setImageResource(R.drawable.btn_title_left_pressed);
                	imgTitleRight.setImageResource(R.drawable.btn_title_right_normal);
                	break;	
                case 18:
                	imgTitleLeft.setImageResource(R.drawable.btn_title_left_normal);
                	imgTitleRight.setImageResource(R.drawable.btn_title_right_pressed);
                	break;	
                case 19:
                	imgTitleLeft.setImageResource(R.drawable.btn_title_left_pressed);
                	imgTitleRight.setImageResource(R.drawable.btn_title_right_pressed);
                	break;	
                case 100:
                	// Code 100 passes the quote-updated list to syncData, then refreshes the views
                	// the same way as 101 but without reloading from the DAO.
                	mKindDao.syncData(mList);
                	// An empty list hides the scroll area, the left title and the left list, and
                	// shows imgNoMarkenew instead.
                	if(mList.size() == 0) {
                		imgNoMarkenew.setVisibility(View.VISIBLE);
                		scrollView.setVisibility(View.GONE);
                    	layoutLeftTitle.setVisibility(View.GONE);
                    	leftListView.setVisibility(View.GONE);
                	} else {
                		imgNoMarkenew.setVisibility(View.GONE);
                		scrollView.setVisibility(View.VISIBLE);
                    	layoutLeftTitle.setVisibility(View.VISIBLE);
                    	leftListView.setVisibility(View.VISIBLE);
                	}
                	quotationLeftAdapter.changeDataComplete();
                	Tools.setListViewHeightBasedOnChildren(leftListView);
                	quotationRightAdapter.changeDataComplete();
                	Tools.setListViewHeightBasedOnChildren(rightListView);
                	break;
                case 101:
                	// Broadcasts the same action that QuotationFragment sends after a selection
                	// toggle, then rebuilds mList from the DAO.
                	getActivity().sendBroadcast(new Intent("com.zenmenix.investor.action.ADD_RD_SELECTED"));
                	mList.clear();
                	mList.addAll(mKindDao.getMySelectedKind());
                	if(mList.size() == 0) {
                		imgNoMarkenew.setVisibility(View.VISIBLE);
                		scrollView.setVisibility(View.GONE);
                    	layoutLeftTitle.setVisibility(View.GONE);
                    	leftListView.setVisibility(View.GONE);
                	} else {
                		imgNoMarkenew.setVisibility(View.GONE);
                		scrollView.setVisibility(View.VISIBLE);
                    	layoutLeftTitle.setVisibility(View.VISIBLE);
                    	leftListView.setVisibility(View.VISIBLE);
                	}
                	quotationLeftAdapter.changeDataComplete();
                	Tools.setListViewHeightBasedOnChildren(leftListView);
                	quotationRightAdapter.changeDataComplete();
                	Tools.setListViewHeightBasedOnChildren(rightListView);
                	break;
            }
        }
    };

	@Override
	public void onScrollStoped() {
	}

	@Override
	public void onScrollToLeftEdge() {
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
}

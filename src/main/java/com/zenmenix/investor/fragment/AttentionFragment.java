/*
 * Shows a searchable, pull-to-refresh grid of live rooms for the current investor. It loads either
 * the collected list (flag 5) or the followed list (flag 6). Each load takes two steps: a count
 * request whose reply (21 or 22) reaches mHandler, which compares it with the stored count and
 * sends a page request whose reply (14 or 15) fills mLiveList and advances the page index.
 * isRefresh is shared by the request methods, the handler and setLiveList, and decides whether a
 * page replaces or extends the list. onActivityCreated must build the views before onResume sends
 * the first request.
 */
package com.zenmenix.investor.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zenmenix.investor.R;
import com.zenmenix.investor.activity.secondary.LiveRoomActivity_lp;
import com.zenmenix.investor.adapter.LiveListAdapter;
import com.zenmenix.investor.common.http.LiveRequest;
import com.zenmenix.investor.frame.constant.CXContext;
import com.zenmenix.investor.model.LiveInfo;
import com.zenmenix.investor.util.CXToast;
import com.zenmenix.investor.view.dialog.DialogAnnouncement;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * ValidFragment is suppressed because the fragment has a constructor that takes an argument.
 */
@SuppressLint("ValidFragment")
public class AttentionFragment extends Fragment implements View.OnClickListener, LiveListAdapter.OnNoticeShowListener {

    // 每页显示数量
    private static final int PAGE_SIZE = 30;

    // 标识是否刷新（刷新时清空已有列表）
    private boolean isRefresh = true;
    /**
     * Page indexes start at 1 and are kept separately for the two lists; a fresh load or a grown
     * count resets each one, and each page that arrives advances it.
     */
    private int pageIndexCollect = 1;
    private int pageIndexInterest = 1;
    /**
     * Last total reported by a count request; a fresh load zeroes it, so any nonzero reply counts
     * as growth and loading restarts from page 1.
     */
    private int mCountCollect = 0;
    private int mCountInterest = 0;

    /**
     * Set in onResume from CXContext.UID, or from the visitor's id when UID is -1.
     */
    private int investorId;

    private List<LiveInfo> mLiveList;
    private LiveListAdapter mLiveAdapter;

    private View mView;
    private RelativeLayout mLayoutSearchLive;
    private PullToRefreshGridView mPullRefreshGridView;
    private EditText mEtSearchLive;
    private Button mBtnSearchLive;
    private GridView mGridView;
    private ImageView ivNoChat;

    private int flag;//标识查询的是收藏的直播间还是关注的分析师

    public AttentionFragment() {
    }

    /**
     * Only this constructor creates mLiveList, which initViews hands to the adapter; flag 5
     * selects the collect requests and 6 the interest requests, and with any other value the
     * request methods send nothing.
     */
    public AttentionFragment(int flag) {
        this.flag = flag;
        mLiveList = new ArrayList<LiveInfo>();
    }

    /**
     * LiveRequest replies arrive here by msg.what: -101 failure, 21 and 22 counts, 14 and 15 list
     * pages; a grown count ends the spinner only once its page arrives, and the other branches end
     * it directly.
     */
    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case -101:
                    CXToast.showToast(getActivity(), "请求失败!");
                    mPullRefreshGridView.onRefreshComplete();
                    break;
                case 14:
                    List<LiveInfo> infos = (List<LiveInfo>) msg.obj;
                    setLiveList(infos);

                    // The index advances only after a page is applied, so the next pull-up asks
                    // for the following page.
                    pageIndexCollect++;

                    mPullRefreshGridView.onRefreshComplete();
                    break;
                case 21:
                    int count = (Integer) msg.obj;
                    // The empty view is shown only when both the new and the stored count are
                    // zero, such as a first load for an account with nothing collected.
                    if (count == 0 && mCountCollect == 0) {
                        ivNoChat.setVisibility(View.VISIBLE);
                        mGridView.setVisibility(View.GONE);
                        mPullRefreshGridView.setVisibility(View.GONE);
                        mPullRefreshGridView.onRefreshComplete();

                    } else {
                        ivNoChat.setVisibility(View.GONE);
                        mGridView.setVisibility(View.VISIBLE);
                        mPullRefreshGridView.setVisibility(View.VISIBLE);
                        // A larger count means new entries, so loading restarts at page 1 and
                        // replaces the list: a stored 45 followed by a reply of 46 reloads page 1.
                        // An equal or smaller count keeps the current page and leaves isRefresh as
                        // the caller set it, so a pull-up appends.
                        if (count > mCountCollect) {
                            mCountCollect = count;
                            pageIndexCollect = 1;
                            isRefresh = true;
                        } else {
                            mPullRefreshGridView.onRefreshComplete();
                        }

                        // Every nonzero count is followed by a page request that uses the trimmed
                        // search text, so paging stays within the current search; its reply is
                        // case 14.
                        new LiveRequest(getActivity(), mHandler).getCollectList(investorId, pageIndexCollect, PAGE_SIZE,
                                mEtSearchLive.getText().toString().trim());
                    }
                    break;
                // Same flow as case 21, for the followed list; its page reply is case 15.
                case 22:
                    int countInterest = (Integer) msg.obj;
                    if (countInterest == 0 && mCountInterest == 0) {
                        ivNoChat.setVisibility(View.VISIBLE);
                        mGridView.setVisibility(View.GONE);
                        mPullRefreshGridView.setVisibility(View.GONE);
                        mPullRefreshGridView.onRefreshComplete();

                    } else {
                        ivNoChat.setVisibility(View.GONE);
                        mGridView.setVisibility(View.VISIBLE);
                        mPullRefreshGridView.setVisibility(View.VISIBLE);
                        if (countInterest > mCountInterest) {
                            mCountInterest = countInterest;
                            pageIndexInterest = 1;
                            isRefresh = true;
                        } else {
                            mPullRefreshGridView.onRefreshComplete();
                        }

                        new LiveRequest(getActivity(), mHandler).getInterestList(investorId, pageIndexInterest, PAGE_SIZE,
                                mEtSearchLive.getText().toString().trim());
                    }
                    break;
                case 15:
                    List<LiveInfo> list = (List<LiveInfo>) msg.obj;
                    setLiveList(list);

                    pageIndexInterest++;

                    mPullRefreshGridView.onRefreshComplete();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Pull-up path: clearing isRefresh makes an unchanged count append the next page. With 45
     * rooms and page 2 pending, the 15 items of page 2 join the first 30 and pageIndexCollect
     * becomes 3.
     */
    private void requestCountRepeat() {
        isRefresh = false;
        if (flag == 5) {
            new LiveRequest(getActivity(), mHandler).getCollectCount(investorId, pageIndexCollect, PAGE_SIZE,
                    mEtSearchLive.getText().toString().trim());
        } else if (flag == 6) {
            new LiveRequest(getActivity(), mHandler).getInterestCount(investorId, pageIndexInterest, PAGE_SIZE,
                    mEtSearchLive.getText().toString().trim());
        }
    }

    /**
     * Fresh load: zeroing the stored count makes any nonzero reply count as growth, so the handler
     * requests page 1 and replaces the list.
     */
    private void requestCountFirst() {
        isRefresh = true;
        if (flag == 5) {
            mCountCollect = 0;
            pageIndexCollect = 1;

            new LiveRequest(getActivity(), mHandler).getCollectCount(investorId, pageIndexCollect, PAGE_SIZE,
                    mEtSearchLive.getText().toString().trim());
        } else if (flag == 6) {
            mCountInterest = 0;
            pageIndexInterest = 1;

            new LiveRequest(getActivity(), mHandler).getInterestCount(investorId, pageIndexInterest, PAGE_SIZE,
                    mEtSearchLive.getText().toString().trim());
        }
    }

    /**
     * Null pages are ignored. With isRefresh set the old items are dropped first; otherwise the
     * page is appended. Relies on mLiveAdapter, which initViews creates.
     */
    public void setLiveList(List<LiveInfo> list) {
        if (list != null) {
            if (isRefresh) {
                mLiveList.clear();
            }
            mLiveList.addAll(list);
            mLiveAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_live_list, null);
        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // initGridView runs first because initViews sets the adapter and the click listener on
        // mGridView, which only initGridView assigns.
        initGridView();
        initViews();
    }

    private void initGridView() {
        // 从布局文件中获取名字为gridView的控件
        mPullRefreshGridView = (PullToRefreshGridView) mView.findViewById(R.id.gridView_live);
        mGridView = mPullRefreshGridView.getRefreshableView();

        mPullRefreshGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
                // Pull-down clears the search text before requestCountFirst reads it, so it
                // reloads the whole unfiltered list.
                isRefresh = true;
                mEtSearchLive.setText("");

                requestCountFirst();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
                requestCountRepeat();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        isRefresh = true;
        // A fresh load runs on every resume. It uses the logged-in id, or the visitor's id when
        // UID is -1 and a visitor exists.
        investorId = CXContext.UID;
        if (-1 == investorId && null != CXContext.visitor) {
            investorId = CXContext.visitor.getId();
        }
        requestCountFirst();
    }

    private void initViews() {
        mLayoutSearchLive = (RelativeLayout) mView.findViewById(R.id.layout_search_live);
        mLayoutSearchLive.setVisibility(View.VISIBLE);

        mEtSearchLive = (EditText) mLayoutSearchLive.findViewById(R.id.et_search);
        mEtSearchLive.setHint("直播间标题、ID或分析师名字");
        mBtnSearchLive = (Button) mLayoutSearchLive.findViewById(R.id.btn_et_search);
        mBtnSearchLive.setOnClickListener(this);

        ivNoChat = (ImageView) mView.findViewById(R.id.iv_empty);

        // The adapter shares mLiveList, so setLiveList edits that list in place and then notifies
        // the adapter.
        mLiveAdapter = new LiveListAdapter(getActivity(), getActivity().getWindowManager(), mLiveList);
        mLiveAdapter.setRankType(2);
        mLiveAdapter.setOnNoticeShowListener(this);
        mGridView.setAdapter(mLiveAdapter);

        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // While CXContext reports no network, taps only show a toast.
                if (CXContext.IsNetWorkConnected == false) {
                    CXToast.showToast(getActivity(), "请检查网络后重试");
                    return;
                }

                // The chosen room is passed through the shared CXContext.liveInfo field rather
                // than intent extras, and an analytics event is logged before the live room opens.
                CXContext.liveInfo = mLiveList.get(position);
                // 友盟自定义事件统计
                MobclickAgent.onEvent(getActivity(), "enterLiveRoom");
                startActivity(new Intent(getActivity(), LiveRoomActivity_lp.class));
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_et_search:
                // Hides the keyboard, then starts a fresh load filtered by the typed text.
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mEtSearchLive.getWindowToken(), 0);

                requestCountFirst();
                break;

            default:
                break;
        }
    }

    private DialogAnnouncement dialog;

    /**
     * The adapter calls this with a room's notice text; each call builds a new announcement dialog
     * to show that text.
     */
    @Override
    public void onNoticeShow(String notice) {
        dialog = new DialogAnnouncement(getActivity());
        dialog.ShowDialog(getActivity(), notice);
    }

}

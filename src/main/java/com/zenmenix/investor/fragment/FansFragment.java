/*
 * Lists the current user's fans grouped under uppercase initials, with search, pull-to-refresh and
 * a tap that opens a chat with the fan. Every load goes through CommonRequest.getFans, whose reply
 * reaches mHandler as 204 or -101. A non-empty reply replaces mFansList, and sortData then
 * rebuilds mGroupList and mData in place; the adapter shares both lists. mKey holds the last
 * search so that refreshes repeat it, and firstRequest picks which empty-result message appears.
 * initViews must run before the first request because the handler uses the loading views it looks
 * up.
 */
package com.zenmenix.investor.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zenmenix.investor.R;
import com.zenmenix.investor.activity.secondary.ChatActivity;
import com.zenmenix.investor.activity.secondary.GroupInviteUserActivity;
import com.zenmenix.investor.adapter.EFansInfoAdapter;
import com.zenmenix.investor.common.http.CommonRequest;
import com.zenmenix.investor.dao.MessageRoomDao;
import com.zenmenix.investor.frame.util.PinYinUtil;
import com.zenmenix.investor.frame.util.StringUtil;
import com.zenmenix.investor.model.FansInfo;
import com.zenmenix.investor.util.CXToast;
import com.zenmenix.investor.util.PromptBox;
import com.zenmenix.investor.view.CXExpandableListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Requests ask for up to PAGE_SIZE fans at once. pageIndex is private and never changed, so every
 * request, pull-to-refresh included, fetches the first page with the current mKey.
 */
public class FansFragment extends Fragment implements View.OnClickListener {

    // 每页显示数量
    private static final int PAGE_SIZE = 1000;

    private CXExpandableListView mListView;

    private EditText etSearch;
    private Button btnSearch;

    private RelativeLayout mLayoutLoad;
    private ImageView ivLoad;
    private AnimationDrawable animDrawable;

    private RelativeLayout mLayoutSearch;

    private EFansInfoAdapter mLiveAdapter;
    private List<FansInfo> mFansList;
    /**
     * mGroupList and mData run in parallel: mData.get(i) holds the fans under mGroupList.get(i).
     * The adapter keeps these list objects, so they are cleared and refilled, never reassigned.
     */
    private List<String> mGroupList;
    private List<List<FansInfo>> mData;

    private View view;

    private MessageRoomDao mRoomDao;

    // 查询的页数
    private int pageIndex = 1;

    // 查询时的关键字
    private String mKey = "";

    private boolean firstRequest;//标识是不是第一次请求，用来处理有无粉丝的文字提示

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case -101:
                    CXToast.showToast(getActivity(), "请求失败!");
                    animDrawable.stop();
                    mLayoutLoad.setVisibility(View.GONE);
                    // Only the search button shows this prompt; it is cancelled on either reply.
                    if (PromptBox.get(getActivity()).isShowing()) {
                        PromptBox.get(getActivity()).cancelDialog();
                    }
                    mListView.onRefreshComplete();
                    break;
                case 204:
                    @SuppressWarnings("unchecked")
                    List<FansInfo> infos = (List<FansInfo>) msg.obj;
                    animDrawable.stop();
                    mLayoutLoad.setVisibility(View.GONE);
                    if (PromptBox.get(getActivity()).isShowing()) {
                        PromptBox.get(getActivity()).cancelDialog();
                    }
                    // An empty reply keeps the previous list and only shows a toast: fans_zero for
                    // the first request, fans_more_zero for later ones.
                    if (infos.size() == 0) {
                        if (firstRequest) {
                            firstRequest = false;
                            CXToast.showToast(getActivity(), getString(R.string.fans_zero));
                        } else {
                            CXToast.showToast(getActivity(), getString(R.string.fans_more_zero));
                        }
                    } else {
                        // A non-empty reply replaces the whole list, since each request fetches
                        // one large page.
                        setFansList(infos);
                    }
                    mListView.onRefreshComplete();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.activity_my_live, null);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
        // The loading view and firstRequest are set before the first request; the handler stops
        // the animation and hides the layout on either reply.
        mLayoutLoad.setVisibility(View.VISIBLE);
        animDrawable.start();
        firstRequest = true;
        new CommonRequest(getActivity(), mHandler).getFans(PAGE_SIZE, pageIndex, mKey);// 查询对应页的数据
    }

    private void initViews() {
        mLayoutLoad = (RelativeLayout) view.findViewById(R.id.layout_load);
        ivLoad = (ImageView) view.findViewById(R.id.iv_load);
        animDrawable = (AnimationDrawable) ivLoad.getDrawable();

        mLayoutSearch = (RelativeLayout) view.findViewById(R.id.layout_search);
        mLayoutSearch.setVisibility(View.VISIBLE);

        etSearch = (EditText) mLayoutSearch.findViewById(R.id.et_search);
        btnSearch = (Button) mLayoutSearch.findViewById(R.id.btn_et_search);
        btnSearch.setOnClickListener(this);

        mRoomDao = new MessageRoomDao();
        mListView = (CXExpandableListView) view.findViewById(R.id.lv_live);

        mFansList = new ArrayList<FansInfo>();
        mGroupList = new ArrayList<String>();
        mData = new ArrayList<List<FansInfo>>();

        // Sorting the empty list leaves mGroupList and mData in a matching empty state before the
        // adapter takes them.
        sortData(mFansList);
        mLiveAdapter = new EFansInfoAdapter(getActivity(), mGroupList, mData);
        mListView.setAdapter(mLiveAdapter);
        for (int i = 0; i < mLiveAdapter.getGroupCount(); i++) {
            mListView.expandGroup(i);
        }

        // Refresh repeats the same page with the last searched key.
        mListView.setOnRefreshListener(new CXExpandableListView.OnRefreshListener() {

            @Override
            public void onRefresh() {
                new CommonRequest(getActivity(), mHandler).getFans(PAGE_SIZE, pageIndex, mKey);// 查询对应页的数据
            }
        });

        mListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {

                // mData follows the same group order the adapter shows, so the two positions map
                // straight to one fan.
                FansInfo chatInfo = mData.get(groupPosition).get(childPosition);
                // clearNewsCount is called for this fan's room before the chat opens. The chat
                // receives the room id, the fan's user id as fromId, the nickname and the head
                // image.
                mRoomDao.clearNewsCount(chatInfo.getRoomId(), 0);
                // 点击条目的监听
                Intent intent = new Intent(getActivity(), ChatActivity.class);

                intent.putExtra("roomId", chatInfo.getRoomId());
                intent.putExtra("fromId", chatInfo.getUId());
                intent.putExtra("name", chatInfo.getNickName());
                intent.putExtra("image", chatInfo.getHeadImg());
                startActivity(intent);
                return true;
            }
        });
    }

    /**
     * Null is ignored. Otherwise the list is replaced and regrouped, then every group is expanded
     * again so that all fans stay visible.
     */
    public void setFansList(List<FansInfo> list) {
        if (list != null) {
            mFansList.clear();
            mData.clear();
            mFansList.addAll(list);
            sortData(mFansList);
            mLiveAdapter.notifyDataSetChanged();

            for (int i = 0; i < mLiveAdapter.getGroupCount(); i++) {
                mListView.expandGroup(i);
            }
        }
    }

    /**
     * Sorts the fans in place by the full pinyin of their nicknames, then buckets them by
     * first-spell initial into mGroupList and mData. PinYinUtil.init and clear bracket every
     * pinyin call made here.
     */
    private void sortData(List<FansInfo> listCustomer) {
        mGroupList.clear();
        mData.clear();

        PinYinUtil.init();
        // A list of 0 or 1 fans needs no sorting.
        if (listCustomer.size() > 1) {
            // 按照中文最顶层排序(拼音排序)
            Collections.sort(listCustomer, new Comparator<FansInfo>() {
                @Override
                public int compare(FansInfo object1, FansInfo object2) {
                    String str1 = PinYinUtil.getPingYin(object1.getNickName());// 根据中文得到对应的拼音
                    String str2 = PinYinUtil.getPingYin(object2.getNickName());
                    return str1.compareTo(str2);
                }
            });
        }

        // 通过取得的拼音首字母是否数字，判断所属的分组在#还是大写(A-B...)
        Map<String, List<FansInfo>> maps = new HashMap<String, List<FansInfo>>();

        for (int i = 0; i < listCustomer.size(); i++) {
            List<FansInfo> list = null;
            String nickName = listCustomer.get(i).getNickName();
            String pingYin = PinYinUtil.converterToFirstSpell(nickName);
            String utilValue = "";
            // A numeric first spell goes under #; any other uses its first character in upper
            // case, so "ab" files under A and "42" under #.
            if (StringUtil.isNumeric(pingYin)) {
                utilValue = "#";
            } else {
                utilValue = pingYin.substring(0, 1);
            }
            utilValue = utilValue.toUpperCase();

            // The first fan with a new initial creates its bucket and group entry; later fans are
            // appended, which keeps the pinyin order from the sort.
            if (maps.get(utilValue) == null) {
                list = new ArrayList<FansInfo>();
                maps.put(utilValue, list);
                mGroupList.add(utilValue);
            } else {
                list = maps.get(utilValue);
            }
            list.add(listCustomer.get(i));
        }
        // 对分组的首字母排序(升序)
        if (mGroupList.size() > 1) {
            // Plain string order puts # before A to Z because its character code is lower.
            Collections.sort(mGroupList, new Comparator<String>() {

                @Override
                public int compare(String object1, String object2) {
                    return object1.compareTo(object2);
                }

            });
        }

        // mData is rebuilt in sorted group order, so index i in mData matches index i in
        // mGroupList.
        for (int i = 0; i < mGroupList.size(); i++) {
            mData.add(maps.get(mGroupList.get(i)));
        }

        PinYinUtil.clear();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_title_left:
                getActivity().onBackPressed();
                break;
            case R.id.btn_title_right:
                startActivity(new Intent(getActivity(), GroupInviteUserActivity.class));
                break;
            case R.id.btn_et_search:
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(etSearch.getWindowToken(), 0);

                // The prompt stays up until the handler cancels it. The untrimmed text becomes
                // mKey, so later refreshes repeat this search.
                PromptBox.get(getActivity()).showDialog("查询中");
                mKey = etSearch.getText().toString();
                new CommonRequest(getActivity(), mHandler).getFans(PAGE_SIZE, pageIndex, mKey);
                break;
            default:
                break;
        }
    }
}

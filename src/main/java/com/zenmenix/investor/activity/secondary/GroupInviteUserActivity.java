/*
 * Lets the user pick users from a paged, pull-to-refresh list and send them a group invitation
 * through a bound service. Replies and local selection changes all pass through one Handler. List
 * pages (codes 4 and 6) are appended to infos, or replace it when isRefresh is set. Code 5 turns
 * load-more on or off. Row taps record chosen user ids in userMap, keyed by row index, and report
 * the count as code 22 so the invite button can show it. The invite button joins those ids and
 * calls operateGroup on the service, which is bound in onResume and released in onStop.
 */
package com.zenmenix.investor.activity.secondary;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zenmenix.investor.R;
import com.zenmenix.investor.adapter.InviteUserAdapter;
import com.zenmenix.investor.base.BaseActivity;
import com.zenmenix.investor.common.http.ChatRequest;
import com.zenmenix.investor.frame.constant.CXContext;
import com.zenmenix.investor.model.CommonUserInfo;
import com.zenmenix.investor.receiver.CXBroadcastReceiver;
import com.zenmenix.investor.service.IBackService;
import com.zenmenix.investor.service.InvestorService;
import com.zenmenix.investor.util.CXLogger;
import com.zenmenix.investor.util.CXToast;
import com.zenmenix.investor.util.PromptBox;
import com.zenmenix.investor.util.ViewHolder;
import com.zenmenix.investor.view.CXListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The lint suppression covers the anonymous Handler below, which as an inner class holds a
 * reference to this activity.
 */
@SuppressLint("HandlerLeak")
public class GroupInviteUserActivity extends BaseActivity implements View.OnClickListener,
        CXBroadcastReceiver.EventHandler {

    // 数据控制相关变量
    private static final String ROOMID = "roomId";
    /**
     * Backing list shared with mAdapter; it is cleared and refilled in place and never replaced,
     * so the adapter keeps seeing the same object.
     */
    private List<CommonUserInfo> infos;
    /**
     * When true, the next list reply replaces the rows (first page, refresh or search). Load-more
     * sets it false so that replies append.
     */
    private boolean isRefresh = true;
    private int totalNumber;// 用户总数
    /**
     * Starts at 1; the scroll offsets in the handler assume 30 rows per page.
     */
    private int mPageIndex; // 当前页数

    // 头部控件
    private View mNetErrorView;
    private Button mBtnLeft;
    private Button mBtnRight;
    private TextView mTitle;

    private EditText mEtSearch;
    private Button mBtnSearch;
    private CXListView userListView;

    private InviteUserAdapter mAdapter;

    private Context context;
    /**
     * Stays 0 when the starting intent has no roomId extra.
     */
    private int groupId = 0;

    /**
     * Null until onServiceConnected runs, and null again after a disconnect.
     */
    private IBackService iBackService;

    private Intent mServiceIntent;

    /**
     * Count of checked rows, kept in step with userMap and shown on the invite button.
     */
    private int checkNum;

    /**
     * Maps a row index (header already subtracted) to that row's user id; its values are the ids
     * sent in the invitation.
     */
    private HashMap<Integer, Integer> userMap;

    private ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {
            iBackService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            iBackService = IBackService.Stub.asInterface(service);
        }
    };

    /**
     * Runs on the main thread. Every ChatRequest is given this handler, and row taps and clearList
     * post code 22 to it.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 4:
                try {
                    if (msg.obj != null) {
                        // Unchecked cast; a ClassCastException here is caught below and only
                        // logged.
                        List<CommonUserInfo> list = (List<CommonUserInfo>) msg.obj;
                        if (isRefresh)
                            clearList();
                        if (list != null && list.size() != 0) {
                            infos.addAll(list);
                            mAdapter.notifyDataSetChanged();
                        } else {
                            CXToast.showToast(GroupInviteUserActivity.this, "您还没有粉丝");
                        }
                        userListView.onLoadMoreComplete();
                        userListView.onRefreshComplete();
                        // Scrolls to the first row of the newest page. On page 3 the index is (3 -
                        // 1) * 30 = 60, used only when more than 60 rows are loaded; on page 1 it
                        // is 0 whenever any row exists.
                        if (infos.size() > (mPageIndex - 1) * 30) {
                            userListView.setSelection((mPageIndex - 1) * 30);
                        }
                    }
                } catch (Exception e) {
                    CXLogger.d("dev", "list获取失败"); 
                }
                break;
            case 5:
                try {
                    totalNumber = (Integer) msg.obj;
                    CXLogger.d("dev", "Fans Number:" + totalNumber);
                    // Rounds the page count up, so load-more stays on only while the page count
                    // differs from the current page and is not zero. For example, 75 users gives
                    // 3, so pages 1 and 2 can load more and page 3 cannot. 30 users or fewer
                    // gives 1 or 0, so load-more is turned off.
                    if ((totalNumber + 29) / 30 != mPageIndex
                            && (totalNumber + 29) / 30 != 0) {
                        userListView.setCanLoadMore(true);
                    } else {
                        userListView.setCanLoadMore(false);
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                break;
            // Same handling as code 4, but for search results, with a different empty-result
            // toast, and the scroll is done before the load and refresh indicators are closed.
            case 6:
                try {
                    if (msg.obj != null) {
                        List<CommonUserInfo> list = (List<CommonUserInfo>) msg.obj;
                        if (isRefresh)
                            clearList();
                        if (list != null && list.size() != 0) {
                            infos.addAll(list);
                            mAdapter.notifyDataSetChanged();
                        } else {
                            CXToast.showToast(GroupInviteUserActivity.this, "没有该用户");
                        }
                        if (infos.size() > (mPageIndex - 1) * 30) {
                            userListView.setSelection((mPageIndex - 1) * 30);
                        }
                        userListView.onLoadMoreComplete();
                        userListView.onRefreshComplete();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 22:
                try {
                    // Shows the checked count, for example 邀请(3) after three rows are checked.
                    mBtnRight.setText("邀请(" + msg.obj + ")");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            default:
                break;
            }

            super.handleMessage(msg);
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 去掉标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.groupinviteuser_layout);

        context = this;

        try {
            groupId = getIntent().getIntExtra(ROOMID, 0);
        } catch (Exception e) {
        }

        // 控件初始化
        initView();

        // Only built here; the binding itself happens in onResume.
        mServiceIntent = new Intent(context, InvestorService.class);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Binding connects asynchronously, so iBackService can still be null right after this
        // returns.
        bindService(mServiceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onStop() {
        super.onStop();
        unbindService(serviceConnection);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Wires the search bar and list, installs the tap, refresh and load-more listeners, then
     * issues the initial count and first-page requests.
     */
    private void initView() {
        initTitleView();

        View view;
        view = findViewById(R.id.layout_search_user);
        mEtSearch = (EditText) view.findViewById(R.id.et_search);
        mEtSearch.setHint(getString(R.string.search_user));
        mBtnSearch = (Button) view.findViewById(R.id.btn_et_search);
        mBtnSearch.setOnClickListener(this);

        userMap = new HashMap<Integer, Integer>();

        userListView = (CXListView) findViewById(R.id.lv_invite_user);

        infos = new ArrayList<CommonUserInfo>();
        mAdapter = new InviteUserAdapter(context, infos);
        userListView.setAdapter(mAdapter);
        userListView.setCanLoadMore(true);
        userListView.setCanRefresh(true);
        userListView.setAutoLoadMore(true);
        userListView.setMoveToFirstItemAfterRefresh(false);
        userListView.setDoRefreshOnUIChanged(false);
        userListView.setItemsCanFocus(false);
        // Multiple choice mode, but the checked state actually used is kept in the adapter's
        // selection map and userMap by the click listener.
        userListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

        userListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ViewHolder viewHolder = (ViewHolder) view.getTag();
                CheckBox checkBox = (CheckBox) viewHolder.getView(R.id.check_invited_left);
                checkBox.toggle();
                CXLogger.d("dev", "position:" + position);
                // 列表带有头部，位置需减一
                mAdapter.getIsSelected().put(position - 1, checkBox.isChecked());
                if (checkBox.isChecked()) {
                    // Keyed by row index, so unchecking the same row removes exactly that entry.
                    // For example, tapping list position 3 stores key 2 with infos.get(2)'s user
                    // id.
                    userMap.put(position - 1, infos.get(position - 1).getUserId());
                    checkNum++;
                } else {
                    userMap.remove(position - 1);
                    checkNum--;
                }
                Message msg = new Message();
                msg.what = 22;
                msg.obj = checkNum;
                // Code 22 is handled in handleMessage by rewriting the invite button label with
                // this count.
                handler.sendMessage(msg);
            }
        });

        userListView.setOnRefreshListener(new CXListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh goes back to page 1 with isRefresh set, so the reply replaces the rows
                // and clearList resets the selection; the total count is not requested again.
                isRefresh = true;
                mPageIndex = 1;
                requestUserList();
            }
        });

        userListView.setOnLoadListener(new CXListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                isRefresh = false;
                // The page number is advanced before the request, so the handler's scroll offset
                // uses the new page.
                mPageIndex += 1;
                requestUserList();
            }
        });

        // Initial load: the count and the first page, both filtered by the current search text.
        mPageIndex = 1;
        requestPageNumber();
        requestUserList();
    }

    private void initTitleView() {
        mNetErrorView = (View) findViewById(R.id.net_status_bar);
        mNetErrorView.setOnClickListener(this);
        // The warning bar's visibility follows the shared connectivity flag; onNetChange applies
        // the same rule later.
        if (CXContext.IsNetWorkConnected) {
            mNetErrorView.setVisibility(View.GONE);
        }
        else {
            mNetErrorView.setVisibility(View.VISIBLE);
        }
        mBtnLeft = (Button) findViewById(R.id.btn_title_left);
        mBtnRight = (Button) findViewById(R.id.btn_title_right);
        mTitle = (TextView) findViewById(R.id.tv_title);
        mTitle.setText("选择用户");
        mBtnLeft.setBackgroundResource(R.drawable.btn_back_selector);
        mBtnRight.setBackgroundDrawable(null);
        mBtnRight.setText("邀请(0)");
        mBtnLeft.setOnClickListener(this);
        mBtnRight.setOnClickListener(this);
    }

    private void requestPageNumber() {
        // Each request helper builds a new ChatRequest with this handler and the current search
        // text.
        new ChatRequest(context, handler).getUserNumber(mEtSearch.getText().toString());
    }

    private void requestUserList() {
        new ChatRequest(context, handler).getUserList(mPageIndex, mEtSearch.getText().toString());
    }

    /**
     * Used only by the search button when the text is not empty; later load-more calls still go
     * through requestUserList.
     */
    private void requestSearchUserList() {
        new ChatRequest(context, handler).getSearchUserList(mPageIndex, mEtSearch.getText()
                .toString());
    }

    /**
     * Joins userMap's user ids with commas and drops the trailing comma. Ids 12 and 34 give
     * "12,34" or "34,12", because HashMap order is not fixed. Returns "" when the adapter's
     * selection map is null or empty. The invite button calls this only when userMap is not empty.
     */
    public String getSelectUsers() {
        String ids = "";
        try {
            String selectIds = "";
            if (mAdapter.getIsSelected() != null && mAdapter.getIsSelected().size() != 0) {
                StringBuilder sb = new StringBuilder();
                for (Map.Entry<Integer, Integer> entry : userMap.entrySet()) {
                    int tmpUserId = entry.getValue();
                    sb.append(tmpUserId).append(",");
                }
                selectIds = sb.toString();
                ids = selectIds.substring(0, selectIds.length() - 1);
            }
            return ids;
        } catch (Exception e) {
        }
        return ids;

    }

    /**
     * 清除用户列表
     */
    private void clearList() {
        // The adapter is handed the list before it is emptied. infos is cleared in place so that
        // mAdapter keeps the same reference.
        mAdapter.initDate(infos);
        infos.clear();
        mAdapter.notifyDataSetChanged();
        // The selection is reset along with the rows, because userMap keys are row indexes that
        // would point at other users after a reload.
        checkNum = 0;
        Message msg = new Message();
        msg.what = 22;
        msg.obj = checkNum;
        handler.sendMessage(msg);
        userMap.clear();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_title_left:
            finish();
            break;
        case R.id.net_status_bar:
        {
            // Tapping the network warning bar opens the system settings screen.
            Intent intent = new Intent(Settings.ACTION_SETTINGS);
            startActivity(intent);
        }
            break;
        case R.id.btn_title_right:
            try {
                // With nothing checked, tapping the invite button does nothing.
                if (userMap.size() != 0) {
                    String userIds = getSelectUsers();
                    // A groupId of 0 means no roomId extra was passed, and that selects operation
                    // code 1; any other groupId uses 2. iBackService is null until the binding
                    // connects, and any exception here shows a failure toast, so the activity then
                    // stays open.
                    if (groupId == 0) {
                        iBackService.operateGroup(1, groupId, CXContext.UID, CXContext.loginUser.getNickName(), userIds);
                    } else {
                        iBackService.operateGroup(2, groupId, CXContext.UID, CXContext.loginUser.getNickName(), userIds);
                    }
                    CXToast.showToast(context, "已发送邀请信息，请等待好友处理");
                    finish();
                }
            } catch (Exception e) {
                e.printStackTrace();
                CXToast.showToast(context, "邀请发送失败，请稍后重试");
            }
            
            break;
        case R.id.btn_et_search:
        {
            InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
            // 关闭软键盘
            imm.hideSoftInputFromWindow(mEtSearch.getWindowToken(), 0);

            PromptBox.get(context).showDialog("查询中");
            // A search restarts at page 1 and replaces the rows. Only an empty query also
            // refreshes the total count, so a text search keeps the load-more state from the last
            // count.
            mPageIndex = 1;
            isRefresh = true;
            if ("".equals(mEtSearch.getText().toString())) {
                requestPageNumber();
                requestUserList();
            } else {
                requestSearchUserList();
            }
            break;
        }
        default:
            break;
        }
    }

    @Override
    public void onNetChange() {
        // Callback from the broadcast receiver's EventHandler interface; it reapplies
        // initTitleView's visibility rule using CXContext.IsNetWorkConnected.
        if (CXContext.IsNetWorkConnected) {
            mNetErrorView.setVisibility(View.GONE);
        }
        else {
            mNetErrorView.setVisibility(View.VISIBLE);
        }
    }

}

/*
 * Shows the members of a group room in a grid and, for the room's creator, lets members be
 * removed. onCreate reads the creator flag, the creator id and the room id from the intent, builds
 * the grid over a shared list, and asks CommonRequest for the members. The reply arrives on
 * handler as message 215 and refills that list. A removal goes out through
 * ServiceManager.operateGroup, and its outcome comes back through onGroupRoomOperated. This
 * activity gets those events only while it is registered in InvestorService.mGroupRoomListeners,
 * from onResume to onStop, and a successful removal reloads the whole list.
 */
package com.zenmenix.investor.activity.secondary;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.zenmenix.investor.R;
import com.zenmenix.investor.adapter.ManageGroupMemberAdapter;
import com.zenmenix.investor.base.BaseActivity;
import com.zenmenix.investor.common.http.CommonRequest;
import com.zenmenix.investor.frame.constant.CXContext;
import com.zenmenix.investor.frame.util.CXUtils;
import com.zenmenix.investor.model.CommonUserInfo;
import com.zenmenix.investor.model.MessageInfo;
import com.zenmenix.investor.receiver.CXBroadcastReceiver;
import com.zenmenix.investor.service.InvestorService;
import com.zenmenix.investor.service.ServiceManager;
import com.zenmenix.investor.service.interf.ServiceInterfaces;
import com.zenmenix.investor.util.Tools;

import java.util.ArrayList;
import java.util.List;

/**
* @ClassName: ManageGroupMemberActivity
* @Description: 管理组成员
 */
public class ManageGroupMemberActivity extends BaseActivity implements View.OnClickListener,
        ManageGroupMemberAdapter.onMemberDeleteListener, CXBroadcastReceiver.EventHandler,
        ServiceInterfaces.GroupRoomHandler, AdapterView.OnItemLongClickListener {

    /**
     * Intent extra key for the creator flag; a missing extra defaults to false, which gives the
     * non-creator view.
     */
    private static final String CREATER = "creater";
    private GridView gridView;
    /**
     * Backing list shared with mAdapter; it is cleared and refilled in place, so the adapter keeps
     * the same instance and positions in the grid index it directly.
     */
    private List<CommonUserInfo> list;
    private ManageGroupMemberAdapter mAdapter;
    private Context context;
    /**
     * Decides the creator-only behaviour: the invite button, long-press delete mode, and whether a
     * tap opens a member's profile instead.
     */
    private boolean isCreater;

    private static final String CREATERID = "createrId";

    /**
     * Defaults to 0 when the extra is absent; onMemberDelete never sends this id for removal.
     */
    private int createrId;
    /**
     * -1 when the extra is missing; passed unchanged to the member request, to operateGroup and to
     * the invite screen.
     */
    private int roomId;

    private View mNetErrorView;

    private Button mBtnLeft;
    private TextView mTitle;
    private Button mBtnRight;

    /**
     * 群组ID的参数名
     */
    private static final String ROOMID = "roomId";

    /**
     * Delete mode toggled by long press; reset to false whenever a new non-empty member list
     * arrives.
     */
    private boolean isShowDelete = false;

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Member list reply; a null or empty list is ignored, so the grid keeps its
                // previous members rather than going blank.
                case 215:

                    List<CommonUserInfo> infos = (List<CommonUserInfo>) msg.obj;
                    if (infos != null && infos.size() > 0) {
                        list.clear();
                        list.addAll(infos);
                        // Leaving delete mode here keeps the flag and the adapter in step after
                        // the list is rebuilt.
                        isShowDelete = false;
                        mAdapter.setIsShowDelete(false);
                        mAdapter.notifyDataSetChanged();
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);// 不显示窗口标题
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage_member);
        try {
            context = this;
            isCreater = getIntent().getBooleanExtra(CREATER, false);
            createrId = getIntent().getIntExtra(CREATERID, 0);
            roomId = getIntent().getIntExtra(ROOMID, -1);
            // initView must come before requestMemberList, because the reply handler writes into
            // list and mAdapter, which initView creates.
            initView();
            requestMemberList();
        } catch (Exception e) {

        }
    }

    private void initView() {
        initTitleView();
        mNetErrorView = findViewById(R.id.net_status_bar_top);
        mNetErrorView.setOnClickListener(this);
        // Banner visibility follows CXContext.IsNetWorkConnected; onNetChange repeats this check
        // to keep it current.
        if (CXContext.IsNetWorkConnected) {
            mNetErrorView.setVisibility(View.GONE);
        } else {
            mNetErrorView.setVisibility(View.VISIBLE);
        }

        if (!isCreater) {
            ((TextView) findViewById(R.id.tv_manage_title)).setText("点击查看群成员资料");
        }

        gridView = (GridView) findViewById(R.id.gridview_manage);
        list = new ArrayList<CommonUserInfo>();
        mAdapter = new ManageGroupMemberAdapter(context, list, gridView);
        mAdapter.setDeleteListener(this);
        gridView.setAdapter(mAdapter);
        gridView.setOnItemLongClickListener(this);

        // Only non-creators get tap-to-profile; creators use long press to toggle delete mode
        // instead.
        if (!isCreater) {
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    CXUtils.openAnalystInfo(context, list.get(position).getUserId());
                }
            });
        }
    }

    private void initTitleView() {
        mBtnLeft = (Button) findViewById(R.id.btn_title_left);
        mBtnRight = (Button) findViewById(R.id.btn_title_right);
        mTitle = (TextView) findViewById(R.id.tv_title);
        mTitle.setText("群成员");
        mBtnLeft.setBackgroundResource(R.drawable.btn_back_selector);
        mBtnRight.setBackgroundResource(R.drawable.colonization_selector);
        mBtnLeft.setOnClickListener(this);
        mBtnRight.setOnClickListener(this);
        if (!isCreater) {
            mBtnRight.setVisibility(View.GONE);
        }
    }

    /**
     * 请求成员列表
     */
    private void requestMemberList() {
        // The result is delivered later to handler; nothing here touches the grid.
        new CommonRequest(context, handler).getGroupMemberList(roomId);
    }

    @Override
    public void onNetChange() {
        if (CXContext.IsNetWorkConnected) {
            mNetErrorView.setVisibility(View.GONE);
        } else {
            mNetErrorView.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onMemberDelete(int userId) {
        // The creator's own id is never sent for removal, even if the adapter offers delete on it.
        if (userId != createrId) {
            // Operation type 3 with the current user as actor and the target id as a string; the
            // outcome returns through the type 3 branch of onGroupRoomOperated.
            new ServiceManager().operateGroup(3, roomId, CXContext.UID, "", String.valueOf(userId));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.net_status_bar_top:
                // Tapping the offline banner opens the system settings screen.
                Intent intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
                startActivity(intent);
                break;
            case R.id.btn_title_left:
                this.onBackPressed();
                break;
            case R.id.btn_title_right:
                // 邀请成员
                Intent intentInvite = new Intent(this, GroupInviteUserActivity.class);

                // The invite screen gets the room id under the same key this activity reads it
                // with.
                intentInvite.putExtra(ROOMID, roomId);
                startActivity(intentInvite);
            default:
                break;
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The contains check avoids a second registration when onResume runs again after onPause
        // without an onStop in between.
        if (!InvestorService.mGroupRoomListeners.contains(this)) {
            InvestorService.mGroupRoomListeners.add(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Events that arrive while the activity is stopped are not seen here.
        InvestorService.mGroupRoomListeners.remove(this);
    }

    @Override
    public void onGroupRoomOperated(int type, String info, MessageInfo msg) {
        switch (type) {
            case 3:
                try {
                    // info holds a result code as a string: "0" shows a failure toast, "1" shows a
                    // success toast and reloads, "2" closes the screen with result code 30.
                    if ("0".equals(info)) {
                        // 操作失败
                        Tools.sendToast(handler, "踢人失败");
                    } else if ("1".equals(info)) {
                        // Success events for any other room are ignored, so no toast and no reload
                        // happen for them.
                        if (roomId == msg.getRoomId()) {
                            // 操作成功
                            Tools.sendToast(handler, "踢人成功");
                            requestMemberList();
                        }
                    } else if ("2".equals(info)) {
                        setResult(30);
                        finish();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Type 4 reacts only to "2": it toasts the message content and closes with the same
            // result code 30 as type 3.
            case 4:
                try {
                    if ("2".equals(info)) {
                        Tools.sendToast(handler, msg.getContent());
                        setResult(30);
                        finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
        }

    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

        // Returning true consumes the long press, so no item click follows it; returning false for
        // non-creators lets the normal tap handling run.
        if (isCreater) {
            if (isShowDelete) {
                isShowDelete = false;
            } else {
                isShowDelete = true;
            }
            // Each long press toggles delete mode for the whole grid, whichever item was pressed.
            mAdapter.setIsShowDelete(isShowDelete);
            return true;
        } else {
            return false;
        }
    }

}

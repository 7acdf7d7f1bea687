package com.zenmenix.investor.activity.secondary;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.webkit.WebSettings;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.zenmenix.investor.R;
import com.zenmenix.investor.adapter.RobotHandanAdapter;
import com.zenmenix.investor.adapter.RobotSpecAdapter;
import com.zenmenix.investor.base.BaseActivity;
import com.zenmenix.investor.common.http.CommonRequest;
import com.zenmenix.investor.common.http.ForcastRequest;
import com.zenmenix.investor.common.http.NewsRequest;
import com.zenmenix.investor.frame.constant.CXContext;
import com.zenmenix.investor.frame.util.CXImageLoader;
import com.zenmenix.investor.model.ChatInfo;
import com.zenmenix.investor.model.InfoEntity;
import com.zenmenix.investor.model.KindInfo;
import com.zenmenix.investor.model.LiveInfo;
import com.zenmenix.investor.model.LiveResult;
import com.zenmenix.investor.model.RobotCalcHistory;
import com.zenmenix.investor.receiver.CXBroadcastReceiver;
import com.zenmenix.investor.service.interf.ServiceInterfaces;
import com.zenmenix.investor.util.CXLogger;
import com.zenmenix.investor.util.Util;
import com.zenmenix.investor.view.CXListView;
import com.zenmenix.investor.view.ProgressWebView;
import com.zenmenix.investor.view.TimeOutProgressDialog;
import com.longau.dialog.DateUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import io.vov.vitamio.MediaPlayer;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Live room screen. Most callbacks below do not change views directly; they update fields and post
 * numeric codes to mHandler, which does the view work.
 */
public class LiveRoomActivity_2 extends BaseActivity implements
        View.OnClickListener, ServiceInterfaces.LiveRoomHandler, ServiceInterfaces.LiveRoomTimeHandler, ServiceInterfaces.ImageHandler, CXBroadcastReceiver.EventHandler, ServiceInterfaces.LatestNewsHandler, ServiceInterfaces.RealDataHandler, ServiceInterfaces.ReceiveNewForecast, MediaPlayer.OnInfoListener, MediaPlayer.OnBufferingUpdateListener, ServiceInterfaces.ReceiveRobotCalc, ServiceInterfaces.ReceiveRedPacket, AdapterView.OnItemClickListener, ServiceInterfaces.TimeDataHandler, View.OnTouchListener {

    private TimeOutProgressDialog _progressDialog;
    //上下文
    private Context mContext;
    //房间id
    private int liveRoomId;
    private LiveInfo info;
    private ProgressWebView mWebView;
    //底单和切换面板
    private LinearLayout layoutHandan;
    private LinearLayout layoutRobotHandan;
    private LinearLayout layoutMessage;
    private LinearLayout layoutRobotIntroduce;
    private RelativeLayout layoutPersonalInfo;
    //个人中心通知是否显示
    private boolean personalInfoOpen;
    /**
     * Open state of layoutHandan; closeOthers clears it when hiding that layout.
     */
    private boolean handanOpen;
    private boolean msgOpened;
    //底单切换列表
    private ListView lvRobotSpec;
    private View mNetErrorView;
    //底单列表
    private CXListView lvRobotHandan;
    //直播间类型
    private int liveMode;
    //喊单动画
    private Animation rightToLeft;
    //底单适配器
    private RobotHandanAdapter robotHandanAdapter;
    //底单集合
    private List<RobotCalcHistory> robotCalcHistories;
    //切换的条目适配器
    private RobotSpecAdapter specAdapter;
    //图片加载
    private ImageLoader mImageLoader;
    private ImageButton imgHeadIcon;
    private String headImgPath;
    //无法获取底单的通知
    private TextView tvNoAuthority;
    //机器人使用说明view
    private View robotLayout;
    //机器人简介
    private String robotIntroducePath = "";
    private String robotName = "";
    //机器人邀请状态
    private int robotStatus;
    private int prideNumber = 0;
    private boolean isShow = false;
    private int showType;
    private int workingMode;

    /////////////// K线 布局 //////////////////
    private List<KindInfo> mKindInfos = new ArrayList<KindInfo>();// 短线精灵品种
    // 要显示的品种
    private String timesKind = "";
    /**
     * Line-use count from command 18, starting at 1 until the server reports one.
     */
    private int lisNumber = 1;

    private List<KindInfo> kindInfos;
    private List<String> kindNames;
    private List<ChatInfo> chatInfos;
    private int groupId;
    /**
     * True once 100 has been posted for the current connection.
     */
    private boolean isChecked = false;

    private void requestRobotHistoryCalc() {
        // 判断机器人状态
        if (robotStatus != 0) {
            return;
        }
        // The user id sent is the logged-in UID, else the visitor id, else 0; UID -1 means no
        // logged-in user.
        if (CXContext.UID != -1) {
            new ForcastRequest(mContext, mHandler).getRobotCalc(1, 100, // 以非常大的数字取出所有的信息
                    info.getSoundRoomId(), info.getRobotId(), CXContext.UID, workingMode);
        } else if (CXContext.visitor != null) {
            new ForcastRequest(mContext, mHandler).getRobotCalc(1, 100, // 以非常大的数字取出所有的信息
                    info.getSoundRoomId(), info.getRobotId(), CXContext.visitor.getId(), workingMode);
        } else {
            new ForcastRequest(mContext, mHandler).getRobotCalc(1, 100, // 以非常大的数字取出所有的信息
                    info.getSoundRoomId(), info.getRobotId(), 0, workingMode);
        }
    }

    /**
     * 机器人控件初始化
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void initRobotView() {
        // 底单关闭按钮
        ImageButton btnClose = (ImageButton) robotLayout.findViewById(R.id.btn_close_robot);
        btnClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Closing the robot panel is done by mHandler on code 1000.
                mHandler.sendEmptyMessage(1000);
            }
        });
        // 底单和简介的切换列表
        lvRobotSpec = (ListView) robotLayout.findViewById(R.id.lv_robot_spec);
        List<String> list = new ArrayList<String>();
        list.add("喊单\n历史");
        list.add("智能\n简介");
        specAdapter = new RobotSpecAdapter(mContext, list, getWindowManager());
        lvRobotSpec.setAdapter(specAdapter);
        // Position 0 starts selected, matching the history layout shown first.
        specAdapter.setSelectedPosition(0);
        lvRobotSpec.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                Message msg = new Message();
                msg.what = 1001;
                // The clicked position goes as msg.obj: 0 is the history entry and 1 the
                // introduction, following the order of list.
                msg.obj = arg2;
                mHandler.sendMessage(msg);
            }
        });
        // 历史底单
        layoutRobotHandan = (LinearLayout) robotLayout.findViewById(R.id.layout_robot_handan);
        tvNoAuthority = (TextView) layoutRobotHandan
                .findViewById(R.id.tv_no_authority);
        lvRobotHandan = (CXListView) layoutRobotHandan.findViewById(R.id.lv_scroll_content);
        lvRobotHandan.setOnRefreshListener(new CXListView.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Pull to refresh reloads the whole history; load more is off.
                requestRobotHistoryCalc();
            }

        });
        lvRobotHandan.setCanRefresh(true);
        lvRobotHandan.setCanLoadMore(false);
        lvRobotHandan.setMoveToFirstItemAfterRefresh(false);
        lvRobotHandan.setDoRefreshOnUIChanged(false);
        robotCalcHistories = new ArrayList<RobotCalcHistory>();
        robotHandanAdapter = new RobotHandanAdapter(mContext, robotCalcHistories);
        lvRobotHandan.setAdapter(robotHandanAdapter);
        lvRobotHandan.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                // Tapping a history row toggles the navigator according to isShow.
                if (!isShow) {
                    showNavigator();
                } else {
                    dismissNavigator();
                }
            }
        });
        // 机器人简介
        layoutRobotIntroduce = (LinearLayout) robotLayout.findViewById(R.id.layout_robot_introduce);

        // Looked up in the activity's own layout, not in robotLayout; robotName must be set before
        // this call, since the text is set only here.
        TextView tvName = (TextView) findViewById(R.id.tv_robot_name);
        tvName.setText("智能喊单机器人：" + robotName);
        mWebView = (ProgressWebView) robotLayout.findViewById(R.id.web_robot_introduce);
        mWebView.getSettings().setDefaultFontSize(14);
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom(true);
        // robotIntroducePath is read once here, so it must hold the final address before
        // initRobotView runs.
        mWebView.loadUrl(robotIntroducePath);
    }


    /**
     * 关闭上一个打开的面板
     */
    private void closeOthers(int location) {
        // Each case clears a panel's flag together with hiding its layout, so flag and visibility
        // stay in step. Case 1 leaves only the personal info panel, case 2 only layoutHandan, case
        // 3 only layoutMessage. Other values do nothing.
        switch (location) {
            case 1: // 个人信息
                if (handanOpen) {
                    handanOpen = false;
                    layoutHandan.startAnimation(rightToLeft);
                    layoutHandan.setVisibility(View.GONE);
                }
                if (msgOpened) {
                    msgOpened = false;
                    layoutMessage.startAnimation(rightToLeft);
                    layoutMessage.setVisibility(View.GONE);
                }
                break;
            case 2: // 消息
                if (personalInfoOpen) {
                    personalInfoOpen = false;
                    layoutPersonalInfo.startAnimation(rightToLeft);
                    layoutPersonalInfo.setVisibility(View.GONE);

                    // Closing the personal info panel reloads the head icon from headImgPath.
                    mImageLoader.displayImage(headImgPath, imgHeadIcon, CXImageLoader.mOptions);
                }
                if (msgOpened) {
                    msgOpened = false;
                    layoutMessage.startAnimation(rightToLeft);
                    layoutMessage.setVisibility(View.GONE);
                }
                break;
            case 3: // 底单
                if (personalInfoOpen) {
                    personalInfoOpen = false;
                    layoutPersonalInfo.startAnimation(rightToLeft);
                    layoutPersonalInfo.setVisibility(View.GONE);

                    mImageLoader.displayImage(headImgPath, imgHeadIcon, CXImageLoader.mOptions);
                }
                if (handanOpen) {
                    handanOpen = false;
                    layoutHandan.startAnimation(rightToLeft);
                    layoutHandan.setVisibility(View.GONE);
                }
                break;
        }
    }


    /**
     * 接收服务器发送的时间
     */
    @Override
    public void onTimeReceived(String time) {
        // The time string is passed to mHandler as message 105 instead of touching views here.
        Message message = new Message();
        message.obj = time;
        message.what = 105;
        mHandler.sendMessage(message);
    }

    /**
     * 直播间操作（获取历史聊天消息、接收消息等）
     */
    @Override
    public void onRoomOperated(LiveResult liveResult) {
        if (liveResult != null) {
            // Code -8118 takes precedence: it posts 111 and the kind and command of the result are
            // not looked at.
            if (liveResult.getCode() == -8118) {
                mHandler.sendEmptyMessage(111);
            } else {

                switch (liveResult.getSendKind()) {
                    case 1:
                        switch (liveResult.getSendCommand()) {
                            case 18:
                                try {
                                    // The dialog is dismissed before parsing, so it closes even
                                    // when the JSON is malformed; a missing "praises" key leaves
                                    // both counters unchanged and sends neither 101 nor 106.
                                    _progressDialog.dismiss();
                                    JSONObject jsonObject = new JSONObject(liveResult.getJson());
                                    prideNumber = jsonObject.getInt("praises");
                                    lisNumber = new JSONObject(liveResult.getJson()).getInt("lineuses");

                                    mHandler.sendEmptyMessage(101);
                                    // 发送消息更新点赞数目
                                    mHandler.sendEmptyMessage(106);

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                break;
                            case 17:// 获取实时点赞数
                                try {
                                    JSONObject jsonObject = new JSONObject(liveResult.getJson());
                                    prideNumber = jsonObject.getInt("count");
                                    mHandler.sendEmptyMessage(106);

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                break;
                            case 11:
                                try {
                                    int msg = new JSONObject(liveResult.getJson()).getInt("active");
                                    int operatorId = new JSONObject(liveResult.getJson()).getInt("operatorId");
                                    // liveMode is stored for every active value, not only 2 or 12;
                                    // needShow reads it later.
                                    liveMode = new JSONObject(liveResult.getJson()).getInt("mode");
                                    // Active 12 posts only 102. Active 2 loads the operator's
                                    // forecasts and analyst info, posts 900 or 901 by mode, then
                                    // 100. Other active values change nothing but liveMode.
                                    if (12 == msg) {
                                        mHandler.sendEmptyMessage(102);

                                    } else if (2 == msg) {
                                        new ForcastRequest(mContext, mHandler).getForecastList(15, 1, operatorId);
                                        new CommonRequest(mContext, mHandler).getAnalystInfoById(operatorId);

                                        if (liveMode == 0) {
                                            mHandler.sendEmptyMessage(900);
                                        } else if (1 == liveMode) {
                                            mHandler.sendEmptyMessage(901);
                                        }
                                        mHandler.sendEmptyMessage(100);
                                    }
                                } catch (JSONException e) {
                                }
                                break;
                            case 23:// 判断是否被踢出房间
                                try {
                                    JSONObject jsonObject = new JSONObject(liveResult.getJson());
                                    if (jsonObject != null) {
                                        int bybooterid = jsonObject.getInt("bybooterid");
                                        // Only a kick aimed at the current UID posts 110; kicks of
                                        // other users are ignored.
                                        if (bybooterid == CXContext.UID) {
                                            mHandler.sendEmptyMessage(110);
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                break;
                            case 4:
                                int resultCode = liveResult.getCode();
                                // Only result codes -3 and -2 are mapped, to 1014 and 1015; any
                                // other code for command 4 is ignored.
                                switch (resultCode) {
                                    case -3:
                                        mHandler.sendEmptyMessage(1014);
                                        break;
                                    case -2:
                                        mHandler.sendEmptyMessage(1015);
                                        break;
                                    default:
                                        break;
                                }

                                break;
                            case 12:// 获取历史聊天内容
                                try {
                                    // {"count":5,"chart_records":[{
                                    // "chatMsg":"niaho","chartTime":1414985473}]}
                                    JSONObject jsonObject = new JSONObject(liveResult.getJson());
                                    int count = jsonObject.getInt("count");
                                    // With count of zero or less the current chatInfos are kept;
                                    // the list is cleared only when new records are about to be
                                    // added.
                                    if (count > 0) {
                                        chatInfos.clear();
                                        JSONArray array = jsonObject.getJSONArray("chart_records");
                                        // Records are walked from the last array element to the
                                        // first, so setChatList receives them in reverse of the
                                        // server's order.
                                        for (int i = array.length() - 1; i >= 0; i--) {
                                            ChatInfo info = new ChatInfo();
                                            // 记录时间与普通时间差1000倍
                                            Date date = new Date(((JSONObject) array.get(i)).getLong("chartTime") * 1000);
                                            info.setAddTime(date);
                                            info.setContent(((JSONObject) array.get(i)).getString("chatMsg"));

                                            int accountFrom = ((JSONObject) array.get(i)).getInt("accountFrom");
                                            info.setUserId(accountFrom);
                                            if (CXContext.UID == accountFrom) {
                                                info.setSend(true);
                                            } else {
                                                info.setSend(false);
                                            }
                                            info.setName(((JSONObject) array.get(i)).getString("nickName"));
                                            info.setPattern(((JSONObject) array.get(i)).getInt("pattern"));
                                            info.setImgUrl(((JSONObject) array.get(i)).getString("imgUrl"));
                                            info.setImgThumUrl(((JSONObject) array.get(i)).getString("imgThumUrl"));
                                            info.setSoundLength(((JSONObject) array.get(i)).getInt("soundLong"));
                                            info.setSoundUrl(((JSONObject) array.get(i)).getString("soundUrl"));

                                            setChatList(info);
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                break;
                            default:
                                break;
                        }
                        break;

                    case 2:
                        switch (liveResult.getSendCommand()) {
                            case 7:// 接收消息
                                try {
                                    JSONObject jsonObject = new JSONObject(liveResult.getJson());
                                    ChatInfo info = new ChatInfo();
                                    int accountFrom = jsonObject.getInt("accountFrom");
                                    // Messages whose sender equals the current UID are ignored
                                    // here; only other users' messages are posted to mHandler as
                                    // 1002.
                                    if (accountFrom != CXContext.UID) {
                                        info.setSend(false);
                                        info.setName(jsonObject.getString("nickName"));
                                        info.setContent(jsonObject.getString("chatMsg"));
                                        info.setPattern(jsonObject.getInt("pattern"));

                                        info.setImgThumUrl(jsonObject.getString("imgThumUrl"));
                                        info.setImgUrl(jsonObject.getString("imgUrl"));
                                        info.setSoundLength((int) jsonObject.getLong("soundLong"));
                                        info.setSoundUrl(jsonObject.getString("soundUrl"));

                                        // chartTime may come in seconds or in milliseconds; only
                                        // when DateUtil.isCorrectDate rejects the raw value is it
                                        // scaled by 1000 before building the Date.
                                        long time = jsonObject.getLong("chartTime");
                                        if (!DateUtil.isCorrectDate(time)) {
                                            time *= 1000;
                                        }
                                        Date date = new Date(time);
                                        info.setAddTime(date);
                                        info.setUserId(accountFrom);
                                        Message message = new Message();
                                        message.obj = info;
                                        message.what = 1002;
                                        mHandler.sendMessage(message);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                break;
                        }
                        break;
                }
            }
        }

    }

    @Override
    public void onNetChange() {
        // 是否正处于该界面，如果不是就不做接收广播的处理
        if (Util.isForeground(mContext, getLocalClassName())) {
            if (CXContext.IsNetWorkConnected) {
                // isChecked makes 100 go out once per reconnection; it is reset when the
                // connection drops so the next reconnection sends it again.
                if (!isChecked) {
                    isChecked = true;
                    mHandler.sendEmptyMessage(100);
                }
                mNetErrorView.setVisibility(View.GONE);
            } else {
                isChecked = false;
                mNetErrorView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onLatestNewsReceived(InfoEntity info) {
        // The pushed entity is not used; receiving it only triggers a fresh news-flash request.
        new NewsRequest(mContext, mHandler).getNewsFlash(5, 1);
    }

    @Override
    public void onDataReceived(List<KindInfo> infos) {
        CXLogger.d("infos====" + infos);
        // A null or empty list changes nothing and posts no message.
        if (infos != null && infos.size() > 0) {
            // 将infos内容按照用户所需的品种排序
            List<KindInfo> newInfos = new ArrayList<KindInfo>();
            // Keeps the order of kindNames and drops kinds not listed there. Example: kindNames
            // [A, B] with infos [B, C, A] gives [A, B]. A listed kind missing from infos is
            // skipped, and a kind appearing twice in infos is added twice.
            for (int i = 0; i < kindNames.size(); i++) {
                for (KindInfo info2 : infos) {
                    if (kindNames.get(i).equals(info2.getKind())) {
                        newInfos.add(info2);
                    }
                }
            }
            kindInfos.clear();
            kindInfos.addAll(newInfos);
            // groupId goes up once per non-empty update, before 17 is posted.
            groupId++;
            mHandler.sendEmptyMessage(17);

            // 添加短线精灵专属品种
            for (KindInfo info : infos) {
                if (info.getKind().equals(timesKind)) {
                    mKindInfos.clear();
                    mKindInfos.add(info);
                    mHandler.sendEmptyMessage(1012);
                } else {
                    CXLogger.d("buyizhi");
                }
            }
        }
    }

    @Override
    public void needShow(long roomId, final int liveType) {
        try {
            //直播间ID
            if (1 != liveMode && roomId == liveRoomId) {
                showType = liveType;
                Message msg = new Message();
                // The 505 or 504 message is queued before the 501 or 502 one, so mHandler handles
                // them in that order.
                if (showType == 1) {
                    mHandler.sendEmptyMessage(505);
                    msg.what = 501;
                } else if (showType == 2) {
                    mHandler.sendEmptyMessage(504);
                    msg.what = 502;
                }
                mHandler.sendMessage(msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

package com.zenmenix.investor.activity.secondary;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Message;
import android.os.RemoteException;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.zenmenix.investor.KLineDraw.KLineView;
import com.zenmenix.investor.R;
import com.zenmenix.investor.base.BaseActivity;
import com.zenmenix.investor.common.http.CommonRequest;
import com.zenmenix.investor.common.http.LiveRequest;
import com.zenmenix.investor.common.http.UserRequest;
import com.zenmenix.investor.frame.constant.CXContext;
import com.zenmenix.investor.frame.util.CXImageLoader;
import com.zenmenix.investor.frame.util.StringUtil;
import com.zenmenix.investor.model.AnalystListInfo;
import com.zenmenix.investor.model.ChatInfo;
import com.zenmenix.investor.model.LiveInfo;
import com.zenmenix.investor.model.MyAccount;
import com.zenmenix.investor.receiver.CXBroadcastReceiver;
import com.zenmenix.investor.service.LiveBackService;
import com.zenmenix.investor.service.LiveRoomBackService;
import com.zenmenix.investor.service.interf.ServiceInterfaces;
import com.zenmenix.investor.util.CXLogger;
import com.zenmenix.investor.util.CXToast;
import com.zenmenix.investor.view.dialog.DialogBlackList;
import com.zenmenix.investor.view.dialog.DialogClose;
import com.longau.constant.LConstants;
import com.longau.dialog.DateUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import io.vov.vitamio.MediaPlayer;
import java.util.Date;

// Live room screen: handles clicks on the room's buttons, covering navigation, panels,
// red packets, rewards, chat, sharing, voice and watching mode.
public class LiveRoomActivity_2 extends BaseActivity implements View.OnClickListener, ServiceInterfaces.LiveRoomHandler, ServiceInterfaces.LiveRoomTimeHandler, ServiceInterfaces.ImageHandler, CXBroadcastReceiver.EventHandler
        , ServiceInterfaces.LatestNewsHandler, ServiceInterfaces.RealDataHandler, ServiceInterfaces.ReceiveNewForecast, MediaPlayer.OnInfoListener, MediaPlayer.OnBufferingUpdateListener, ServiceInterfaces.ReceiveRobotCalc, ServiceInterfaces.ReceiveRedPacket, AdapterView.OnItemClickListener, ServiceInterfaces.TimeDataHandler

        , View.OnTouchListener {

    private Context mContext;
    /**
     * 加载网络图片
     */
    private ImageLoader mImageLoader;

    private ImageButton imgHeadIcon, imgBtnMsgDot, imgBtnForecastDot;
    private boolean personalInfoOpen;
    private RelativeLayout layoutPersonalInfo;
    private LiveInfo info;

    private boolean isRobotViewShow;

    /**
     * 退出提示框
     */
    private DialogBlackList blackListDialog;

    private String headImgPath;
    /**
     * While true, the next head-image tap only hides the personal panel and then clears this flag.
     */
    private boolean firstHeadImg;

    private boolean msgOpened;
    private LinearLayout layoutMessage;

    private boolean handanOpen;
    private LinearLayout layoutHandan;

    /**
     * 我的红包
     */
    private View myPacketView;
    private View viewBigRedPacket;
    private View viewRedPacketOpened;
    private View viewRedPacketRank;
    private ImageView checkView;
    /**
     * 打赏布局
     */
    private View rewardView;

    /**
     * 列表展示布局
     */
    private View robotLayout;
    private EditText inputMoney;
    private EditText inputMessage;
    private int packetId;
    private AnalystListInfo AnalystItem;
    private TextView textRedCount;
    private MyAccount account;
    private Button openbtn;


    private Animation rightToLeft;
    private Animation leftToRight;
    private LiveBackService iAudioService;
    private LiveRoomBackService roomBackService;

    private boolean texted = false;
    private boolean isPraised = false;
    private boolean isShow = false;
    private boolean isCared = false;

    private String timesKind = "";
    private KLineView mKlineView;
    private KLineView mKlineViewWatching;

    private boolean allowVoice = true;

    private Button btnSaved;
    private Button btnSend;
    private Button btnSpeak;
    private Button btnSwitch;
    private EditText etInput;
    private DialogClose closeDialog;
    private boolean isSaved = false;
    private boolean modeWatching;//看盘模式

    // 抢红包密码
    private String password = null;

    private boolean click = true; // 防重复点击
    /**
     * -1 means no reward list item is selected. It is reset when the reward panel opens or closes.
     */
    private int LastPosition = -1;
    private String count;


    /**
     * Each case keys on a view id. Several cases return early instead of breaking; nothing follows
     * the switch, so the effect is the same.
     */
    @SuppressWarnings("deprecation")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Opens the system settings screen, not an in-app page.
            case R.id.net_status_bar_top: {
                Intent intent = new Intent(Settings.ACTION_SETTINGS);
                startActivity(intent);
                break;
            }

            case R.id.myLayout:
                // isShow is only read here; showNavigator and dismissNavigator are expected to
                // flip it, or every tap would take the same branch.
                if (!isShow) {
                    showNavigator();
                } else {
                    dismissNavigator();
                }
                break;

            case R.id.live_room_analyst_img:
                // The first tap after firstHeadImg is set only hides the personal panel and clears
                // the flag. It skips closeOthers and leaves personalInfoOpen and the head icon
                // unchanged.
                if (firstHeadImg) {
                    firstHeadImg = false;

                    layoutPersonalInfo.startAnimation(rightToLeft);
                    layoutPersonalInfo.setVisibility(View.GONE);
                } else {

                    closeOthers(1);

                    if (personalInfoOpen) {
                        personalInfoOpen = false;

                        layoutPersonalInfo.startAnimation(rightToLeft);
                        layoutPersonalInfo.setVisibility(View.GONE);
                        // Closing restores the loaded head image that the open branch replaced
                        // with the click background.
                        mImageLoader.displayImage(headImgPath, imgHeadIcon, CXImageLoader.mOptions);
                    } else {
                        personalInfoOpen = true;

                        layoutPersonalInfo.startAnimation(leftToRight);
                        layoutPersonalInfo.setVisibility(View.VISIBLE);

                        imgHeadIcon.setBackgroundDrawable(getResources().getDrawable(R.drawable.img_btn_bg_selector));
                        imgHeadIcon.setImageResource(R.drawable.ic_click_headimg_bg);
                    }
                }
                break;

            case R.id.layout_gif:
                // The robot panel and my-packet panel are kept exclusive: opening the robot panel
                // hides my packet and reloads the robot history each time.
                if (isRobotViewShow) {
                    isRobotViewShow = false;
                    robotLayout.setVisibility(View.GONE);
                } else {
                    robotLayout.setVisibility(View.VISIBLE);
                    myPacketView.setVisibility(View.GONE);
                    requestRobotHistoryCalc();
                    isRobotViewShow = true;
                }
                break;
            case R.id.live_room_analyst_msg:
                // The unread dot is hidden on every tap, whether the panel is opening or closing.
                imgBtnMsgDot.setVisibility(View.INVISIBLE);
                closeOthers(3);

                if (msgOpened) {
                    msgOpened = false;

                    layoutMessage.startAnimation(rightToLeft);
                    layoutMessage.setVisibility(View.GONE);
                } else {
                    msgOpened = true;
                    layoutMessage.startAnimation(leftToRight);
                    layoutMessage.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.live_room_analyst_handan:

                // Same pattern as the message panel: clear the dot, close other panels, then
                // toggle with the slide animation.
                imgBtnForecastDot.setVisibility(View.INVISIBLE);
                closeOthers(2);

                if (handanOpen) {
                    handanOpen = false;

                    layoutHandan.startAnimation(rightToLeft);
                    layoutHandan.setVisibility(View.GONE);
                } else {
                    handanOpen = true;
                    layoutHandan.startAnimation(leftToRight);
                    layoutHandan.setVisibility(View.VISIBLE);
                }
                break;


            case R.id.live_room_analyst_mypacket:
                // A UID of -1 sends the user to SecondLoginActivity with request code 500 and
                // stops. The same guard is repeated in the other cases that need an account.
                if (CXContext.UID == -1) {
                    startActivityForResult(new Intent(mContext, SecondLoginActivity.class), 500);
                    return;
                }
                if (myPacketView.getVisibility() == View.GONE) {
                    // Account data is refetched each time the panel opens, so the balance shown
                    // and used for rewards is refreshed here.
                    new UserRequest(mContext, mHandler).getMyAccountData("32244");
                    // Opening my packet also closes the robot panel and clears its flag so the
                    // next robot tap reopens it.
                    if (isRobotViewShow) {
                        robotLayout.setVisibility(View.GONE);
                        myPacketView.setVisibility(View.VISIBLE);
                        isRobotViewShow = false;
                    } else {
                        myPacketView.setVisibility(View.VISIBLE);
                    }
                } else {
                    myPacketView.setVisibility(View.GONE);
                }
                break;

            case R.id.btn_kLine:
                mHandler.sendEmptyMessage(1010);
                break;
            case R.id.btn_TimesLine:
                mHandler.sendEmptyMessage(1009);
                break;
            case R.id.view_RedPackage:

                // A grab happens only when no overlay (robot, my packet, reward or personal info)
                // is showing, so taps that fall through an open panel do nothing.
                if ((robotLayout.getVisibility() == View.GONE) && (myPacketView.getVisibility() == View.GONE)
                        && (rewardView.getVisibility() == View.GONE) && (layoutPersonalInfo.getVisibility() == View.GONE)) {


                    if (CXContext.UID == -1) {
                        startActivityForResult(new Intent(mContext, SecondLoginActivity.class), 500);
                    } else {
                        // click is cleared before the request, so further taps send nothing until
                        // it is set true again.
                        if (click) {
                            click = false;

                            new LiveRequest(mContext, mHandler).grabRedPacket(info.getId(), info.getTitle(), packetId,
                                    password);
                        }
                    }

                }
                break;


            case R.id.layout_robot_msg:
                // Unlike layout_gif, this only opens the robot panel and never closes it. Message
                // 1005 is sent either way.
                if (!isRobotViewShow) {
                    robotLayout.setVisibility(View.VISIBLE);
                    myPacketView.setVisibility(View.GONE);
                    requestRobotHistoryCalc();
                    isRobotViewShow = true;
                }
                mHandler.sendEmptyMessage(1005);
                break;

            case R.id.imv_show_big_img:
                mHandler.sendEmptyMessage(801);
                break;
            case R.id.btn_title_left:
                onBackPressed();
                break;
            case R.id.btn_black_list_confirm:
                // Cancel, leave and finish run in order. An exception in one skips the rest and is
                // only printed, so the activity then stays open.
                try {
                    blackListDialog.cancel();
                    leaveRoom();
                    finish();

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.imagebtn_Opened_Closed:
                viewRedPacketOpened.setVisibility(View.GONE);
                break;
            case R.id.btn_close_mypacket:
                myPacketView.setVisibility(View.GONE);
                break;

            /**
             * 提现
             */
            case R.id.btn_live_room_crashout:
                startActivity(new Intent(this, CrashOutActivity.class).putExtra("activity", 0));
                break;
            /**
             * 充值
             */
            case R.id.btn_live_room_recharge:
                startActivity(new Intent(this, PayActivity.class).putExtra("activity", 0));
                break;

            /**
             * 打赏
             */
            case R.id.btn_live_room_reward:
                // Opening the reward flow starts from empty inputs and no selected analyst; the
                // panel itself is shown once the analyst list request answers.
                inputMoney.getText().clear();
                inputMessage.getText().clear();

                if (checkView != null) {
                    checkView.setSelected(false);
                }
                // 如果有被点中的，就取消其选中状态
                LastPosition = -1;
                new LiveRequest(mContext, mHandler).getAnalystList(info.getAnalystId(), info.getId());
                break;


            /**
             * 道具
             */
            case R.id.btn_live_room_store:
                startActivity(new Intent(this, MyPropActivity.class).putExtra("activity", 1));
                break;
            case R.id.textview_RedPacketRank:
                new LiveRequest(mContext, mHandler).getRankRedPacket(packetId);
                break;
            case R.id.imagebtn_Closed:
                viewBigRedPacket.setVisibility(View.GONE);
                break;
            case R.id.btn_OpenRedPacket:
                openbtn.setVisibility(View.GONE);
                // count is copied into the opened view before it is shown. The big packet view is
                // hidden after, so one of the two is always visible.
                textRedCount.setText(count);
                viewRedPacketOpened.setVisibility(View.VISIBLE);
                viewBigRedPacket.setVisibility(View.GONE);
                break;
            case R.id.imagebtn_closed_rank:
                viewRedPacketRank.setVisibility(View.GONE);
                break;


            /**
             * 关闭打赏界面
             */
            case R.id.btn_close_reward:
                // Closing the reward panel goes back to my packet instead of to nothing, and drops
                // any list selection.
                LastPosition = -1;
                rewardView.setVisibility(View.GONE);
                myPacketView.setVisibility(View.VISIBLE);
                break;


            case R.id.btn_live_reward_send:
                // Checks run in this order: an analyst is selected, an amount is entered, account
                // data is loaded, the amount is at least 1, the balance is at least 1, and the
                // amount does not exceed the balance. Example: amount 5 with balance 3.5 shows the
                // insufficient-balance toast.
                if (checkView != null && checkView.isSelected()) {
                    if (!inputMoney.getText().toString().isEmpty()) {
                        MyAccount myAccount = account;
                        if (myAccount != null) {
                            String balance = myAccount.getTotalBalance();

                            double vSum = Double.valueOf(inputMoney.getText().toString());
                            // Amounts are in yuan, going by the toast. 0.5 is rejected, while 1 is
                            // accepted if the balance covers it.
                            if (vSum < 1) {
                                CXToast.showToast(mContext, "打赏金额不能小于1元哦");
                                return;
                            } else {
                                double bSum = Double.valueOf(balance);
                                if (bSum < 1) {
                                    CXToast.showToast(mContext, "余额不足");
                                    return;
                                } else {
                                    if (vSum > bSum){
                                        CXToast.showToast(mContext, "余额不足");
                                        return;
                                    }
                                }
                            }

                            // The amount is parsed again from the field instead of reusing vSum.
                            // Both come from the same text, so they are equal.
                            new LiveRequest(mContext, mHandler).sendRedPacket(info.getId(),
                                    AnalystItem.getInvitedId(), info.getOrganId(), Double.valueOf(inputMoney.getText().toString()));

                        } else {
                            CXToast.showToast(mContext, "没有可用余额");
                        }
                    } else {
                        CXToast.showToast(mContext, "请输入金额");
                    }
                } else {
                    CXToast.showToast(mContext, "请选择分析师");
                }
                break;

            // default sits in the middle, but Java still matches the cases below it by id. It only
            // runs when no case matches.
            default:
                break;

            case R.id.btn_k_back:// 返回
                onBackPressed();
                break;

            case R.id.btn_k_voice:// 声音
                try {
                    // allowVoice records the state after the tap. Message 103 follows muting and
                    // 104 follows unmuting.
                    if (allowVoice) {
                        allowVoice = false;
                        iAudioService.setMute(true);
                        mHandler.sendEmptyMessage(103);
                    } else {
                        allowVoice = true;
                        iAudioService.setMute(false);
                        mHandler.sendEmptyMessage(104);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                break;

            case R.id.btn_k_announcement:// 公告
                closeDialog = new DialogClose(mContext);
                closeDialog.show();
                // The notice text comes from the shared CXContext.liveInfo, not from this screen's
                // info field.
                closeDialog.setContent(CXContext.liveInfo.getNoticeContent());
                break;

            case R.id.btn_k_share:// 分享

                String shareContent = LConstants.shareLiving_i;
                // The placeholders are filled with the speaker id, the live id and a fixed type of
                // 1. Example: speaker 12 and live 345 give the path segments 12/345/1.
                String url = "http://www.live-share.example/page/wap/shareLive/[id]/[detailId]/[detailType]/"
                        .replace("[id]", String.valueOf(CXContext.liveInfo.getSpeakerId()))
                        .replace("[detailId]", String.valueOf(CXContext.liveInfo.getId())).replace("[detailType]", "1");
                initShareSDK(url);
                startShare(shareContent, null);
                mController.openShare(LiveRoomActivity_2.this, false);

                break;

            case R.id.btn_k_praise:// 点赞


                try {
                    // Praise is sent at most once per activity instance. isPraised is set only
                    // after the call returns, so a RemoteException leaves it unset and allows
                    // another try.
                    if (isPraised) {
                        CXToast.showToast(LiveRoomActivity_2.this, "您已经点过赞了...");
                    } else {
                        roomBackService.prideOrShare(1);
                        isPraised = true;
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                break;

            case R.id.btn_k_save:// 保存

                if (CXContext.UID == -1) {
                    startActivityForResult(new Intent(LiveRoomActivity_2.this, SecondLoginActivity.class), 500);
                    return;
                }
                // isSaved is not changed here, so the request result has to update it.
                if (isSaved) {
                    new LiveRequest(LiveRoomActivity_2.this, mHandler).cancelLiveRoom(CXContext.liveInfo.getId(),
                            CXContext.UID);

                } else {
                    new LiveRequest(LiveRoomActivity_2.this, mHandler).saveLiveRoom(CXContext.liveInfo.getId(),
                            CXContext.UID);
                }
                // The button is disabled as soon as a request is sent so repeated taps cannot
                // stack requests.
                btnSaved.setEnabled(false);
                break;

            case R.id.btn_k_care:// 关注

                if (CXContext.UID == -1) {
                    startActivityForResult(new Intent(LiveRoomActivity_2.this, SecondLoginActivity.class), 500);
                    return;
                }
                // isCared is not changed here; the follow or unfollow result has to update it.
                if (isCared) {
                    // 如果老师id为0，就传分析师id
                    if (CXContext.liveInfo.getSpeakerId() == 0) {
                        new CommonRequest(LiveRoomActivity_2.this, mHandler).cancelCared(info.getAnalystId());
                    } else {
                        new CommonRequest(LiveRoomActivity_2.this, mHandler).cancelCared(CXContext.liveInfo.getSpeakerId());
                    }
                } else {
                    if (CXContext.liveInfo.getSpeakerId() == 0) {
                        new CommonRequest(LiveRoomActivity_2.this, mHandler).addCared(info.getAnalystId());
                    } else {
                        new CommonRequest(LiveRoomActivity_2.this, mHandler).addCared(CXContext.liveInfo.getSpeakerId());
                    }
                }


                break;

            case R.id.send_msg_btn_send:// 发送
                final String content = etInput.getText().toString();
                // The empty check runs before the login check, so a user who is not logged in with
                // an empty box sees the toast, not the login screen.
                if (StringUtil.isNull(content)) {
                    CXToast.showToast(mContext, "发送内容不能为空!");
                    return;
                }
                if (CXContext.UID == -1) {
                    startActivityForResult(new Intent(mContext, SecondLoginActivity.class), 500);
                    return;
                }

                try {
                    // The service send runs first. The local echo (marked as sent, text pattern 1,
                    // no image or sound) is posted as message 1002 only if that call did not
                    // throw.
                    roomBackService.sendRoomMessage(content, 1, "", 0, "");
                    ChatInfo chat = new ChatInfo();
                    chat.setSend(true);
                    chat.setName(CXContext.loginUser.getNickName());
                    chat.setContent(content);
                    chat.setPattern(1);
                    chat.setImgUrl("");
                    chat.setImgThumUrl("");
                    chat.setSoundLength(0);
                    chat.setSoundUrl("");
                    long time = System.currentTimeMillis();
                    // DateUtil.isCorrectDate decides whether the clock value needs scaling by 1000
                    // before the Date is built.
                    if (!DateUtil.isCorrectDate(time)) {
                        time *= 1000;
                    }
                    chat.setAddTime(new Date(time));
                    chat.setUserId(CXContext.UID);
                    Message message = new Message();
                    message.obj = chat;
                    message.what = 1002;
                    mHandler.sendMessage(message);

                    // The input is cleared only after a successful send, so on a RemoteException
                    // the typed text stays.
                    etInput.setText("");
                } catch (RemoteException e) {
                    e.printStackTrace();
                }


                break;

            case R.id.send_msg_image:// 图片

                if (CXContext.UID == -1) {
                    startActivityForResult(new Intent(mContext, SecondLoginActivity.class), 500);
                    return;
                }
                String status = Environment.getExternalStorageState();
                // Picking an image needs mounted external storage. The chosen image comes back
                // under request code 3.
                if (status.equals(Environment.MEDIA_MOUNTED)) {

                    Intent intent = new Intent(Intent.ACTION_PICK, null);
                    intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                    startActivityForResult(intent, 3);
                } else {
                    CXToast.showToast(mContext, "没有找到SD卡或者正在使用请关闭usb连接模式");
                }
                break;

            case R.id.send_msg_btn_switch:// 键盘
                if (CXContext.UID == -1) {
                    startActivityForResult(new Intent(LiveRoomActivity_2.this, SecondLoginActivity.class), 500);
                    return;
                }
                // texted true means voice input is showing. Each tap swaps the text field and send
                // button with the speak button and changes the switch icon to match.
                if (texted) {
                    etInput.setVisibility(View.VISIBLE);
                    btnSpeak.setVisibility(View.GONE);
                    texted = false;
                    btnSend.setVisibility(View.VISIBLE);
                    btnSwitch.setBackgroundResource(R.drawable.btn_live_chat_voice_selector);
                } else {
                    etInput.setVisibility(View.GONE);
                    btnSpeak.setVisibility(View.VISIBLE);
                    texted = true;
                    btnSend.setVisibility(View.GONE);
                    btnSwitch.setBackgroundResource(R.drawable.btn_live_keyboard_selector);
                }


                break;


            case R.id.btn_mode_watching:
                try {
                    // Leaving watching mode makes the main chart live with type 0 and sets the
                    // watching chart to type 1, not live.
                    if (modeWatching) {
                        modeWatching = false;
                        mKlineView.setLive(true);
                        mKlineView.setLiveType(0);
                        mKlineViewWatching.setLiveType(0 + 1);
                        mKlineViewWatching.setLive(false);
                        mHandler.sendEmptyMessage(1008);
                    } else {
                        modeWatching = true;
                        // Entering watching mode requests time info for the current timesKind,
                        // starts the watching chart on it and makes that chart the live one. The
                        // main chart stops being live.
                        mHandler.sendEmptyMessage(1007);
                        new CommonRequest(mContext, mHandler).getKindTimeInfo(timesKind);
                        mKlineView.setLive(false);
                        CXLogger.d("timesKind===" + timesKind);
                        mKlineViewWatching.initKline("1", timesKind, true);
                        mKlineViewWatching.setLiveType(0 + 1);
                        mKlineView.setLiveType(0 + 1);
                        mKlineViewWatching.setLive(true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.btn_money_tree:
                try {
                    if (CXContext.UID == -1) {
                        startActivityForResult(new Intent(LiveRoomActivity_2.this, SecondLoginActivity.class), 500);
                        return;
                    }

                    // The money tree result returns under request code 1024.
                    startActivityForResult(new Intent(mContext, MoneyTreeActivity.class), 1024);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

        }
    }

}

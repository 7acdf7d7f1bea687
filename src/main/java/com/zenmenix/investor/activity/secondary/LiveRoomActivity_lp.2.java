package com.zenmenix.investor.activity.secondary;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.zenmenix.investor.KLineDraw.KLineView;
import com.zenmenix.investor.R;
import com.zenmenix.investor.adapter.AnalystListRoomAdapter;
import com.zenmenix.investor.adapter.LiveRoomChatAdapter;
import com.zenmenix.investor.adapter.LiveRoomHandanAdapter;
import com.zenmenix.investor.adapter.MyPropAdapter;
import com.zenmenix.investor.adapter.PropStoreLiveAdapter;
import com.zenmenix.investor.adapter.RedPacketRankAdapter;
import com.zenmenix.investor.adapter.RobotHandanAdapter;
import com.zenmenix.investor.base.BaseActivity;
import com.zenmenix.investor.common.http.UserRequest;
import com.zenmenix.investor.dao.LiveDao;
import com.zenmenix.investor.frame.constant.CXCache;
import com.zenmenix.investor.frame.constant.CXContext;
import com.zenmenix.investor.frame.http.HttpResult;
import com.zenmenix.investor.model.AnalystInfo;
import com.zenmenix.investor.model.AnalystListInfo;
import com.zenmenix.investor.model.Attribute;
import com.zenmenix.investor.model.ChatInfo;
import com.zenmenix.investor.model.ForecastInfo;
import com.zenmenix.investor.model.ImageEntity;
import com.zenmenix.investor.model.InfoEntity;
import com.zenmenix.investor.model.KindInfo;
import com.zenmenix.investor.model.KindTimeInfo;
import com.zenmenix.investor.model.LiveInfo;
import com.zenmenix.investor.model.MyAccount;
import com.zenmenix.investor.model.MyProp;
import com.zenmenix.investor.model.PropStoreInfo;
import com.zenmenix.investor.model.RedPacket;
import com.zenmenix.investor.model.RedPacketInfo;
import com.zenmenix.investor.model.RedPacketRankInfo;
import com.zenmenix.investor.model.RobotCalc;
import com.zenmenix.investor.model.RobotCalcHistory;
import com.zenmenix.investor.model.TimeDataEntity;
import com.zenmenix.investor.receiver.CXBroadcastReceiver;
import com.zenmenix.investor.service.LiveBackService;
import com.zenmenix.investor.service.LiveRoomBackService;
import com.zenmenix.investor.service.ServiceManager;
import com.zenmenix.investor.service.interf.ServiceInterfaces;
import com.zenmenix.investor.util.CXToast;
import com.zenmenix.investor.util.ItemClickHelp;
import com.zenmenix.investor.util.Tools;
import com.zenmenix.investor.view.CXListView;
import com.zenmenix.investor.view.TimeDataView;
import com.zenmenix.investor.view.TimeOutProgressDialog;
import com.zenmenix.investor.view.dialog.DialogBlackList;
import com.zenmenix.investor.view.dialog.DialogConfirm;
import com.zenmenix.investor.view.dialog.DialogGift;
import com.longau.dialog.DateUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import io.vov.vitamio.MediaPlayer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The live-room screen. It implements the service, player and broadcast callbacks, and routes
 * their results into mHandler by message code.
 */
public class LiveRoomActivity_lp extends BaseActivity implements View.OnClickListener,
		ServiceInterfaces.LiveRoomHandler, ServiceInterfaces.LiveRoomTimeHandler, ServiceInterfaces.ImageHandler,
		CXBroadcastReceiver.EventHandler, ServiceInterfaces.LatestNewsHandler, ServiceInterfaces.RealDataHandler,
		ServiceInterfaces.ReceiveNewForecast, MediaPlayer.OnInfoListener, MediaPlayer.OnBufferingUpdateListener,
		ServiceInterfaces.ReceiveRobotCalc, ServiceInterfaces.ReceiveRedPacket, AdapterView.OnItemClickListener,
		ServiceInterfaces.TimeDataHandler, View.OnTouchListener, ItemClickHelp {

	private Context mContext;
	
	private ServiceManager mServiceManager;

	private LinearLayout layoutMarket;
	private TimeOutProgressDialog _progressDialog;
	private ImageView imgWordsLive;

	private GridView Propgridview;

	private String lateNews;
	/**
	 * Kept equal to the gift selectors whenever case 29 picks an analyst.
	 */
	private int redpacketSelectorItem = 0;
	private int redpacketLandSelectorItem = 0;

	private View viewRedPacketRank;
	private View viewBigRedPacket;
	private View viewRedPacket;
	private ListView listViewRank;

	private TextView timeView;
	/**
	 * Seconds left on the red-packet countdown, decremented once per message 0.
	 */
	private int diffSeconds = 0;
	/**
	 * Created once with the activity and cancelled when the countdown reaches zero.
	 */
	private Timer redTimer = new Timer();

	// 时间线，K线
	private KindTimeInfo kindTimeInfo;
	private TimeDataView mTimeslineView;
	private Button btnTimesLine;
	private Button btnKLine;
	private KLineView mKlineViewWatching;

	private CXListView lvRobotHandan;

	// 聊天资源
	private ListView mListView;
	private TextView tvRobotMsg;
	private ImageView imvShowBigImg;
	private ImageLoader mImageLoader;
	private RobotHandanAdapter robotHandanAdapter;
	private List<RobotCalcHistory> robotCalcHistories;

	private TextView textAnalystName;// 分析师昵称
	private TextView textAnalystNameLand;// 分析师昵称横版
	private TextView giftNumLand;// 礼物数量
	private Button btnSaved;// 收藏按钮

	private DialogGift dialogGift;
	private String propName;

	private Button btnKCare;

	private List<ForecastInfo> forecastInfos;
	private ListView lvHandan;
	// 聊天消息
	private List<ChatInfo> chatInfos;
	private ChatInfo newChatInfo;
	private LiveRoomChatAdapter mChatAdapter;

	private ImageView mImageView;
	private int wordsLive;// 0：视频直播，1：文字直播
	private String wordsLiveIcon;
	private int IsShoutBill;
	private Drawable playdrawable;

	private TextView tvMarketKind1;
	private TextView tvMarketKind2;
	private TextView tvMarketLastTrade1;
	private TextView tvMarketLastTrade2;
	private TextView tvMarketChange1;
	private TextView tvMarketChange2;

	private TextView tvNoAuthority;
	private TextView tvNoHandan;
	private TextView tvRobotRate;
	private int groupId = 0;
	private boolean giftSend = false;
	private int giftSelectoItem = 0;
	private int giftLandSelectoItem = 0;

	private TextView tvKPraise;// 赞的数量
	private int prideNumber = 0;
	private int colorGreen;
	private int colorRed;
	private int colorWhite;
	private TextView tvLast;
	private TextView tvRise;
	private boolean isCared = false;

	private DialogConfirm confirmDialog;
	private List<KindInfo> mKindInfos = new ArrayList<KindInfo>();// 行情实体

	private TextView showTimeText;
	/**
	 * Case 101 displays this count with a floor of 1.
	 */
	private int lisNumber = 1;
	private boolean allowVoice = true;
	private TextView tvChat;

	private TextView tvAnalystName;// 分析师昵称
	private TextView tvAnalystNameLand;// 分析师昵称横版
	private TextView giftNum;
	private Animation animMessageShow;

	/**
	 * Shown until case 108 supplies a variety name.
	 */
	private String kindNow = "品种";

	private LiveDao mLiveDao = new LiveDao();

	private int showType;

	// 发礼物弹出框的礼物列表
	private List<PropStoreInfo> propStoreList;
	private PropStoreLiveAdapter propAdapter;
	private PropStoreLiveAdapter giftAdapter;
	private MyAccount account;
	private List<MyProp> propList;
	private RedPacketInfo redInfo;

	/**
	 * While this is false, a new chat message in case 1002 shows imgBtnMsgDot.
	 */
	private boolean msgOpened;// 标记消息弹出框状态
	/**
	 * While this is false, a new forecast in case 700 shows imgBtnForecastDot.
	 */
	private boolean handanOpen;// 标记弹窗状态

	private DialogBlackList blackListDialog;

	private boolean isSaved = false;
	private AnalystListRoomAdapter analystlistAdapter;
	private View rewardView;
	private EditText inputMoney;
	/**
	 * -1 means no reward option is selected. Case 30 resets it after a reward succeeds.
	 */
	private int LastPosition = -1;
	private List<AnalystListInfo> AnalystList;
	private RedPacketRankAdapter rankAdapter;
	private View myPacketView;
	private String password = null;
	private AnalystListInfo AnalystItem;
	private LiveInfo info;
	private List<KindInfo> kindInfos;

	// 红包数量
	private String count;
	private int packetId;

	private LiveBackService iAudioService;
	private LiveRoomBackService roomBackService;

	private ImageButton imgBtnMsgDot;// 消息点
	private RelativeLayout layoutVideo;
	private RelativeLayout layoutRobotMsg;

	private ImageButton imgBtnForecastDot;// 消息点
	private int config = 1;
	/**
	 * True while the robot panel is visible. Cases 1004 and 1005 clear it.
	 */
	private boolean isLayoutRobotMsgShow;// 机器人消息显示
	/**
	 * Used to hide the robot panel 5000 ms after each push.
	 */
	private Timer robotTimer = null;// 控制机器人消息显示
	private LiveRoomHandanAdapter handanAdapter;
	private int robotStatus;

	// 监听Handler
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Most cases wrap their payload casts in try/catch, so a missing view or an unexpected
			// msg.obj type drops that one update instead of stopping the handler.
			switch (msg.what) {
			case 21:

				try {
					propList = (List<MyProp>) msg.obj;
					Propgridview.setVisibility(View.VISIBLE);
					MyPropAdapter adapter = new MyPropAdapter(mContext,
							propList);
					Propgridview.setAdapter(adapter);
					adapter.notifyDataSetChanged();
					Propgridview.setOnItemClickListener(LiveRoomActivity_lp.this);
				} catch (Exception e) {
					e.printStackTrace();
				}

				break;

			case 29:
				try {

					List<AnalystListInfo> analystlist = (List<AnalystListInfo>) msg.obj;
					// The batch is reversed before it is appended, so the entry selected below is
					// the first one the server sent. Example: with an empty AnalystList and a
					// reply of [A, B, C], the list becomes [C, B, A], the selector is 2, and A is
					// selected.
					Collections.reverse(analystlist);
					AnalystList.addAll(analystlist);
					if (AnalystList.size() > 0) {
						// All four gift and red-packet selector indexes move together to the same
						// analyst. AnalystItem, the name labels and the adapter selection must
						// stay pointed at that same index.
						int selector = AnalystList.size() - 1;
						giftSelectoItem = selector;
						giftLandSelectoItem = selector;
						redpacketSelectorItem = selector;
						redpacketLandSelectorItem = selector;
						AnalystItem = AnalystList.get(AnalystList.size() - 1);
						String name = AnalystList.get(AnalystList.size() - 1)
								.getNikeName();
						onSetTextViewValue(tvAnalystName, name);
						onSetTextViewValue(tvAnalystNameLand, name);
						onSetTextViewValue(textAnalystName, name);
						onSetTextViewValue(textAnalystNameLand, name);

						analystlistAdapter.setSelector(AnalystList.size() - 1);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

				break;

			case 30: // 直播打赏
				try {
					CXToast.showToast(LiveRoomActivity_lp.this, "打赏成功");
					String content = ("赠送给 " + AnalystItem.getNikeName()
							+ " 一个大红包恭喜发财");
					roomBackService.sendRoomMessage(content, 1, "", 0L, "");

					ChatInfo chatInfo = new ChatInfo();
					chatInfo.setSend(true);
					chatInfo.setName(CXContext.loginUser.getNickName());
					chatInfo.setContent(content);
					chatInfo.setPattern(1);
					chatInfo.setImgUrl("");
					chatInfo.setImgThumUrl("");
					chatInfo.setSoundLength(0);
					chatInfo.setSoundUrl("");
					// Scaled by 1000 whenever DateUtil.isCorrectDate rejects the millisecond
					// value. This is the same scaling applied to second-based timestamps elsewhere
					// in this handler.
					long time = System.currentTimeMillis();
					if (!DateUtil.isCorrectDate(time)) {
						time *= 1000L;
					}
					chatInfo.setAddTime(new Date(time));
					chatInfo.setUserId(CXContext.UID);
					// The local echo goes through case 1002, so it passes through setChatList and
					// the unread-dot check. It is queued rather than run inline, so it is handled
					// after this case returns.
					Message chat = new Message();
					chat.obj = chatInfo;
					chat.what = 1002;
					mHandler.sendMessage(chat);

					// 重新刷新账户余额
					UserRequest mUserRequest = new UserRequest(mContext,
							mHandler);
					mUserRequest.getMyAccountData("32244");
					inputMoney.getText().clear();
					rewardView.setVisibility(View.GONE);
					myPacketView.setVisibility(View.VISIBLE);
					LastPosition=-1;
				} catch (Exception e) {
					e.printStackTrace();
				}

				break;
			case 31: // 礼物打赏
				CXToast.showToast(mContext, "赠送成功");

				try {
					String content = ("赠送给 " + AnalystItem.getNikeName() + " 一个礼物 " + propName);
					roomBackService.sendRoomMessage(content, 1, "", 0L, "");

					ChatInfo chatInfo = new ChatInfo();
					chatInfo.setSend(true);
					chatInfo.setName(CXContext.loginUser.getNickName());
					chatInfo.setContent(content);
					chatInfo.setPattern(1);
					chatInfo.setImgUrl("");
					chatInfo.setImgThumUrl("");
					chatInfo.setSoundLength(0);
					chatInfo.setSoundUrl("");
					long time = System.currentTimeMillis();
					if (!DateUtil.isCorrectDate(time)) {
						time *= 1000L;
					}
					chatInfo.setAddTime(new Date(time));
					chatInfo.setUserId(CXContext.UID);
					Message chat = new Message();
					chat.obj = chatInfo;
					chat.what = 1002;
					mHandler.sendMessage(chat);
				} catch (Exception e) {
					e.printStackTrace();
				}

				// This reset is outside the try, so the gift selection and counts clear even if
				// the chat echo above threw.
				giftSend = false;
				propAdapter.setSelectedPosition(-1);
				giftAdapter.setSelectedPosition(-1);
				giftNum.setText("0");
				giftNumLand.setText("0");
				break;

			case -120: // 判断余额是否不足
				try {

					HttpResult result = (HttpResult) msg.obj;

					int resultcode = result.getResultCode();
					// Result code -2 only hides the prop grid. Every other code shows a generic
					// failure toast.
					if (resultcode == -2) {

						Propgridview.setVisibility(View.GONE);

					} else {
						CXToast.showToast(mContext, "请求失败");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				break;

			case -30:

				try {
					int resultCode = (Integer) msg.obj;
					SendFail(resultCode);
				} catch (Exception e) {
					e.printStackTrace();
				}

				break;
			// The label is set to the current count, and the count is then decremented and shown
			// again, so the screen ends up one second lower. Example: 3725 shows "01:02:05" and
			// then "01:02:04". At zero or below it stops at "00:00:00".
			case 0: // 红包倒计时
				try {
					showTimeText.setText(unitFormat(diffSeconds / 3600) + ":"
							+ unitFormat((diffSeconds % 3600) / 60) + ":"
							+ unitFormat(diffSeconds % 60));
					diffSeconds = diffSeconds - 1;
					if (diffSeconds <= 0) {
						// A cancelled java.util.Timer rejects any later schedule call. Another
						// countdown therefore needs a new Timer in redTimer.
						redTimer.cancel();
						showTimeText.setText("00:00:00");
					} else {
						showTimeText.setText(unitFormat(diffSeconds / 3600) + ":"
								+ unitFormat((diffSeconds % 3600) / 60) + ":"
								+ unitFormat(diffSeconds % 60));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 106: // 直播赞
				tvKPraise.setText("   " + prideNumber);
				break;
			case 27:
				try {
					count = (String) msg.obj;
					ShowRedRusult(1);
				} catch (Exception e) {
					e.printStackTrace();
				}

				break;
			case 26: // 红包信息
				try {
					redInfo = (RedPacketInfo) msg.obj;
					password = redInfo.getPassword();
					packetId = redInfo.getId();
					viewRedPacket.setVisibility(View.VISIBLE);

					timeStart(redInfo.getDiffSeconds());
				} catch (Exception e) {
					e.printStackTrace();
				}

				break;
			case 28: // 红包排行榜
				try {
					List<RedPacketRankInfo> rankList = (List<RedPacketRankInfo>) msg.obj;
					viewBigRedPacket.setVisibility(View.GONE);
					viewRedPacketRank.setVisibility(View.VISIBLE);
					rankAdapter = new RedPacketRankAdapter(mContext, rankList);
					listViewRank.setAdapter(rankAdapter);
				} catch (Exception e) {
					e.printStackTrace();
				}

				break;
			case -101:
				try {
					HttpResult result = (HttpResult) msg.obj;
					// Result code -1 shows a generic toast. Other codes show the server's message.
					if (result.getResultCode() == -1) {
						CXToast.showToast(mContext, "异常");
					} else {
						CXToast.showToast(LiveRoomActivity_lp.this,
								result.getResultMessage());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				break;
			case -102:
				try {
					int resultCode = (Integer) msg.obj;
					ShowRedRusult(resultCode);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			case 110:
				// 被分析师请离房间
				CXToast.showToast(mContext, "抱歉，该直播分析师请您离开房间！");
				leaveRoom();
				finish();
				break;

			case 111:
				// 被分析师拒绝进入房间
				CXToast.showToast(mContext, "抱歉，该直播分析师拒绝您加入房间！");
				leaveRoom();
				finish();
				break;

			case 18: // 获取我的资产信息
				try {
					account = (MyAccount) msg.obj;
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			case 105: // 播放的时间
				String playTime = (String) msg.obj;
				timeView.setText(playTime);
				break;
			case 900: // 显示直播封面
				timeView.setVisibility(View.VISIBLE);
				// Only wordsLive values 0 and 1 change the cover views. Other values just show
				// timeView.
				if (wordsLive == 0) {
					mImageView.setVisibility(View.VISIBLE);
					layoutVideo.setVisibility(View.GONE);

				} else if (wordsLive == 1) {
					imgWordsLive.setVisibility(View.VISIBLE);
					if (wordsLiveIcon != null) {
						mImageLoader.displayImage(wordsLiveIcon, imgWordsLive);
					} else {
						imgWordsLive.setBackgroundColor(Color.BLACK);
					}

					mImageView.setVisibility(View.GONE);
					layoutVideo.setVisibility(View.GONE);

				}

				break;
			case 901: // 显示直播
				timeView.setVisibility(View.VISIBLE);
				if (wordsLive == 0) {
					mImageView.setVisibility(View.GONE);
					layoutVideo.setVisibility(View.VISIBLE);
				} else if (wordsLive == 1) {
					imgWordsLive.setVisibility(View.VISIBLE);
					if (wordsLiveIcon != null) {
						Log.i("info", wordsLiveIcon);
						mImageLoader.displayImage(wordsLiveIcon, imgWordsLive);
					} else {
						imgWordsLive.setBackgroundColor(Color.BLACK);
					}

					mImageView.setVisibility(View.GONE);
					layoutVideo.setVisibility(View.GONE);

				}
				break;

			case 100: // 进入直播间
				enterRoom();
				break;

			case 101: // 修改聊天室人数

				// The count is shown as at least 1, so a value of 0 displays "聊天  (1)".
				tvChat.setText("聊天  ("
						+ (lisNumber > 1 ? lisNumber : 1) + ")");

				break;

			case 201: // 直播添加收藏
				// A speakerId of 0 falls back to the analyst id from info. The id is cached as a
				// string, and cases 201 and 202 must choose the key the same way so that remove
				// matches add.
				if (CXContext.liveInfo.getSpeakerId() == 0) {
					CXCache.cachedMyAnalystId.add(info.getAnalystId() + "");
				} else {
					CXCache.cachedMyAnalystId.add(CXContext.liveInfo
							.getSpeakerId() + "");
				}
				btnKCare.setBackgroundResource(R.drawable.btn_live_cared);
				isCared = true;
				break;

			case 202: // 直播删除收藏
				if (CXContext.liveInfo.getSpeakerId() == 0) {
					CXCache.cachedMyAnalystId.remove(info.getAnalystId() + "");
				} else {
					CXCache.cachedMyAnalystId.remove(CXContext.liveInfo
							.getSpeakerId() + "");
				}

				btnKCare.setBackgroundResource(R.drawable.btn_live_care);
				isCared = false;

				break;

			case 501:
				if (wordsLive == 0) {// 看视频
					mImageView.setVisibility(View.VISIBLE);
				} else if (wordsLive == 1) {
					mImageView.setVisibility(View.GONE);
				}
				break;

			case 502:
				if (wordsLive == 0) {// 看视频
					mImageView.setVisibility(View.VISIBLE);
				} else if (wordsLive == 1) {
					mImageView.setVisibility(View.GONE);
				}

				break;

			case 503: // 设置封面图
				try {
					if (wordsLive == 0) {// 看视频
						mImageView.setVisibility(View.VISIBLE);
					} else if (wordsLive == 1) {
						mImageView.setVisibility(View.GONE);
					}
					Bitmap roundedBitmap = (Bitmap) msg.obj;
					// This local shadows the playdrawable field. Case 102 restores the field's
					// drawable, not this one.
					Drawable playdrawable = new BitmapDrawable(roundedBitmap);
					mImageView.setBackgroundDrawable(playdrawable);
				} catch (Exception e) {
					e.printStackTrace();
				}

				break;
			case 217:
				try {
					// Only the first KindTimeInfo is used. It must be stored before the time data
					// arrives, because case 1011 reads kindTimeInfo.
					List<KindTimeInfo> infos = (List<KindTimeInfo>) msg.obj;
					if (infos != null && infos.size() > 0) {
						kindTimeInfo = infos.get(0);
						mServiceManager.getTimeData(
								kindTimeInfo.getCoding(), 24);
					} else
						CXToast.showToast(mContext, "分时数据请求失败");
				} catch (Exception e) {
					CXToast.showToast(mContext, "分时数据请求失败");
				}
				break;
			case 1009:
				try {
					btnTimesLine.setTextColor(getResources().getColor(
							R.color.pink));
					btnKLine.setTextColor(getResources().getColor(R.color.gray));
					mTimeslineView.setVisibility(View.VISIBLE);
					mKlineViewWatching.setVisibility(View.GONE);

				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 1010:
				try {
					btnTimesLine.setTextColor(getResources().getColor(
							R.color.gray));
					btnKLine.setTextColor(getResources().getColor(R.color.pink));
					mKlineViewWatching.setVisibility(View.VISIBLE);
					mTimeslineView.setVisibility(View.GONE);

				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 1011: // 分时数据
				try {
					List<TimeDataEntity> timesList = (List<TimeDataEntity>) msg.obj;
					if (timesList == null) {
						CXToast.showToast(mContext, "分时数据请求失败");
					} else if (timesList.size() == 0) {
						CXToast.showToast(mContext, "暂无分时数据");
					} else {
						// kindTimeInfo comes from case 217. If that case has not run, the call
						// throws and the catch drops the update.
						mTimeslineView.setTimesList(timesList, kindTimeInfo,
								kindTimeInfo.getRoots(), 1);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 1013:

				init();
				break;

			case 1000:
				isRobotViewShow = false;
				break;

			case 1020:
				leaveRoom();
				finish();
				break;
			case 1012:
				try {
					// Only the first quote is shown. An empty mKindInfos throws and the catch
					// leaves the labels as they were.
					KindInfo kind = mKindInfos.get(0);
					tvLast.setText(save2Decimal(kind.getLast()) + "");
					// The color follows the sign of getHighAndLow: negative is green, positive is
					// red, zero is white.
					float high = kind.getHighAndLow();
					if (high < 0) {
						tvLast.setTextColor(colorGreen);
						tvRise.setTextColor(colorGreen);
					} else if (high > 0) {
						tvLast.setTextColor(colorRed);
						tvRise.setTextColor(colorRed);
					} else {
						tvLast.setTextColor(colorWhite);
						tvRise.setTextColor(colorWhite);
					}

					// "\\" in the literal prints a single backslash, for example "1.20 \ 0.35%".
					tvRise.setText(save2Decimal(high) + " \\ "
							+ save2Decimal(kind.getRise()) + "%");
				} catch (Exception e) {
					e.printStackTrace();
				}

				break;
			case 1002:
				try {
					ChatInfo obj = (ChatInfo) msg.obj;
					setChatList(obj);

					if (!msgOpened) {
						imgBtnMsgDot.setVisibility(View.VISIBLE);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				break;
			case 108: // 市场：品种
				try {
					// When showType is 2, variety updates are ignored and kindNow keeps its
					// previous value.
					if (showType != 2) {
						Attribute data = (Attribute) msg.obj;
						if (data != null)
							kindNow = data.getName() + "";
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 109: // 市场：方向
				try {
					Attribute data = (Attribute) msg.obj;
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 205:
				try {
					AnalystInfo bean = (AnalystInfo) msg.obj;
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			case 107: // 聊天信息处理
				// This local shadows the newChatInfo field. The field is assigned through
				// LiveRoomActivity_lp.this below.
				ChatInfo newChatInfo = (ChatInfo) msg.obj;
				chatInfos.add(newChatInfo);
				mChatAdapter.notifyDataSetChanged();
				// Scrolls to the message just added. The size check after add is always true.
				mListView.setSelection(chatInfos.size() - 1);
				if (chatInfos.size() > 0)
					LiveRoomActivity_lp.this.newChatInfo = chatInfos
							.get(chatInfos.size() - 1);
				break;

			case 3:
				try {
					List<InfoEntity> infoList = (List<InfoEntity>) msg.obj;
					if (infoList != null) {
						int len = infoList.size();
						if (len != 0) {
							StringBuilder sb = new StringBuilder();
							for (int i = 0; i < len; i++) {
								// Timestamps arrive in seconds. The 1000L factor makes the
								// millisecond product a long.
								sb.append(
										DateUtil.getChatTime(infoList.get(i)
												.getTimestamp() * 1000L))
										.append("  ")
										.append(infoList.get(i).getContent())
										.append("      ");
							}
							// lateNews is replaced only when the list is non-empty. A null or
							// empty list keeps the previous text.
							lateNews = sb.toString();
						}
					}
				} catch (Exception e) {
				}
				break;
			case 102: // 停止了视频
				try {
					// In video mode the cover is restored from the playdrawable field and the
					// video layout is hidden.
					if (wordsLive == 0) {// 看视频
						imgWordsLive.setVisibility(View.GONE);
						mImageView.setBackgroundDrawable(playdrawable);
						mImageView.setVisibility(View.VISIBLE);
						layoutVideo.setVisibility(View.GONE);
						CXToast.showToast(mContext, "当前直播已结束");
					} else if (wordsLive == 1) {
						imgWordsLive.setVisibility(View.VISIBLE);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				break;
			case 7:
				try {
					ImageEntity img = (ImageEntity) msg.obj;
					roomBackService.sendRoomImage(img.getOrgimg(), img.getImg());
				} catch (Exception e) {
					e.printStackTrace();
				}

				break;

			// 直播收藏
			case 9:
				mLiveDao.createLive(info);
				btnSaved.setBackgroundResource(R.drawable.btn_live_saved_selector);
				isSaved = true;
				btnSaved.setEnabled(true);
				break;
			// 取消直播收藏
			case 10:
				mLiveDao.deleteLive(info);
				btnSaved.setBackgroundResource(R.drawable.btn_live_save_selector);
				isSaved = false;
				btnSaved.setEnabled(true);
				break;

			// 直播行情
			case 17:
				try {
					// Each group covers two consecutive kinds. groupId 1 reads indexes 0 and 1,
					// and groupId 2 reads indexes 2 and 3. groupId must be at least 1 and
					// kindInfos must hold 2 * groupId entries, or the catch below ends the update.
					int one = (groupId * 2) - 2;
					int two = (groupId * 2) - 1;
					if (kindInfos != null && kindInfos.size() > 0) {
						if (layoutMarket.getVisibility() == View.VISIBLE) {
							layoutMarket.startAnimation(animMessageShow);
							tvMarketKind1.setText(kindInfos.get(one)
									.getKindName());
							tvMarketLastTrade1.setText(kindInfos.get(one)
									.getLast() + "");
							tvMarketChange1.setText(String.format("%.02f",
									kindInfos.get(one).getRise())
									+ "%");
							// Zero counts as a rise here and is shown in red. Case 1012 shows zero
							// in white instead.
							if (kindInfos.get(one).getHighAndLow() < 0) {
								tvMarketLastTrade1.setTextColor(Color.GREEN);
								tvMarketChange1.setTextColor(Color.GREEN);
							} else {
								tvMarketLastTrade1.setTextColor(Color.RED);
								tvMarketChange1.setTextColor(Color.RED);
							}

							// The full name was already set above. It is replaced with the short
							// form only for this one kind.
							if ("纸黄金(人民币)".equals(kindInfos.get(one)
									.getKindName())) {
								tvMarketKind1.setText("纸黄金");
							} else {
								tvMarketKind1.setText(kindInfos.get(one)
										.getKindName());
							}

							tvMarketLastTrade2.setText(kindInfos.get(two)
									.getLast() + "");
							tvMarketChange2.setText(String.format("%.02f",
									kindInfos.get(two).getRise())
									+ "%");

							if (kindInfos.get(two).getHighAndLow() < 0) {
								tvMarketLastTrade2.setTextColor(Color.GREEN);
								tvMarketChange2.setTextColor(Color.GREEN);
							} else {
								tvMarketLastTrade2.setTextColor(Color.RED);
								tvMarketChange2.setTextColor(Color.RED);
							}

							if ("纸白银(人民币)".equals(kindInfos.get(two)
									.getKindName())) {
								tvMarketKind2.setText("纸白银");
							} else {
								tvMarketKind2.setText(kindInfos.get(two)
										.getKindName());
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				break;

			case 1001:
				try {
					((Integer) msg.obj).intValue();
				} catch (Exception e) {
				}
				break;

			case 1003:
				try {
					// When IsShoutBill is 0, robot pushes are ignored entirely.
					if (IsShoutBill != 0) {
						RobotCalc bean = (RobotCalc) msg.obj;
						int status = bean.getStatus();
						robotStatus = status;
						switch (status) {
						case 0: // 显示机会，生成列表

							try {
								lvRobotHandan.setVisibility(View.VISIBLE);
								tvNoAuthority.setVisibility(View.GONE);
								int level = bean.getLevel();
								// A positive level means a sell or fall and a negative level means
								// a buy or rise. At level 0 the panel text stays from the previous
								// push, while the history entry below is still added.
								if (level > 0) {// 跌
									tvRobotMsg.setText("品  种："
											+ bean.getName()
											+ "\n方  向：卖出"
											+ "\n入场价："
											+ bean.getLast()
											+ "\n目标价："
											+ bean.getAverage()
											+ "\n止损价："
											+ bean.getFail());
									tvRobotRate
											.setBackgroundResource(R.drawable.rate_down);
									tvRobotRate.setText("下跌概率：\n"
											+ bean.getPercent()
											+ "%");
								} else if (level < 0) {
									tvRobotMsg.setText("品  种："
											+ bean.getName()
											+ "\n方  向：买入"
											+ "\n入场价："
											+ bean.getLast()
											+ "\n目标价："
											+ bean.getAverage()
											+ "\n止损价："
											+ bean.getFail());
									tvRobotRate
											.setBackgroundResource(R.drawable.rate_up);
									tvRobotRate.setText("上涨概率：\n"
											+ bean.getPercent()
											+ "%");
								}

								tvRobotRate.setVisibility(View.VISIBLE);

								RobotCalcHistory robotCalcHistory = new RobotCalcHistory();
								robotCalcHistory.setName(bean.getName());
								String robotMsg = bean.getPercent() + "%概率\r\n"
										+ (bean.getLevel() > 0 ? "下跌~" : "上涨~")
										+ "\r\n入场价："
										+ bean.getLast()
										+ "\r\n目标价："
										+ bean.getAverage()
										+ "\r\n止损价：" + bean.getFail();
								robotCalcHistory.setMsg(robotMsg);
								robotCalcHistory.setResult(0);
								// quoteTime is in seconds. The 1000L factor converts it to
								// milliseconds in long arithmetic.
								robotCalcHistory.setQuote_time(new Date(bean
										.getQuoteTime() * 1000L));
								// Newest entry first. Server history from case 4 replaces the
								// whole list.
								robotCalcHistories.add(0, robotCalcHistory);
								robotHandanAdapter.notifyDataSetChanged();

							} catch (Exception e) {
								e.printStackTrace();
							}

							break;
						case 1:
							tvRobotMsg
									.setText("智能机器人发现机会，您需充能激活智能喊单");
							tvRobotRate.setVisibility(View.GONE);
							lvRobotHandan.setVisibility(View.GONE);
							tvNoAuthority.setVisibility(View.VISIBLE);
							break;

						case 2:
							tvRobotMsg
									.setText("智能机器人发现机会，请联系机构客服开通智能喊单");
							tvRobotRate.setVisibility(View.GONE);
							lvRobotHandan.setVisibility(View.GONE);
							tvNoAuthority.setVisibility(View.VISIBLE);
							break;

						// Same as status 0, except that the entry and stop prices are shown as "
						// -- " both on screen and in the history.
						case 3: // 不显示入场价和止损价
							try {
								lvRobotHandan.setVisibility(View.VISIBLE);
								tvNoAuthority.setVisibility(View.GONE);
								int level = bean.getLevel();
								if (level > 0) {// 跌
									tvRobotMsg
											.setText("品  种："
													+ bean.getName()
													+ "\n方  向：卖出"
													+ "\n入场价： -- "
													+ "\n目标价："
													+ bean.getAverage()
													+ "\n止损价： -- ");
									tvRobotRate
											.setBackgroundResource(R.drawable.rate_down);
									tvRobotRate.setText("下跌概率：\n"
											+ bean.getPercent()
											+ "%");

								} else if (level < 0) {
									tvRobotMsg
											.setText("品  种："
													+ bean.getName()
													+ "\n方  向：买入"
													+ "\n入场价： -- "
													+ "\n目标价："
													+ bean.getAverage()
													+ "\n止损价： -- ");
									tvRobotRate
											.setBackgroundResource(R.drawable.rate_up);
									tvRobotRate.setText("上涨概率：\n"
											+ bean.getPercent()
											+ "%");
								}
								tvRobotRate.setVisibility(View.VISIBLE);

								RobotCalcHistory robotCalcHistory = new RobotCalcHistory();
								robotCalcHistory.setName(bean.getName());
								String robotMsg = bean.getPercent()
										+ "%概率\r\n"
										+ (bean.getLevel() > 0 ? "下跌~" : "上涨~")
										+ "\r\n入场价："
										+ " -- "
										+ "\r\n目标价："
										+ bean.getAverage()
										+ "\r\n止损价："
										+ " -- ";
								robotCalcHistory.setMsg(robotMsg);
								robotCalcHistory.setResult(0);
								robotCalcHistory.setQuote_time(new Date(bean
										.getQuoteTime() * 1000L));
								robotCalcHistories.add(0, robotCalcHistory);
								robotHandanAdapter.notifyDataSetChanged();

							} catch (Exception e) {
								e.printStackTrace();
							}

							break;
						}

						// The robot panel is shown for every status, including values with no case
						// above. It is then hidden after 5000 ms through message 1004.
						layoutRobotMsg.setVisibility(View.VISIBLE);
						isLayoutRobotMsgShow=true;
						synchronized (robotTimer) {
							// The task runs on the timer's thread, so it posts 1004 instead of
							// touching views. The flag skips the post when 1004 or 1005 has
							// already hidden the panel.
							robotTimer.schedule(new TimerTask() {

								@Override
								public void run() {
									if (isLayoutRobotMsgShow) {
										mHandler.sendEmptyMessage(1004);
									}
								}
							}, 5000);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				break;

			case 1004:
				try {
					layoutRobotMsg.setVisibility(View.GONE);
					isLayoutRobotMsgShow=false;
				} catch (Exception e) {
					e.printStackTrace();
				}

				break;
			case 1005:
				
				try {
					layoutRobotMsg.setVisibility(View.GONE);
					isLayoutRobotMsgShow=false;
					
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				break;

			case 1006: // 接收到红包
				try {
					RedPacket redPacket = (RedPacket) msg.obj;
					viewRedPacket.setVisibility(View.VISIBLE);
					// A null password keeps the previous one, whereas case 26 always overwrites
					// it. The id and seconds are narrowed to int.
					if (redPacket.getPassword() != null) {
						password = redPacket.getPassword();
					}
					packetId = (int) redPacket.getId();
					timeStart((int) redPacket.getDiffSeconds());
				} catch (Exception e) {
					e.printStackTrace();
				}

				break;
			// 查看大图
			case 800:
				try {
					// Cases 800 and 801 swap the chat list and the large image, so exactly one of
					// them is visible at a time.
					mListView.setVisibility(View.GONE);
					String pathLocalimage = (String) msg.obj;
					// Any path containing "http" is loaded through ImageLoader. Anything else is
					// decoded as a local file by Tools.getSmallBitmap.
					if (pathLocalimage.contains("http")) {
						mImageLoader.displayImage(pathLocalimage, imvShowBigImg);
					} else {
						Bitmap bitmap = Tools.getSmallBitmap(pathLocalimage);
						imvShowBigImg.setImageBitmap(bitmap);
					}
					imvShowBigImg.setVisibility(View.VISIBLE);

				} catch (Exception e) {
					e.printStackTrace();
				}

				break;
			case 801:

				imvShowBigImg.setVisibility(View.GONE);
				mListView.setVisibility(View.VISIBLE);
				break;

			case 1018: // 跟随传感器旋转
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
				break;

			case 113: // 强制退出
				try {
					
					confirmDialog = new DialogConfirm(
							LiveRoomActivity_lp.this, new View.OnClickListener() {

								@Override
								public void onClick(View v) {

									confirmDialog.dismiss();

								}
							}, new View.OnClickListener() {

								@Override
								public void onClick(View v) {

									confirmDialog.dismiss();

									_progressDialog.setMessage("正在退出直播间...");
									_progressDialog.show();
									// leaveRoom runs first. The progress dialog then stays up for
									// 500 ms before the activity finishes.
									leaveRoom();
									Timer timer = new Timer();
									TimerTask task = new TimerTask() {

										@Override
										public void run() {

											_progressDialog.dismiss();
											finish();

										}
									};
									timer.schedule(task, 500);

								}
							});
					confirmDialog.show();
					confirmDialog
							.setContent("该账号已在直播间,请退出后重新登录!");
				} catch (Exception e) {
					e.printStackTrace();
				}

				break;

			case 114:
				try {
					buttonUp();
				} catch (Exception e) {
				}

				break;

			case 1014:
				try {
					if (_progressDialog != null) {
						_progressDialog.dismiss();
					}
					blackListDialog = new DialogBlackList(mContext,
							"您已被直播间管理员限制登录直播间，进入直播间需联系直播间的管理员,", 1);
					blackListDialog.setCancelable(false);
					blackListDialog.setListener(LiveRoomActivity_lp.this);
					blackListDialog.setWindowManager(getWindowManager());
					blackListDialog.show();
					// Voice is disallowed at once, but muting is posted 1500 ms later as message
					// 1017.
					allowVoice = false;
					mHandler.sendEmptyMessageDelayed(1017, 1500L);
					mHandler.sendEmptyMessage(103);

				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 1015:
				try {
					if (_progressDialog != null) {
						_progressDialog.dismiss();
					}
					blackListDialog = new DialogBlackList(mContext,
							"抱歉，您暂时无法进入，该直播间仅会员可进入，进入请联系直播间管理员", 1);
					blackListDialog.setCancelable(false);
					blackListDialog.setListener(LiveRoomActivity_lp.this);
					blackListDialog.setWindowManager(getWindowManager());
					blackListDialog.show();
					allowVoice = false;
					mHandler.sendEmptyMessageDelayed(1017, 1500L);
					mHandler.sendEmptyMessage(103);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 1017:
				try {
					// setMute declares RemoteException, which is why this case catches that type
					// alone.
					iAudioService.setMute(true);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
				break;

			case 1035:			
				if (blackListDialog!=null) {
					blackListDialog.dismiss();
				}
				
				break;
				
			case 2001:
				HttpResult result = (HttpResult) msg.obj;
				// -1 shows a generic toast and any other code is treated as insufficient balance.
				// The dialog appears only if dialogGift already exists.
				if (result.getResultCode() == -1) {
					CXToast.showToast(mContext, "异常");
				} else {
					if (dialogGift != null) {
						dialogGift.setContent("对不起，您的账户余额不足，无法完成礼物赠送");
						dialogGift.setTextSure("确认充值");
						dialogGift.show();
					}
				}
				
				break;
				
			case 700:
				try {
					if (!handanOpen) {
						imgBtnForecastDot.setVisibility(View.VISIBLE);
					}
					ForecastInfo robotForecastInfo = (ForecastInfo) msg.obj;
					if (_progressDialog != null) {
						_progressDialog.dismiss();
					}
					// Any earlier dialog is dismissed first, so only one is on screen. Message
					// 1035, posted 5000 ms later, dismisses whatever blackListDialog holds at that
					// moment.
					if (blackListDialog!=null) {
						blackListDialog.dismiss();
					}
					blackListDialog = new DialogBlackList(mContext,
							robotForecastInfo.getAnalystName()+"新发布一条策略消息", config);
					blackListDialog.setCancelable(false);
					blackListDialog.setListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							if (blackListDialog!=null) {
								blackListDialog.dismiss();
							}
						}
					});
					blackListDialog.setWindowManager(getWindowManager());
					blackListDialog.show();
					mHandler.sendEmptyMessageDelayed(1035,5000);
					// The new forecast goes to index 0 and the existing ones follow in their
					// previous order. The same list object is cleared and refilled rather than
					// replaced.
					List<ForecastInfo> holder = new ArrayList<ForecastInfo>();
					holder.addAll(forecastInfos);
					forecastInfos.clear();
					forecastInfos.add(robotForecastInfo);
					forecastInfos.addAll(holder);
					handanAdapter.notifyDataSetChanged();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			case 1: {// 策略列表
				try {
					// The list is cleared before the check, so a null or empty reply leaves it
					// empty and shows tvNoHandan.
					forecastInfos.clear();
					List<ForecastInfo> forecastInfos_temp = (List<ForecastInfo>) msg.obj;
					if (forecastInfos_temp != null && forecastInfos_temp.size()!=0) {
						tvNoHandan.setVisibility(View.GONE);
						lvHandan.setVisibility(View.VISIBLE);
						forecastInfos.addAll(forecastInfos_temp);
						handanAdapter.notifyDataSetChanged();
					}else{
						tvNoHandan.setVisibility(View.VISIBLE);
						lvHandan.setVisibility(View.GONE);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
				break;

			case 4: {// 机器人喊单历史
				try {
					if (IsShoutBill != 0) {
						List<RobotCalcHistory> robotCalcHistories_temp = (List<RobotCalcHistory>) msg.obj;
						// An empty or null reply keeps the old history. The refresh state is ended
						// either way.
						if (robotCalcHistories_temp != null && robotCalcHistories_temp.size()>0) {
							robotCalcHistories.clear();
							robotCalcHistories.addAll(robotCalcHistories_temp);
						}
						robotHandanAdapter.notifyDataSetChanged();
						lvRobotHandan.onRefreshComplete();
					} else {
						tvNoAuthority.setVisibility(View.VISIBLE);
						lvRobotHandan.setVisibility(View.GONE);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
				break;

			case 22: // 礼品列表
				try {
					// This local propList shadows the MyProp field of the same name.
					List<PropStoreInfo> propList = (List<PropStoreInfo>) msg.obj;
					// Entries are appended and never cleared here, so each message 22 adds to the
					// existing store list.
					propStoreList.addAll(propList);
				} catch (Exception e) {
					e.printStackTrace();
				}

				break;

			}
		}
	};

	/**
	 * Set to false by message 1000.
	 */
	private boolean isRobotViewShow;

}

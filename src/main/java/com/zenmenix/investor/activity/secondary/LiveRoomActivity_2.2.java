package com.zenmenix.investor.activity.secondary;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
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

import com.ant.liao.GifView;
import com.zenmenix.investor.KLineDraw.KLineView;
import com.zenmenix.investor.R;
import com.zenmenix.investor.adapter.LiveRewardAdapter;
import com.zenmenix.investor.adapter.LiveRoomChatAdapter;
import com.zenmenix.investor.adapter.LiveRoomHandanAdapter;
import com.zenmenix.investor.adapter.MyPropAdapter;
import com.zenmenix.investor.adapter.RedPacketRankAdapter;
import com.zenmenix.investor.adapter.RobotHandanAdapter;
import com.zenmenix.investor.adapter.RobotSpecAdapter;
import com.zenmenix.investor.base.BaseActivity;
import com.zenmenix.investor.common.http.UserRequest;
import com.zenmenix.investor.dao.LiveDao;
import com.zenmenix.investor.frame.constant.CXCache;
import com.zenmenix.investor.frame.constant.CXContext;
import com.zenmenix.investor.frame.http.HttpResult;
import com.zenmenix.investor.frame.util.CXImageLoader;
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
import com.zenmenix.investor.util.Tools;
import com.zenmenix.investor.view.CXListView;
import com.zenmenix.investor.view.TimeDataView;
import com.zenmenix.investor.view.TimeOutProgressDialog;
import com.zenmenix.investor.view.dialog.DialogBlackList;
import com.zenmenix.investor.view.dialog.DialogConfirm;
import com.longau.dialog.DateUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import io.vov.vitamio.MediaPlayer;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * This is the live-room screen. It implements the service, broadcast and player callbacks, and all
 * view updates are funnelled through mHandler's message codes.
 */
public class LiveRoomActivity_2 extends BaseActivity implements View.OnClickListener,
		ServiceInterfaces.LiveRoomHandler, ServiceInterfaces.LiveRoomTimeHandler, ServiceInterfaces.ImageHandler, CXBroadcastReceiver.EventHandler,
		ServiceInterfaces.LatestNewsHandler, ServiceInterfaces.RealDataHandler, ServiceInterfaces.ReceiveNewForecast,
		MediaPlayer.OnInfoListener, MediaPlayer.OnBufferingUpdateListener, ServiceInterfaces.ReceiveRobotCalc,
		ServiceInterfaces.ReceiveRedPacket, AdapterView.OnItemClickListener, ServiceInterfaces.TimeDataHandler, View.OnTouchListener {

	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 106:
				btnKPride.setText("   " + prideNumber);
				break;
			case 10:
				mLiveDao.deleteLive(info);
				btnSaved.setBackgroundResource(R.drawable.btn_live_save_selector);
				isSaved = false;
				// In both the save (9) and unsave (10) branches the button is re-enabled after the
				// local record and icon change.
				btnSaved.setEnabled(true);
				break;
			case 9:
				mLiveDao.createLive(info);
				btnSaved.setBackgroundResource(R.drawable.btn_live_saved_selector);
				isSaved = true;
				btnSaved.setEnabled(true);
				break;
			case 105: {
				String t = (String) msg.obj;
				timeView.setText(t);
				break;
			}
			case 1:// 分析师喊单数据
				try {
					// The list is cleared before the null check, so a null or empty result drops
					// the old calls and shows the empty placeholder instead.
					forecastInfos.clear();
					@SuppressWarnings("unchecked")
					List<ForecastInfo> infos = (List<ForecastInfo>) msg.obj;
					if (infos != null && infos.size() != 0) {
						tvNoHandan.setVisibility(View.GONE);
						lvHandan.setVisibility(View.VISIBLE);
						forecastInfos.addAll(infos);
						handanAdapter.notifyDataSetChanged();
					} else {
						tvNoHandan.setVisibility(View.VISIBLE);
						lvHandan.setVisibility(View.GONE);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 3://最新新闻
				try {
					@SuppressWarnings("unchecked")
					List<InfoEntity> newsInfoEntity = (List<InfoEntity>) msg.obj;
					if(newsInfoEntity != null){
						int counts = newsInfoEntity.size();
						if(counts != 0){
							StringBuilder sb = new StringBuilder();
							for (int i = 0; i < counts; i++) {
								// Timestamps are in seconds, and the 1000L factor converts them to
								// milliseconds in long arithmetic. For example, 1400000000 becomes
								// 1400000000000. A null or empty list leaves the previous ticker
								// text unchanged.
								sb.append(DateUtil.getChatTime(newsInfoEntity.get(i).getTimestamp()*1000L)).append("  ").append(newsInfoEntity.get(i).getContent()).append("      ");
							}
							lateNews = sb.toString();
							tvMarqueeNews.setText("");
							tvMarqueeNews.setFocusable(true);
							tvMarqueeNews.setFreezesText(true);
							tvMarqueeNews.setText(lateNews);
							tvMarqueeNews.startAnimation(animMessageShow);
						}
					}
				} catch (Exception e) {
				}
				break;
			case 7:// 发送图片
				try {
					ImageEntity entity = (ImageEntity) msg.obj;
					roomBackService.sendRoomImage(entity.getOrgimg(), entity.getImg());
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 100:// 进入直播间
				enterRoom();
				break;
			case 16:
				try {
					mImageLoader.displayImage(headImgPath, imgHeadIcon, CXImageLoader.mOptions);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 201:// 关注分析师
				// A speaker id of 0 falls back to the room's analyst id. Ids are cached as
				// strings, so follow (201) and unfollow (202) must build the same string form for
				// remove to match add.
				if (CXContext.liveInfo.getSpeakerId() == 0) {
					CXCache.cachedMyAnalystId.add(info.getAnalystId() + "");
				} else {
					CXCache.cachedMyAnalystId.add(CXContext.liveInfo.getSpeakerId() + "");
				}
				btnKCare.setBackgroundResource(R.drawable.btn_k_care_finish);
				isCared = true;
				break;
			case 202:// 取消关注分析师
				if (CXContext.liveInfo.getSpeakerId() == 0) {
					CXCache.cachedMyAnalystId.remove(info.getAnalystId() + "");
				} else {
					CXCache.cachedMyAnalystId.remove(CXContext.liveInfo.getSpeakerId() + "");
				}
				btnKCare.setBackgroundResource(R.drawable.btn_k_care);
				isCared = false;
				break;
			case 205:// 分析师信息
				try {
					AnalystInfo analystInfo = (AnalystInfo) msg.obj;
					headImgPath = analystInfo.getHeadImageUrl();
					headOrgImgPath = analystInfo.getPrxHeadImg();
					tvKName.setText(analystInfo.getNickName());
					// On the first head-image load, a tap-to-view placeholder is shown instead of
					// the analyst's image.
					if (firstHeadImg) {
						imgHeadIcon.setBackgroundDrawable(getResources().getDrawable(R.drawable.img_btn_bg_selector));
						imgHeadIcon.setImageResource(R.drawable.ic_click_headimg_bg);
					} else {
						mImageLoader.displayImage(headImgPath, imgHeadIcon, CXImageLoader.mOptions);
					}
					mImageLoader.displayImage(headOrgImgPath, imvHeadIcon, CXImageLoader.mOptions);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 26://接收到红包
				try {
					redInfo = (RedPacketInfo) msg.obj;
					password = redInfo.getPassword();
					packetId = redInfo.getId();
					viewRedPacket.setVisibility(View.VISIBLE);
					timeStart(redInfo.getDiffSeconds());
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				break;
			case 27:// 打开红包结果
				try {
					count = (String) msg.obj;
					ShowRedRusult(1);
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				break;
			case 28:// 红包排行榜
				try {
					@SuppressWarnings("unchecked")
					List<RedPacketRankInfo> rankList = (List<RedPacketRankInfo>) msg.obj;
					viewBigRedPacket.setVisibility(View.GONE);
					viewRedPacketRank.setVisibility(View.VISIBLE);
					rankAdapter = new RedPacketRankAdapter(mContext, rankList);
					listViewRank.setAdapter(rankAdapter);
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				break;
			case 1006:
				try {
					RedPacket packet = (RedPacket) msg.obj;
					viewRedPacket.setVisibility(View.VISIBLE);
					// A packet without a password keeps the one already stored.
					if (packet.getPassword() != null) {
						password = packet.getPassword();
					}
					// The packet id and countdown arrive as larger types and are narrowed to int
					// here.
					packetId = (int) packet.getId();
					timeStart((int) packet.getDiffSeconds());
				} catch (Exception e2) {
					e2.printStackTrace();
				}
				break;
			case 101://房间用户列表刷新
				// The listener count is never shown below 1.
				lis_Number.setText("   " + (lisNumber > 1 ? lisNumber : 1));
				break;
			case 102://直播结束
				try {
					mImageView.setImageResource(R.drawable.playlive);
					mImageView.setVisibility(View.VISIBLE);
					mKlineView.setVisibility(View.GONE);
					layoutVideo.setVisibility(View.GONE);
					CXToast.showToast(mContext, "当前直播已结束");
				} catch (Exception e3) {
					e3.printStackTrace();
				}
				break;
			case 103:
				cancelVoice.setBackgroundResource(R.drawable.btn_k_voice_close);
				break;
			case 104:
				cancelVoice.setBackgroundResource(R.drawable.btn_k_voice_open);
				break;
			case 107:// 刷新聊天列表
				mChatAdapter.notifyDataSetChanged();
				// The list scrolls to the last chat row. The latest message is captured only when
				// the list is non-empty.
				mListView.setSelection(chatInfos.size() - 1);
				if (chatInfos.size() > 0) {
					newChatInfo = chatInfos.get(chatInfos.size() - 1);
					layoutNewMessage.startAnimation(animMessageDismiss);
				}
				break;
			case 108:
				try {
					// Live-type rooms (showType 2) always label the kind as live and ignore the
					// attribute sent.
					if (showType == 2) {
						tvKind.setText("直播");
					} else {
						Attribute kind = (Attribute) msg.obj;
						if (kind != null) {
							kindNow = kind.getName() + "";
							tvKind.setText(kindNow);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 109:
				try {
					Attribute cycle = (Attribute) msg.obj;
					tvPeriod.setText(cycle.getName());
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 110:// 被请出房间
				CXToast.showToast(mContext, "抱歉，该直播分析师请您离开房间！");
				leaveRoom();
				finish();
				break;
			case 111:// 被拒绝加入房间
				CXToast.showToast(mContext, "抱歉，该直播分析师拒绝您加入房间！");
				leaveRoom();
				finish();
				break;
			case 113:// 账号已在直播间
				try {
					// The first listener only closes the dialog and keeps the user in the room.
					// The second leaves the room and finishes.
					confirmDialog = new DialogConfirm(LiveRoomActivity_2.this, new View.OnClickListener() {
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
							leaveRoom();
							// Finishing is delayed 500 ms after leaveRoom, so the exit progress
							// dialog stays visible while the room is left.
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
					confirmDialog.setContent("该账号已在直播间,请退出后重新登录!");
				} catch (Exception e2) {
					e2.printStackTrace();
				}
				break;
			case 114:
				try {
					buttonUp();
				} catch (Exception e) {
				}
				break;
			case 700://接收到一条新的预测消息
				try {
					// The red dot appears only while the call panel is closed.
					if (!handanOpen) {
						imgBtnForecastDot.setVisibility(View.VISIBLE);
					}
					// A new forecast goes to index 0 and the earlier ones follow in their existing
					// order, so the list stays newest first.
					ForecastInfo info = (ForecastInfo) msg.obj;
					List<ForecastInfo> infosTemp = new ArrayList<ForecastInfo>();
					infosTemp.addAll(forecastInfos);
					forecastInfos.clear();
					forecastInfos.add(info);
					forecastInfos.addAll(infosTemp);
					handanAdapter.notifyDataSetChanged();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 900:
				tvKind.setText("直播");
				tvPeriod.setVisibility(View.GONE);
				cancelVoice.setVisibility(View.VISIBLE);
				timeView.setVisibility(View.VISIBLE);
				mImageView.setVisibility(View.VISIBLE);
				mKlineView.setVisibility(View.GONE);
				layoutVideo.setVisibility(View.GONE);
				break;
			case 901://切换到影音
				tvKind.setText("直播");
				cancelVoice.setVisibility(View.GONE);
				timeView.setVisibility(View.GONE);
				tvPeriod.setVisibility(View.GONE);
				mImageView.setVisibility(View.GONE);
				mKlineView.setVisibility(View.GONE);
				layoutVideo.setVisibility(View.VISIBLE);
				break;
			case 501:
				try {
					mKlineView.setVisibility(View.VISIBLE);
					mImageView.setVisibility(View.GONE);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 502:
				try {
					mKlineView.setVisibility(View.GONE);
					mImageView.setVisibility(View.VISIBLE);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 503:
				try {
					mImageView.setImageBitmap((Bitmap) msg.obj);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 504:
				tvKind.setText("直播");
				tvPeriod.setVisibility(View.GONE);
				break;
			case 505:
				tvKind.setText(kindNow);
				tvPeriod.setVisibility(View.VISIBLE);
				break;
			case 1000://隐藏智能机器人蒙版
				isRobotViewShow = false;
				robotLayout.setVisibility(View.GONE);
				break;
			case 1001:
				try {
					int position = (Integer) msg.obj;
					specAdapter.setSelectedPosition(position);
					specAdapter.notifyDataSetChanged();
					if(position == 0){
						layoutRobotHandan.setVisibility(View.VISIBLE);
						layoutRobotIntroduce.setVisibility(View.GONE);
					}else{
						layoutRobotIntroduce.setVisibility(View.VISIBLE);
						layoutRobotHandan.setVisibility(View.GONE);
					}
				} catch (Exception e) {
				}
				break;
			case 1002://产生了新的消息
				try {
					ChatInfo chatinfo = (ChatInfo) msg.obj;
					setChatList(chatinfo);
					if (!msgOpened) {
						imgBtnMsgDot.setVisibility(View.VISIBLE);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 4:// 智能喊单历史
				try {
					// IsShoutBill 0 means the user has no robot-call access, so only the
					// placeholder is shown. A null or empty history keeps the old entries, but the
					// refresh is still completed so the pull-to-refresh indicator stops.
					if (IsShoutBill == 0) {
						tvNoAuthority.setVisibility(View.VISIBLE);
						lvRobotHandan.setVisibility(View.GONE);
					} else {
						@SuppressWarnings("unchecked")
						List<RobotCalcHistory> histories = (List<RobotCalcHistory>) msg.obj;
						if (histories != null && histories.size() > 0) {
							robotCalcHistories.clear();
							robotCalcHistories.addAll(histories);
						}
						robotHandanAdapter.notifyDataSetChanged();
						lvRobotHandan.onRefreshComplete();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 1003://有新的喊单
				try {
					// Signals are ignored entirely when the user has no robot-call access.
					if (IsShoutBill != 0) {
						gifNormal.setGifImage(bmpDynamic);
						RobotCalc calc = (RobotCalc) msg.obj;
						robotStatus = calc.getStatus();
						// Status 0 and 3 both grant access. Status 3 hides the entry and stop
						// prices behind " -- ". Status 1 and 2 show only an upsell text and the
						// no-authority placeholder.
						switch (robotStatus) {
						case 0://有权限
							try {
								lvRobotHandan.setVisibility(View.VISIBLE);
								tvNoAuthority.setVisibility(View.GONE);
								int level = calc.getLevel();
								// A positive level means a fall and a sell; a negative level means
								// a rise and a buy. A level of 0 leaves the previous message text
								// in place, but the rate view is still made visible.
								if (level > 0) {//下跌
									tvRobotMsg.setText("品  种："+calc.getName()+"\n方  向：卖出\n入场价："+calc.getLast()+"\n目标价："+calc.getAverage()+"\n止损价："+ calc.getFail());
									tvRobotRate.setBackgroundResource(R.drawable.rate_down);
									tvRobotRate.setText("下跌概率：\n"+calc.getPercent()+"%");
								}else if (level < 0) {//上涨
									tvRobotMsg.setText("品  种："+calc.getName()+"\n方  向：买入\n入场价："+calc.getLast()+"\n目标价："+calc.getAverage()+"\n止损价："+ calc.getFail());
									tvRobotRate.setBackgroundResource(R.drawable.rate_up);
									tvRobotRate.setText("上涨概率：\n"+calc.getPercent()+"%");
								}
								tvRobotRate.setVisibility(View.VISIBLE);
								RobotCalcHistory calChis = new RobotCalcHistory();
								calChis.setName(calc.getName());
								// In the history text, any level that is not positive is written
								// as a rise, so level 0 is recorded as "上涨~".
								String sMsg = (calc.getPercent()+"%概率"+"\r\n"+(calc.getLevel()>0?"下跌~":"上涨~")+"\r\n"+"入场价："+calc.getLast()+"\r\n"+"目标价："+calc.getAverage()+"\r\n"+"止损价："+calc.getFail());
								calChis.setMsg(sMsg);
								calChis.setResult(0);
								// The quote time arrives in seconds and is converted to
								// milliseconds; for example, 1400000000 becomes 1400000000000. The
								// long literal keeps the product from wrapping in int arithmetic.
								calChis.setQuote_time(new Date(calc.getQuoteTime()*1000L));
								robotCalcHistories.add(0, calChis);
								robotHandanAdapter.notifyDataSetChanged();
							} catch (Exception e) {
								e.printStackTrace();
							}
							break;
						case 1://没有权限,可升级
							tvRobotMsg.setText("智能机器人发现机会，您需充能激活智能喊单");
							tvRobotRate.setVisibility(View.GONE);
							lvRobotHandan.setVisibility(View.GONE);
							tvNoAuthority.setVisibility(View.VISIBLE);
							break;
						case 2://没有权限,不可升级
							tvRobotMsg.setText("智能机器人发现机会，请联系机构客服开通智能喊单");
							tvRobotRate.setVisibility(View.GONE);
							lvRobotHandan.setVisibility(View.GONE);
							tvNoAuthority.setVisibility(View.VISIBLE);
							break;
						case 3://有权限
							try {
								lvRobotHandan.setVisibility(View.VISIBLE);
								tvNoAuthority.setVisibility(View.GONE);
								int level = calc.getLevel();
								if (level > 0) {//下跌
									tvRobotMsg.setText("品  种："+calc.getName()+"\n方  向：卖出\n入场价："+" -- "+"\n目标价："+calc.getAverage()+"\n止损价："+" -- ");
									tvRobotRate.setBackgroundResource(R.drawable.rate_down);
									tvRobotRate.setText("下跌概率：\n"+calc.getPercent()+"%");
								}else if (level < 0) {//上涨
									tvRobotMsg.setText("品  种："+calc.getName()+"\n方  向：买入\n入场价："+" -- "+"\n目标价："+calc.getAverage()+"\n止损价："+" -- ");
									tvRobotRate.setBackgroundResource(R.drawable.rate_up);
									tvRobotRate.setText("上涨概率：\n"+calc.getPercent()+"%");
								}
								tvRobotRate.setVisibility(View.VISIBLE);
								RobotCalcHistory calChis = new RobotCalcHistory();
								calChis.setName(calc.getName());
								String sMsg = (calc.getPercent()+"%概率"+"\r\n"+(calc.getLevel()>0?"下跌~":"上涨~")+"\r\n"+"入场价："+" -- "+"\r\n"+"目标价："+calc.getAverage()+"\r\n"+"止损价："+" -- ");
								calChis.setMsg(sMsg);
								calChis.setResult(0);
								calChis.setQuote_time(new Date(calc.getQuoteTime()*1000L));
								robotCalcHistories.add(0, calChis);
								robotHandanAdapter.notifyDataSetChanged();
							} catch (Exception e) {
								e.printStackTrace();
							}
							break;
						default:
							break;
						}
						layoutRobotMsg.setVisibility(View.VISIBLE);
						isLayoutRobotMsgShow = true;
						//开始定时器
						synchronized (robotTimer) {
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
					gifNormal.setGifImage(bmpStatic);
					isLayoutRobotMsgShow = false;
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 1005:
				try {
					gifNormal.setGifImage(bmpStatic);
					layoutRobotMsg.setVisibility(View.GONE);
					isLayoutRobotMsgShow = false;
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 1007:
				try {
					btnWatching.setText("直播模式");
					tvBottomKind.setText(kindName);
					layoutWatching.setVisibility(View.VISIBLE);
					layoutNormal.setVisibility(View.GONE);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 1008:
				try {
					btnWatching.setText("盯盘模式");
					layoutWatching.setVisibility(View.GONE);
					layoutNormal.setVisibility(View.VISIBLE);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 1009: //显示分时
				try {
					btnTimesLine.setTextColor(getResources().getColor(R.color.pink));
					btnKLine.setTextColor(getResources().getColor(R.color.gray));
					mTimeslineView.setVisibility(View.VISIBLE);
					mKlineViewWatching.setVisibility(View.GONE);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 1010: //显示K线
				try {
					btnTimesLine.setTextColor(getResources().getColor(R.color.gray));
					btnKLine.setTextColor(getResources().getColor(R.color.pink));
					mKlineViewWatching.setVisibility(View.VISIBLE);
					mTimeslineView.setVisibility(View.GONE);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 1011: //分时数据接收成功
				try {
					@SuppressWarnings("unchecked")
					List<TimeDataEntity> entities = (List<TimeDataEntity>) msg.obj;
					// A null list means the request failed, while an empty one means there is no
					// data; each gets its own toast. The return ends handleMessage, which is safe
					// only because nothing follows the switch. kindTimeInfo must already be set by
					// message 217.
					if(entities == null){
						CXToast.showToast(mContext, "分时数据请求失败");
						return;
					}else if(entities.size() == 0){
						CXToast.showToast(mContext, "暂无分时数据");
						return;
					}
					mTimeslineView.setTimesList(entities, kindTimeInfo, kindTimeInfo.getRoots(), 1);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 800:
				try {
					mListView.setVisibility(View.GONE);
					String url = (String) msg.obj;
					// A path containing "http" is loaded through the image loader. Anything else
					// is treated as a local file and decoded downsized by Tools.getSmallBitmap.
					// The chat list is hidden while the large image covers it, and 801 restores
					// it.
					if (url.contains("http")) {
						mImageLoader.displayImage(url, imvShowBigImg);
					}else {
						Bitmap bitmap = Tools.getSmallBitmap(url);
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
			case 1012:
				try {
					// Only the first entry of mKindInfos is shown. An empty list throws inside the
					// try and leaves the previous values on screen.
					KindInfo kindInfo = mKindInfos.get(0);
					//收
					float close = kindInfo.getClose();
					tvClose.setText("收:"+save2Decimal(close));
					tvClose.setTextColor(colorWhite);//白色
					//开
					float open = kindInfo.getOpen();
					tvOpen.setText("开:"+save2Decimal(open));
					//高
					float max = kindInfo.getMax();
					tvHigh.setText("高:"+save2Decimal(max));
					//低
					float low = kindInfo.getLow();
					tvLow.setText("低:"+save2Decimal(low));
					//开和收的颜色变更
					if(open==close){
						tvOpen.setTextColor(colorWhite);
					}else if(open>close){
						tvOpen.setTextColor(colorRed);
					}else{
						tvOpen.setTextColor(colorGreen);
					}

					//高、低和收的颜色变更：红色>收；白色=收；绿色<收
					if(max == close){
						tvHigh.setTextColor(colorWhite);
					}else if(max > close){
						tvHigh.setTextColor(colorRed);
					}else{
						tvHigh.setTextColor(colorGreen);
					}

					if(low == close){
						tvLow.setTextColor(colorWhite);
					}else if(low > close){
						tvLow.setTextColor(colorRed);
					}else{
						tvLow.setTextColor(colorGreen);
					}

					//最新
					//涨幅和最新的颜色变更：红色>0；白色=0；绿色<0
					tvLast.setText(save2Decimal(kindInfo.getLast())+"");
					// The change value drives both the last-price and the rise colours: red above
					// zero, white at zero, green below.
					float highAndLow = kindInfo.getHighAndLow();
					if(highAndLow < 0){
						tvLast.setTextColor(colorGreen);
						tvRise.setTextColor(colorGreen);
					}else if(highAndLow > 0){
						tvLast.setTextColor(colorRed);
						tvRise.setTextColor(colorRed);
					}else{
						tvLast.setTextColor(colorWhite);
						tvRise.setTextColor(colorWhite);
					}
					// The rise text shows the absolute change and the percentage, separated by a
					// backslash.
					tvRise.setText(save2Decimal(highAndLow)+" \\ "+save2Decimal(kindInfo.getRise())+"%");
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 1013:
				init();
				break;
			case 17: //左右滚动底部行情
				try {
					// The page index cycles through three pages of three quotes each. For groupId
					// 4, groupId % 3 is 1, so p1 = 3, p2 = 4 and p3 = 5. A list shorter than nine
					// entries throws on the later pages, and the row stops updating at the first
					// missing index.
					int p1 = (groupId % 3 +1) * 3 - 3;
					int p2 = (groupId % 3 +1) * 3 - 2;
					int p3 = (groupId % 3 +1) * 3 - 1;
					if(kindInfos != null && kindInfos.size() > 0){
						layoutMarket.startAnimation(animMessageShow);
						tvMarketKind1.setText(kindInfos.get(p1).getKindName());
						tvMarketLastTrade1.setText(kindInfos.get(p1).getLast()+"");
						tvMarketChange1.setText(String.format("%.02f", kindInfos.get(p1).getRise()) + "%");
						// In this bottom ticker a zero change is shown red, unlike the detail
						// panel in 1012, which uses white.
						if (kindInfos.get(p1).getHighAndLow() < 0 ) {
							tvMarketLastTrade1.setTextColor(Color.GREEN);
							tvMarketChange1.setTextColor(Color.GREEN);
						}else {
							tvMarketLastTrade1.setTextColor(Color.RED);
							tvMarketChange1.setTextColor(Color.RED);
						}
						// The long RMB paper-gold and paper-silver names are shortened to fit the
						// ticker cell.
						if ("纸黄金(人民币)".equals(kindInfos.get(p2).getKindName())) {
							tvMarketKind2.setText("纸黄金");
						}else {
							tvMarketKind2.setText(kindInfos.get(p2).getKindName());
						}
						tvMarketLastTrade2.setText(kindInfos.get(p2).getLast()+"");
						tvMarketChange2.setText(String.format("%.02f", kindInfos.get(p2).getRise()) + "%");
						if (kindInfos.get(p2).getHighAndLow() < 0 ) {
							tvMarketLastTrade2.setTextColor(Color.GREEN);
							tvMarketChange2.setTextColor(Color.GREEN);
						}else {
							tvMarketLastTrade2.setTextColor(Color.RED);
							tvMarketChange2.setTextColor(Color.RED);
						}
						if ("纸白银(人民币)".equals(kindInfos.get(p3).getKindName())) {
							tvMarketKind3.setText("纸白银");
						}else {
							tvMarketKind3.setText(kindInfos.get(p3).getKindName());
						}
						tvMarketLastTrade3.setText(kindInfos.get(p3).getLast()+"");
						tvMarketChange3.setText(String.format("%.02f", kindInfos.get(p3).getRise()) + "%");
						if (kindInfos.get(p3).getHighAndLow() < 0 ) {
							tvMarketLastTrade3.setTextColor(Color.GREEN);
							tvMarketChange3.setTextColor(Color.GREEN);
						}else {
							tvMarketLastTrade3.setTextColor(Color.RED);
							tvMarketChange3.setTextColor(Color.RED);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 18:
				try {
					account = (MyAccount) msg.obj;
					if (account != null) {
						SetMyAccountValue(account);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 21:
				try {
					propList = (List<MyProp>) msg.obj;
					Propgridview.setVisibility(View.VISIBLE);
					MyPropAdapter PropAdapter = new MyPropAdapter(mContext, propList);
					Propgridview.setAdapter(PropAdapter);
					PropAdapter.notifyDataSetChanged();
					Propgridview.setOnItemClickListener(LiveRoomActivity_2.this);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case -120:
				try {
					HttpResult httpResult = (HttpResult) msg.obj;
					// Result code -2 only hides the prop grid; any other failure shows a generic
					// toast.
					if (httpResult.getResultCode() == -2) {
						Propgridview.setVisibility(View.GONE);
					}
					else {
						CXToast.showToast(mContext, "请求失败");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case -30:
				try {
					int resultcode = (Integer) msg.obj;
					SendFail(resultcode);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case -102:
				try {
					int plcode = (Integer) msg.obj;
					ShowRedRusult(plcode);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case -101:
				try {
					HttpResult mHttpResult = (HttpResult) msg.obj;
					CXToast.showToast(LiveRoomActivity_2.this, mHttpResult.getResultMessage());
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 29:
				try {
					AnalystList = (List<AnalystListInfo>) msg.obj;
					if (AnalystList.size() > 0) {
						myPacketView.setVisibility(View.GONE);
						rewardView.setVisibility(View.VISIBLE);
						gridviewAdapter = new LiveRewardAdapter(mContext, AnalystList);
						reWardGridView.setAdapter(gridviewAdapter);
						reWardGridView.setOnItemClickListener(LiveRoomActivity_2.this);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 30:
				try {
					CXToast.showToast(LiveRoomActivity_2.this, "打赏成功");
					String content = "赠送给 " + AnalystItem.getNikeName() + " 一个大红包恭喜发财";
					roomBackService.sendRoomMessage(content, 1, "", 0L, "");
					ChatInfo itemInfo = new ChatInfo();
					itemInfo.setSend(true);
					itemInfo.setName(CXContext.loginUser.getNickName());
					itemInfo.setContent(content);
					itemInfo.setPattern(1);
					itemInfo.setImgUrl("");
					itemInfo.setImgThumUrl("");
					itemInfo.setSoundLength(0);
					itemInfo.setSoundUrl("");
					long time = System.currentTimeMillis();
					if (!DateUtil.isCorrectDate(time)) {
						time *= 1000;
					}
					itemInfo.setAddTime(new Date(time));
					itemInfo.setUserId(CXContext.UID);
					// The reward message is fed back through 1002, so it joins the chat list and
					// raises the unread dot exactly like an incoming message.
					Message mag = new Message();
					mag.obj = itemInfo;
					mag.what = 1002;
					mHandler.sendMessage(mag);
					new UserRequest(mContext, mHandler).getMyAccountData("32244");
					inputMoney.getText().clear();
					rewardView.setVisibility(View.GONE);
					myPacketView.setVisibility(View.VISIBLE);
					// The selection index goes back to -1, its initial value, after a successful
					// reward.
					LastPosition = -1;
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 0:// 红包倒计时
				try {
					// The countdown is formatted as hours, minutes and seconds. For 3725 seconds
					// that is 3725/3600 = 1, (3725%3600)/60 = 2 and 3725%60 = 5, shown as
					// 01:02:05. Each tick shows the current value, then shows the value one second
					// lower.
					showTimeText.setText(unitFormat(diffSeconds/3600) + ":" + unitFormat((diffSeconds%3600)/60) + ":" + unitFormat(diffSeconds%60));
					diffSeconds --;
					// At zero or below, redTimer is cancelled and the display is pinned to
					// 00:00:00. A cancelled java.util.Timer rejects any further schedule call, so
					// a later countdown needs a new Timer.
					if(diffSeconds <= 0){
						redTimer.cancel();
						showTimeText.setText("00:00:00");
					}else{
						showTimeText.setText(unitFormat(diffSeconds/3600) + ":" + unitFormat((diffSeconds%3600)/60) + ":" + unitFormat(diffSeconds%60));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 1014:
				try {
					if (_progressDialog != null) {
						_progressDialog.dismiss();
					}
					blackListDialog = new DialogBlackList(mContext, "您已被直播间管理员限制登录直播间，进入直播间需联系直播间的管理员", 1);
					blackListDialog.setCancelable(false);
					blackListDialog.setListener(LiveRoomActivity_2.this);
					blackListDialog.setWindowManager(getWindowManager());
					blackListDialog.show();
					// Once the user is blocked, voice is disallowed and the closed-voice icon is
					// shown at once through 103. The audio service is muted 1.5 s later through
					// 1017.
					allowVoice = false;
					mHandler.sendEmptyMessageDelayed(1017, 1500);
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
					blackListDialog = new DialogBlackList(mContext, "抱歉，您暂时无法进入，该直播间仅会员可进入，进入请联系直播间管理员", 1);
					blackListDialog.setCancelable(false);
					blackListDialog.setListener(LiveRoomActivity_2.this);
					blackListDialog.setWindowManager(getWindowManager());
					blackListDialog.show();
					allowVoice = false;
					mHandler.sendEmptyMessageDelayed(1017, 1500);
					mHandler.sendEmptyMessage(103);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 1016:
				try {
					if (bmpStatic != null) {
						gifNormal.setGifImage(bmpStatic);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 1017:
				try {
					// The audio service is reached through a remote interface, so the mute call
					// can fail with RemoteException.
					iAudioService.setMute(true);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
				break;
			case 217:
				try {
					@SuppressWarnings("unchecked")
					List<KindTimeInfo> kindTimeInfos = (List<KindTimeInfo>) msg.obj;
					// Only the first KindTimeInfo is used. It is kept in kindTimeInfo, because the
					// time-line data that arrives later as 1011 is drawn against it.
					if (kindTimeInfos != null && kindTimeInfos.size() > 0) {
						kindTimeInfo = kindTimeInfos.get(0);
						mServiceManager.getTimeData(kindTimeInfo.getCoding(), 24);
					}else{
						CXToast.showToast(mContext, "分时数据请求失败");
					}
				} catch (Exception e) {
					CXToast.showToast(mContext, "分时数据请求失败");
				}
				break;
			default:
				break;
			}
		}
	};
	private AnalystListInfo AnalystItem;
	private int IsShoutBill;
	private String kindName = "";
	private String headImgPath;
	private String headOrgImgPath;
	private int prideNumber = 0;
	private boolean isCared = false;
	private boolean firstHeadImg;
	private RelativeLayout layoutNewMessage;
	private List<ChatInfo> chatInfos;
	private ListView mListView;
	private LiveRoomChatAdapter mChatAdapter;
	private ChatInfo newChatInfo;
	private CXListView lvRobotHandan;
	private ListView lvHandan;
	private TextView tvNoHandan;
	private List<ForecastInfo> forecastInfos;
	private LiveRoomHandanAdapter handanAdapter;
	private List<KindInfo> kindInfos;
	private List<KindInfo> mKindInfos = new ArrayList<KindInfo>();
	private LiveInfo info;
	private KindTimeInfo kindTimeInfo;
	private EditText inputMoney;
	private GridView Propgridview;
	private List<MyProp> propList;
	private RobotHandanAdapter robotHandanAdapter;
	private MyAccount account;
	private Animation animMessageShow;// 显示消息动画
	private Animation animMessageDismiss;// 隐藏消息动画
	private Context mContext;
	private LiveRoomBackService roomBackService;
	/**
	 * This must be assigned before any 1003 message arrives, because the signal handler
	 * synchronizes on it.
	 */
	private Timer robotTimer = null;
	private List<RobotCalcHistory> robotCalcHistories;
	private RobotSpecAdapter specAdapter;
	private TextView tvMarketKind1,tvMarketLastTrade1,tvMarketChange1,tvMarketKind2,tvMarketLastTrade2,tvMarketChange2,tvMarketKind3,tvMarketLastTrade3,tvMarketChange3;
	/**
	 * These are the idle and active animation streams for the robot GIF. 1003 switches to the
	 * active one, and 1004, 1005 and 1016 return to the idle one.
	 */
	private InputStream bmpStatic = null;
	private InputStream bmpDynamic = null;
	private GifView gifNormal;
	private int groupId;
	//股票行情相关布局
	private LinearLayout layoutMarket;
	private TextView tvClose;
	private TextView tvOpen;
	private TextView tvHigh;
	private TextView tvLow;
	private TextView tvLast;
	private TextView tvRise;
	private TextView tvKName;
	// K线图相关布局
	private KLineView mKlineView,mKlineViewWatching;
	private ImageView mImageView,imvShowBigImg;
	private TextView tvKind,tvPeriod;
	private Button btnTimesLine, btnKLine;
	private String lateNews;
	private TextView tvMarqueeNews;

	private Button cancelVoice;

	private Button lis_Number,btnKPride,btnKCare,btnSaved;
	private LiveBackService iAudioService;
	private TimeDataView mTimeslineView;
	/**
	 * These are the seconds remaining on the red-packet countdown, decremented by message 0.
	 */
	private int diffSeconds = 0;
	private Timer redTimer = new Timer();
	private RelativeLayout layoutWatching,layoutNormal,layoutVideo;
	private TextView showTimeText,timeView,tvBottomKind;

	private int colorWhite,colorRed,colorGreen;
	//红包加载的参数
	private String count;// (打开的红包金额)
	private int packetId;// (打开的红包ID)
	private RedPacketInfo redInfo;
	/**
	 * The count starts at 1, matching the display floor in 101.
	 */
	private int lisNumber = 1;
	private boolean isSaved = false;
	private ImageLoader mImageLoader;
	private boolean handanOpen;
	private TextView tvNoAuthority;

	private List<AnalystListInfo> AnalystList;
	private GridView reWardGridView;
	private LiveRewardAdapter gridviewAdapter;
	private String password = null;
	private TimeOutProgressDialog _progressDialog;
	private DialogConfirm confirmDialog;
	/**
	 * A value of 2 fixes the kind label to live in 108.
	 */
	private int showType;//直播类型
	private int robotStatus;//智能机器人当前状态
	private RelativeLayout layoutRobotMsg;//显示智能机器人数据
	private LinearLayout layoutRobotHandan,layoutRobotIntroduce;//智能喊单布局和智能机器人说明布局
	private ImageButton imgBtnForecastDot,imgBtnMsgDot,imgHeadIcon;

	private View robotLayout,myPacketView,rewardView,viewRedPacket,viewBigRedPacket,viewRedPacketRank;
	private ListView listViewRank;
	private RedPacketRankAdapter rankAdapter;
	private TextView tvRobotRate;//上涨/下跌概率
	private boolean isRobotViewShow;//智能机器人是否显示
	private boolean isLayoutRobotMsgShow;//指示消息蒙版是否显示
	private Button btnWatching;
	private boolean msgOpened;
	private boolean allowVoice = true;//是否允许说话
	private String kindNow = "品种";
	private DialogBlackList blackListDialog;
	private TextView tvRobotMsg;

	private LiveDao mLiveDao = new LiveDao();

	private ServiceManager mServiceManager;

	private int LastPosition = -1;
	private ImageView imvHeadIcon;
}

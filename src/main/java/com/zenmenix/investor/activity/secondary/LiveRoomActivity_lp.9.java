package com.zenmenix.investor.activity.secondary;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.zenmenix.investor.KLineDraw.KLineView;
import com.zenmenix.investor.R;
import com.zenmenix.investor.adapter.AnalystListRoomAdapter;
import com.zenmenix.investor.base.BaseActivity;
import com.zenmenix.investor.common.http.ChatRequest;
import com.zenmenix.investor.common.http.CommonRequest;
import com.zenmenix.investor.model.AnalystListInfo;
import com.zenmenix.investor.model.LiveInfo;
import com.zenmenix.investor.model.MyProp;
import com.zenmenix.investor.model.RedPacket;
import com.zenmenix.investor.model.RobotCalc;
import com.zenmenix.investor.model.TimeDataEntity;
import com.zenmenix.investor.receiver.CXBroadcastReceiver;
import com.zenmenix.investor.service.interf.ServiceInterfaces;
import com.zenmenix.investor.util.BaseUtil;
import com.zenmenix.investor.util.ItemClickHelp;
import com.zenmenix.investor.util.Tools;
import com.zenmenix.investor.view.MyViewPager;
import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.widget.VideoView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Live room screen. Callbacks that arrive off the view code (red packets, time data, images, call
 * state) post a message code to mHandler instead of touching views directly.
 */
public class LiveRoomActivity_lp extends BaseActivity implements View.OnClickListener,
		ServiceInterfaces.LiveRoomHandler, ServiceInterfaces.LiveRoomTimeHandler, ServiceInterfaces.ImageHandler,
		CXBroadcastReceiver.EventHandler, ServiceInterfaces.LatestNewsHandler, ServiceInterfaces.RealDataHandler,
		ServiceInterfaces.ReceiveNewForecast, MediaPlayer.OnInfoListener, MediaPlayer.OnBufferingUpdateListener,
		ServiceInterfaces.ReceiveRobotCalc, ServiceInterfaces.ReceiveRedPacket, AdapterView.OnItemClickListener,
		ServiceInterfaces.TimeDataHandler, View.OnTouchListener, ItemClickHelp
		{

	private VideoView mVideoView;
	private LiveInfo info;
	private Context mContext;
	private ProgressBar pb;
	private TextView downloadRateView;
	private TextView loadRateView;
	private List<MyProp> propList;
	private RelativeLayout viewGift,viewGiftLand;
	private RelativeLayout centerLayout;
	private TextView textAnalystName,tvAnalystName;
	private TextView textAnalystNameLand,tvAnalystNameLand;
	private AnalystListInfo AnalystItem;
	private List<AnalystListInfo> AnalystList;
	private AnalystListRoomAdapter analystlistAdapter;
	private InputStream bmpStatic=null,bmpDynamic=null;
	private RelativeLayout layoutShowDingpan;
	private KLineView mKlineViewWatching;
	private TextView tvShowDingpan;
	private LinearLayout layoutRedpacket,layoutRedpacketLand;
	private int giftSelectoItem = 0, giftLandSelectoItem = 0,redpacketSelectorItem = 0,redpacketLandSelectorItem = 0 ;
	private ImageView checkView;
	private boolean isShow = false;
	private String timesKind = "";
	private String path="rtmp://media.example/live/";
	private MyViewPager viewpage;

	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		// Returning true marks every info event as handled. Buffering start pauses only if
		// playback is running, but buffering end always restarts and hides the progress views.
		switch (what) {
		case MediaPlayer.MEDIA_INFO_BUFFERING_START:
			// 开始缓存，暂停播放
			if (mVideoView.isPlaying()) {
				mVideoView.pause();
				pb.setVisibility(View.VISIBLE);
				downloadRateView.setText("");
				loadRateView.setText("");
				downloadRateView.setVisibility(View.VISIBLE);
				loadRateView.setVisibility(View.VISIBLE);

			}
			break;
		case MediaPlayer.MEDIA_INFO_BUFFERING_END:
			// 缓存完成，继续播放
			mVideoView.start();
			pb.setVisibility(View.GONE);
			downloadRateView.setVisibility(View.GONE);
			loadRateView.setVisibility(View.GONE);
			break;
		case MediaPlayer.MEDIA_INFO_DOWNLOAD_RATE_CHANGED:
			// 显示 下载速度
			downloadRateView.setText(extra + "kb/s" + "  ");
			break;
		}
		return true;
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		loadRateView.setText(percent + "%");
	}

	@Override
	public void onReceiveRobotCalc(RobotCalc robotcalcinfo) {
		robotcalcinfo.getRoomId();
	}

	@Override
	public void onReceiveRedPacket(RedPacket redpacketInfo) {
		Message msg = new Message();
		msg.what = 1006;
		msg.obj = redpacketInfo;
		mHandler.sendMessage(msg);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		switch (parent.getId()) {
		case R.id.gridView_liveRoom_prop:
			MyProp mPorpItem = propList.get(position); 
			
			String type = mPorpItem.getType();
			if("GIFT".equals(type)){
				//送礼物
				startActivityForResult(new Intent(mContext, AnalysListActivity.class).putExtra("info", info).putExtra("prop", mPorpItem), 13);
			}else if("ROCKMONEYTREE".equals(type)){
				//摇钱树
				startActivityForResult(new Intent(mContext, MoneyTreeActivity.class).putExtra("prop", mPorpItem), 1024);
			}
			break;
		case R.id.gridView_live_reward:   
			RelativeLayout   mRewardItem = (RelativeLayout) parent.getChildAt(position);
			checkView = (ImageView) mRewardItem.findViewById(R.id.img_live_reward_check);
			// Reward grid keeps at most one check mark. LastPosition is -1 when nothing has been
			// picked, and lastView maps each picked position to its check view so the previous one
			// can be cleared.
			if(LastPosition==-1){
				checkView.setSelected(true);
			}else if(position==LastPosition){
				if(checkView.isSelected()){
					checkView.setSelected(false);
					LastPosition = -1;
				}else{
					checkView.setSelected(true);
				}
			}else{
				// Clear the earlier pick before marking the new one, so only one stays selected.
				lastView.get(LastPosition).setSelected(false);
				checkView.setSelected(true);
			}
			LastPosition = position;
			lastView.put(LastPosition, checkView);
			break;
		default:
			break;
		}
	}
	private int LastPosition=-1;
	private Map<Integer, View> lastView=new HashMap<Integer,View>();

	@Override
	public void onTimeDataReceived(int http_RequestUid,
			List<TimeDataEntity> timeDataInfos) {
		Message msg = new Message();
		msg.what = 1011;
		msg.obj = timeDataInfos;
		mHandler.sendMessage(msg);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if(!isShow){
				showNavigator();
			}else{
				dismissNavigator();
			}
			break;
		}
		return super.onTouchEvent(event);
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if(event.getAction()==MotionEvent.ACTION_UP){
			// Returning false lets the touched view still handle the event after the navigator
			// toggles.
			if(!isShow){
				showNavigator();
			}else{
				dismissNavigator();
			}
		}
		return false;
	}

	@Override
	public void itemOnclick(View parent,View v,final int position) {
		analystlistAdapter.setSelector(position);
		AnalystItem = AnalystList.get(position);
		centerLayout.setVisibility(View.GONE);
		// Only the first visible panel, checked in the order gift, landscape gift, red packet,
		// landscape red packet, receives the analyst name. If none is visible, only the adapter
		// selection and AnalystItem change.
		if(viewGift.getVisibility()==View.VISIBLE){
			giftSelectoItem = position;
			textAnalystName.setText(AnalystList.get(position).getNikeName());
		}else if(viewGiftLand.getVisibility()==View.VISIBLE){
			giftLandSelectoItem = position;
			textAnalystNameLand.setText(AnalystList.get(position).getNikeName());
		}else if(layoutRedpacket.getVisibility()==View.VISIBLE){
			redpacketSelectorItem = position;
			tvAnalystName.setText(AnalystList.get(position).getNikeName());
		}else if(layoutRedpacketLand.getVisibility()==View.VISIBLE){
			redpacketLandSelectorItem = position;
			tvAnalystNameLand.setText(AnalystList.get(position).getNikeName());
		}
	}
	
	/**
	 * params[0] is the static image URL and params[1] the dynamic one. Streams are only opened
	 * here and kept in fields for the 1016 handler. If opening fails, a field keeps its earlier
	 * value, which is null the first time, and 1016 is still sent.
	 */
	class GifDownLoadTask extends AsyncTask<Object, Void, Void> {

		@Override
		protected Void doInBackground(Object... params) {
			HttpURLConnection conn = null;
			HttpURLConnection conn2 = null;
			try {
				URL url = new URL((String) params[0]);
				conn = (HttpURLConnection) url.openConnection();
				URL url2 = new URL((String) params[1]);
				conn2 = (HttpURLConnection) url2.openConnection();
				bmpStatic = conn.getInputStream();
				bmpDynamic = conn2.getInputStream();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			mHandler.sendEmptyMessage(1016);
		}
	}
	
	class CompressImgTask extends AsyncTask<Object, Void, String> {

		@Override
		protected String doInBackground(Object... params) {
			// An empty string marks failure, so onPostExecute sends nothing.
			String imgStr = "";
			try {
				String path = (String) params[0];
				Bitmap bitmap = Tools.getSmallBitmap(path);
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);

				imgStr = BaseUtil.encodeImage(bitmap);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return imgStr;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (!"".equals(result))
				new ChatRequest(mContext, mHandler).sendChatImg(result);
		}
	}

	class ShowImageTask extends AsyncTask<Object, Void, Bitmap> {

		@Override
		protected Bitmap doInBackground(Object... params) {
			Bitmap bmp = null;
			try {
				byte[] data = (byte[]) params[0];
				InputStream in = new ByteArrayInputStream(data);
				BitmapFactory.Options opt = new BitmapFactory.Options();
				// RGB_565 uses 2 bytes per pixel instead of 4 for ARGB_8888. For example, a
				// 1000x1000 image takes about 2 MB rather than 4 MB.
				opt.inPreferredConfig = Bitmap.Config.RGB_565;   
				opt.inPurgeable = true;
				opt.inInputShareable = true;
				bmp = BitmapFactory.decodeStream(in, null, opt);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return bmp;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			super.onPostExecute(result);
			Message msg = new Message();
			msg.obj = result;
			msg.what = 503;
			// A failed decode still posts 503, with a null bitmap.
			mHandler.sendMessage(msg);
		}
	}
	class MyPhoneState extends PhoneStateListener {
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			super.onCallStateChanged(state, incomingNumber);
			// Only off-hook, when a call is answered or placed, notifies the handler; idle and
			// ringing are ignored.
			switch (state) {
			case TelephonyManager.CALL_STATE_IDLE: // 空闲
				break;
			case TelephonyManager.CALL_STATE_RINGING:// 响铃
				break;
			case TelephonyManager.CALL_STATE_OFFHOOK:// 摘机
				mHandler.sendEmptyMessage(1020);
				break;
			}
		}
	}
	class myOnclickListener implements View.OnClickListener{
		private int index;
		public myOnclickListener(int index){
			this.index = index;
		}
		@Override
		public void onClick(View v) {
			// Tab 2 loads the K-line view only when getStareIsOpen() is 1; otherwise it shows the
			// text placeholder instead.
			if(index==2){
				if(info.getStareIsOpen()==1){
					layoutShowDingpan.setVisibility(View.VISIBLE);
					tvShowDingpan.setVisibility(View.GONE);
					new CommonRequest(mContext, mHandler).getKindTimeInfo(timesKind);
					// Live mode is switched off while the view is initialised for timesKind and
					// switched back on afterwards.
					mKlineViewWatching.setLive(false);
					mKlineViewWatching.initKline("1",timesKind,true);
					mKlineViewWatching.setLiveType(1);
					mKlineViewWatching.setLiveType(1);
					mKlineViewWatching.setLive(true);
				}else{
					layoutShowDingpan.setVisibility(View.GONE);
					tvShowDingpan.setVisibility(View.VISIBLE);
				}
			}
			// Every tab index, including 2, switches the page and updates the tab selector.
			viewpage.setCurrentItem(index);
			setSelector(index);
		}
	}
}

/*
 * Shows one analyst's profile, with tabs, a follow toggle and a path to private chat. The analyst
 * id comes from the "analystId" extra, and the profile is requested at once. Reply 205 fills the
 * name, the avatar and the cover background. Follow state starts from the shared
 * CXCache.cachedMyAnalystId set of id strings. Replies 201 and 202 keep that set, the button text
 * and isCared in step. Messaging needs a login and a follow. It asks for a room id, and reply 206
 * opens ChatActivity with it.
 */
package com.zenmenix.investor.activity.secondary;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenmenix.investor.R;
import com.zenmenix.investor.adapter.InfoViewPagerAdapter;
import com.zenmenix.investor.base.BaseActivity;
import com.zenmenix.investor.common.http.CommonRequest;
import com.zenmenix.investor.dao.MessageRoomDao;
import com.zenmenix.investor.frame.constant.CXCache;
import com.zenmenix.investor.frame.constant.CXContext;
import com.zenmenix.investor.frame.util.CXImageLoader;
import com.zenmenix.investor.model.AnalystInfo;
import com.zenmenix.investor.util.CXToast;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.viewpagerindicator.TabPageIndicator;

/** 分析师信息页 **/
@SuppressLint("HandlerLeak")
public class AnalystInformationActivity extends BaseActivity implements View.OnClickListener {
	private TextView tvName;
	private ImageView ivHead;
	private ViewPager mViewPager;
	private InfoViewPagerAdapter mViewPagerAdapter;
	private TabPageIndicator indicator = null;
	private Button btnBack;
	private Button btnCare;
	private Button btnChat;
	private MessageRoomDao mRoomDao;

	//图片加载相关依赖类
	private ImageLoader mImageLoader;

	private RelativeLayout mLayout;
	/**
	 * Defaults to 0 when the extra is missing, and that 0 is then used for the tabs, the requests
	 * and the cache lookup.
	 */
	private int analystId = 0;
	/**
	 * Decides whether a tap on the follow button adds or cancels the follow, and gates private
	 * messages.
	 */
	private boolean isCared = false;
	/**
	 * Stays null until reply 205 arrives; the chat intent then falls back to an empty image URL.
	 */
	private AnalystInfo info = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_analyst_info);

		analystId = getIntent().getIntExtra("analystId", 0);

		initViews();
		new CommonRequest(this, mHandler)
				.getAnalystInfoById(analystId);
	}

	private void initViews() {
		mLayout = (RelativeLayout) findViewById(R.id.layout_self_info);
		btnBack = (Button) findViewById(R.id.btn_back);
		btnCare = (Button) findViewById(R.id.btn_care);
		btnChat = (Button) findViewById(R.id.btn_send_message);
		btnCare.setOnClickListener(this);
		btnChat.setOnClickListener(this);
		btnBack.setOnClickListener(this);
		// The cache holds ids as strings, so id 42 is looked up as "42".
		if (CXCache.cachedMyAnalystId.contains(String.valueOf(analystId))) {
			btnCare.setText("已关注");
			isCared = true;
		}else{
			btnCare.setText("关注");
			isCared = false;
		}

		tvName = (TextView) findViewById(R.id.tv_name);
		ivHead = (ImageView) findViewById(R.id.iv_self_head);

		mViewPager = (ViewPager) findViewById(R.id.vp_analyst_info);
		mViewPagerAdapter = new InfoViewPagerAdapter(
				getSupportFragmentManager(), analystId);
		// Keeps up to two pages on each side of the current one alive instead of rebuilding them
		// on swipe.
		mViewPager.setOffscreenPageLimit(2);
		mViewPager.setAdapter(mViewPagerAdapter);

		indicator = (TabPageIndicator) findViewById(R.id.indicator);
		indicator.setViewPager(mViewPager);

		mImageLoader = ImageLoader.getInstance();
		mRoomDao = new MessageRoomDao();
	}

	private void initDataView(AnalystInfo info) {
		if (info != null) {
			tvName.setText(info.getNickName());
			mImageLoader.displayImage(info.getHeadImageUrl(), ivHead, CXImageLoader.getCornerOptions(90));
			// The cover has no target view; the listener turns the bitmap into the layout
			// background. A failed load or a null bitmap falls back to bg_analyst_info.
			mImageLoader.loadImage(info.getCoverImageUrl(), new ImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {}
						@Override
						public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
							mLayout.setBackgroundResource(R.drawable.bg_analyst_info);
						}
						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
							if (loadedImage == null) {
								mLayout.setBackgroundResource(R.drawable.bg_analyst_info);
							}else{
								mLayout.setBackgroundDrawable(new BitmapDrawable(loadedImage));
							}
						}
						@Override
						public void onLoadingCancelled(String imageUri, View view) {}});
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			onBackPressed();
			break;
		case R.id.btn_care:
			// A UID of -1 is treated as not logged in, so no request is made.
			if (-1 == CXContext.UID) {
				CXToast.showToast(this, "登录以后才能关注老师哦！");
			} else {
				if (!isCared) {
					// The button changes only when reply 201 or 202 comes back, not at the time of
					// the tap.
					new CommonRequest(this, mHandler).addCared(analystId);
				} else {
					new CommonRequest(this, mHandler).cancelCared(analystId);
				}
			}
			break;
		case R.id.btn_send_message:
			if (-1 == CXContext.UID) {
				CXToast.showToast(this, "登录以后才能发私信哦！");
			} else {
				if (isCared) {
					new CommonRequest(this, mHandler).getRoomId(analystId);
				} else {
					CXToast.showToast(this, "先关注才能发私信哦！");
				}
			}
			break;
		}
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Follow added: the id is added to the shared cache so other screens that check it see
			// the change.
			case 201:
				CXCache.cachedMyAnalystId.add(String.valueOf(analystId));
				btnCare.setText("已关注");
				isCared = true;
				break;
			case 202:
				CXCache.cachedMyAnalystId.remove(String.valueOf(analystId));
				btnCare.setText("关注");
				isCared = false;
				break;
			case 205:
				info = (AnalystInfo) msg.obj;
				initDataView(info);
				break;
			case 206:
				// A room id of 0 means the chat could not be set up, and no chat is opened.
				int roomId = (Integer) msg.obj;
				if (roomId == 0) {
					CXToast.showToast(AnalystInformationActivity.this, "初始化聊天失败,不能发私信！");
				} else {
					// Resets the room's unread count before the chat opens.
					mRoomDao.clearNewsCount(roomId);
					Intent intent = new Intent(AnalystInformationActivity.this, ChatActivity.class);
					intent.putExtra("roomId", roomId);
					intent.putExtra("fromId", analystId);
					// Taken from the name view, so it is the nickname from reply 205 if that reply
					// has already come.
					intent.putExtra("name", tvName.getText().toString());
					intent.putExtra("image", info == null?"":info.getHeadImageUrl());
					startActivity(intent);
				}
				break;
			}
		}
	};
}

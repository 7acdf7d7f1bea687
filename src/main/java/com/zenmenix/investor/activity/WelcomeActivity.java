/*
 * Shows a swipeable set of welcome pages with a matching row of indicator dots and an enter
 * button, and leads on to ActionBarActivity. initView pairs each page of the scroll layout with
 * the dot at the same index, and OnViewChange moves the highlight as pages change. Tapping enter
 * restores a saved session through initUser, or else asks the server for a new account. Replies
 * come back on the handler: a what-2 UserInfo goes to initLoginData, which fills the local
 * database, the preferences and the static CXContext session fields before opening the main
 * screen.
 */
package com.zenmenix.investor.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenmenix.investor.R;
import com.zenmenix.investor.base.BaseApplication;
import com.zenmenix.investor.common.http.CommonRequest;
import com.zenmenix.investor.common.http.UserRequest;
import com.zenmenix.investor.dao.UserDao;
import com.zenmenix.investor.frame.constant.CXContext;
import com.zenmenix.investor.frame.util.CXLoader;
import com.zenmenix.investor.model.UserInfo;
import com.zenmenix.investor.util.CXToast;
import com.zenmenix.investor.util.PreferenceUtils;
import com.zenmenix.investor.util.Tools;
import com.zenmenix.investor.view.MyScrollLayout;
import com.zenmenix.investor.view.OnViewChangeListener;

public class WelcomeActivity extends Activity implements OnViewChangeListener, OnClickListener{

	private MyScrollLayout mScrollLayout;
	private ImageView imvWel1, imvWel2, imvWel3;
	private TextView tvEnter;
	private LinearLayout mPointLayout;
	private Intent mIntent;
	private ImageView[] mImages;
	private int mCount; //item数目
	private int mCurrentItem;
	private UserDao mUserDao;
	/**
	 * Time in milliseconds of the last back press that showed the hint; it starts at 0 so the
	 * first press always shows the toast.
	 */
	private Long mTimeNow;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView, so this comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		this.mUserDao = new UserDao();
		initView();
	}
	
	private void initView(){
		mTimeNow = 0L;
		mScrollLayout = (MyScrollLayout)findViewById(R.id.ScrollLayout);
		imvWel1 = (ImageView)findViewById(R.id.imv_wel1);
		imvWel2 = (ImageView)findViewById(R.id.imv_wel2);
		imvWel3 = (ImageView)findViewById(R.id.imv_wel3);
		Bitmap bitMap = Tools.readBitMap(WelcomeActivity.this, R.drawable.welcome_1);
		Bitmap bitMap2 = Tools.readBitMap(WelcomeActivity.this, R.drawable.welcome_2);
		Bitmap bitMap3 = Tools.readBitMap(WelcomeActivity.this, R.drawable.welcome_3);
		imvWel1.setImageBitmap(bitMap);
		imvWel2.setImageBitmap(bitMap2);
		imvWel3.setImageBitmap(bitMap3);
		tvEnter = (TextView)findViewById(R.id.tv_enter_app);
		mPointLayout = (LinearLayout)findViewById(R.id.llayout);
		// The dot layout is expected to hold at least mCount ImageView children in page order,
		// since each page index is used directly as a dot index.
		mCount = mScrollLayout.getChildCount();
		mImages = new ImageView[mCount];
		for (int i = 0; i < mCount; i++) {  
	            mImages[i] = (ImageView) mPointLayout.getChildAt(i);  
	            mImages[i].setEnabled(true);  
	            mImages[i].setTag(i);  
	        } 
		mCurrentItem = 0;  
		// Page 0 is shown first, so its dot starts highlighted.
		mImages[mCurrentItem].setBackgroundResource(R.drawable.page_now_bg);
		tvEnter.setOnClickListener(this);
		mScrollLayout.SetOnViewChangeListener(this);
	}
	
  @Override  
    public void OnViewChange(int view) {  
        setCurrentPoint(view);  
    }  
  
    private void setCurrentPoint(int position) {  
        // Out-of-range or unchanged positions are ignored; with 3 pages, -1 or 3 returns at once,
        // and a repeat of the current page keeps the dots as they are.
        if (position < 0 || position > mCount - 1 || mCurrentItem == position) {  
            return;  
        }  
        mImages[mCurrentItem].setBackgroundResource(R.drawable.page_indicator_bg);  
        mImages[position].setBackgroundResource(R.drawable.page_now_bg);  
  
        mCurrentItem = position;  
    }

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean returnFlag = false;
		
		if(keyCode == KeyEvent.KEYCODE_BACK){
			// Example: a press at 10000 ms with mTimeNow 0 shows the toast and records 10000; a
			// press at 11500 (gap 1500) exits; a press at 12500 instead (gap 2500) shows the toast
			// again.
			if(System.currentTimeMillis() - mTimeNow > 2000){
				CXToast.showToast(this, getString(R.string.back_again));
				mTimeNow = System.currentTimeMillis();
			}else{
				finish();
				System.exit(0);
			}
			// The back key is consumed in both branches, so the default handling never closes the
			// screen on the first press.
			returnFlag = true;
		}else{
			if(super.onKeyDown(keyCode, event)){
				returnFlag = true;
			}
		}
		return returnFlag;
	}

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case -120:
				finish();
				break;
			case 2:// 登录事件
				try {
					// The cast sits inside the try, so an obj of another type is caught and
					// logged.
					UserInfo userInfo = (UserInfo) msg.obj;
					// A null reply leaves the user on this screen with a retry hint.
					if (userInfo == null) {
						CXToast.showToast(WelcomeActivity.this, "进入失败，请重试");
					} else {
						initLoginData(userInfo);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 15:
				try {
					UserInfo userInfo = (UserInfo) msg.obj;
					initVisitor(userInfo);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		}
	};
	
	private void initUser() {
		// The saved id defaults to -1, so an install with no login skips the restore branch.
		int uid = PreferenceUtils.getPrefInt(WelcomeActivity.this, "id",-1);
		String token = PreferenceUtils.getPrefString(WelcomeActivity.this, "token" , null);
		if(uid > 0){
			UserInfo cacheUserInfo = this.mUserDao.getUserById(uid);
			if(cacheUserInfo != null){
				CXContext.UID = uid;
				CXContext.TOKEN = token;
				CXContext.loginUser = cacheUserInfo;
			}else{
				CXContext.UID = -1;
				PreferenceUtils.setPrefInt(this, "id", -1);
				PreferenceUtils.setPrefString(this, "token", "");
				initUser();
				return;
			}
		}
		// The user stored with identity 2 serves as the visitor; when there is none, it is
		// requested from the server and its reply arrives later on the handler.
		UserInfo visitorInfo = this.mUserDao.getUserByIdentity(2);
		if (visitorInfo == null) {
			new UserRequest(WelcomeActivity.this, handler).getVisitor();
		} else {
			CXContext.visitor = visitorInfo;
		}
	}

	private void initVisitor(UserInfo userInfo) {
		if(userInfo!=null){
			this.mUserDao = new UserDao();
			this.mUserDao.createUser(userInfo);
			CXContext.visitor = userInfo;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_enter_app:
			initUser();
			// Entry needs both a restored user and a UID other than -1; otherwise an account
			// request is sent, and the handler finishes the entry when its reply arrives.
			if(CXContext.loginUser!=null&&-1!=CXContext.UID){
				mIntent = new Intent(WelcomeActivity.this, ActionBarActivity.class);
				startActivity(mIntent);
				finish();
				overridePendingTransition(R.anim.activity_new, R.anim.activity_out);
			}else{
				new UserRequest(WelcomeActivity.this, handler).oneKeyRegister();
			}
			break;
		default:
			break;
		}
	}
	
	private void initLoginData(UserInfo userInfo){
		// Saving the id and token to preferences lets initUser restore this session on the next
		// launch.
		try {
			this.mUserDao.createUser(userInfo);
			CXContext.UID = userInfo.getId();
			CXContext.TOKEN = userInfo.getToken();
			CXContext.loginUser = userInfo;
			PreferenceUtils.setPrefInt(this, "id", userInfo.getId());
			PreferenceUtils.setPrefString(this, "token", userInfo.getToken());
			PreferenceUtils.setPrefString(this, "account", userInfo.getAccount());
			PreferenceUtils.setPrefString(this, "password", userInfo.getPassword());
			// The identifiers are joined with underscores into one string and sent with the new
			// UID.
			new CommonRequest(WelcomeActivity.this, handler).sendBaiduAccount(BaseApplication.BAIDUUSERRID+"_"+ BaseApplication.BAIDUCHANNELID +"_" +CXContext.LOGIN_TYPE_API_KEY+"_" +CXContext.LOGIN_TYPE_SECRET_KEY, CXContext.UID);
		} catch (Exception e) {
			// Any failure above is only logged; the tag loading and navigation below still run.
			e.printStackTrace();
		}
		CXLoader.initTagData(this);
		mIntent = new Intent(WelcomeActivity.this,ActionBarActivity.class);
		startActivity(mIntent);
		WelcomeActivity.this.finish();
		overridePendingTransition(R.anim.activity_new, R.anim.activity_out);
	}
}

/*
 * Shows one store item passed in as the "info" intent extra, lets the user change the quantity,
 * and buys it through UserRequest. The add and reduce clicks post messages 0 and 1 to mHandler,
 * which changes count and redraws the count and total price. The buy click sends the item id and
 * count, and mHandler handles the reply as 23 (success) or -120 (failure). On back and on success,
 * result 101 returns the item in a Bundle; success also finishes every activity in
 * CXCache.activityList.
 */
package com.zenmenix.investor.activity.secondary;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenmenix.investor.R;
import com.zenmenix.investor.base.BaseActivity;
import com.zenmenix.investor.common.http.UserRequest;
import com.zenmenix.investor.frame.constant.CXCache;
import com.zenmenix.investor.frame.http.HttpResult;
import com.zenmenix.investor.model.PropStoreInfo;
import com.zenmenix.investor.util.CXToast;
import com.zenmenix.investor.view.dialog.DialogProp;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

/**
 * 道具购买详情
 * */

public class PropDetailsActivity extends BaseActivity implements OnClickListener{
	private ImageButton 	addBtn ;
	private ImageButton 	reduceBtn ;
	private TextView 		mTitle;
	private TextView        tvName;
	private TextView        tvDescp;
	private TextView        tvCount;
	private TextView        tvPrice;
	private ImageView       imgProp;
	private Button 			mBtnRight ;
	private Button 			mBtnLeft;
	private PropStoreInfo   info;
	/**
	 * Quantity to buy; starts at 1, and the reduce path never takes it below 1.
	 */
	private int 			count = 1;
	
	private ImageLoader     mImageLoader;
	private DisplayImageOptions options;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_propdetails);
		initView();
		CXCache.activityList.add(this);
		// Read after initView because setValue writes into the views initView found; the extra
		// must be present, since setValue dereferences it.
		info = (PropStoreInfo)getIntent().getSerializableExtra("info");
		setValue(info);
	}

	private void initView(){
		initTitleView();
		tvName = (TextView)findViewById(R.id.tv_propdetails_name);
		tvDescp = (TextView)findViewById(R.id.tv_propdetails_descp);
		tvCount = (TextView)findViewById(R.id.tv_propdetails_count);
		tvPrice = (TextView)findViewById(R.id.tv_propdetails_price);
		imgProp = (ImageView)findViewById(R.id.img_propdetails_img);
		reduceBtn = (ImageButton)findViewById(R.id.btn_propdetails_reduce);
		reduceBtn.setOnClickListener(this);
		addBtn = (ImageButton)findViewById(R.id.btn_propdetails_add);
		addBtn.setOnClickListener(this);
		findViewById(R.id.btn_propdetails_buy).setOnClickListener(this);
		
		//初始化imageLoader
		mImageLoader = ImageLoader.getInstance();
		// Initialises the shared ImageLoader singleton each time this activity is created.
		mImageLoader.init(ImageLoaderConfiguration.createDefault(this));
		// Uses the same placeholder icon while loading, for an empty URI and on failure, and draws
		// the image with rounded corners of radius 10.
		options = new DisplayImageOptions.Builder()  
			.showImageOnLoading(R.drawable.icon_live_room)       //设置图片在下载期间显示的图片  
			.showImageForEmptyUri(R.drawable.icon_live_room)     //设置图片Uri为空或是错误的时候显示的图片  
			.showImageOnFail(R.drawable.icon_live_room)          //设置图片加载/解码过程中错误时候显示的图片  
			.cacheInMemory(true)                        //设置下载的图片是否缓存在内存中  
			.cacheOnDisc(true)                          //设置下载的图片是否缓存在SD卡中  
			.considerExifParams(true)                   //是否考虑JPEG图像EXIF参数（旋转，翻转）  
			.bitmapConfig(Bitmap.Config.RGB_565)        //设置图片的解码类型  
			.considerExifParams(true)  
			.displayer(new RoundedBitmapDisplayer(10))  //设置成圆角图片  
			.resetViewBeforeLoading(true)               //设置图片在下载前是否重置，复位  
			.build();                                   //构建完成
	}

	/**
	 * 初始化头部View
	 * **/
	private void initTitleView() {
		mBtnLeft = (Button) findViewById(R.id.btn_title_left);
		mBtnRight = (Button) findViewById(R.id.btn_title_right);
		mTitle = (TextView) findViewById(R.id.tv_title);
		mTitle.setVisibility(View.GONE);
		mBtnLeft.setBackgroundResource(R.drawable.btn_back_selector);
		mBtnRight.setVisibility(View.GONE);
		mBtnLeft.setOnClickListener(this);
	}
	
	/**
	 * 设置datas
	 * */
	private void setValue(PropStoreInfo info){
		tvName.setText(info.getName());
		// The first price shown is the unit price, which matches the starting count of 1.
		tvPrice.setText("￥"+info.getPrice());
		tvDescp.setText(info.getDescp());
		mImageLoader.displayImage(info.getDynamic_thumb(), imgProp, options);
	}

	/**
	 * 设置Count的值
	 * */
	private void setCountValue(int count){
		tvCount.setText(count+"");
		// Total is the unit price parsed as an int times the count; for example, price "5" with
		// count 3 shows "￥15", so the price must be an integer string.
		tvPrice.setText("￥"+Integer.valueOf(info.getPrice())*count);
	}
	
	/**
	 * 设置返回结果
	 * */
	private void setBackResult(){
		// Wraps info in a Bundle under the key "bundle" and sets result code 101; the chosen count
		// is not included.
		Intent intent = new Intent();
		Bundle b = new Bundle();
		b.putSerializable("info", info);
		intent.putExtra("bundle", b);
		PropDetailsActivity.this.setResult(101, intent);
	}
	
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg){
			super.handleMessage(msg);
			switch (msg.what) {
			// At count 1 a reduce click does nothing.
			case 0: //减
				if(count>1){
					count -=1;
					setCountValue(count);
				}
				break;
			case 1:	//加
				count +=1;
				setCountValue(count);
				break;
			case 23:	//购买成功
				try {
					PropDetailsActivity.this.setBackResult();
					// The result is set first, then every registered activity, including this one,
					// is finished and the list is cleared.
					for(int i = 0 ; i < CXCache.activityList.size() ; i++){
						CXCache.activityList.get(i).finish();
					}
					CXCache.activityList.clear();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case -120:	//购买失败
				HttpResult ret = (HttpResult) msg.obj;
				// Result code 2001 opens the insufficient-balance dialog; any other failure code
				// shows a toast.
				if(ret.getResultCode() == 2001){	//余额不足
					new DialogProp(PropDetailsActivity.this,PropDetailsActivity.this.getWindowManager(),"抱歉,您的帐户余额不足，无法支付").show();
				}else{
					CXToast.showToast(PropDetailsActivity.this, "购买失败");
				}
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_propdetails_reduce:
			// Count changes go through the handler rather than being made inline.
			mHandler.sendEmptyMessage(0);
			break;
		case R.id.btn_propdetails_add:
			mHandler.sendEmptyMessage(1);
			break;
		case R.id.btn_propdetails_buy:
			// Sends the current count, so the server is charged for the quantity shown.
			new UserRequest(this,mHandler).getProp(info.getId(),count);
			break;
		case R.id.btn_title_left:
			onBackPressed();
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// Sets result 101 before super.onBackPressed finishes the activity, so the caller receives
		// it.
		setBackResult();
		CXCache.activityList.remove(this);
		super.onBackPressed();
	}
}

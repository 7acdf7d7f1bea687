/*
 * Runs a draw screen where the user picks a prop from a grid, or arrives with one passed in the
 * "prop" extra, and then shakes the device or taps a button to spend it on a draw. Draw requests,
 * prop-list refreshes and winner records all report back as messages on the one handler, which
 * also drives the internal codes 10 to 14 for GIF switching, the result dialog and closing the
 * loading box. The isShaking flag keeps draws from overlapping. The shake listener is stopped on
 * each shake and restarted once the draw is rejected, fails or shows its result. Each resume
 * reloads the prop list and the winner records, and the records scroll on a timer that is replaced
 * on each refresh and cancelled in onDestroy.
 */
package com.zenmenix.investor.activity.secondary;

import android.app.ProgressDialog;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.ant.liao.GifView;
import com.zenmenix.investor.R;
import com.zenmenix.investor.adapter.MoneyTreePropAdapter;
import com.zenmenix.investor.base.BaseActivity;
import com.zenmenix.investor.common.http.UserRequest;
import com.zenmenix.investor.frame.http.HttpResult;
import com.zenmenix.investor.frame.json.JSONConvertor;
import com.zenmenix.investor.itf.ShakeListener;
import com.zenmenix.investor.model.AwardWinnerInfo;
import com.zenmenix.investor.model.MyProp;
import com.zenmenix.investor.model.ProMoneyTreeInfo;
import com.zenmenix.investor.model.PropStoreInfo;
import com.zenmenix.investor.model.WinnerListInfo;
import com.zenmenix.investor.util.CXLogger;
import com.zenmenix.investor.util.CXToast;
import com.zenmenix.investor.view.TagsGridView;
import com.zenmenix.investor.view.TimeOutProgressDialog;
import com.zenmenix.investor.view.TimeOutProgressDialog.OnTimeOutListener;
import com.zenmenix.investor.view.TimeTaskScroll;
import com.zenmenix.investor.view.dialog.DialogMoneyTree;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

public class MoneyTreeActivity extends BaseActivity implements OnClickListener {
	/** 传感器摇一摇 **/
	private static final int SENSOR_SHAKE = 12;
	/** 显示摇奖信息 **/
	private static final int SHOWMONEYDIALOG = 14;
	/** 关闭进度框 **/
	private static final int CLOSEPRODIALOG = 13;
	/** 使用摇一摇界面 **/
	private static final int SHOWSHAKEGIF = 11;
	/** 使用普通界面 **/
	private static final int SHOWNORMALGIF = 10;

	private Button mBtnLeft, mBtnRight;
	private TextView mTitle;
	private GifView gifViewNormal;
	private GifView gifViewShake;
	private Context context;
	private ShakeListener mShakeListener = null;
	private RelativeLayout layoutGl;
	private TextView tvMoneyCount;
	private ListView lvTreeSort;
	private List<AwardWinnerInfo> list;
	private Button btnShakeMoney;
	private TextView tvClick;
	private TextView tvIntroduce;
	private DialogMoneyTree dialogMoneyTree;
	private List<ProMoneyTreeInfo> propList;
	private TagsGridView Propgridview;
	private MoneyTreePropAdapter adapter;
	private Vibrator vibrator;
	private TimeOutProgressDialog progressDialog;
	/**
	 * True from the start of a draw until the result dialog is dismissed or a failure reply
	 * arrives; while set, both the shake path and the button ignore new draws.
	 */
	private boolean isShaking;
	private GifView gifShake;
	private int colorTextYellow;
	private int colorTextRed;
	private MyProp prop;
	/**
	 * 0 means no prop is selected, and every draw path refuses to run on 0; it is reset to 0 after
	 * each shown result, so each draw needs a fresh choice.
	 */
	private int propId = 0;
	/**
	 * Local stock of the selected prop, set on grid taps and preselection and lowered by one on
	 * each successful draw; at 0 or below, draws are refused.
	 */
	private int proCount;
	private String proName;
	/** 是否自动选择了道具 **/
	private boolean hasSelected = false;
	/**
	 * Holds the timer scrolling the winner list, so a new refresh or onDestroy can cancel the
	 * running one.
	 */
	private Timer scrollTimer;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_money_tree);
		context = this;
		try {
			// The extra is optional; without it nothing is preselected, and a bad cast is caught
			// so the screen still opens.
			prop = (MyProp) getIntent().getSerializableExtra("prop");
			if(prop != null){
				propId = prop.getId();
				proCount = prop.getCount();
				hasSelected = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		initView();
		// 实例化摇一摇的类
		mShakeListener = new ShakeListener(this);
		// 设置监听器
		mShakeListener.setOnShakeListener(new ShakeListener.OnShakeListener() {
			/** 有摇动就执行摇奖 **/
			public void onShake() {
				// Stopping first keeps repeated shakes from queuing draws; each branch below
				// restarts the listener, except the accepted draw, which stays stopped until its
				// result or failure message restarts it.
				mShakeListener.stop();
				if (dialogMoneyTree != null && dialogMoneyTree.isShowing()) {
					mShakeListener.start();
				} else if (isShaking) {
					mShakeListener.start();
				} else {
					// Vibrates for 500 ms to confirm that the shake was accepted.
					vibrator.vibrate(500);
					isShaking = true;
					Message msg = new Message();
					msg.what = SENSOR_SHAKE;
					handler.sendMessage(msg);
				}
			}
		});
	}

	@Override
	protected void onResume() {
		// 监听摇
		super.onResume();
		// The loading box is shown on every resume; the prop-list reply or the 8000 ms timeout
		// closes it.
		if (progressDialog != null) {
			progressDialog.show();
		}
		if (mShakeListener != null) {
			mShakeListener.start();
		}
		// Both requests run on every resume, so returning from the prop details or ranking screens
		// shows current counts and records.
		new UserRequest(this, handler).getMyMoneyTreeProList();
		new UserRequest(this, handler).getMoneyTreeSort();
		CXLogger.d("xwl", "proName ===================== "+ proName);
	}

	@Override
	protected void onPause() {
		// 销毁监听
		super.onPause();
		if (mShakeListener != null) {
			mShakeListener.stop();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (scrollTimer != null) {
			scrollTimer.cancel();
		}
		try {
			// Kept in a try so an error here cannot escape onDestroy.
			adapter.gc();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns false for every code, and each case catches its own exceptions, so one bad payload
	 * cannot affect later messages.
	 */
	Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case -120:
				try {
					HttpResult result = (HttpResult) msg.obj;
					// A result code of -2 skips the toast, but the draw state is still reset
					// below.
					if (result.getResultCode() != -2) {
						CXToast.showToast(context, "请求失败");
					}
					// A failed draw ends the draw, so drawing is possible again.
					if (isShaking && (dialogMoneyTree == null || !dialogMoneyTree.isShowing())) {
						isShaking = false;
						handler.sendEmptyMessage(SHOWNORMALGIF);
						mShakeListener.start();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 25:
				try {
					// 初始化道具列表
					List<ProMoneyTreeInfo> props = (List<ProMoneyTreeInfo>) msg.obj;
					handler.sendEmptyMessage(CLOSEPRODIALOG);
					if (props != null && props.size() > 0) {
						// One column per prop puts every prop in a single row.
						Propgridview.setNumColumns(props.size());
						propList.clear();
						propList.addAll(props);
						adapter.notifyDataSetChanged();
						// A prop preselected through the extra or the details screen is matched by
						// id once, taking its count and name; if no id matches, nothing is
						// selected and the earlier values stay.
						if(hasSelected){
							for (int i = 0; i < propList.size(); i++) {
								if(propId == propList.get(i).getId()){
									adapter.setSelectedPosition(i);
									proCount = propList.get(i).getCount();
									proName = propList.get(i).getName();
								}
							}
							hasSelected = false;
						}

					} else {
						CXToast.showToast(context, "还没有购买道具哦～");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 26:
				try {
					// Lowers the local stock for the prop just used, for example 1 becomes 0, so a
					// further draw with it is refused until the refreshed list below resets counts
					// on selection.
					proCount -= 1;
					final double count = (Double) msg.obj;
					new UserRequest(context, handler)
							.getMyMoneyTreeProList();
					Message message = new Message();
					message.obj = count;
					message.what = SHOWMONEYDIALOG;
					// The result is shown 500 ms later, so the shaking GIF stays visible briefly
					// before the dialog.
					handler.sendMessageDelayed(message, 500);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 27:
				try {
					List<WinnerListInfo> winnerListInfos = (List<WinnerListInfo>) msg.obj;
					if (winnerListInfos != null && winnerListInfos.size() > 0) {
						// Only the first entry is used, both for the total shown and for its
						// records.
						tvMoneyCount.setText(winnerListInfos.get(0)
								.getTotalPrice() + "");
						List<AwardWinnerInfo> tempList = JSONConvertor.convert(
								AwardWinnerInfo.class, winnerListInfos.get(0)
										.getRockedRecords());
						list.clear();
						list.addAll(tempList);
						// Cancelling the old timer keeps a single scroll task running; the new one
						// starts after 20 ms and repeats every 20 ms.
						if (scrollTimer != null) {
							scrollTimer.cancel();
						}
						Timer timer = new Timer();
						scrollTimer = timer;
						timer.schedule(new TimeTaskScroll(context,lvTreeSort, list), 20, 20);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case SENSOR_SHAKE:// 当传感器检测到用户摇动手机时，摇奖
				try {
					// Rejections on the shake path must clear isShaking and restart the listener,
					// since onShake set the one and stopped the other.
					if (propId == 0) {
						CXToast.showToast(context, "请先选择道具");
						mShakeListener.start();
						isShaking = false;
						break;
					}
					if (proCount <= 0) {
						CXToast.showToast(context, "您没有[" + proName + "]了哦");
						if (dialogMoneyTree != null
								&& dialogMoneyTree.isShowing()) {
							dialogMoneyTree.dismiss();
						}
						isShaking = false;
						mShakeListener.start();
						break;
					}
					// isShaking is already true from onShake, so only the GIF switch and the
					// request remain.
					handler.sendEmptyMessage(SHOWSHAKEGIF);
					new UserRequest(context, handler).shakeMoney(propId);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case SHOWNORMALGIF:
				try {
					gifViewNormal.setVisibility(View.VISIBLE);
					gifViewShake.setVisibility(View.GONE);
					lvTreeSort.setVisibility(View.VISIBLE);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case SHOWSHAKEGIF:
				try {
					gifViewNormal.setVisibility(View.GONE);
					gifViewShake.setVisibility(View.VISIBLE);
					lvTreeSort.setVisibility(View.GONE);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case SHOWMONEYDIALOG:
				try {
					double count = (Double) msg.obj;
					// isShaking is left true here; it clears only when the dialog is dismissed,
					// which is why onShake ignores shakes while the dialog shows.
					if (dialogMoneyTree != null && !dialogMoneyTree.isShowing()) {
						dialogMoneyTree.show();
					}
					dialogMoneyTree.setContent(count + "");
					mShakeListener.start();
					// Clearing the id and the grid highlight forces a new selection before the
					// next draw.
					propId = 0;
					adapter.setSelectedPosition(-1);
					adapter.notifyDataSetChanged();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case CLOSEPRODIALOG:
				try {
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
			return false;
		}
	});

	/** 初始化标题栏 **/
	private void initTitleView() {
		// 初始化标题按钮
		mBtnLeft = (Button) findViewById(R.id.btn_title_left);
		mBtnRight = (Button) findViewById(R.id.btn_title_right);
		mTitle = (TextView) findViewById(R.id.tv_title);
		mTitle.setText("摇钱树");
		mBtnLeft.setBackgroundResource(R.drawable.btn_k_back);
		mBtnRight.setVisibility(View.VISIBLE);
		mBtnRight
				.setBackgroundResource(R.drawable.btn_money_tree_sort_selector);
		mBtnLeft.setOnClickListener(this);
		mBtnRight.setOnClickListener(this);
	}

	private void initView() {
		// 初始化标题
		initTitleView();
		// 获得数据加载框
		progressDialog = new TimeOutProgressDialog(context);
		progressDialog.setMessage("加载中，请稍候..");
		progressDialog.setIndeterminate(false);
		progressDialog.setCancelable(false);
		// If no prop list arrives within 8000 ms, the loading box is closed anyway.
		progressDialog.setTimeOut(8000, new OnTimeOutListener() {

			@Override
			public void onTimeOut(ProgressDialog dialog) {
				handler.sendEmptyMessage(CLOSEPRODIALOG);
			}
		});
		vibrator = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
		RelativeLayout layoutMt = (RelativeLayout) findViewById(R.id.layout_mt);
		gifShake = new GifView(context, 1);
		LayoutParams params = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		params.addRule(RelativeLayout.BELOW, R.id.layout_title);
		// Places the shake icon 10 px from the right, below the title bar.
		params.setMargins(0, 10, 10, 0);
		gifShake.setLayoutParams(params);
		gifShake.setEnabled(false);
		layoutMt.addView(gifShake);
		gifShake.setGifImage(R.drawable.icon_money_tree_shake);

		layoutGl = (RelativeLayout) findViewById(R.id.layout_gl);
		initGifView();
		// 初始化动画数据
		gifViewNormal.setGifImage(R.drawable.gif_money_tree_normal);
		gifViewShake.setGifImage(R.drawable.gif_money_tree_shake);

		// 初始化摇树排行榜数据
		tvMoneyCount = (TextView) findViewById(R.id.tv_money_count);
		list = new ArrayList<AwardWinnerInfo>();
		lvTreeSort = (ListView) findViewById(R.id.lv_tree_sort);

		btnShakeMoney = (Button) findViewById(R.id.btn_shake_money);
		btnShakeMoney.setOnClickListener(this);
		tvClick = (TextView) findViewById(R.id.tv_click_con);
		// 改变提示字体的颜色
		SpannableStringBuilder builder = new SpannableStringBuilder(tvClick
				.getText().toString());
		colorTextYellow = getResources().getColor(R.color.text_yellow);
		colorTextRed = getResources().getColor(R.color.text_red);
		ForegroundColorSpan yellowSpan = new ForegroundColorSpan(
				colorTextYellow);
		ForegroundColorSpan yellowSpan1 = new ForegroundColorSpan(
				colorTextYellow);
		ForegroundColorSpan redSpan = new ForegroundColorSpan(colorTextRed);
		// Colors characters 0 to 5 yellow, 5 to 9 red and 9 to 11 yellow; the hint text must be at
		// least 11 characters long or setSpan throws.
		builder.setSpan(yellowSpan, 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		builder.setSpan(redSpan, 5, 9, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		builder.setSpan(yellowSpan1, 9, 11, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tvClick.setText(builder);

		tvIntroduce = (TextView) findViewById(R.id.tv_money_tree_introduce);
		tvIntroduce.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		tvIntroduce.setOnClickListener(this);

		// 初始化摇奖弹出框
		dialogMoneyTree = new DialogMoneyTree(context, getWindowManager(), this);
		// Every dismissal, whether from the try-again button or the zero-stock branches, ends the
		// draw and brings back the normal tree.
		dialogMoneyTree.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				isShaking = false;
				handler.sendEmptyMessage(SHOWNORMALGIF);
			}
		});

		// 初始化可选道具列表
		propList = new ArrayList<ProMoneyTreeInfo>();
		Propgridview = (TagsGridView) findViewById(R.id.gridView_money_tree_prop);
		adapter = new MoneyTreePropAdapter(context, propList);
		Propgridview.setAdapter(adapter);
		Propgridview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// proCount is taken before the check, so a prop with 0 stock sets it to 0 and
				// opens the details screen without changing propId or the highlight.
				ProMoneyTreeInfo info = propList.get(position);
				proCount = info.getCount();
				if (info.getCount() == 0) {
					PropStoreInfo propInfo = new PropStoreInfo();
					propInfo.setDescp(info.getDescp());
					propInfo.setThumb(info.getThumb());
					propInfo.setId(info.getId());
					propInfo.setName(info.getName());
					propInfo.setPrice(info.getPrice());
					// The one thumbnail is used for all three image fields of the details entry.
					propInfo.setDrawing_thumb(info.getThumb());
					propInfo.setDynamic_thumb(info.getThumb());
					startActivityForResult(
							new Intent(context, PropDetailsActivity.class)
									.putExtra("info", propInfo), 1020);
				} else {
					adapter.setSelectedPosition(position);
					adapter.notifyDataSetChanged();
					proName = info.getName();
					propId = info.getId();
				}
			}
		});
	}

	private void initGifView() {
		gifViewNormal = new GifView(context, 0);
		gifViewShake = new GifView(context, 0);
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		gifViewNormal.setLayoutParams(params);
		gifViewShake.setLayoutParams(params);
		layoutGl.addView(gifViewNormal, 0);
		layoutGl.addView(gifViewShake, 1);
		gifViewShake.setVisibility(View.GONE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Switches on resultCode rather than requestCode; 101 stores the returned id and sets
		// hasSelected, so the prop-list reply requested in the following onResume selects it.
		switch (resultCode) {
		case 101:
			try {
				hasSelected = true;
				Bundle bundle = data.getBundleExtra("bundle");
				PropStoreInfo propInfo = (PropStoreInfo) bundle
						.getSerializable("info");
				propId = propInfo.getId();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// Result code 1025 is returned to the caller on every back exit, the title back button
		// included.
		setResult(1025);
		super.onBackPressed();
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_title_left:
			onBackPressed();
			break;
		case R.id.btn_title_right:// 排行榜
			startActivity(new Intent(context,MoneyTreeSortActivity.class));
			break;
		case R.id.tv_money_tree_introduce:// 规则介绍
			startActivity(new Intent(context,MoneyTreeIntroduce.class));
			break;
		case R.id.btn_shake_money:// 摇钱按钮
			try {
				// Mirrors the shake path's checks but leaves the shake listener running, so a
				// shake during a button draw is ignored through isShaking.
				if(!isShaking){
					if (propId == 0) {
						CXToast.showToast(context, "请先选择道具");
						break;
					}
					if(proCount<=0){
						CXToast.showToast(context, "您没有[" + proName + "]了哦");
						if (dialogMoneyTree != null
								&& dialogMoneyTree.isShowing()) {
							dialogMoneyTree.dismiss();
						}
						break;
					}
					// Set before the request so further taps and shakes are ignored until the draw
					// ends.
					isShaking = true;
					handler.sendEmptyMessage(SHOWSHAKEGIF);
					new UserRequest(context, handler).shakeMoney(propId);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.btn_try_again:// 继续点击
			// Dismissal runs the dismiss listener, which clears isShaking and restores the normal
			// GIF.
			dialogMoneyTree.dismiss();
			break;
		}
	}

}

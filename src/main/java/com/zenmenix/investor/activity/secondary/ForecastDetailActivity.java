/*
 * Shows one forecast whose id comes from the launching Intent, then loads its comment count and
 * pages of comments, and lets the user praise, share and post comments. onCreate asks
 * ForcastRequest for the forecast, and mHandler's case 3 stores the result in info and calls
 * initData. initData fills the views and requests the comment count; handler's case 1 takes that
 * count and requests the first page; case 2 turns each comment of a page into a what-4 message
 * that adds one row. Scrolling to the bottom loads the next page while comments remain, and a
 * successful post clears the list and reloads it from page 1. The count and list requests read
 * info's id, so they only run after info is set.
 */
package com.zenmenix.investor.activity.secondary;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zenmenix.investor.KLinePart.ThreadPoolUtilsTxt;
import com.zenmenix.investor.R;
import com.zenmenix.investor.base.BaseActivity;
import com.zenmenix.investor.common.http.CommonRequest;
import com.zenmenix.investor.common.http.ForcastRequest;
import com.zenmenix.investor.frame.constant.CXContext;
import com.zenmenix.investor.frame.http.HttpRequestPost;
import com.zenmenix.investor.frame.util.CXImageLoader;
import com.zenmenix.investor.frame.util.CXUtils;
import com.zenmenix.investor.model.CommentInfo;
import com.zenmenix.investor.model.ForecastInfo;
import com.zenmenix.investor.util.CXLogger;
import com.zenmenix.investor.util.CXToast;
import com.longau.constant.LConstants;
import com.longau.dialog.DateUtil;
import com.longau.util.DateTimeUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 预测
 */
public class ForecastDetailActivity extends BaseActivity implements OnClickListener {

	private Context mContext;
	private TextView mTitle;
	private Button mBtnLeft;
	private Button mBtnRight;
	private ImageView ivHead;
	private TextView tvTitle;
	private TextView tvName;
	private TextView tvTime;
	private TextView tvContent;
	private Button btnPraise;
	private Button btnShare;
	private Button btnComment;
	private ImageLoader mImageLoader;
	private EditText etCommentContent;
	private Button btnCommentSend;
	/**
	 * Stays -1 when the Intent carries no "id", in which case onCreate neither requests data nor
	 * binds views.
	 */
	private int detailId = -1;
	private ForecastInfo info;
	private LinearLayout commentList;
	private boolean isCared = false;
	private ScrollView scrollView;
	private View loadingView;
	/**
	 * True while no comment page request is pending; paging clears it before a request and handler
	 * case 2 sets it again.
	 */
	private boolean isFinish = true;
	/**
	 * One-based number of the most recently requested comment page.
	 */
	private int pageIndex = 1;
	private int pageSize = 30;
	private InputMethodManager imm;
	/**
	 * Tracks whether the comment input panel is shown, so the comment button can alternate between
	 * showWrite and hideWrite.
	 */
	private boolean layoutVisable;
	/**
	 * Total comment count from the server, compared with pageIndex * pageSize to decide whether
	 * another page exists.
	 */
	private int commentNO;
	private String title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_forcast_detail);
		imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		mContext = this;
		detailId = getIntent().getIntExtra("id", -1);
		title = getIntent().getStringExtra("title");
		if (detailId != -1) {
			// The reply reaches mHandler on the main thread, which is busy in onCreate until
			// initView returns, so the views exist before initData uses them.
			new ForcastRequest(ForecastDetailActivity.this, mHandler)
					.getForecast(detailId);

			initView();
		}
		
	}

	private void initView() {
		initTitleView();
		tvTitle = (TextView) findViewById(R.id.tv_forecast_title);
		ivHead = (ImageView) findViewById(R.id.iv_forecast_head);
		tvName = (TextView) findViewById(R.id.tv_forecast_name);
		tvTime = (TextView) findViewById(R.id.tv_forecast_time);
		tvContent = (TextView) findViewById(R.id.tv_detail_content);
		btnPraise = (Button) findViewById(R.id.btn_tools_praise);
		btnShare = (Button) findViewById(R.id.btn_tools_share);
		btnComment = (Button) findViewById(R.id.btn_tools_comment);

		etCommentContent = (EditText) findViewById(R.id.et_comment_content);
		btnCommentSend = (Button) findViewById(R.id.btn_comment_send);

		etCommentContent.setOnClickListener(this);
		btnCommentSend.setOnClickListener(this);

		btnPraise.setOnClickListener(this);
		btnShare.setOnClickListener(this);
		btnComment.setOnClickListener(this);

		mImageLoader = ImageLoader.getInstance();
		
		scrollView = (ScrollView) findViewById(R.id.commentScroll);
		loadingView = (View) findViewById(R.id.commentLoading);
		commentList = (LinearLayout) findViewById(R.id.commentList);
		
		
		scrollView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				switch (event.getAction()) {

				case MotionEvent.ACTION_MOVE:

					// The bottom is reached when the content height is at most scrollY plus the
					// viewport height, e.g. 2000 <= 1200 + 800.
					if (scrollView.getChildAt(0).getMeasuredHeight() <= v
							.getScrollY() + v.getHeight()) {
						synchronized (this) {
							try {
								new Thread(new Runnable() {
									public void run() {
										// Locking on the activity lets only one of the threads
										// started by repeated move events pass the check; it sets
										// isFinish to false, so later threads skip until the page
										// arrives. With 45 comments and page size 30, page 2 loads
										// because 45 > 30, then paging stops because 45 > 60 is
										// false.
										synchronized (ForecastDetailActivity.this) {
										if ((commentNO > pageIndex * pageSize)
												&& isFinish == true) {
											isFinish = false;
											// Message 5 shows the loading view from the main
											// thread, since this code runs on a worker thread.
											handler.sendEmptyMessage(5);
											pageIndex++;
											requestCommentList();
										}
										}
									}
								}).start();

							} catch (Exception e) {

							}
						}
					}
					break;

				default:
					break;

				}
				// Returning false leaves the event to the ScrollView so it still scrolls.
				return false;
			}
		});

	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case -101:
				CXToast.showToast(ForecastDetailActivity.this, "请求失败,请重试!");
				break;
			case 3:
				info = (ForecastInfo) msg.obj;
				if (info != null) {
					initData();
				}
				break;
			case 207:
				if (info != null) {
					// The praise count is raised locally instead of fetching the forecast again.
					info.setPraise(info.getPraise() + 1);
					btnPraise.setText(info.getPraise() + "");
				}
				break;
			default:
				break;
			}
		}
	};
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				try {
					String strResult = (String) msg.obj;
					JSONObject obj = new JSONObject(strResult);
					JSONArray array = obj.getJSONArray("Data");
					// The count is read from the first element of the "Data" array, field
					// "DataCount".
					commentNO = ((JSONObject) array.get(0)).getInt("DataCount");
					// A zero count leaves the count label, the button text and the list unchanged
					// and requests no page.
					if (commentNO > 0) {
						((TextView) findViewById(R.id.tv_comment_count))
								.setText("评论\t" + commentNO);
						btnComment.setText(commentNO + "");
						requestCommentList();
					}

				} catch (Exception e) {
				}
				break;
			case 2:
				try {
					// Reset before parsing, so a malformed page response still allows later
					// paging.
					isFinish = true;
					loadingView.setVisibility(View.GONE);
					String strResult = (String) msg.obj;
					JSONObject obj = new JSONObject(strResult);
					JSONArray array = obj.getJSONArray("Data");

					if (array != null && array.length() > 0) {

						for (int i = 0; i < array.length(); i++) {
							// Each comment becomes its own what-4 message, so rows are added in
							// later passes of the main looper; this local info hides the field of
							// the same name.
							CommentInfo info = new CommentInfo();
							Message messageAdd = new Message();
							messageAdd.what = 4;
							info.setCommentContent(((JSONObject) array.get(i))
									.getString("commentContent"));
							info.setCommentDate(((JSONObject) array.get(i))
									.getLong("commentDate"));
							info.setSpeakerIcon(((JSONObject) array.get(i))
									.getString("speakerIcon"));
							info.setSpeakerName(((JSONObject) array.get(i))
									.getString("speakerName"));
							messageAdd.obj = info;
							handler.sendMessage(messageAdd);
						}

					}
				} catch (Exception e) {
				}
				break;
			case 3:
				try {
					JSONObject json = new JSONObject((String) msg.obj);
					int code = json.getInt("Code");
					// Code 0 means the post succeeded; the list is cleared and pageIndex reset so
					// the count request reloads page 1 from scratch.
					if (code == 0) {
						CXToast.showToast(mContext, "发表成功");
						commentList.removeAllViews();
						pageIndex = 1;
						requestCommentCount();
					} else {
						CXToast.showToast(mContext, "发表失败");
					}
				} catch (Exception e) {
				}
				break;
			case 4:
				try {
					CommentInfo info = (CommentInfo) msg.obj;
					addCommentView(info.getSpeakerName(),
							info.getCommentDate(), info.getCommentContent(),
							info.getSpeakerIcon());
				} catch (Exception e) {
				}
				break;
			case 5:
				loadingView.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
		}
	};

	private void addCommentView(String speaker, long date, String content,
			String imagePath) {
		View view = View.inflate(mContext, R.layout.item_comments, null);
		// The row is added before its fields are filled, so it appears at the end of the list in
		// message order.
		commentList.addView(view);
		((TextView) view.findViewById(R.id.tv_forecast_comments_name))
				.setText(speaker);
		((TextView) view.findViewById(R.id.tv_forecast_comments_time))
				.setText(DateTimeUtil.getTimeDiff(new Date(date * 1000)));
		((TextView) view.findViewById(R.id.tv_forecast_comments_title))
				.setText(content);
		
		mImageLoader.displayImage(imagePath,
				(ImageView) view.findViewById(R.id.iv_forecast_comments_head),
				CXImageLoader.mOptions);
	}

	/**
	 * 初始化TitleBar
	 */
	private void initTitleView() {
		mBtnLeft = (Button) findViewById(R.id.btn_title_left);
		mBtnRight = (Button) findViewById(R.id.btn_title_right);
		mTitle = (TextView) findViewById(R.id.tv_title);
		mTitle.setText("预测详情");
		mBtnLeft.setBackgroundResource(R.drawable.btn_back_selector);
		mBtnRight.setText("分享");
		mBtnRight.setVisibility(View.GONE);
		mBtnLeft.setOnClickListener(this);
		mBtnRight.setOnClickListener(this);
	}

	private void initData() {
		tvName.setText(info.getAnalystName());
		tvTitle.setText(info.getTitle());
		// Html.fromHtml renders the forecast content as styled text instead of raw markup.
		CharSequence sequence = Html.fromHtml(info.getContent());
		tvContent.setText(sequence);
		// The add time is passed as epoch milliseconds from the Date in info.
		tvTime.setText(DateUtil.getChatTime(info.getAddTime().getTime()));

		mImageLoader.displayImage(info.getHeadImageUrl(), ivHead,
				CXImageLoader.mOptions);
		ivHead.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Reads info when clicked, so it opens the analyst of the forecast currently held.
				CXUtils.openAnalystInfo(ForecastDetailActivity.this, info.getAnalystId());
			}
		});
		btnPraise.setText(info.getPraise() + "");
		// The comment loading chain starts here, after info is set.
		requestCommentCount();
	}

	private void requestCommentCount() {
		// Sends {"ForecastId":<id>} to service "60096"; the reply arrives in handler as what 1.
		String requestJson = "{\"ForecastId\":" + info.getId() + "}";
		ThreadPoolUtilsTxt.execute(new HttpRequestPost(mContext, "60096",
				handler, 1, requestJson));
	}

	private void requestCommentList() {
		// PageSize and PageIndex go as quoted strings and ForecastId as a number, e.g.
		// {"PageSize":"30","PageIndex":"2","ForecastId":7}; the reply arrives as what 2.
		String requestJson = "{\"PageSize\":" + "\"" + pageSize + "\""
				+ ",\"PageIndex\":" + "\"" + pageIndex + "\""
				+ ",\"ForecastId\":" + info.getId() + "}";
		ThreadPoolUtilsTxt.execute(new HttpRequestPost(mContext, "60097",
				handler, 2, requestJson));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_title_left:
			finish();
			break;
		case R.id.btn_care:
			if (info == null) {
				break;
			}
			if (isCared) {
				new CommonRequest(this, mHandler).cancelCared(info
						.getAnalystId());
			} else {
				new CommonRequest(this, mHandler).addCared(info.getAnalystId());
			}

			break;
		case R.id.btn_tools_praise:
			// Uses detailId from the Intent rather than info, so it works before the forecast has
			// loaded; the reply goes to mHandler.
			new CommonRequest(this, mHandler).praise(detailId, 2);
			break;
		case R.id.btn_comment_send:
			if (info == null) {
				break;
			}
			String     message= etCommentContent.getText().toString();
			// An empty comment sends nothing, but the input is still cleared and the panel hidden
			// below.
			if (!"".equals(message)) {
				// JSONObject.quote escapes quotes and control characters in the user's text so the
				// body stays valid JSON; forecastId is sent as a quoted string.
				String  requestJson = "{\"forecastId\":" +"\""+ info.getId()+"\""+",\"commentContent\":" + JSONObject.quote(message)
				+",\"speakerId\":" + CXContext.UID+"}";
				CXLogger.d("xwl","sendJson = "+requestJson);
				// The reply arrives in handler as what 3.
				ThreadPoolUtilsTxt.execute(new HttpRequestPost(mContext, "60095", handler,
						3, requestJson));
				
			}
			etCommentContent.setText("");
			hideWrite();
			break;
		case R.id.btn_tools_share:
			  if (info == null) {
				  break;
			  }
			  String shareC =LConstants.shareApp_i ;
			  // The analyst id and detailId fill their placeholders, and the detail type is fixed
			  // at "1".
			  String shareUrl ="http://www.share-site.example/page/wap/shareWZ/[id]/[detailType]/[detailId]/".replace("[id]", info.getAnalystId()+"").replace("[detailId]", detailId+"").replace("[detailType]","1");
			  initShareSDK(shareUrl);
  			  startShare(shareC, null);
              mController.openShare(ForecastDetailActivity.this, false);
			break;
		case R.id.btn_tools_comment:
			// A UID of -1 means no logged-in user, so the login screen opens instead of the
			// comment panel.
			if (-1 == CXContext.UID) {
				startActivity(new Intent(mContext, SecondLoginActivity.class));
			} else {
				if (layoutVisable) {// 隐藏
					hideWrite();
				} else {// 显示
					showWrite();
				}
			}
			break;
		}
	}

	private void hideWrite() {
		// toggleSoftInput flips the keyboard's current state in both hideWrite and showWrite
		// rather than forcing it shown or hidden.
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		layoutVisable = false;
		findViewById(R.id.layout_comment_msg).setVisibility(View.GONE);
	}

	private void showWrite() {
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		layoutVisable = true;
		findViewById(R.id.layout_comment_msg).setVisibility(View.VISIBLE);
		// Focus moves to the comment panel so the input inside it can take the typed text.
		findViewById(R.id.layout_comment_msg).requestFocus();
	}
	
}

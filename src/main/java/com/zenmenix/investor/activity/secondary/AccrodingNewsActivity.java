/*
 * Shows one news item whose id arrives as the "MengLiao_id" intent extra. Each onResume asks
 * NewsRequest for the details, and a what-6 reply sets the title and time and then hands the HTML
 * body to initHtml. initHtml builds the styled text on a worker thread and posts it back as what
 * 17. The handler then hides layoutAccroding and shows the text in tvContent.
 */
package com.zenmenix.investor.activity.secondary;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Html.ImageGetter;
import android.text.method.ScrollingMovementMethod;
import android.text.util.Linkify;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenmenix.investor.R;
import com.zenmenix.investor.base.BaseActivity;
import com.zenmenix.investor.common.http.NewsRequest;
import com.zenmenix.investor.model.AccrodingDetailsInfo;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Locale;

@SuppressLint({ "HandlerLeak", "SetJavaScriptEnabled" })
public class AccrodingNewsActivity extends BaseActivity implements
		OnClickListener {
	
	private static final String MENGLIAOID = "MengLiao_id";
	
	private String MengLiao_id = "";
	
	private Button mBtnLeft;
	private Button mBtnRight;
	private TextView mTitle;
	
	private TextView tvTitle;
	private TextView tvDateTime;
	private TextView tvContent;
	private LinearLayout layoutAccroding;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_accroding_news);
		this.MengLiao_id = getIntent().getStringExtra(MENGLIAOID);
		initViews();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The request is made in onResume, so coming back to this screen fetches the item again;
		// it is skipped only when the id is exactly "".
		if(!"".equals(this.MengLiao_id)){
			new NewsRequest(this, handler).getAccrodingInfo(this.MengLiao_id);
		}
	}

	private void initViews() {
		initTitleView();
		tvTitle = (TextView) findViewById(R.id.tv_acc_news_title);
		tvDateTime = (TextView) findViewById(R.id.tv_acc_news_time);
		layoutAccroding = (LinearLayout) findViewById(R.id.layout_accroding);
		tvContent = (TextView) findViewById(R.id.tv_acc_news_content);
		// The scrolling movement method lets long text scroll inside the TextView, and the mask
		// turns web addresses in the text into links.
		tvContent.setMovementMethod(ScrollingMovementMethod.getInstance());
		tvContent.setAutoLinkMask(Linkify.WEB_URLS);
	}

	private void initTitleView() {
		mBtnLeft = (Button) findViewById(R.id.btn_title_left);
		mBtnRight = (Button) findViewById(R.id.btn_title_right);
		mTitle = (TextView) findViewById(R.id.tv_title);

		mTitle.setText("新闻猛料");
		mBtnLeft.setBackgroundResource(R.drawable.btn_back_selector);
		mBtnRight.setBackgroundDrawable(null);
		mBtnRight.setVisibility(View.GONE);

		mBtnLeft.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_title_left:
			onBackPressed();
			break;

		default:
			break;
		}
	}
	
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 6:
				AccrodingDetailsInfo detailsInfo = (AccrodingDetailsInfo) msg.obj;
				tvTitle.setText(detailsInfo.getTitle());
				// The time arrives in seconds and is multiplied by 1000L to get milliseconds; for
				// example, 90 becomes 90000 ms, which is formatted down to the minute.
				tvDateTime.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(detailsInfo.getTime()*1000L));
				initHtml(detailsInfo.getContent());
				break;
			case 17:
				try {
					layoutAccroding.setVisibility(View.GONE);
					// msg.obj is the CharSequence that initHtml produced.
					tvContent.setText((CharSequence)msg.obj);
					tvContent.setVisibility(View.VISIBLE);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		}
	};
	
	private void initHtml(final String content) {
		// The conversion runs off the main thread because getDrawable opens each image URL and
		// reads it synchronously.
		Thread t = new Thread(new Runnable() {
			// One Message is obtained when the Runnable is built and is sent once from run.
			Message msg = Message.obtain();
			
			@Override
			public void run() {
				ImageGetter imageGetter = new ImageGetter() {

					@Override
					public Drawable getDrawable(String source) {
						Drawable drawable = null;
						URL url;
						try {
							url = new URL(source);
							InputStream is = url.openStream();
							try {
								// The stream is closed in finally, so it is released even if
								// decoding throws.
								drawable = Drawable.createFromStream(is, ""); // 获取网路图片
							} finally {
								is.close();
							}
							if (drawable != null) {
								// Bounds are set to the image's own size, because a drawable
								// without bounds draws with zero size.
								drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
										drawable.getIntrinsicHeight());
							}
						} catch (MalformedURLException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
						return drawable;
					}
				};
				CharSequence test = Html.fromHtml(content, imageGetter, null);
				msg.what = 17;
				msg.obj = test;
				// The handler belongs to the main thread, so the TextView is updated there.
				handler.sendMessage(msg);
			}
		});
		t.start();
	}

}

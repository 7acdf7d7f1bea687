/*
 * Shows the web page of one ad, chosen by the "position" intent extra as an index into
 * CXContext.adsUrls. JavaScript and zoom are turned on, and links load inside the same view. If no
 * page has finished loading 3 seconds after creation, the page is reloaded once. Any setup
 * exception is only logged.
 */
package com.zenmenix.investor.activity.secondary;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zenmenix.investor.R;
import com.zenmenix.investor.base.BaseActivity;
import com.zenmenix.investor.frame.constant.CXContext;
import com.zenmenix.investor.util.CXLogger;
import com.zenmenix.investor.view.ProgressWebView;

import java.util.Timer;
import java.util.TimerTask;

public class AdsView extends BaseActivity {

	private String adsUrl = "";
	private boolean isLoad;
	private ProgressWebView adsWebView;
	private Timer timer = null;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ads_view);
		try {
			// A missing extra gives 0, the first ad URL.
			int position = getIntent().getIntExtra("position", 0);
			adsUrl = CXContext.adsUrls[position];
			adsWebView = (ProgressWebView) findViewById(R.id.adsWebView);
			WebSettings webSettings = adsWebView.getSettings();
			webSettings.setDefaultFontSize(18);
			webSettings.setJavaScriptEnabled(true);// 可用JS
			webSettings.setBuiltInZoomControls(true);
			// 去掉水平滚动条
			adsWebView.setHorizontalScrollBarEnabled(false);
			adsWebView.setVerticalScrollBarEnabled(true);
			adsWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
			adsWebView.setHorizontalScrollBarEnabled(false);
			adsWebView.setVerticalScrollBarEnabled(true);

			adsWebView.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					// Loading the URL here and returning true keeps each link inside this WebView.
					view.loadUrl(url);
					return true;
				}

				@Override
				public void onPageFinished(WebView view, String url) {
					// isLoad is set when any page finishes, and the timer below reads it.
					isLoad = true;
					super.onPageFinished(view, url);
				}
			});
			adsWebView.loadUrl(adsUrl);

			timer = new Timer();
			// The task runs once on the Timer's thread after 3000 ms, so the reload is posted back
			// to the WebView's UI thread.
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					if (!isLoad) {
						adsWebView.post(new Runnable() {
							@Override
							public void run() {
								adsWebView.reload();
							}
						});
					}
				}
			}, 3 * 1000);
		} catch (Exception e) {
			// Any failure, such as a position outside adsUrls, is logged, and the screen stays as
			// far as it got.
			CXLogger.d("xwl", "e = " + e.toString());
		}

	}
}

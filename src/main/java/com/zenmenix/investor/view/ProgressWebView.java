/*
 * A WebView that adds a thin horizontal ProgressBar as its own child. A WebChromeClient's progress
 * callback fills the bar and hides it when loading completes. onScrollChanged moves the bar to the
 * scrolled position so it stays at the top of the visible area.
 */
package com.zenmenix.investor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

/**
 * 顶部带加载进度条的WebView，进度到100时隐藏进度条。
 */
@SuppressWarnings("deprecation")
public class ProgressWebView extends WebView {
	private ProgressBar mProgressBar;

	public ProgressWebView(Context context) {
		super(context);
		init(context);
	}

	public ProgressWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ProgressWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
		// 3 dp in pixels; density 2 gives 6 px.
		int height = (int) (3 * context.getResources().getDisplayMetrics().density);
		// WebView places children by AbsoluteLayout x and y, which start at 0,0 and are updated on
		// each scroll.
		mProgressBar.setLayoutParams(new AbsoluteLayout.LayoutParams(LayoutParams.MATCH_PARENT, height, 0, 0));
		addView(mProgressBar);
		// Set here because no caller sets a WebChromeClient; a WebViewClient set later does not
		// replace it.
		setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Hidden at 100 and shown again when a new load reports lower progress.
				mProgressBar.setVisibility(newProgress >= 100 ? GONE : VISIBLE);
				mProgressBar.setProgress(newProgress);
				super.onProgressChanged(view, newProgress);
			}
		});
	}

	/** Keeps the bar at the top of the visible area while the page scrolls. */
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		// mProgressBar is assigned in init, which runs only after the super constructor returns.
		if (mProgressBar != null) {
			AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams) mProgressBar.getLayoutParams();
			params.x = l;
			params.y = t;
			mProgressBar.setLayoutParams(params);
		}
		super.onScrollChanged(l, t, oldl, oldt);
	}
}

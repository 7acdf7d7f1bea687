/*
 * A ProgressDialog that, on each start, posts a time-out task to the main thread and removes it on
 * stop; the task calls the listener only if the dialog is still showing.
 */
package com.zenmenix.investor.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * 带超时的进度对话框：显示后超过设定时间仍在显示，就在UI线程回调 OnTimeOutListener。
 * 回调后对话框不会自动关闭，由回调者决定。
 */
public class TimeOutProgressDialog extends ProgressDialog {
	private long mTimeOut;
	private OnTimeOutListener mTimeOutListener;
	/**
	 * Bound to the main looper, so the task runs on the UI thread wherever the dialog was created.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());
	private Runnable mTimeOutTask = new Runnable() {
		public void run() {
			// Skips the callback when the dialog has already been hidden.
			if (mTimeOutListener != null && isShowing()) {
				mTimeOutListener.onTimeOut(TimeOutProgressDialog.this);
			}
		}
	};

	public static interface OnTimeOutListener {
		void onTimeOut(ProgressDialog dialog);
	}

	public TimeOutProgressDialog(Context context) {
		super(context);
	}

	/** A time of 0 or less means no time-out. */
	public static TimeOutProgressDialog createProgressDialog(Context context, long time, OnTimeOutListener listener) {
		TimeOutProgressDialog dialog = new TimeOutProgressDialog(context);
		dialog.setTimeOut(time, listener);
		return dialog;
	}

	/** The timer starts at each show and stops when the dialog closes. */
	public void setTimeOut(long time, OnTimeOutListener listener) {
		mTimeOut = time;
		mTimeOutListener = listener;
	}

	@Override
	public void onStart() {
		super.onStart();
		if (mTimeOut > 0) {
			// A time-out of 15000 fires 15 s after each show unless the dialog stops first.
			mHandler.postDelayed(mTimeOutTask, mTimeOut);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Removes the pending task so a dismissed dialog shown again does not get an earlier
		// timer's callback.
		mHandler.removeCallbacks(mTimeOutTask);
	}
}

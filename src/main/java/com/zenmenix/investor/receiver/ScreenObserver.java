/*
 * Turns the system's screen-on and screen-off broadcasts into calls on one listener:
 * requestScreenStateUpdate registers a receiver at runtime and sets the listener, and
 * stopScreenStateUpdate unregisters it and clears the listener, so the listener field also marks
 * whether the receiver is registered.
 */
package com.zenmenix.investor.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Tells a listener when the screen turns on or off.
 */
public class ScreenObserver {
	private Context mContext;
	private ScreenStateListener mListener;
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (mListener == null) {
				return;
			}
			if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
				mListener.onScreenOn();
			} else if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
				mListener.onScreenOff();
			}
		}
	};

	public ScreenObserver(Context context) {
		mContext = context;
	}

	/**
	 * Registers the receiver; call stopScreenStateUpdate to release it.
	 */
	public void requestScreenStateUpdate(ScreenStateListener listener) {
		// Registers only when no listener is held, so a second request just swaps the listener
		// without a second registration.
		if (mListener == null) {
			IntentFilter filter = new IntentFilter();
			filter.addAction(Intent.ACTION_SCREEN_ON);
			filter.addAction(Intent.ACTION_SCREEN_OFF);
			mContext.registerReceiver(mReceiver, filter);
		}
		mListener = listener;
	}

	public void stopScreenStateUpdate() {
		if (mListener != null) {
			mContext.unregisterReceiver(mReceiver);
			mListener = null;
		}
	}

	public interface ScreenStateListener {
		public void onScreenOn();

		public void onScreenOff();
	}
}

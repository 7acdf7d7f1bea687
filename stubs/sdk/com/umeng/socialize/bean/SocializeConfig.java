// Stand-in for the Umeng social share SDK, which no registry serves: holds the share listeners.
package com.umeng.socialize.bean;

import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Settings of a share service; here only its listeners. No post is made here, so none of them is
 * ever called.
 */
public class SocializeConfig {
	private final List<SnsPostListener> mListeners = new ArrayList<SnsPostListener>();

	public void registerListener(SnsPostListener listener) {
		mListeners.add(listener);
	}

	public void unregisterListener(SnsPostListener listener) {
		mListeners.remove(listener);
	}

	/** Drops every registered listener. */
	public void cleanListeners() {
		mListeners.clear();
	}
}

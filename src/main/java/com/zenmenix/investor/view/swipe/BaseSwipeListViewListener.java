package com.zenmenix.investor.view.swipe;

/**
 * SwipeListView 的监听器，方法默认什么都不做，按需覆盖。位置即适配器中的位置。
 */
public class BaseSwipeListViewListener {

	/** 点击了未滑开的行 */
	public void onClickFrontView(int position) {
	}

	/** 点击了滑开后露出的背后区域 */
	public void onClickBackView(int position) {
	}
}

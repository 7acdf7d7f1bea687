package com.zenmenix.investor.view;

/**
 * 如果每次手势的反馈都是一个整数(positive)，选择这个接口。
 */
public interface OnViewChangeListener {

	/**
	 * 用户的手势被转换成整数(positive)的反馈
	 * 
	 * @param view
	 *            用户的手势
	 */
	void OnViewChange(int view);

}

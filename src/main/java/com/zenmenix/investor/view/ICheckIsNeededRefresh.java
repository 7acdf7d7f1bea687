/*
 * Declares a single callback, checkRefresh, with no arguments or result.
 */
package com.zenmenix.investor.view;

public interface ICheckIsNeededRefresh {
	public void checkRefresh();
}

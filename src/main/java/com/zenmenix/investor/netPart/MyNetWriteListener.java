/*
 * Callback through which the writer reports a failed send by error code.
 */
package com.zenmenix.investor.netPart;

public interface MyNetWriteListener 
{
	public void hasNetError(int err, String errMsg);
}

/*
 * Callback from MyNetReader for decoded records and for status or read errors.
 */
package com.zenmenix.investor.netPart;

public interface MyNetReadListener {
	void hasNetError(int err, String msg);
	void hasData(short dataType, byte[] dataBuff, int offest);
}

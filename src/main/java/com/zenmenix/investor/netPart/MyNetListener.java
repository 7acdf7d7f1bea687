/*
 * Receives connection errors and decoded records forwarded by MyNetChannel.
 */
package com.zenmenix.investor.netPart;

import java.util.EventListener;

public interface MyNetListener extends EventListener {
	void hasError(int err, String errMsg);
	void hasData(short dataType, byte[] dataBuff, int offest);
}

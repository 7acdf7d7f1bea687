/*
 * EventListener callback that receives incoming data as a raw byte array.
 */
package com.zenmenix.investor.KLinePart;

import java.util.EventListener;

public interface KlineClientInListener extends EventListener {
	  public void rev(byte[] buf);
}

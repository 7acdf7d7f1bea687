/*
 * Pairs a channel listener with the id addListener returned for it.
 */
package com.zenmenix.investor.netPart;

public class MyNetTcpListenerElement {
	public int _id = -1;
	public MyNetTcpChannelListener _listener = null;
}

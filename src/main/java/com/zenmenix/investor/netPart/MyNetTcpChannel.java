/*
 * Contract for a channel handed out by MyNetManager: numeric id, sending data, and registering
 * listeners by returned id.
 */
package com.zenmenix.investor.netPart;

public abstract class MyNetTcpChannel {
	public abstract int channelId();
	public abstract boolean pushSendData();
	public abstract boolean pushSendData(byte[] data, int dataType);
	public abstract int addListener(MyNetTcpChannelListener listener);
	public abstract void cancelListener(int id);
	public abstract void clearListener();
}

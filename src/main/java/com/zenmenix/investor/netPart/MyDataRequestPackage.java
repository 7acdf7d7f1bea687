/*
 * Field holder for one outgoing frame; MyNetChannel.pushSendData fills it as a single package with
 * command 1.
 */
package com.zenmenix.investor.netPart;

public class MyDataRequestPackage {
	public byte command = 0;								//命令字 1:发送数据，
	public int session = 0;
	public int packageLen = 0;								// 后面跟的数据包长度
	public byte packageCount = 0;							// 数据包的总个数
	public byte packageOrder = 0;							// 第几组数据包
	public short dataType = 0;
	public boolean isEncrytp = false;
	public boolean isZip = false;
	public byte[] dataBody = null;
}

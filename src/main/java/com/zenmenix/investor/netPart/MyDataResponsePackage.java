/*
 * Field holder for one incoming frame, filled by MyNetReader from its 11-byte header and body.
 */
package com.zenmenix.investor.netPart;

public class MyDataResponsePackage {
	public byte command = 0;
	public int session = 0;
	public int packageLen = 0;								// 后面跟的数据包长度
	public byte packageCount = 0;							// 数据包的总个数
	public byte packageOrder = 0;							// 第几组数据包
	public byte[] dataBody = null;
}

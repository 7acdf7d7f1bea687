package com.zenmenix.investor.netPart;

public interface MyNetTcpChannelListener {
	/**
	 * 网络成功连接时触发
	 * @param channelId 网络通道id
	 */
	void netLinkOpen(int channelId);
	
	/**
	 * 网络连接断开时触发
	 * @param channelId 网络通道id
	 */
	void netLinkClose(int channelId);
	
	/**
	 * 网络错误时触发
	 * @param channelId 网络通道id
	 * @param err 错误代码
	 * @param errMsg 错误消息
	 */
	void hasError(int channelId, int err, String errMsg);
	
	/**
	 * 有数据返回时触发
	 * @param channelId 网络通道id
	 * @param dataType 数据类型
	 * @param dataBuff 数据内容
	 * @param offest 偏移量
	 */
	void hasData(int channelId, short dataType, byte[] dataBuff, int offest);
}

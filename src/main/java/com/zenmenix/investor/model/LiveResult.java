/*
 * Holds one message exchanged with a server, either a request or a reply, as a mutable bean of id,
 * command, room, result code, text and binary payload; it is filled through the full constructor
 * or through setters after the empty one.
 */
package com.zenmenix.investor.model;

import java.util.Arrays;

public class LiveResult {

	private int MsgId;// 唯一标识id
	private int SendKind;// 发送的种类（0=请求命令，1=返回数据）
	private int SendCommand; // 服务器命令ID
	private int RoomNumber; // 语音时间 房间号
	private String Domain;// 只有命令为 5 调用订阅页面，该返回有值
	private String Json; // 返回的Json格式字符串
	private int Code; // 结果：0成功，1失败（如果是业务失败，则返回具体错误码，否则如出错，请参照返回具体的错误码）(-1000000=没有网络,-100001=网页超时 )
	private String Msg; // 错误提示信息
	/**
	 * getData and setData pass the same array reference, so any later change a caller makes to the
	 * array shows up here.
	 */
	private byte[] Data; // 返回二进制数据

	public int getMsgId() {
		return MsgId;
	}

	public void setMsgId(int msgId) {
		MsgId = msgId;
	}

	public int getSendKind() {
		return SendKind;
	}

	public void setSendKind(int sendKind) {
		SendKind = sendKind;
	}

	public int getSendCommand() {
		return SendCommand;
	}

	public void setSendCommand(int sendCommand) {
		SendCommand = sendCommand;
	}

	public int getRoomNumber() {
		return RoomNumber;
	}

	public void setRoomNumber(int roomNumber) {
		RoomNumber = roomNumber;
	}

	public String getDomain() {
		return Domain;
	}

	public void setDomain(String domain) {
		Domain = domain;
	}

	public String getJson() {
		return Json;
	}

	public void setJson(String json) {
		Json = json;
	}

	public int getCode() {
		return Code;
	}

	public void setCode(int code) {
		Code = code;
	}

	public String getMsg() {
		return Msg;
	}

	public void setMsg(String msg) {
		Msg = msg;
	}

	public byte[] getData() {
		return Data;
	}

	public void setData(byte[] data) {
		Data = data;
	}

	@Override
	public String toString() {
		// Arrays.toString prints every payload byte and prints null for a missing array, so large
		// payloads give long strings.
		return "LiveResult [MsgId=" + MsgId + ", SendKind=" + SendKind + ", SendCommand=" + SendCommand + ", RoomNumber=" + RoomNumber + ", Domain=" + Domain + ", Json="
		        + Json + ", Code=" + Code + ", Msg=" + Msg + ", Data=" + Arrays.toString(Data) + "]";
	}

	/**
	 * Fields are assigned in their declared order; the four leading ints sit next to each other,
	 * so swapped arguments still compile.
	 */
	public LiveResult(int msgId, int sendKind, int sendCommand, int roomNumber, String domain, String json, int code, String msg, byte[] data) {
		super();
		MsgId = msgId;
		SendKind = sendKind;
		SendCommand = sendCommand;
		RoomNumber = roomNumber;
		Domain = domain;
		Json = json;
		Code = code;
		Msg = msg;
		Data = data;
	}

	/**
	 * Leaves every int at 0 and every reference null, so an unfilled result reads Code 0, which
	 * the field comment lists as success.
	 */
	public LiveResult() {
		super();
	}

}

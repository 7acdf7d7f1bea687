package com.zenmenix.investor.model;

import java.util.Date;

/**
 * 机器人喊单记录. Filled by JSONConvertor from cmd 90365, or built from a RobotCalc push.
 */
public class RobotCalcHistory {
	private String name;// 品种名称
	private String msg;
	private int result;// 0=进行中 1=成功 2=失败
	private Date quote_time;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}

	public Date getQuote_time() {
		return quote_time;
	}

	public void setQuote_time(Date quote_time) {
		this.quote_time = quote_time;
	}

}

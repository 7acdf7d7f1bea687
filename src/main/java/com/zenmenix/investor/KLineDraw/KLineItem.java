/*
 * Holds one bar's high (_max), low, close, open and time. KLineIndexKDJ and KLineIndexMACD read
 * the public fields directly, and each field also has a matching getter and setter.
 */
package com.zenmenix.investor.KLineDraw;

/**
 * 周期数据实体类
 */
public class KLineItem {
	
	public float _max=0;
	public float _low=0;		//最小
	public float _close=0;
	public float _open=0;
	public long _time=0;
	
	public float get_max() {
		return _max;
	}
	public void set_max(float _max) {
		this._max = _max;
	}
	public float get_low() {
		return _low;
	}
	public void set_low(float _low) {
		this._low = _low;
	}
	public float get_close() {
		return _close;
	}
	public void set_close(float _close) {
		this._close = _close;
	}
	public float get_open() {
		return _open;
	}
	public void set_open(float _open) {
		this._open = _open;
	}
	public long get_time() {
		return _time;
	}
	public void set_time(long _time) {
		this._time = _time;
	}
	
	
}

/*
 * Mutable holder of an int type code and two long values, with public fields, matching getters and
 * setters, and a toString for logging.
 */
package com.zenmenix.investor.KLinePart;

public class StatusMsg {
	public int _type;
	public long _data;
	public long _RecLine;
	@Override
	public String toString() {
		return "StatusMsg [_type=" + _type + ", _data=" + _data + ", _RecLine="
				+ _RecLine + "]";
	}
	public int get_type() {
		return _type;
	}
	public void set_type(int type) {
		this._type = type;
	}
	public long get_data() {
		return _data;
	}
	public void set_data(long data) {
		this._data = data;
	}
	public long get_RecLine() {
		return _RecLine;
	}
	public void set_RecLine(long recLine) {
		this._RecLine = recLine;
	}
	public StatusMsg(int t, long d, long r) {
		this._type = t;
		this._data = d;
		this._RecLine = r;
	}
	/**
	 * The no-argument constructor leaves all three fields at zero until the setters fill them.
	 */
	public StatusMsg() {
	}
}
